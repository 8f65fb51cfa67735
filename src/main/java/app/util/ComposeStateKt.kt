/*
 * Suspends until a fetched event passes a flag test and a per-item check, then returns its first
 * item. It also keeps one Compose state across key changes while the effect bound to it is rebuilt
 * and relaunched for each key.
 */
package app.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope

suspend fun e2.o0_2.awaitFirstReady(): e2.y_2 {
    var event = a(e2.o_2.Main) as e2.n_2
    var list = event.a as List<*>
    // Refetches while d has neither 0x02 nor 0x40 set, or while any item fails e2.x_2.a. For
    // example, d = 0x01 always loops again. An empty list passes all, so list[0] then throws.
    while ((event.d and 0x42) == 0 || !list.all { e2.x_2.a(it as e2.y_2) }) {
        event = a(e2.o_2.Main) as e2.n_2
        list = event.a as List<*>
    }
    return list[0] as e2.y_2
}

@Composable
fun rememberLatestEffect(
    key: s.k_2
): MutableState<Boolean> {
    // This is remembered without a key, so the same state object outlives key changes.
    val effectState = remember { mutableStateOf(false) }

    // effect block, recreated when the key changes
    val effect = remember(key) {
        @Suppress("UNCHECKED_CAST")
        s.g_2(key, effectState, null, 0) as suspend CoroutineScope.() -> Unit
    }
    // This restarts whenever key or the rebuilt block changes.
    LaunchedEffect(key, effect)
    return effectState
}
