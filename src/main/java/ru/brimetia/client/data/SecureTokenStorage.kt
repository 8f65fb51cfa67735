/*
 * Keeps the device token, restore code and subscription link encrypted with an AES-GCM key from
 * AndroidKeyStore, and the rest of the account cache as plain SharedPreferences entries. Each
 * encrypted field is a Secret that reads prefs once, decrypts through decodeFromStorage and caches
 * the result, and on write goes through encodeForStorage. The key is fetched lazily on first use
 * through keyProvider. When there is no key or encryption throws, values are still written, as
 * "plain:"-prefixed text, and read back the same way.
 */
@file:OptIn(ExperimentalEncodingApi::class)

package ru.brimetia.client.data

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

/**
 * Хранилище токена устройства, кода восстановления и кешированных данных аккаунта.
 * Шифрование через AndroidKeyStore (AES-GCM).
 */
class SecureTokenStorage(
    private val context: Context,
    private val keyProvider: () -> SecretKey? = ::loadAndroidKeyStoreKey,
) {
    companion object {
        private const val PREFS_NAME = "limon_secure_storage"
        private const val KEY_ALIAS = "limon_token_sec_key"
        private const val ANDROID_KEYSTORE = "AndroidKeyStore"
        private const val CIPHER_TRANSFORMATION = "AES/GCM/NoPadding"
        /**
         * decryptWithKey splits the stored bytes at this offset, so it must equal the IV size the
         * cipher generates on encrypt; the tag length is in bits, giving a 16-byte tag.
         */
        private const val GCM_IV_LENGTH = 12
        private const val GCM_TAG_LENGTH = 128

        private const val PREF_DEVICE_TOKEN = "enc_device_token"
        private const val PREF_RESTORE_CODE = "enc_restore_code"

        private const val PREF_PENDING_PAYMENT_ID = "pending_payment_id"
        private const val PREF_TRIAL_AVAIL = "account_trial_available"

        // Кешированные данные аккаунта.
        private const val PREF_STATE = "account_state" // "new", пока ничего не сохранено
        private const val PREF_ME_JSON = "account_me_json" // JSON
        private const val PREF_SUB_URL = "account_sub_url" // подписочная ссылка в открытом виде (старый формат)
        private const val PREF_EXPIRE_AT = "account_expire_at"
        private const val PREF_DEVICE_REMOVED = "account_device_removed"

        private const val PREF_DEBUG_DEVICE_ID = "debug_device_id"

        // Зашифрованная подписочная ссылка; открытое значение старого формата переносится сюда
        // при первом чтении.
        private const val PREF_ENC_SUB_URL = "enc_sub_url"

        /**
         * decodeFromStorage checks this prefix before Base64 decoding, so fallback values read
         * back whether or not a key is available later.
         */
        private const val PLAIN_PREFIX = "plain:"

        /**
         * Шифрует значение для prefs; если шифрование не удалось, сохраняет его открытым
         * с префиксом [PLAIN_PREFIX]. Пустое значение — null.
         */
        internal fun encodeForStorage(plain: String?, key: SecretKey?): String? {
            // A null result here makes Secret.set remove the field instead of writing it.
            if (plain.isNullOrEmpty()) return null
            // With key null, "abc" is stored as "plain:abc".
            return encryptWithKey(plain, key) ?: (PLAIN_PREFIX + plain)
        }

        /** Обратное к [encodeForStorage]; null, если значения нет или расшифровать не удалось. */
        internal fun decodeFromStorage(stored: String?, key: SecretKey?): String? {
            if (stored.isNullOrEmpty()) return null
            // A bare "plain:" with nothing after it reads as null, not as an empty string.
            if (stored.startsWith(PLAIN_PREFIX)) return stored.removePrefix(PLAIN_PREFIX).ifEmpty { null }
            return decryptWithKey(stored, key)
        }

        internal fun encryptWithKey(plain: String?, key: SecretKey?): String? {
            if (plain.isNullOrEmpty() || key == null) return null
            return try {
                val cipher = Cipher.getInstance(CIPHER_TRANSFORMATION)
                // No IV spec is passed, so the provider generates a fresh random IV for each call,
                // read back on the next line.
                cipher.init(Cipher.ENCRYPT_MODE, key)
                val iv = cipher.iv
                val ciphertext = cipher.doFinal(plain.toByteArray(Charsets.UTF_8))
                // Layout is IV then ciphertext with the GCM tag appended: a 5-byte plaintext gives
                // 12 + 5 + 16 = 33 bytes before Base64.
                val combined = ByteArray(iv.size + ciphertext.size)
                System.arraycopy(iv, 0, combined, 0, iv.size)
                System.arraycopy(ciphertext, 0, combined, iv.size, ciphertext.size)
                Base64.encode(combined)
            } catch (e: Throwable) {
                // Any failure, including Keystore errors, returns null so encodeForStorage falls
                // back to the plain prefix.
                null
            }
        }

        internal fun decryptWithKey(base64: String?, key: SecretKey?): String? {
            if (base64.isNullOrEmpty() || key == null) return null
            return try {
                // Surrounding whitespace is trimmed before decoding.
                val combined = Base64.decode(base64.trim())
                // An input of only the IV, or shorter, cannot hold ciphertext and is rejected
                // before the cipher is touched.
                if (combined.size <= GCM_IV_LENGTH) return null

                val iv = combined.copyOfRange(0, GCM_IV_LENGTH)
                val ciphertext = combined.copyOfRange(GCM_IV_LENGTH, combined.size)

                val cipher = Cipher.getInstance(CIPHER_TRANSFORMATION)
                val spec = GCMParameterSpec(GCM_TAG_LENGTH, iv)
                cipher.init(Cipher.DECRYPT_MODE, key, spec)
                String(cipher.doFinal(ciphertext), Charsets.UTF_8)
            } catch (e: Throwable) {
                // Bad Base64, a different key or altered bytes make doFinal or decode throw, so
                // the value reads as absent.
                null
            }
        }

        /** Сам ключ, или null если Keystore отказал. */
        private fun loadAndroidKeyStoreKey(): SecretKey? {
            try {
                // AndroidKeyStore must be loaded with null before aliases can be queried.
                val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE).apply { load(null) }
                // The key is generated only when the alias is missing; later calls reuse the
                // stored key.
                if (!keyStore.containsAlias(KEY_ALIAS)) {
                    val keyGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE)
                    val spec = KeyGenParameterSpec.Builder(
                        KEY_ALIAS,
                        KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
                    )
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setKeySize(256)
                        .build()
                    keyGen.init(spec)
                    keyGen.generateKey()
                }
                // The safe cast turns an entry of another kind into null, which falls through to
                // return null.
                val entry = keyStore.getEntry(KEY_ALIAS, null) as? KeyStore.SecretKeyEntry
                if (entry != null) return entry.secretKey
            } catch (e: Throwable) {
                // Keystore недоступен — возвращаем null, и значения хранятся открытыми.
            }
            return null
        }
    }

    /**
     * lazy caches whatever keyProvider returns, including null, so one instance asks the Keystore
     * at most once.
     */
    private val secretKey: SecretKey? by lazy { keyProvider() }

    /** Недоступен Keystore — пишем как есть, а не в никуда. */
    private fun encrypt(plain: String?): String? = encodeForStorage(plain, secretKey)

    private fun decrypt(base64: String?): String? = decodeFromStorage(base64, secretKey)

    /**
     * Одно зашифрованное поле в prefs: значение читается один раз и кешируется,
     * чтение и запись идут под замком.
     */
    inner class Secret(private val key: String, private val legacyPlainKey: String? = null) {
        private var value: String? = null
        // Separates "not read yet" from "read and found nothing", so a missing value is cached
        // too.
        private var loaded = false

        @Synchronized
        fun get(): String? {
            if (!loaded) {
                // When the encrypted key exists, the legacy key is not consulted even if
                // decryption yields null.
                val stored = prefs.getString(key, null)
                if (stored != null) value = decrypt(stored)
                else if (legacyPlainKey != null) {
                    val legacy = prefs.getString(legacyPlainKey, null)
                    if (legacy != null) {
                        value = legacy
                        // Переносим открытое значение старого формата в зашифрованное поле.
                        val enc = encrypt(legacy)
                        // Writing the encrypted value and removing the legacy key in one edit
                        // makes the migration run only once.
                        prefs.edit().apply {
                            if (enc != null) putString(key, enc)
                            remove(legacyPlainKey)
                        }.apply()
                    }
                }
                // Set even when nothing was found, so later calls return the cached null without
                // touching prefs.
                loaded = true
            }
            return value
        }

        @Synchronized
        fun set(plain: String?) {
            val enc = encrypt(plain)
            prefs.edit().apply {
                // Нечего сохранять — удаляем поле.
                if (plain != null && enc != null) putString(key, enc) else remove(key)
                // Вместе со старым, иначе чтение перенесёт его обратно.
                if (legacyPlainKey != null) remove(legacyPlainKey)
            }.apply()
            // The cache is updated right away while apply() writes asynchronously, so get on this
            // instance sees the new value at once.
            value = plain
            loaded = true
        }
    }

    /**
     * These are built before prefs is initialised; that works because Secret reads prefs only
     * inside get and set, which run after construction.
     */
    private val token = Secret(PREF_DEVICE_TOKEN)
    private val restore = Secret(PREF_RESTORE_CODE)
    /**
     * The legacy key is the same string as PREF_SUB_URL.
     */
    private val subUrl = Secret(PREF_ENC_SUB_URL, legacyPlainKey = "account_sub_url")

    /**
     * MODE_PRIVATE keeps the file private to the app.
     */
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    var deviceToken: String?
        get() = token.get()
        set(value) { token.set(value) }

    /**
     * Defaults to false when never written.
     */
    var deviceRemoved: Boolean
        get() = prefs.getBoolean(PREF_DEVICE_REMOVED, false)
        set(v) { prefs.edit().putBoolean(PREF_DEVICE_REMOVED, v).apply() }

    /**
     * Stored unencrypted; setting null removes the key, as putString with null does in
     * SharedPreferences.
     */
    var debugDeviceId: String?
        get() = prefs.getString(PREF_DEBUG_DEVICE_ID, null)
        set(value) { prefs.edit().putString(PREF_DEBUG_DEVICE_ID, value).apply() }

    var restoreCode: String?
        get() = restore.get()
        set(value) { restore.set(value) }

    // ── кеш аккаунта ──

    var accountState: String
        get() = prefs.getString(PREF_STATE, "new") ?: "new"
        set(value) { prefs.edit().putString(PREF_STATE, value).apply() }

    /**
     * Kept as raw JSON text without encryption; nothing here parses it.
     */
    var meJson: String?
        get() = prefs.getString(PREF_ME_JSON, null)
        set(value) { prefs.edit().putString(PREF_ME_JSON, value).apply() }

    var subscriptionUrl: String?
        get() = subUrl.get()
        set(value) { subUrl.set(value) }

    var expireAt: String?
        get() = prefs.getString(PREF_EXPIRE_AT, null)
        set(value) { prefs.edit().putString(PREF_EXPIRE_AT, value).apply() }

    /**
     * Defaults to true until a value is written.
     */
    var trialAvailable: Boolean
        get() = prefs.getBoolean(PREF_TRIAL_AVAIL, true)
        set(value) { prefs.edit().putBoolean(PREF_TRIAL_AVAIL, value).apply() }

    /** id ожидающего платежа. */
    var pendingPaymentId: String?
        get() = prefs.getString(PREF_PENDING_PAYMENT_ID, null)
        set(value) { prefs.edit().putString(PREF_PENDING_PAYMENT_ID, value).apply() }
}
