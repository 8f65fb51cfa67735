/*
 * Pure unit tests of ReportComposer: limit trims text to a byte budget measured on its escaped
 * UTF-8 form, and compose builds the labelled report sections from state, balancer text and Logs,
 * each within its Budgets share.
 */
package ru.brimetia.client.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.brimetia.client.data.ReportComposer.Logs

class ReportComposerTest {

    @Test
    fun limitsCountEscapedUtf8BytesAndNeverSplitASurrogatePair() {
        // A newline costs two bytes escaped, a Cyrillic letter two, an emoji four.
        assertEquals("ab\n", ReportComposer.limit("ab\ncd", 4))
        // fromTail keeps the end, and "\ncd" costs 2+1+1 = 4.
        assertEquals("\ncd", ReportComposer.limit("ab\ncd", 4, fromTail = true))
        // Three letters need 6 bytes, so a budget of 5 keeps two (4 bytes).
        assertEquals("жж", ReportComposer.limit("жжж", 5))
        // "a" plus the emoji would need 5 of the 4 bytes, so the emoji is dropped whole.
        assertEquals("a", ReportComposer.limit("a😀b", 4))
        assertEquals("😀b", ReportComposer.limit("a😀b", 5, fromTail = true))
        // The emoji needs 4 bytes of 3, which leaves an empty string, not half a pair.
        assertEquals("", ReportComposer.limit("😀", 3))
    }

    @Test
    fun composeKeepsEachSectionInItsBudgetAndOmitsTheMiddleOfALongSession() {
        val budgets = ReportComposer.Budgets(app = 10, head = 6, tail = 8, previous = 4)
        val long = ReportComposer.compose(
            "state", null, Logs("0123456789ABC", "", "", "", whole = "HEAD--middle--TAIL!"), budgets,
        )
        // The 13-character app log keeps its last 10. The session keeps its first 6 and last 8
        // characters with a marker between.
        assertEquals(
            "--- state ---\nstate\n--- app.log ---\n3456789ABC\n--- core.log (last connection, UTC) ---\n" +
                "HEAD--\n[middle omitted]\ne--TAIL!",
            long,
        )
        // A session that fits head and tail together stays whole; without one, head and tail are cut apart.
        val whole = ReportComposer.compose("s", "b", Logs("a", "", "", "prev", whole = "short session"), budgets)
        assertTrue(whole.endsWith("--- core.log (last connection, UTC) ---\nshort session"))
        assertTrue(whole.contains("--- balancer (now) ---\nb\n") && whole.contains("(previous connection, UTC) ---\nprev\n"))
        // A blank balancer text and an empty previous log drop their sections. With no whole
        // session, the first 6 characters of one log and the last 8 of the other are kept.
        val split = ReportComposer.compose("s", " ", Logs("a", "0123456789", "0123456789", ""), budgets)
        assertTrue(split.contains("start, UTC) ---\n012345\n") && split.endsWith("UTC) ---\n23456789"))
        assertFalse(split.contains("balancer") || split.contains("previous"))
    }
}
