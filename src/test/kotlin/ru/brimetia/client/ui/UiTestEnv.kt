package ru.brimetia.client.ui

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.viewmodel.compose.viewModel
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.brimetia.client.resetSingletons
import stubs.backend.BackendStub

/** What a screen test starts from: the app's singletons anew and the backend stand-in as the API base. */
fun startBackend(): BackendStub {
    resetSingletons()
    return BackendStub.start().also { System.setProperty("brimetia.api.base", it.baseUrl) }
}

/** Installs an app with a launcher activity in Robolectric's package manager. */
fun installLauncherApp(packageName: String, label: String) {
    val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    pm.installPackage(PackageInfo().apply {
        this.packageName = packageName
        applicationInfo = ApplicationInfo().apply { this.packageName = packageName; nonLocalizedLabel = label }
    })
    val main = ComponentName(packageName, "$packageName.Main")
    pm.addActivityIfNotPresent(main)
    pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
}

/**
 * Shows [content] with the view model as AppNavigation gets it: the activity's, cleared with it when
 * the test ends, so its collectors don't outlive the test.
 */
fun ComposeContentTestRule.setScreen(content: @Composable (MainViewModel) -> Unit): MainViewModel {
    lateinit var model: MainViewModel
    setContent { model = viewModel(); content(model) }
    return model
}

/** Waits for [text] to show: the screens load through the backend and the package manager off the main thread. */
fun ComposeContentTestRule.waitForText(text: String) =
    waitUntil(5_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
