/*
 * Maps each notice kind to a filled Material icon through getter properties, so each read goes
 * through Icons.Filled rather than a stored field.
 */
package ru.brimetia.client.ui.util

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.LocalOffer
import androidx.compose.material.icons.filled.Warning
import androidx.compose.ui.graphics.vector.ImageVector

/** Icons of the notice kinds: resolved, incident, promo and any other notice. */
val IconResolved: ImageVector get() = Icons.Filled.CheckCircle
val IconIncident: ImageVector get() = Icons.Filled.Warning
val IconPromo: ImageVector get() = Icons.Filled.LocalOffer
/**
 * Used for any notice that is not resolved, incident or promo.
 */
val IconNotice: ImageVector get() = Icons.Filled.Campaign
