/*
 * Sends a report with the entered comment and toggles the busy and failed flags around the
 * request. On success it copies the returned id to the clipboard and stores it.
 */
package ru.brimetia.client.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.runtime.MutableState
import ru.brimetia.client.ui.MainViewModel

internal suspend fun sendReportFromDialog(
    model: MainViewModel,
    busy: MutableState<Boolean>,
    failed: MutableState<Boolean>,
    comment: MutableState<String>,
    context: Context,
    reportId: MutableState<String?>,
) {
    busy.value = true
    // Cleared first so that a retry starts without an earlier failure.
    failed.value = false
    val result = model.sendReport(comment.value)
    result.onSuccess { id ->
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The id is copied under the clip label "report" before reportId is set.
        clipboard.setPrimaryClip(ClipData.newPlainText("report", id))
        reportId.value = id
    }.onFailure {
        failed.value = true
    }
    // Cleared after either outcome of the Result.
    busy.value = false
}
