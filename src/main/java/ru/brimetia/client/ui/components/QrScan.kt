/*
 * Wraps the Play services QR scanner and clipboard reading for UI code. scanQr starts a scan
 * limited to QR codes and passes the raw text to onResult. A scan failure and a RuntimeException
 * thrown while starting both show the same short toast. clipboardText returns the trimmed text of
 * the first clip item, or an empty string.
 */
package ru.brimetia.client.ui.components

import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning
import ru.brimetia.client.R
import ru.brimetia.client.util.AppLog

fun scanQr(context: Context, onResult: (String) -> Unit) {
    val options = GmsBarcodeScannerOptions.Builder()
        .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
        .build()
    val onFailure = {
        Toast.makeText(context, R.string.msg_scan_failed, Toast.LENGTH_SHORT).show()
    }
    try {
        val task = GmsBarcodeScanning.getClient(context, options).startScan()
        // A null barcode or a null rawValue ends the scan silently: neither onResult nor the
        // failure toast runs.
        task.addOnSuccessListener { barcode ->
            barcode?.rawValue?.let { onResult(it) }
        }
        task.addOnFailureListener {
            onFailure()
        }
    } catch (e: RuntimeException) {
        AppLog.w("QrScan", "QR scanner unavailable: " + e.javaClass.simpleName)
        onFailure()
    }
}

// The code scanner runs inside Google Play services.
fun canScanQr(ctx: android.content.Context): Boolean =
    GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ctx) ==
        ConnectionResult.SUCCESS

/**
 * A thrown exception or a missing service, clip or item all yield an empty string.
 */
fun clipboardText(ctx: Context): String =
    runCatching {
        ctx.getSystemService(ClipboardManager::class.java)
            ?.primaryClip
            ?.getItemAt(0)
            ?.coerceToText(ctx)
            ?.toString()
    }.getOrNull().orEmpty().trim()
