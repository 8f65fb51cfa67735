package ru.brimetia.client.ui.screens

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Анимация «печати» щита: ждёт, пока rise перевалит за 0.82,
 * затем по щиту пробегает sheen и рисуется галочка (check).
 *
 * При [motion] = false или неактивном щите ничего не делает.
 */
internal suspend fun CoroutineScope.shieldSealMotion(
    motion: Boolean,
    active: Boolean,
    seal: ShieldSealState,
) {
    if (!motion || !active) return
    // Ждём, пока щит почти поднимется
    snapshotFlow { seal.rise.value }.first { it > 0.82f }
    // Launched so check starts without waiting. This function returns once check settles, and
    // sheen may still be running then.
    launch {
        // sheen 0 → 1 за 760 мс
        seal.sheen.snapTo(0f)
        seal.sheen.animateTo(
            1f,
            animationSpec = tween(durationMillis = 760, easing = FastOutSlowInEasing),
        )
    }
    // check 0 → 1 пружиной, параллельно с sheen
    seal.check.animateTo(1f, animationSpec = spring(dampingRatio = 0.62f, stiffness = 320f))
}
