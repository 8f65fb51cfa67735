/*
 * Checks serverDisplayName on ServerEntity rows that differ only in name: a leading flag and
 * hashes are dropped, a trailing flag stays, and a name with nothing left falls back to the host.
 */
package ru.brimetia.client.ui.components

import org.junit.Assert.assertEquals
import org.junit.Test
import ru.brimetia.client.data.db.ServerEntity
import ru.brimetia.client.ui.components.ServerTexts.serverDisplayName

class ServerTextsTest {
    private fun server(name: String) =
        ServerEntity("id", null, name, "vless", "de1.host.test", 443, "", 0, false, "", 0)

    @Test
    fun displayNameDropsTheFlagAndLeadingHashesAndFallsBackToTheAddress() {
        assertEquals("Frankfurt 🇩🇪", serverDisplayName(server("🇩🇪 # Frankfurt 🇩🇪")))
        assertEquals("de1.host.test", serverDisplayName(server("🇩🇪 ##")))
    }
}
