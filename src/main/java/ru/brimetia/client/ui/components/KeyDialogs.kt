/*
 * Compose dialogs and helpers for signing in on this client. One dialog signs in with an email and
 * password, another with an access key that is typed, pasted or scanned from a QR code, and
 * further pieces show a key as a QR image or send it through the system share sheet. Both sign-in
 * dialogs follow the same path: input is checked locally, a suspend callback from the caller
 * performs the sign-in and returns a Result, and the failure type picks the message shown. A
 * DeviceLimitException swaps the dialog for a device list, and choosing a device repeats the same
 * sign-in with that device's id as the replace argument. While a request runs, the busy flag
 * disables dismissal and buttons.
 */
package ru.brimetia.client.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentPaste
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import java.util.Locale
import kotlinx.coroutines.launch
import ru.brimetia.client.R
import ru.brimetia.client.data.api.DeviceLimitException
import ru.brimetia.client.data.api.InvalidCredentialsException
import ru.brimetia.client.data.api.PasswordNotSetException
import ru.brimetia.client.data.api.RestoreInvalidCodeException
import ru.brimetia.client.data.api.RestoreRateLimitException
import ru.brimetia.client.domain.AccessKey

/** Диалог входа по email и паролю. */
@Composable
fun EmailLoginDialog(
    onSignIn: suspend (String, String, Int?) -> Result<Unit>,
    onSignUp: () -> Unit,
    onRestore: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Coroutine scope tied to this dialog's place in composition; the sign-in coroutine launched
    // on it is cancelled if the dialog leaves composition.
    val scope = rememberCoroutineScope()
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    // Message shown under the password field; null means no error. It is cleared on every edit of
    // either field and at the start of each request.
    val error = remember { mutableStateOf<String?>(null) }
    // Set only for PasswordNotSetException; it adds a button that leads to the restore flow. Any
    // edit of either field clears it.
    val noPassword = remember { mutableStateOf(false) }
    // Non-null while the device limit blocks sign-in; holding a value makes this composable draw
    // ReplaceDeviceDialog instead of the login form.
    val full = remember { mutableStateOf<DeviceLimitException?>(null) }
    val passwordVisible = remember { mutableStateOf(false) }
    val context = LocalContext.current
    // Формат проверяем локально, до вызова onSignIn.
    val plausibleEmail = isPlausibleEmail(email.value.trim())
    // The password field is capped at 128 characters, so only the lower bound can fail here; for
    // example, a 7-character password is rejected.
    val validPassword = isValidPassword(password.value)
    // Messages are resolved here during composition because stringResource can only be called from
    // a composable. The coroutine in signIn only assigns these ready strings.
    val msgEmailInvalid = stringResource(R.string.msg_email_invalid)
    val msgPasswordLength = stringResource(R.string.msg_password_length)
    val msgInvalidCredentials = stringResource(R.string.msg_invalid_credentials)
    val msgPasswordNotSet = stringResource(R.string.msg_password_not_set)
    val msgRestoreRateLimit = stringResource(R.string.msg_restore_rate_limit)
    val msgRestoreFailed = stringResource(R.string.msg_restore_failed)
    val msgKeySignedIn = stringResource(R.string.msg_key_signed_in)

    // replace is null for a plain attempt and a device id when retrying from ReplaceDeviceDialog.
    // The function is redefined on every recomposition, so it validates the email and password
    // current at that moment. Invalid input sets an error and returns without calling onSignIn.
    fun signIn(replace: Int?) {
        if (!plausibleEmail) {
            error.value = msgEmailInvalid
            return
        }
        if (!validPassword) {
            error.value = msgPasswordLength
            return
        }
        scope.launch {
            busy.value = true
            error.value = null
            noPassword.value = false
            // The email is trimmed the same way as for validation, so surrounding spaces never
            // reach onSignIn; the password is sent exactly as typed.
            val result = onSignIn(email.value.trim(), password.value, replace)
            busy.value = false
            // Clearing full after every response closes the device list. A new
            // DeviceLimitException below reopens it with fresh device data, and any other outcome
            // returns to the form.
            full.value = null
            val failure = result.exceptionOrNull()
            // On success a toast is shown and the dialog closes through onDismiss. The device
            // limit opens the replacement list, and a missing password also shows the set-password
            // button. Every other exception type, including unknown ones, falls through to the
            // generic failure message.
            when (failure) {
                null -> {
                    Toast.makeText(context, msgKeySignedIn, Toast.LENGTH_SHORT).show()
                    onDismiss()
                }
                is DeviceLimitException -> full.value = failure
                is PasswordNotSetException -> {
                    noPassword.value = true
                    error.value = msgPasswordNotSet
                }
                is InvalidCredentialsException -> error.value = msgInvalidCredentials
                is RestoreRateLimitException -> error.value = msgRestoreRateLimit
                else -> error.value = msgRestoreFailed
            }
        }
    }

    // The early return renders only the replacement dialog, but the form's remembered state
    // survives. Cancelling there clears full, and the form comes back with the same input.
    full.value?.let { failure ->
        ReplaceDeviceDialog(
            e = failure,
            busy = busy.value,
            onReplace = { id -> signIn(id) },
            onDismiss = { full.value = null },
        )
        return
    }

    // Outside taps and back presses are ignored while busy, so a running request keeps its dialog.
    AlertDialog(
        onDismissRequest = { if (!busy.value) onDismiss() },
        confirmButton = {
            Column(horizontalAlignment = Alignment.End) {
                Button(
                    onClick = { signIn(null) },
                    enabled = email.value.isNotBlank() && password.value.isNotEmpty() && !busy.value,
                ) {
                    // While busy, a small spinner is drawn before the label inside the same
                    // button.
                    if (busy.value) {
                        CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
                        Spacer(Modifier.width(8.dp))
                    }
                    Text(stringResource(R.string.key_sign_in_button))
                }
                // Restore, sign-up and cancel only hand control to the caller; they are disabled
                // while a request runs.
                TextButton(onClick = onRestore, enabled = !busy.value) {
                    Text(stringResource(R.string.email_forgot))
                }
                TextButton(onClick = onSignUp, enabled = !busy.value) {
                    Text(stringResource(R.string.email_no_account))
                }
                TextButton(onClick = onDismiss, enabled = !busy.value) {
                    Text(stringResource(R.string.dialog_cancel))
                }
            }
        },
        title = { Text(stringResource(R.string.email_sign_in)) },
        text = {
            Column {
                Text(
                    stringResource(R.string.email_sign_in_desc),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Spacer(Modifier.height(12.dp))
                OutlinedTextField(
                    value = email.value,
                    onValueChange = {
                        email.value = it.take(254)
                        error.value = null
                        noPassword.value = false
                    },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(stringResource(R.string.email_field)) },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Email,
                        imeAction = ImeAction.Next,
                    ),
                    singleLine = true,
                )
                Spacer(Modifier.height(8.dp))
                // The error is read once into a local, so the supportingText lambda and isError
                // see the same value within this composition.
                val currentError = error.value
                OutlinedTextField(
                    value = password.value,
                    onValueChange = {
                        password.value = it.take(128)
                        error.value = null
                        noPassword.value = false
                    },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(stringResource(R.string.password_field)) },
                    trailingIcon = {
                        IconButton(onClick = { passwordVisible.value = !passwordVisible.value }) {
                            Icon(
                                if (passwordVisible.value) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                                contentDescription = stringResource(
                                    if (passwordVisible.value) R.string.password_hide else R.string.password_show,
                                ),
                            )
                        }
                    },
                    supportingText = currentError?.let { message -> { Text(message) } },
                    isError = currentError != null,
                    visualTransformation = if (passwordVisible.value) {
                        VisualTransformation.None
                    } else {
                        PasswordVisualTransformation()
                    },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Password,
                        imeAction = ImeAction.Done,
                    ),
                    singleLine = true,
                )
                // Shown only after the server reported that this account has no password set.
                if (noPassword.value) {
                    TextButton(onClick = onRestore) {
                        Text(stringResource(R.string.email_set_password))
                    }
                }
            }
        },
    )
}

