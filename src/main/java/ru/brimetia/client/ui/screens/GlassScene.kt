/*
 * Pairs a bitmap with an origin offset and an integer extent; data class equality compares all
 * three.
 */
package ru.brimetia.client.ui.screens

import android.graphics.Bitmap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

data class GlassScene(
    val image: Bitmap,
    val origin: Offset,
    val extent: IntSize,
)
