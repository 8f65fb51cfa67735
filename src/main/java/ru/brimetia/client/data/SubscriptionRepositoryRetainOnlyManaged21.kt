package ru.brimetia.client.data

import ru.brimetia.client.util.AppLog

suspend fun SubscriptionRepository.retainOnlyManaged21(url: String?) {
        val subscriptionDao = database.subscriptionDao()
        // Unlike removeManagedExcept21, this also removes unmanaged subscriptions. A null url
        // marks every subscription stale.
        val stale = subscriptionDao.getAll().filter { it.url != url }
        stale.forEach { database.serverDao().deleteBySubscriptionId(it.id) }
        // Servers are cleared before the subscription rows are deleted.
        database.serverDao().deleteOrphans()
        subscriptionDao.deleteAllExcept(url ?: "")
        if (stale.isNotEmpty()) {
            AppLog.i("SubscriptionRepo", "Removed ${stale.size} subscription(s) of another account")
        }
}