/** Диалог входа ключом доступа. */
@Composable
fun KeyLoginDialog(
    key: String,
    replaceKey: String?,
    canReplace: Boolean,
    onSignIn: suspend (String, Int?) -> Result<Unit>,
    onDismiss: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // If the incoming key can be extracted, it is shown in formatted form; otherwise the raw
    // string is kept so the user can correct it. remember computes this once per dialog instance.
    val text = remember { mutableStateOf(AccessKey.extract(key)?.let { AccessKey.format(it) } ?: key) }
    val busy = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val full = remember { mutableStateOf<DeviceLimitException?>(null) }
    // Checked once and remembered, so the scan button is either present or absent for the whole
    // life of the dialog.
    val qrSupported = remember { canScanQr(context) }
    // Re-parsed on every recomposition. Null means the text is not a usable key, which disables
    // the sign-in button.
    val parsed = AccessKey.extract(text.value)
    // True only when the key parses, the caller allows replacement, and the key differs from
    // replaceKey. For example, with replaceKey null and canReplace true, any valid key counts as
    // replacing; with canReplace false it is always false.
    val replacing = parsed != null && canReplace && parsed != replaceKey
    val msgKeyInvalid = stringResource(R.string.msg_key_invalid)
    val msgRestoreRateLimit = stringResource(R.string.msg_restore_rate_limit)
    val msgRestoreFailed = stringResource(R.string.msg_restore_failed)
    val msgKeySignedIn = stringResource(R.string.msg_key_signed_in)

    // k is the value returned by AccessKey.extract, not the raw field text.
    fun signIn(k: String, replace: Int?) {
        scope.launch {
            busy.value = true
            error.value = null
            val result = onSignIn(k, replace)
            busy.value = false
            // Same as in the email dialog: any response closes the device list, and a new limit
            // error reopens it.
            full.value = null
            val failure = result.exceptionOrNull()
            when (failure) {
                null -> {
                    Toast.makeText(context, msgKeySignedIn, Toast.LENGTH_SHORT).show()
                    onDismiss()
                }
                is DeviceLimitException -> full.value = failure
                else -> error.value = when (failure) {
                    is RestoreRateLimitException -> msgRestoreRateLimit
                    is RestoreInvalidCodeException -> msgKeyInvalid
                    else -> msgRestoreFailed
                }
            }
        }
    }

    // The retry needs a parsed key, so the device list is shown only while the field holds one;
    // otherwise the form is drawn even if full is set.
    if (parsed != null) {
        full.value?.let { limited ->
            ReplaceDeviceDialog(
                e = limited,
                busy = busy.value,
                onReplace = { id -> signIn(parsed, id) },
                onDismiss = { full.value = null },
            )
            return
        }
    }

    AlertDialog(
        onDismissRequest = { if (!busy.value) onDismiss() },
        confirmButton = {
            Button(
                onClick = { if (parsed != null) signIn(parsed, null) },
                enabled = parsed != null && !busy.value,
            ) {
                if (busy.value) {
                    CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
                    Spacer(Modifier.width(8.dp))
                }
                // The label switches to the replace variant whenever signing in would replace the
                // current key.
                Text(stringResource(if (replacing) R.string.key_sign_in_replace else R.string.key_sign_in_button))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !busy.value) {
                Text(stringResource(R.string.dialog_cancel))
            }
        },
        title = { Text(stringResource(R.string.key_sign_in)) },
        text = {
            Column {
                Text(
                    stringResource(R.string.key_sign_in_desc),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Spacer(Modifier.height(12.dp))
                val currentError = error.value
                OutlinedTextField(
                    value = text.value,
                    onValueChange = {
                        text.value = it.uppercase(Locale.ROOT).take(20)
                        error.value = null
                    },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = MaterialTheme.typography.bodyLarge.copy(fontFamily = FontFamily.Monospace),
                    placeholder = { Text(stringResource(R.string.key_placeholder)) },
                    trailingIcon = {
                        Row {
                            // Paste prefers a key found in the clipboard text and shows it
                            // formatted. Otherwise the clipboard text is uppercased and truncated
                            // like typed input, so text that is not a key still appears for
                            // editing.
                            IconButton(onClick = {
                                val clip = clipboardText(context)
                                text.value = AccessKey.extract(clip)?.let { AccessKey.format(it) }
                                    ?: clip.uppercase(Locale.ROOT).take(20)
                            }) {
                                Icon(
                                    Icons.Filled.ContentPaste,
                                    contentDescription = stringResource(R.string.key_paste),
                                )
                            }
                            if (qrSupported) {
                                // The callback replaces the text only when the scanned content
                                // yields a key. A scan without one leaves the text unchanged and
                                // shows the invalid-key message.
                                IconButton(onClick = {
                                    scanQr(context) { scanned ->
                                        val found = AccessKey.extract(scanned)
                                        if (found != null) {
                                            text.value = AccessKey.format(found)
                                        } else {
                                            error.value = msgKeyInvalid
                                        }
                                    }
                                }) {
                                    Icon(
                                        Icons.Filled.QrCodeScanner,
                                        contentDescription = stringResource(R.string.key_scan),
                                    )
                                }
                            }
                        }
                    },
                    supportingText = currentError?.let { message -> { Text(message) } },
                    isError = currentError != null,
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Characters,
                        imeAction = ImeAction.Done,
                    ),
                    singleLine = true,
                )
                if (replacing) {
                    Spacer(Modifier.height(12.dp))
                    // The warning names the current key in formatted form when replaceKey is known
                    // and uses generic wording when it is null.
                    val warning = if (replaceKey != null) {
                        stringResource(R.string.key_replace_warning, AccessKey.format(replaceKey))
                    } else {
                        stringResource(R.string.key_replace_warning_no_key)
                    }
                    Text(
                        warning,
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        },
    )
}

/** Диалог-окно с QR-кодом с ключом доступа. */
@Composable
fun KeyQrDialog(
    key: String,
    onDismiss: () -> Unit,
) {
    // The bitmap is regenerated only when key changes. The QR encodes the sign-in link rather than
    // the bare key, at 512 by 512 pixels.
    val bitmap = remember(key) { qrBitmap(AccessKey.link(key), 512) }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.dialog_done))
            }
        },
        title = { Text(stringResource(R.string.key_qr_title)) },
        text = {
            Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    stringResource(R.string.key_qr_desc),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Spacer(Modifier.height(16.dp))
                // The white background and 8 dp padding give the code a light border in any theme.
                // aspectRatio keeps it square at 85 percent of the width, and the formatted key
                // serves as its accessibility description.
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = AccessKey.format(key),
                    modifier = Modifier
                        .fillMaxWidth(0.85f)
                        .aspectRatio(1f)
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color.White)
                        .padding(8.dp),
                )
                Spacer(Modifier.height(12.dp))
                Text(
                    AccessKey.format(key),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium.copy(fontFamily = FontFamily.Monospace),
                )
            }
        },
    )
}

