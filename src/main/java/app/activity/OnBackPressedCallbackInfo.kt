/*
 * Value pair of a back callback and its optional y_2 owner, compared and hashed by both fields.
 */
package app.activity

import androidx.lifecycle.y_2
import utils.CallbackInfoBase

public data class OnBackPressedCallbackInfo(
    @JvmField public val callback: BackCallback,
    @JvmField public val owner: y_2?
) : CallbackInfoBase()
