package ru.brimetia.client

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.brimetia.client.ui.navigation.Screen
import ru.brimetia.client.ui.startBackend

/**
 * The start command (see the README), not a test: its name keeps it out of `mvn test`. It starts the
 * program under Robolectric as a user does, with the launcher intent to MainActivity, against
 * stubs/backend on a loopback port, and prints what each screen shows (the texts of its semantics
 * tree): the first start, then a start after onboarding and the permissions, with Home and each tab.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = RuntimeEnvironment.getApplication()

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() +
            node.children.flatMap(::texts)

    private fun show(name: String, waitFor: Int) {
        rule.waitUntil(10_000) { rule.onAllNodesWithText(app.getString(waitFor)).fetchSemanticsNodes().isNotEmpty() }
        rule.waitForIdle()
        println("== $name\n" + texts(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode()).joinToString("\n") { "  $it" })
    }

    private fun start() = ActivityScenario.launch<MainActivity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    @Test
    fun start_app() {
        val stub = startBackend()
        try {
            start().use { show("first-start", R.string.welcome_subtitle) }
            // What the first start's onboarding and permission screens leave behind.
            gatesPassed(app)
            start().use {
                show("home", R.string.tab_home)
                for (tab in Screen.bottomTabs.drop(1)) {
                    rule.onNodeWithText(app.getString(tab.titleRes)).performClick()
                    show(tab.route, tab.titleRes)
                }
            }
        } finally {
            stub.stop()
            System.clearProperty("brimetia.api.base")
        }
    }
}
