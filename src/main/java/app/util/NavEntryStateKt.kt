/*
 * Reads layout density and bundle-stored navigation data, and throws through KeyErrors when a
 * required key is absent.
 */
package app.util

import android.content.Context
import android.os.Build
import android.os.Bundle
import java.util.ArrayList

fun Context.createDensity(): g3.f_2 {
    val dm = resources.displayMetrics
    val fontScale = resources.configuration.fontScale
    // The font-scale helper from h3.b_2 is used when available. Otherwise g3.u_2 wraps the raw
    // scale.
    return g3.f_2(dm.density, fontScale, h3.b_2.a(fontScale) ?: g3.u_2(fontScale))
}

val Bundle.destinationId: Int
    inline get() = getInt("nav-entry-state:destination-id", Int.MIN_VALUE).let {
        // A stored Int.MIN_VALUE and a missing key both read as MIN_VALUE, so the key is read
        // again with MAX_VALUE as the default. A stored MIN_VALUE returns MIN_VALUE again, while
        // an absent key gives MAX_VALUE and then the error.
        if (it == Int.MIN_VALUE) {
            getInt("nav-entry-state:destination-id", Int.MAX_VALUE)
                .takeUnless { it2 -> it2 == Int.MAX_VALUE }?.let { id -> id }
                                    ?: KeyErrors.keyNotFound("nav-entry-state:destination-id")
        } else it
    }

fun getParcelableArrayListCompat(
    key: String,
    bundle: Bundle
): ArrayList<*> {
    val `class` = Bundle::class.java
    return when {
        // API 34 and later use the class-typed lookup, and earlier releases use the untyped one. A
        // null from either ends in keyNotFound.
        Build.VERSION.SDK_INT >= 34 -> j3.t_2.b(bundle, key, `class`)
        else -> bundle.getParcelableArrayList<Bundle>(key)
    } ?: KeyErrors.keyNotFound(key)
}
