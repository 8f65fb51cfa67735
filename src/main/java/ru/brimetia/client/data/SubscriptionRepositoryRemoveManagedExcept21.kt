package ru.brimetia.client.data

import ru.brimetia.client.util.AppLog

suspend fun SubscriptionRepository.removeManagedExcept21(url: String) {
        val subDao = database.subscriptionDao()
        // Only managed subscriptions are removed. Unmanaged ones and the one with this url are
        // kept.
        val managed = subDao.getAll().filter { it.isManaged && it.url != url }
        for (sub in managed) {
            database.serverDao().deleteBySubscriptionId(sub.id)
            subDao.deleteById(sub.id)
        }
        // This runs even when nothing matched.
        database.serverDao().deleteOrphans()
        if (managed.isNotEmpty()) {
            AppLog.i("SubscriptionRepo", "Removed ${managed.size} subscription(s) of the previous account")
        }
}
