package ru.brimetia.client.theme

import androidx.compose.ui.graphics.Color

/** Status colours shared by both schemes: good (fast ping, resolved notice), caution, failure. */
val LimonSuccess = Color(0xFF2E9E5B)
val LimonWarning = Color(0xFFE0A100)
val LimonDanger = Color(0xFFE5484D)
