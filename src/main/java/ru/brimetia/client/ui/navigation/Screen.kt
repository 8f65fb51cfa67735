package ru.brimetia.client.ui.navigation

import androidx.annotation.StringRes
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.outlined.AccountCircle
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Public
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.ui.graphics.vector.ImageVector
import ru.brimetia.client.R

/** The navigation routes. The four tabs also carry their title and their icon (filled when selected). */
sealed class Screen(val route: String) {
    sealed class Tab(
        route: String,
        @StringRes val titleRes: Int,
        val icon: ImageVector,
        val selectedIcon: ImageVector,
    ) : Screen(route)

    data object Home : Tab("home", R.string.tab_home, Icons.Outlined.Home, Icons.Filled.Home)
    data object Servers : Tab("servers", R.string.tab_servers, Icons.Outlined.Public, Icons.Filled.Public)
    data object Account : Tab("account", R.string.tab_account, Icons.Outlined.AccountCircle, Icons.Filled.AccountCircle)
    data object Settings : Tab("settings", R.string.tab_settings, Icons.Outlined.Settings, Icons.Filled.Settings)
    data object Notices : Screen("notices")
    data object Apps : Screen("apps")
    data object About : Screen("about")
    data object Payment : Screen("payment")

    companion object {
        // A getter, not a stored list: Screen is initialised while its first object is, and a
        // stored list would catch that object still null.
        val bottomTabs: List<Tab> get() = listOf(Home, Servers, Account, Settings)
    }
}
