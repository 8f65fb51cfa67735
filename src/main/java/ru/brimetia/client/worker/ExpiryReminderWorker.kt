package ru.brimetia.client.worker

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.edit
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit
import ru.brimetia.client.MainActivity
import ru.brimetia.client.R
import ru.brimetia.client.data.AccountRepository
import ru.brimetia.client.data.RemoteConfigRepository
import ru.brimetia.client.data.SecureTokenStorage
import ru.brimetia.client.util.AppLog
import ru.brimetia.client.util.Notifications
import ru.brimetia.client.util.parseIsoUtcMillis

/**
 * Локальное напоминание об окончании доступа. Задачи ставит [schedule] как отложенные
 * одноразовые задачи WorkManager'а.
 *
 * [doWork] перед показом уведомления обновляет данные аккаунта и проверяет, что срок
 * не сменился и аккаунт всё ещё в подходящем состоянии; иначе задача молча завершается.
 */
class ExpiryReminderWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // Bad input ends the job as success, so it is never retried.
        val expireAt = inputData.getString(KEY_EXPIRE_AT) ?: return Result.success()
        val daysBefore = inputData.getInt(KEY_DAYS, 0)
        val ctx = applicationContext

        // Подтягиваем актуальное состояние аккаунта; результат обновления не проверяется,
        // решение принимается ниже по локальному состоянию
        AccountRepository.getInstance(ctx).refreshMe()
        val tokens = SecureTokenStorage(ctx)
        val expireAtMs = parseIsoUtcMillis(expireAt) ?: return Result.success()
        // локальный `expire_at` уже сменился — задача поставлена под старый срок
        if (tokens.expireAt != expireAt) return Result.success()
        // A missing KEY_DAYS also reads as 0, the end-of-term case.
        val expired = daysBefore == 0
        val stillActive = if (expired) {
            // "expired" is allowed because refreshMe may already have switched the state by expiry
            // time.
            tokens.accountState in ACTIVE_STATES + "expired"
        } else {
            // This skips a reminder that runs only after the term has ended.
            tokens.accountState in ACTIVE_STATES && expireAtMs > System.currentTimeMillis()
        }
        if (!stillActive) return Result.success()

        AppLog.i(TAG, if (expired) "Subscription ended" else "Expiry reminder: $daysBefore d")
        val msg = when {
            expired -> ctx.getString(R.string.reminder_expired)
            daysBefore == 1 -> ctx.getString(R.string.reminder_expires_tomorrow)
            else -> ctx.resources.getQuantityString(R.plurals.reminder_expires_days, daysBefore, daysBefore)
        }
        notify(ctx, msg)
        return Result.success()
    }

    companion object {
        private const val TAG = "ExpiryReminder"
        private const val PREFS = "limon_reminders"
        private const val KEY_EXPIRE_AT = "expire_at"
        private const val KEY_DAYS = "days"

        // ключ плана, под который задачи уже поставлены
        private const val KEY_SCHEDULED_FOR = "scheduled_for"

        // имя задачи напоминания в день окончания
        private const val NAME_END = "expiry_end"

        // состояния аккаунта, при которых напоминания ставятся
        private val ACTIVE_STATES = setOf("trial", "active")

        // дни до окончания, за которые напоминание ставится всегда
        private val BASE_REMIND_DAYS = listOf(5, 3, 2, 1)

        // минимальный запас до момента напоминания, при меньшем задача не ставится
        private const val MIN_DELAY_MS = 60 * 60 * 1000L

        // верхняя граница `remind_days`
        private const val MAX_REMIND_DAYS = 7

        /**
         * (Пере)планирует уведомления об окончании. Если план (состояние, срок и набор дней)
         * не изменился с прошлого вызова, ничего не делает.
         */
        fun schedule(
            ctx: Context,
            accountState: String,
            expireAt: String?,
            remindDays: Int = RemoteConfigRepository.getInstance(ctx).config.value.subscription.remind_days,
            minDelayMs: Long = MIN_DELAY_MS,
        ) {
            val prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            val plan = reminders(remindDays)
            // Example: "active|<expireAt>|5,3,2,1,0". A null expireAt leaves the middle part
            // empty, and the trailing 0 is the end-of-term entry.
            val planKey = "$accountState|${expireAt.orEmpty()}|${plan.joinToString(",") { it.second.toString() }}"
            // план тот же — задачи уже поставлены
            if (prefs.getString(KEY_SCHEDULED_FOR, null) == planKey) return
            // The key is saved before any work is enqueued or cancelled, so a later call with the
            // same key returns early.
            prefs.edit { putString(KEY_SCHEDULED_FOR, planKey) }

            val wm = WorkManager.getInstance(ctx)
            val expireAtMs = parseIsoUtcMillis(expireAt)
            val now = System.currentTimeMillis()
            // снимаем задачи под дни, которые не попали в новое расписание
            (1..MAX_REMIND_DAYS).forEach { d ->
                if (plan.none { it.second == d }) wm.cancelUniqueWork("expiry_${d}d")
            }
            plan.forEach { (workName, days) ->
                // в состоянии "expired" задачу дня окончания не трогаем
                if (days == 0 && accountState == "expired") return@forEach
                val targetMs = if (expireAtMs != null) {
                    // This is the delay from now. With expiry 3 days 2 h ahead, days=3 gives 2 h;
                    // days=5 is negative, so that job is cancelled.
                    expireAtMs - TimeUnit.DAYS.toMillis(days.toLong()) - now
                } else {
                    null
                }
                // для дня окончания (days = 0) [minDelayMs] не применяется
                val requiredLead = if (days == 0) 0L else minDelayMs
                when {
                    accountState in ACTIVE_STATES && targetMs != null && targetMs >= requiredLead -> {
                        val data = Data.Builder()
                            .putString(KEY_EXPIRE_AT, expireAt)
                            .putInt(KEY_DAYS, days)
                            .build()
                        val request =
                            OneTimeWorkRequestBuilder<ExpiryReminderWorker>()
                                .setInitialDelay(targetMs, TimeUnit.MILLISECONDS)
                                .setInputData(data)
                                .build()
                        // REPLACE restarts the delay with the new expireAt for the same name.
                        wm.enqueueUniqueWork(workName, ExistingWorkPolicy.REPLACE, listOf(request))
                    }
                    else -> wm.cancelUniqueWork(workName)
                }
            }
        }

        /** Показывает уведомление о подписке с переходом на экран оплаты. */
        fun notify(ctx: Context, text: String) {
            Notifications.post(
                ctx, Notifications.CHANNEL_SUBSCRIPTION, Notifications.ID_EXPIRY,
                ctx.getString(R.string.app_name), text,
                Intent(Intent.ACTION_VIEW, Uri.parse("brimetia://pay"), ctx, MainActivity::class.java),
            )
        }

        /** все напоминания об окончании в порядке «дальше → ближе» + напоминание в день окончания */
        internal fun reminders(remindDays: Int): List<Pair<String, Int>> {
            val days = remindDays.coerceIn(1, MAX_REMIND_DAYS)
            // Base days always stay. remindDays=7 gives 7,6,5,4,3,2,1 and remindDays=2 gives
            // 5,3,2,1; "expiry_end" with 0 is always added last.
            val dueDates = (BASE_REMIND_DAYS + (days downTo 1)).distinct().sortedDescending()
            return dueDates
                .map { Pair("expiry_${it}d", it) } +
                    Pair(NAME_END, 0)
        }
    }
}