/** Список оборудования на лимите: нажатие заменяет выбранное устройство. */
@Composable
private fun ReplaceDeviceDialog(
    e: DeviceLimitException,
    busy: Boolean,
    onReplace: (Int) -> Unit,
    onDismiss: () -> Unit,
) {
    // There is no confirm button: each device row carries its own replace button, and Cancel only
    // closes the list.
    AlertDialog(
        onDismissRequest = { if (!busy) onDismiss() },
        confirmButton = {},
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !busy) {
                Text(stringResource(R.string.dialog_cancel))
            }
        },
        title = { Text(stringResource(R.string.key_limit_title)) },
        text = {
            Column {
                // The description is filled with the number of listed devices and the limit, for
                // example 3 and 3.
                Text(
                    stringResource(R.string.key_limit_desc, e.devices.size, e.limit),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Spacer(Modifier.height(12.dp))
                e.devices.forEach { info ->
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .padding(vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(Modifier.weight(1f)) {
                            // Без модели показываем название платформы.
                            val name = if (info.model.isBlank()) platformName(info.platform) else info.model
                            Text(name, style = MaterialTheme.typography.bodyLarge)
                            Text(
                                deviceSeenText(info),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                        // Passes the row's device id to onReplace, which the sign-in dialogs turn
                        // into a repeated sign-in. Every row button is disabled while that request
                        // runs.
                        OutlinedButton(onClick = { onReplace(info.id) }, enabled = !busy) {
                            Text(stringResource(R.string.key_limit_replace))
                        }
                    }
                }
            }
        },
    )
}

/** Грубая проверка адреса: есть «@» не по краям и нет пробельных символов. */
fun isPlausibleEmail(email: String): Boolean {
    // Only the first '@' is checked. "a@b" gives at=1, and 1 < 2, so true. "a@" gives at=1, not
    // below 1, so false. "@b" gives 0 and "" gives -1, both false. "a @b" fails on the space.
    val at = email.indexOf('@')
    return at > 0 && at < email.length - 1 && email.none { it.isWhitespace() }
}

/** Пароль допустим длиной от 8 до 128 символов. */
fun isValidPassword(password: String): Boolean = password.length in 8..128

/**
 * Делится ключом, ссылкой для входа и ссылкой на загрузки приложения
 * через системный диалог «Поделиться».
 */
fun shareKey(context: Context, key: String) {
    // The format string receives the formatted key, the sign-in link and the downloads URL, in
    // that order.
    val text = context.getString(
        R.string.key_share_text,
        AccessKey.format(key),
        AccessKey.link(key),
        getDownloadsUrl(),
    )
    // A plain-text ACTION_SEND lets any app that accepts text receive the message.
    val intent = android.content.Intent(android.content.Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(android.content.Intent.EXTRA_TEXT, text)
    // createChooser makes the system show the picker every time, titled with key_share, instead of
    // using a remembered default app.
    context.startActivity(
        android.content.Intent.createChooser(intent, context.getString(R.string.key_share)),
    )
}

/**
 * Renders content as a square QR bitmap of size by size pixels, black modules on white. The MARGIN
 * hint of 1 keeps a one-module quiet zone, and MultiFormatWriter scales the code to the requested
 * size.
 */
private fun qrBitmap(content: String, size: Int): Bitmap {
    val matrix = MultiFormatWriter().encode(
        content,
        BarcodeFormat.QR_CODE,
        size,
        size,
        mapOf(EncodeHintType.MARGIN to 1),
    )
    // Pixels are stored row by row, so index i maps to column i % size and row i / size. With size
    // 512, i = 513 is column 1, row 1; BitMatrix get takes x and then y.
    val pixels = IntArray(size * size) { i ->
        if (matrix[i % size, i / size]) android.graphics.Color.BLACK else android.graphics.Color.WHITE
    }
    // Builds a new ARGB_8888 bitmap with the same width and height from the pixel array.
    return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
}
