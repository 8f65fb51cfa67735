/*
 * Keeps this device's account in step with the backend. It registers the device or signs in with a
 * key or a password, saves the returned token, restore code and account fields in
 * SecureTokenStorage, and mirrors them into the accountState flow. Every /v1/me refresh goes
 * through AccountRefreshCoordinator, and applying a result can save the account, schedule expiry
 * reminders, sync the managed subscription and disconnect or reconnect the VPN. A 401 for the
 * token that is still current clears that token, drops the subscription URL, marks the device
 * removed and registers again in the background.
 */
package ru.brimetia.client.data

import android.content.Context
import android.os.Build
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import ru.brimetia.client.R
import ru.brimetia.client.data.api.BackendApiClient
import ru.brimetia.client.data.api.DeviceLimitException
import ru.brimetia.client.data.api.DeviceListResponse
import ru.brimetia.client.data.api.DeviceRegisterRequest
import ru.brimetia.client.data.api.MeResponse
import ru.brimetia.client.data.api.PaymentCreateResponse
import ru.brimetia.client.data.api.PaymentStatusResponse
import ru.brimetia.client.data.api.ProfileUpdate
import ru.brimetia.client.data.api.RestoreResponse
import ru.brimetia.client.data.api.TrialConflictException
import ru.brimetia.client.data.api.UnauthorizedException
import ru.brimetia.client.domain.AccessKey
import ru.brimetia.client.service.VpnConnectionManager
import ru.brimetia.client.service.VpnState
import ru.brimetia.client.util.AppLog
import ru.brimetia.client.util.HwidManager
import ru.brimetia.client.util.LogSanitizer
import ru.brimetia.client.worker.ExpiryReminderWorker

/**
 * Manages device registration, restore-code login, subscription URL, account status.
 * Singleton via companion `getInstance()`.
 */
