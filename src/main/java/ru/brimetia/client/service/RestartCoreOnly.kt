/*
 * Restarts the core through restartCore, with no server selection or failover.
 */
package ru.brimetia.client.service

internal suspend fun BrimeTiaService.restartCoreOnly() {
    restartCore()
}