class AccountRepository(
    private val context: Context,
    private val storage: SecureTokenStorage = SecureTokenStorage(context),
    private val apiClient: BackendApiClient = BackendApiClient(),
    private val subscriptionRepository: SubscriptionRepository = SubscriptionRepository.getInstance(context)
) {
    /**
     * Runs init and background re-registration. With SupervisorJob, a failing child does not
     * cancel the scope or its other children.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val TAG = "AccountRepository"

    /**
     * ignoreUnknownKeys lets cached or fetched JSON carry fields MeResponse lacks. encodeDefaults
     * makes the meJson cache also write fields that still hold their default values.
     */
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

    /**
     * Builds the first state before any network call. The cached MeResponse is decoded if
     * possible; a bad or missing cache leaves the default AccountState. The separately stored
     * fields are then laid over it and win, which matters for subscriptionUrl because the cache is
     * written without it.
     */
    private fun restoredState(): AccountState {
        var s = AccountState()
        storage.meJson?.let { cached ->
            runCatching { json.decodeFromString<MeResponse>(cached) }.getOrNull()
                ?.let { s = stateOf(s, it) }
        }
        return s.copy(
            restoreCode = storage.restoreCode,
            state = storage.accountState,
            expireAt = storage.expireAt,
            subscriptionUrl = storage.subscriptionUrl,
            trialAvailable = storage.trialAvailable,
            deviceRemoved = storage.deviceRemoved,
        )
    }

    /**
     * Starts out with the saved state, so collectors see the last known account before initialize
     * finishes. It is declared above init because initializers run in textual order, and the
     * coroutine launched there may read it.
     */
    private val _accountState = MutableStateFlow(restoredState())
    val accountState: StateFlow<AccountState> = _accountState.asStateFlow()

    /** Dedupes concurrent /v1/register calls; otherwise parallel coroutines each call it. */
    private val registerMutex = Mutex()

    /** Guards the compare-and-clear of the device token on revocation. */
    private val revokeLock = Any()

    /**
     * Gets the token lazily on each refresh, fetches /v1/me with it and hands the response to
     * applyRefreshedMe. onFailure gets the exact token the failed request used.
     */
    private val refreshes = AccountRefreshCoordinator<MeResponse>(
        scope = scope,
        token = { storage.deviceToken },
        fetch = apiClient::getMe,
        apply = ::applyRefreshedMe,
        // Every failure is logged; only a 401 means the token is gone.
        onFailure = { token, e ->
            AppLog.w(TAG, "/v1/me failed: ${e.message}")
            if (e is UnauthorizedException) {
                // Passing the request's token rather than the current one means a token replaced
                // during the call is left untouched by the compare in revokeCurrentToken.
                revokeCurrentToken(token)
            }
        },
    )

    /**
     * Placed after every property it relies on, because the launched coroutine runs on IO and may
     * start before the constructor returns.
     */
    init {
        scope.launch { initialize() }
    }

    /**
     * Saves a /v1/me response to storage, publishes it, and reacts to expiry. Used both by
     * refreshes and by direct responses such as trial activation and profile updates.
     */
    private fun applyMe(me: MeResponse) {
        LogSanitizer.register(me.subscription_url)
        val prevState = storage.accountState
        if (me.state != prevState) AppLog.i(TAG, "Account state $prevState -> ${me.state}")
        // Warn only on the transition to limited, not on every refresh.
        if (me.limited && !_accountState.value.limited) {
            AppLog.w(TAG, "Subscription limited: trial traffic used up")
        }
        storage.accountState = me.state
        storage.expireAt = me.expire_at
        storage.subscriptionUrl = me.subscription_url
        storage.trialAvailable = me.trial_available
        // The cached copy drops subscription_url. The URL lives only in storage.subscriptionUrl,
        // and restoredState takes it from there.
        storage.meJson = json.encodeToString(MeResponse.serializer(), me.copy(subscription_url = null))
        ExpiryReminderWorker.schedule(context, me.state, me.expire_at)
        // stateOf replaces only the fields taken from the response. restoreCode and deviceRemoved
        // keep their current values.
        _accountState.update { s -> stateOf(s, me) }

        // Disconnect VPN if subscription expired
        if (me.state == "expired" && VpnConnectionManager.vpnState.value !is VpnState.Disconnected) {
            AppLog.w(TAG, "Subscription expired while connected, disconnecting")
            VpnConnectionManager.disconnect(context)
            val s = context.getString(R.string.reminder_expired)
            ExpiryReminderWorker.notify(context, s)
        }
    }

    /**
     * Applies a freshly fetched `/v1/me`. Returns whether the account has an importable
     * subscription or has expired.
     */
    private suspend fun applyRefreshedMe(me: MeResponse, stateChanged: Boolean): Boolean {
        val stateDelta = me.state != storage.accountState
        val priorUrl = storage.subscriptionUrl
        applyMe(me)
        val sub = me.subscription_url?.takeIf { it.isNotBlank() }
        // Needs a previous URL, so the first URL after having none does not count as a change.
        val urlChanged = sub != null && priorUrl != null && sub != priorUrl
        val hasSub = me.state == "trial" || me.state == "active"

        if (sub != null && (hasSub || urlChanged)) {
            if (urlChanged) subscriptionRepository.retainOnlyManaged(sub)
            if (hasSub) {
                val changed = stateDelta || urlChanged || stateChanged
                // The sync callback takes a force flag, and the reconnect callback is passed
                // separately. The decision about whether to use them belongs to
                // syncAccountSubscription.
                val reconnectIfActive = shouldReconnectAccount(hasSub, priorUrl, sub, stateChanged)
                syncAccountSubscription(
                    changed,
                    reconnectIfActive,
                    { force -> subscriptionRepository.syncManagedSubscription(sub, force) },
                    { VpnConnectionManager.reconnectIfActive(context) },
                )
            }
        }
        // Example: active with a blank URL gives false, and expired with no URL gives true.
        return (sub != null && hasSub) || me.state == "expired"
    }

    /** A 401 for [token] means this device is gone from the account. Ignore tokens already replaced. */
    private suspend fun onTokenRevoked(token: String) {
        // Sends the revocation through the coordinator's invalidate for this token, with
        // revokeCurrentToken as the action.
        refreshes.invalidate(token) { revokeCurrentToken(token) }
    }

    /**
     * The compare-and-clear happens under revokeLock, so when two 401s arrive for the same token,
     * only the first clears it and goes on. The calls that spread the change out run outside the
     * lock.
     */
    private suspend fun revokeCurrentToken(token: String) {
        synchronized(revokeLock) {
            if (storage.deviceToken != token) return
            storage.deviceToken = null
        }
        AppLog.w(TAG, "Device token revoked: this device left its account, registering again")
        storage.subscriptionUrl = null
        storage.deviceRemoved = true
        _accountState.update { it.copy(subscriptionUrl = null, deviceRemoved = true) }
        // With null as the argument, managed subscriptions are removed.
        subscriptionRepository.removeManagedExcept(null)
        if (VpnConnectionManager.vpnState.value !is VpnState.Disconnected) {
            VpnConnectionManager.disconnect(context)
        }
        // Registers in the background. registerDevice now finds no token and asks the server for a
        // new one.
        scope.launch { registerDevice() }
    }

    /**
     * Copies every account field /v1/me reports. restoreCode and deviceRemoved come from other
     * calls and are left as they are in s.
     */
    private fun stateOf(s: AccountState, me: MeResponse) = s.copy(
        state = me.state,
        expireAt = me.expire_at,
        subscriptionUrl = me.subscription_url,
        trialAvailable = me.trial_available,
        trafficUsedBytes = me.traffic.used_bytes,
        trafficLimitBytes = me.traffic.limit_bytes,
        limited = me.limited,
        deviceLimit = me.device_limit,
        devicesCount = me.devices_count,
        profile = me.profile,
        offer = me.offer,
        linked = me.linked,
        subscriptionRev = me.subscription_rev,
    )

    /**
     * A stored non-blank token leads to a refresh. Otherwise the device registers first; a blank
     * token counts as no token.
     */
    suspend fun initialize() {
        LogSanitizer.register(storage.deviceToken, storage.restoreCode, storage.subscriptionUrl)
        val token = storage.deviceToken
        if (!token.isNullOrBlank()) {
            refreshMe()
        } else {
            AppLog.i(TAG, "No device token, registering")
            registerDevice()
        }
    }

    /**
     * Polls notices, then uses the revision numbers the response carries to decide whether to
     * refresh the account or the remote config.
     */
    suspend fun pollNotices(force: Boolean = false) {
        val token = storage.deviceToken
        val notices = NoticesRepository.getInstance(context)
        val result = notices.refresh(token, storage.accountState, force)
        val error = result.exceptionOrNull()
        // A 401 revokes the token used for the poll. The failed result then has no response, so
        // the method returns on the next line.
        if (error is UnauthorizedException && token != null) {
            onTokenRevoked(token)
        }
        val response = result.getOrNull() ?: return
        // A null subscription_rev means the server reported nothing to compare, as for config_rev.
        val subscriptionRev = response.subscription_rev
        // Example: local rev 3 and server rev 4 trigger refreshMe, and matching revs do nothing.
        if (subscriptionRev != null && subscriptionRev != _accountState.value.subscriptionRev) {
            AppLog.i(TAG, "Subscription re-issued on another device, refreshing the account")
            refreshMe()
        }
        val remoteConfig = RemoteConfigRepository.getInstance(context)
        val configRev = response.config_rev
        // The refresh is forced because the server has already reported a different config_rev.
        if (configRev == null || configRev == remoteConfig.config.value.config_rev) return
        AppLog.i(TAG, "Remote config changed on the server, fetching it")
        remoteConfig.refresh(token, true)
    }

    /**
     * A created payment's id is saved as pending, so its status can still be polled after the
     * screen that started it is gone.
     */
    suspend fun createPayment(tariffId: String, method: Int? = null, devices: Int = 1): Result<PaymentCreateResponse> = withContext(Dispatchers.IO) {
        val token = storage.deviceToken ?: return@withContext Result.failure(Exception("No token"))
        apiClient.createPayment(token, tariffId, method, devices)
            .onSuccess {
                AppLog.i(TAG, "Payment ${it.payment_id} created: tariff $tariffId, $devices device(s), method ${method ?: "-"}")
                storage.pendingPaymentId = it.payment_id
            }
            .onFailure { AppLog.w(TAG, "Payment creation failed: ${it.javaClass.simpleName}: ${it.message}") }
    }

    suspend fun getTariffs() = withContext(Dispatchers.IO) {
        apiClient.getTariffs(storage.deviceToken)
    }

    suspend fun getPaymentMethods() = withContext(Dispatchers.IO) {
        apiClient.getPaymentMethods()
    }

    suspend fun getPaymentStatus(paymentId: String) = withContext(Dispatchers.IO) {
        getPaymentStatusBody(paymentId)
    }

    /**
     * The id format is checked before the token, so a malformed id fails even when the device is
     * unregistered. A failed request returns its own Result unchanged.
     */
    private suspend fun getPaymentStatusBody(paymentId: String): Result<PaymentStatusResponse> {
        if (!AccountRepository.isValidPaymentId(paymentId)) return Result.failure(IllegalArgumentException("Invalid payment id"))
        val token = storage.deviceToken ?: return Result.failure(Exception("No token"))
        val result = apiClient.getPaymentStatus(token, paymentId)
        val response = result.getOrElse { return result }
        if (response.status != "PENDING") {
            AppLog.i(TAG, "Payment $paymentId: ${response.status}")
        }
        when (response.status) {
            "CONFIRMED" -> {
                clearPendingPaymentId()
                refreshMe()
            }
            "FAILED",
            "CANCELED",
            "EXPIRED",
            "CHARGEBACKED" -> {
                // Terminal failures clear the pending id only if it is this payment, so checking
                // an older payment keeps a newer pending one. PENDING and unknown statuses change
                // nothing.
                if (storage.pendingPaymentId == paymentId) clearPendingPaymentId()
            }
        }
        return result
    }

    /** Returns the stored pending paymentId if it has a valid format. */
    fun getPendingPaymentId(): String? =
        storage.pendingPaymentId?.takeIf { isValidPaymentId(it) }

    /** Persists the paymentId if it has a valid format. */
    fun setPendingPaymentId(paymentId: String) {
        if (isValidPaymentId(paymentId)) storage.pendingPaymentId = paymentId
    }

    /** Clears the stored pending paymentId. */
    fun clearPendingPaymentId() {
        storage.pendingPaymentId = null
    }

    /**
     * NonCancellable lets the activation and the local updates after it finish even if the caller
     * is cancelled.
     */
    suspend fun activateTrial(): Result<Unit> = withContext(Dispatchers.IO + NonCancellable) {
        val token = storage.deviceToken ?: run {
            // With no token, it registers first. A registration failure, or a success that still
            // left no token, returns "Not registered".
            registerDevice().onFailure { return@withContext Result.failure(Exception("Not registered")) }
            storage.deviceToken ?: return@withContext Result.failure(Exception("Not registered"))
        }
        apiClient.activateTrial(token)
            .onFailure {
                AppLog.w(TAG, "Trial activation failed: ${it.javaClass.simpleName}: ${it.message}")
                // Trial already used: mark it unavailable locally
                if (it is TrialConflictException) {
                    storage.trialAvailable = false
                    _accountState.update { s -> s.copy(trialAvailable = false) }
                }
            }
            .onSuccess { sub ->
                applyMe(sub.copy(trial_available = false))
                val url = sub.subscription_url
                if (!url.isNullOrBlank()) {
                    // Imports the returned URL as a managed subscription. A blank or missing URL
                    // imports nothing.
                    subscriptionRepository.importSubscription(url, isManaged = true)
                }
            }
            .map { }
    }

    suspend fun registerDevice(customDeviceId: String? = null): Result<Unit> = withContext(Dispatchers.IO) {
        // The mutex serialises registrations. A caller that waited on it sees the token the first
        // one saved and returns success without a second request.
        registerMutex.withLock {
            // If a token already exists and no customDeviceId: already registered, nothing to do
            if (customDeviceId == null && !storage.deviceToken.isNullOrBlank()) {
                return@withContext Result.success(Unit)
            }
            val resolvedId = customDeviceId ?: getDeviceId()
            val req = DeviceRegisterRequest(
                device_id = resolvedId,
                model = Build.MODEL ?: "",
                os_version = "Android ${Build.VERSION.RELEASE}",
                app_version = "2.0.0"
            )
            val resp = apiClient.registerDevice(req).getOrElse { e ->
                AppLog.w(TAG, "Device registration failed: ${e.message}")
                return@withContext Result.failure(e)
            }
            LogSanitizer.register(resp.device_token, resp.restore_code)
            AppLog.i(TAG, "Device registered")
            // The token is saved inside the coordinator's updateAccount. The block returns false,
            // which is the value passed there for a newly registered device.
            refreshes.updateAccount({
                storage.deviceToken = resp.device_token
                // A blank restore code from the server keeps the saved one.
                if (resp.restore_code.isNotBlank()) {
                    storage.restoreCode = resp.restore_code
                    _accountState.update { it.copy(restoreCode = resp.restore_code) }
                }
                false
            })
            Result.success(Unit)
        }
    }

    /** Signs in with e-mail and password; [replaceDeviceId] frees a place when the device limit is reached. */
    suspend fun loginWithPassword(
        login: String,
        password: String,
        replaceDeviceId: Int? = null,
    ): Result<Unit> = withContext(Dispatchers.IO + NonCancellable) {
        loginWithPasswordBody(login, password, replaceDeviceId)
    }

    suspend fun restoreAccount(code: String, replaceDeviceId: Int? = null): Result<Unit> = withContext(Dispatchers.IO + NonCancellable) {
        restoreAccountBody(code, replaceDeviceId)
    }

    private suspend fun loginWithPasswordBody(
        email: String,
        password: String,
        replaceDeviceId: Int?,
    ): Result<Unit> {
        // Trims only the e-mail, not the password, and sends the current token and the device to
        // replace, if any.
        val result = apiClient.loginPassword(email.trim(), password, storage.deviceToken, replaceDeviceId)
        result.exceptionOrNull()?.let {
            // For a device limit, the log adds counts such as " (3/3 devices)".
            val details = if (it is DeviceLimitException) " (${it.devices.size}/${it.limit} devices)" else ""
            AppLog.w(TAG, "Sign in with password failed: ${it::class.java.simpleName}$details")
            return Result.failure(it)
        }
        val response = result.getOrThrow()
        // The code is normalised, and an empty result becomes null.
        val restoreCode = response.restore_code?.let(AccessKey::normalize)?.takeIf { it.isNotEmpty() }
        LogSanitizer.register(response.device_token, restoreCode)
        // The flag is set by the first lambda and read by the second.
        val changed = Ref.BooleanRef()
        refreshes.updateAccount({
            // A missing restore code is treated as a different account
            changed.element = restoreCode == null || restoreCode != storage.restoreCode
            storage.deviceToken = response.device_token
            storage.restoreCode = restoreCode
            _accountState.update { it.copy(restoreCode = restoreCode) }
            // A different account drops the old subscription URL so it is not synced under the new
            // token.
            if (changed.element) storage.subscriptionUrl = null
            clearDeviceRemoved()
            changed.element
        }) {
            if (changed.element) {
                AppLog.i(TAG, "Signed in with email and password to another account")
                // With null as the argument, only managed subscriptions are kept.
                subscriptionRepository.retainOnlyManaged(null)
            }
        }
        return Result.success(Unit)
    }

    private fun applyRestoredAccount(
        changed: Ref.BooleanRef,
        restoreCode: String?,
        response: RestoreResponse,
    ): Boolean {
        // restoreCode is never null here, so unlike the password path only a differing code counts
        // as a new account. Example: saved "ABC" and returned "ABC" give false, and the URL is
        // kept.
        changed.element = restoreCode != storage.restoreCode
        storage.deviceToken = response.device_token
        storage.restoreCode = restoreCode
        _accountState.update { it.copy(restoreCode = restoreCode) }
        if (changed.element) storage.subscriptionUrl = null
        clearDeviceRemoved()
        return changed.element
    }

    private suspend fun restoreAccountBody(
        key: String,
        replaceDeviceId: Int?,
    ): Result<Unit> {
        val normalizedKey = AccessKey.normalize(key)
        val result = apiClient.restoreAccount(normalizedKey, storage.deviceToken, replaceDeviceId)
        result.exceptionOrNull()?.let {
            val details = if (it is DeviceLimitException) " (${it.devices.size}/${it.limit} devices)" else ""
            AppLog.w(TAG, "Sign in with key failed: ${it::class.java.simpleName}$details")
            return Result.failure(it)
        }
        val response = result.getOrThrow()
        // The server's code is normalised. If it sends none, the normalised key the user entered
        // is saved.
        val restoreCode = response.restore_code?.let { AccessKey.normalize(it) } ?: normalizedKey
        LogSanitizer.register(response.device_token, restoreCode)
        val changed = Ref.BooleanRef()
        refreshes.updateAccount({ applyRestoredAccount(changed, restoreCode, response) }) {
            if (changed.element) {
                AppLog.i(TAG, "Signed in with another key")
                subscriptionRepository.retainOnlyManaged(null)
            }
        }
        return Result.success(Unit)
    }

    /**
     * Refreshes through the coordinator, which supplies the token and applies the result.
     */
    suspend fun refreshMe() = withContext(Dispatchers.IO) { refreshes.refresh() }

    /** Returns the web cabinet auto-login token. */
    suspend fun cabinetLoginToken(): Result<String> = withContext(Dispatchers.IO) {
        val token = storage.deviceToken ?: return@withContext Result.failure(Exception("Not registered"))
        // Keeps what follows "#login=" in the returned URL. Example: ".../cabinet#login=xyz" gives
        // "xyz". Without the marker the string is empty, mapCatching turns the throw into a
        // failure, and onFailure logs it.
        apiClient.cabinetLink(token)
            .mapCatching { resp ->
                resp.url.substringAfter("#login=", "").ifEmpty { throw IllegalStateException("No token") }
            }
            .onFailure {
                AppLog.w(TAG, "Cabinet link failed: ${it.javaClass.simpleName}")
                if (it is UnauthorizedException) onTokenRevoked(token)
            }
    }

    /** Saves the account profile and applies the returned account. */
    suspend fun updateProfile(update: ProfileUpdate): Result<Unit> = withContext(Dispatchers.IO + NonCancellable) {
        // map turns the returned account into a Unit result after applyMe has saved and published
        // it.
        val token = storage.deviceToken ?: return@withContext Result.failure(Exception("No token"))
        apiClient.updateProfile(token, update)
            .map {
                AppLog.i(TAG, "Profile saved")
                applyMe(it) // profile comes in /v1/me
            }
            .onFailure {
                AppLog.w(TAG, "Profile update failed: ${it.javaClass.simpleName}: ${it.message}")
                if (it is UnauthorizedException) onTokenRevoked(token)
            }
    }

    /** List of the account's active devices and the current device limit. */
    suspend fun getDevices(): Result<DeviceListResponse> = withContext(Dispatchers.IO) {
        // Updates only the limit and count in the flow. Storage is left alone until the next
        // /v1/me.
        val token = storage.deviceToken ?: return@withContext Result.failure(Exception("No token"))
        apiClient.getDevices(token)
            .onSuccess { d ->
                _accountState.update { s -> s.copy(deviceLimit = d.limit, devicesCount = d.devices.size) }
            }
            .onFailure { if (it is UnauthorizedException) onTokenRevoked(token) }
    }

    /** Removes a device from the account; when [reissue], also re-issues the subscription URL. */
    suspend fun removeDevice(deviceId: Int, reissue: Boolean): Result<DeviceListResponse> =
        withContext(Dispatchers.IO + NonCancellable) {
            // The count comes from the list the server returns after the removal.
            val token = storage.deviceToken ?: return@withContext Result.failure(Exception("No token"))
            apiClient.deleteDevice(token, deviceId, reissue)
                .onSuccess { d ->
                    AppLog.i(
                        TAG,
                        "Device $deviceId removed from the account" +
                            if (reissue) ", subscription re-issued" else ""
                    )
                    _accountState.update { s -> s.copy(devicesCount = d.devices.size) }
                    // Resync /v1/me after the change.
                    refreshMe()
                }
                .onFailure {
                    AppLog.w(TAG, "Remove device failed: ${it.javaClass.simpleName}")
                    if (it is UnauthorizedException) onTokenRevoked(token)
                }
        }

    /** Re-issues the subscription URL and resyncs the account. */
    suspend fun reissueSubscription(): Result<DeviceListResponse> = withContext(Dispatchers.IO + NonCancellable) {
        // Fails early when unregistered. A 401 revokes the token used for this request.
        val token = storage.deviceToken ?: return@withContext Result.failure(Exception("No token"))
        apiClient.reissueSubscription(token)
            .onSuccess {
                AppLog.i(TAG, "Subscription re-issued")
                refreshMe() // The server changed the url: resync /v1/me
            }
            .onFailure {
                AppLog.w(TAG, "Reissue failed: ${it.javaClass.simpleName}")
                if (it is UnauthorizedException) onTokenRevoked(token)
            }
    }

    /**
     * Returns the stored token as is, or null when the device is unregistered.
     */
    fun deviceToken(): String? = storage.deviceToken
    /**
     * Resets the removed flag in storage and in the flow together, so both agree.
     */
    fun clearDeviceRemoved() {
        storage.deviceRemoved = false
        _accountState.update { it.copy(deviceRemoved = false) }
    }
    /**
     * A null value removes the override, and getDeviceId falls back to the hardware id.
     */
    fun setDebugDeviceId(newId: String?) {
        storage.debugDeviceId = newId
    }

    /**
     * Used only when registering without a custom id.
     */
    fun getDeviceId(): String {
        // The debug id, when set, takes precedence over the hardware id.
        return storage.debugDeviceId ?: HwidManager.getHwid(context)
    }

    companion object {

        @Volatile private var INSTANCE: AccountRepository? = null
        fun getInstance(context: Context): AccountRepository =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: AccountRepository(context.applicationContext).also { INSTANCE = it }
            }

        /** Accepted payment id format. */
        private val PAYMENT_ID_REGEX = Regex("^[A-Za-z0-9_-]{1,64}$")
        /**
         * Null and blank values are rejected before the regex runs.
         */
        fun isValidPaymentId(value: String?): Boolean =
            !value.isNullOrBlank() && PAYMENT_ID_REGEX.matches(value)
    }
}
