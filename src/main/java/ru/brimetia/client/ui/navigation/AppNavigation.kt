/*
 * Decides what the app's top-level UI shows and routes between its screens. Composition passes
 * through a chain of full-screen gates (forced update, onboarding, first-run permissions,
 * direct-apps offer), and each one returns early, so the dialogs, navigation controller and tab
 * host are composed only after every gate is cleared. One MainViewModel is shared by all screens
 * and dialogs; its flows open dialogs and request jumps to Home or Notices. A bottom tab bar with
 * a sliding indicator appears on tab routes, and openTab switches tabs by trimming the back stack
 * to the start destination while saving and restoring each tab's state.
 */
package ru.brimetia.client.ui.navigation

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.util.Consumer
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navDeepLink
import ru.brimetia.client.data.AccountRepository
import ru.brimetia.client.ui.MainViewModel
import ru.brimetia.client.ui.components.EmailLoginDialog
import ru.brimetia.client.ui.components.KeyLoginDialog
import ru.brimetia.client.ui.components.UpdateDialog
import ru.brimetia.client.ui.components.openCabinetSignup
import ru.brimetia.client.ui.screens.AboutScreen
import ru.brimetia.client.ui.screens.AccountScreen
import ru.brimetia.client.ui.screens.AppsScreen
import ru.brimetia.client.ui.screens.DirectAppsOffer
import ru.brimetia.client.ui.screens.DirectAppsScreen
import ru.brimetia.client.ui.screens.FirstRunPermissions
import ru.brimetia.client.ui.screens.ForceUpdateScreen
import ru.brimetia.client.ui.screens.HomeScreen
import ru.brimetia.client.ui.screens.NoticesScreen
import ru.brimetia.client.ui.screens.Onboarding
import ru.brimetia.client.ui.screens.OnboardingScreen
import ru.brimetia.client.ui.screens.PaymentScreen
import ru.brimetia.client.ui.screens.PermissionsScreen
import ru.brimetia.client.ui.screens.ServersScreen
import ru.brimetia.client.ui.screens.SettingsScreen
import ru.brimetia.client.ui.screens.glassPanel
import ru.brimetia.client.ui.screens.pressSpring
import ru.brimetia.client.ui.screens.rememberMotionEnabled

@Composable
fun AppNavigation() {
    // viewModel() scopes the model to the enclosing ViewModelStoreOwner, so every screen and
    // dialog below receives the same instance and shares its state.
    val model: MainViewModel = viewModel()
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED and keeps
    // the last value it received.
    val forceUpdate by model.forceUpdate.collectAsStateWithLifecycle()
    val release by model.release.collectAsStateWithLifecycle()
    val updateState by model.updateState.collectAsStateWithLifecycle()

    // A forced update replaces everything; nothing after the return is composed, so no dialogs,
    // effects or NavHost exist while this flag is true.
    if (forceUpdate) {
        ForceUpdateScreen(
            release,
            updateState,
            model::startUpdate,
        )
        return
    }

    // Used here only to read and write the first-run markers of the gates below, and to open
    // signup from the email dialog.
    val context = LocalContext.current
    // Онбординг показывается, пока Onboarding.shouldShow разрешает.
    var onboardingDone by rememberSaveable { mutableStateOf(Onboarding.shouldShow(context)) }
    // The flag starts as whatever Onboarding.shouldShow returned on first composition and, being
    // saveable, keeps that value across activity recreation; the finish callback sets it false so
    // the next gate is evaluated.
    if (onboardingDone) {
        OnboardingScreen(
            model,
            model.accountState.collectAsStateWithLifecycle().value,
            { onboardingDone = false },
        )
        return
    }
    // Экран разрешений первого запуска; по завершении отмечается как пройденный.
    var permissionsDone by rememberSaveable { mutableStateOf(FirstRunPermissions.shouldShow(context)) }
    // Same pattern as onboarding, but the callback first persists completion through markDone, so
    // a later launch starts from shouldShow's new answer before the saved flag is cleared.
    if (permissionsDone) {
        PermissionsScreen(
            {
                FirstRunPermissions.markDone(context)
                permissionsDone = false
            },
        )
        return
    }
    // Предложение прямых приложений — после онбординга и разрешений.
    var directAppsPending by rememberSaveable { mutableStateOf(DirectAppsOffer.pending(context)) }
    // Last gate; once cleared, composition continues to the dialogs and the navigation host.
    if (directAppsPending) {
        DirectAppsScreen(
            model,
            { directAppsPending = false },
        )
        return
    }
    // Диалог предложенного обновления поверх любого экрана.
    model.updatePrompt.collectAsStateWithLifecycle().value?.let { offered ->
        UpdateDialog(
            offered,
            updateState,
            { model.startUpdate(offered) },
            { model.postponeUpdate(offered) },
        )
    }
    // Вход по ключу поверх любого экрана; для пробного или активного аккаунта
    // передаётся признак уже сохранённого ключа.
    model.keyLogin.collectAsStateWithLifecycle().value?.let { mode ->
        val account = model.accountState.collectAsStateWithLifecycle().value
        // The restore callback forwards the entered code and number to the account repository;
        // closing goes back to the model so the keyLogin flow decides when the dialog disappears.
        KeyLoginDialog(
            mode,
            account.restoreCode,
            account.state == "trial" || account.state == "active",
            { code, number -> model.account.restoreAccount(code, number) },
            model::closeKeyLogin,
        )
    }
    // Вход по почте; переход ко входу по ключу закрывает этот диалог.
    if (model.emailLogin.collectAsStateWithLifecycle().value) {
        EmailLoginDialog(
            { email, password, number -> model.account.loginWithPassword(email, password, number) },
            { openCabinetSignup(context) },
            {
                // The email dialog is dismissed before key login is requested, so the switch
                // replaces one dialog with the other.
                model.closeEmailLogin()
                model.openKeyLogin()
            },
            model::closeEmailLogin,
        )
    }

    // Reached only after all gates are passed, so the controller and its back stack are created at
    // that point and then remembered.
    val navController = rememberNavController()

    // Новые интенты (диплинки) обрабатываются, пока не открыт экран оплаты.
    val activity = LocalActivity.current as? ComponentActivity
    // Keyed on activity and controller, so the listener is re-registered if either changes and
    // removed when this leaves composition; if the activity is not a ComponentActivity, nothing is
    // registered.
    DisposableEffect(activity, navController) {
        val listener = Consumer<Intent> { intent ->
            if (navController.currentDestination?.route != Screen.Payment.route) {
                // Intents arriving while Payment is the current destination are ignored here, so
                // an open payment is not replaced by another deep link.
                navController.handleDeepLink(intent)
            }
        }
        activity?.addOnNewIntentListener(listener)
        onDispose { activity?.removeOnNewIntentListener(listener) }
    }

    // Переходы по запросу модели; флаг сбрасывается, чтобы запрос можно было повторить.
    val openHome by model.openHome.collectAsStateWithLifecycle()
    // The effect restarts each time the flag changes; resetting it to false first makes a later
    // true a new change that triggers again.
    LaunchedEffect(openHome) {
        if (openHome) {
            model.requestOpenHome(false)
            // Going through openTab gives the same back-stack handling as tapping the Home tab.
            openTab(navController, Screen.Home.route)
        }
    }
    val openNotices by model.openNotices.collectAsStateWithLifecycle()
    LaunchedEffect(openNotices) {
        if (openNotices) {
            model.requestOpenNotices(false)
            // launchSingleTop keeps repeated requests from stacking several Notices copies on top
            // of each other.
            navController.navigate(Screen.Notices.route) { launchSingleTop = true }
        }
    }

    // Observed as state so currentRoute, and with it the tab bar's visibility and selection,
    // updates on every navigation.
    val backStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = backStackEntry?.destination?.route

    // With zero content insets the Scaffold adds no system-bar padding itself; the padding given
    // to NavHost comes from the bottom bar, and the tab bar handles the navigation-bar inset on
    // its own.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        // Панель вкладок видна только на экранах-вкладках.
        bottomBar = {
            if (currentRoute != null && Screen.bottomTabs.any { it.route == currentRoute }) {
                BottomTabBar(
                    currentRoute = currentRoute,
                    onSelect = { openTab(navController, it) },
                )
            }
        },
        containerColor = Color.Transparent,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { padding ->
        NavHost(
            navController = navController,
            startDestination = Screen.Home.route,
            modifier = Modifier.padding(padding),
        ) {
            // Servers is opened as a tab, while Payment and Notices are pushed on top of Home, so
            // Back from them returns here.
            composable(Screen.Home.route) {
                HomeScreen(
                    model,
                    { openTab(navController, Screen.Servers.route) },
                    { navController.navigate(Screen.Payment.route) },
                    { navController.navigate(Screen.Notices.route) },
                )
            }
            composable(Screen.Account.route) {
                AccountScreen(
                    model,
                    { navController.navigate(Screen.Payment.route) },
                    { navController.navigate(Screen.Notices.route) },
                )
            }
            composable(Screen.Notices.route) {
                NoticesScreen(
                    model,
                    { navController.popBackStack() },
                )
            }
            composable(Screen.Servers.route) {
                ServersScreen(
                    model,
                    { navController.navigate(Screen.Payment.route) },
                )
            }
            composable(Screen.Settings.route) {
                SettingsScreen(
                    model,
                    { navController.navigate(Screen.Apps.route) },
                    { navController.navigate(Screen.About.route) },
                )
            }
            // Apps and About are pushed from Settings and close with popBackStack, returning to
            // Settings.
            composable(Screen.Apps.route) {
                AppsScreen(model, { navController.popBackStack() })
            }
            composable(Screen.About.route) {
                AboutScreen({ navController.popBackStack() })
            }
            // Any of these URIs lands on Payment; only the first carries pid, so the other two
            // arrive with no pid argument.
            composable(
                Screen.Payment.route,
                deepLinks = listOf(
                    navDeepLink { uriPattern = "brimetia://payment?pid={pid}" },
                    navDeepLink { uriPattern = "brimetia://payment" },
                    navDeepLink { uriPattern = "brimetia://pay" },
                ),
            ) { entry ->
                // Идентификатор платежа из диплинка принимается только после проверки.
                val paymentId = entry.arguments?.getString("pid")
                    ?.takeIf { AccountRepository.isValidPaymentId(it) }
                // paymentId is null when the link had no pid or its value failed isValidPaymentId.
                PaymentScreen(
                    { navController.popBackStack() },
                    paymentId,
                )
            }
        }
    }
}

/**
 * Плавающая панель вкладок внизу. Под выбранным пунктом скользит индикатор;
 * нажатие на другую вкладку переходит на неё. Если подписи не помещаются
 * хотя бы на 80 %, остаются только иконки.
 */
@Composable
private fun BottomTabBar(currentRoute: String, onSelect: (String) -> Unit) {
    val colors = MaterialTheme.colorScheme
    val labelStyle = MaterialTheme.typography.labelSmall.copy(
        fontWeight = FontWeight.SemiBold,
        letterSpacing = 0.sp,
    )
    val tabs = Screen.bottomTabs
    // Labels are resolved once per composition so the same strings are both measured for fit and
    // displayed.
    val labels = tabs.map { stringResource(it.titleRes) }
    // indexOfFirst gives -1 for an unknown route; coercing to 0 highlights the first tab instead
    // of placing the indicator off the left edge.
    val selectedIndex = tabs.indexOfFirst { it.route == currentRoute }.coerceAtLeast(0)
    // With motion disabled, snap moves the indicator straight to the new tab; otherwise a slightly
    // underdamped spring lets it overshoot a little before settling.
    val indicatorSpec: AnimationSpec<Float> =
        if (rememberMotionEnabled()) spring(dampingRatio = 0.72f, stiffness = 400f) else snap()
    // The animated value is a fractional tab index, e.g. 1.4 while moving from tab 1 to tab 2,
    // which the draw step turns into an x offset.
    val indicator by animateFloatAsState(selectedIndex.toFloat(), indicatorSpec, label = "tab indicator")
    val accent = colors.primaryContainer
    val textMeasurer = rememberTextMeasurer()
    val density = LocalDensity.current

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(start = 16.dp, end = 16.dp, bottom = 8.dp)
            .glassPanel(26.dp),
    ) {
        // maxWidth here is the bar's width inside the 4dp inset, divided evenly into one slot per
        // tab.
        BoxWithConstraints(Modifier.fillMaxWidth().padding(4.dp)) {
            val slotWidth = maxWidth / tabs.size
            // Every label is measured at the full style to find the widest in dp; maxOf throws on
            // an empty list, so bottomTabs must hold at least one tab.
            val widestLabel = labels.maxOf { label ->
                with(density) { textMeasurer.measure(label, labelStyle).size.width.toDp() }
            }
            // Во сколько раз надо уменьшить подписи, чтобы самая широкая влезла в ячейку.
            val scale = ((slotWidth - 6.dp) / widestLabel).coerceAtMost(1f)
            // Labels stay only down to 80 % size. Example: 80dp slots leave 74dp after the 6dp
            // margin; a widest label of 90dp gives scale ≈ 0.82 and labels show at 82 % font size,
            // while 100dp gives 0.74 and only icons remain.
            val showLabels = scale >= 0.8f
            // Font size shrinks by the same factor so the widest label just fits its slot; at
            // scale 1 the style is used unchanged.
            val fittedStyle =
                if (scale < 1f) labelStyle.copy(fontSize = labelStyle.fontSize * scale) else labelStyle

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .selectableGroup()
                    .drawBehind {
                        // The slot is recomputed from the drawn width, and the indicator value is
                        // read here at draw time.
                        val slot = size.width / tabs.size
                        // The highlight is one slot wide and the full row height, with its left
                        // edge at indicator × slot, e.g. index 2 with 100px slots starts at 200px.
                        drawRoundRect(
                            color = accent,
                            topLeft = Offset(indicator * slot, 0f),
                            size = Size(slot, size.height),
                            cornerRadius = CornerRadius(22.dp.toPx()),
                        )
                    },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Tapping the already selected tab does nothing; any other tab is passed to
                // onSelect.
                tabs.forEachIndexed { index, screen ->
                    val selected = index == selectedIndex
                    // Icon and text color fade between the selected and unselected colors as the
                    // selection moves.
                    val ink by animateColorAsState(
                        if (selected) colors.onPrimaryContainer else colors.onSurfaceVariant,
                        label = "tab ink",
                    )
                    // One interaction source per tab is shared by pressSpring and selectable, so
                    // the press animation follows the same touches as the indication.
                    val interaction = remember { MutableInteractionSource() }
                    // weight(1f) gives each tab an equal slot, matching the slot width used for
                    // label fitting and for the indicator.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .height(46.dp)
                            .pressSpring(interaction, 0.88f)
                            .clip(RoundedCornerShape(22.dp))
                            .selectable(
                                selected = selected,
                                interactionSource = interaction,
                                indication = LocalIndication.current,
                                enabled = true,
                                role = Role.Tab,
                                onClick = { if (!selected) onSelect(screen.route) },
                            )
                            .padding(vertical = 5.dp),
                        verticalArrangement = Arrangement.spacedBy(1.dp, Alignment.CenterVertically),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // When labels are visible the icon has no content description because the
                        // text names the tab; when labels are hidden, the label becomes the icon's
                        // description so the tab keeps its name for accessibility.
                        Icon(
                            if (selected) screen.selectedIcon else screen.icon,
                            if (showLabels) null else labels[index],
                            Modifier.size(20.dp),
                            tint = ink,
                        )
                        if (showLabels) {
                            Text(labels[index], color = ink, maxLines = 1, style = fittedStyle)
                        }
                    }
                }
            }
        }
    }
}

/** Переход на вкладку с очисткой стека до «Главной» (с сохранением состояния) — общий для навигации и пилюли. */
private fun openTab(navController: NavHostController, route: String) {
    // Popping up to the start destination keeps Home at the bottom with only the chosen tab above
    // it, so Back from any tab returns to Home.
    navController.navigate(route) {
        popUpTo(navController.graph.findStartDestination().id) {
            // Saves the back stack of the tab being left so that coming back to it can restore it.
            saveState = true
        }
        // Avoids a second copy when the route is already on top.
        launchSingleTop = true
        // Restores the state previously saved for this route, if any exists.
        restoreState = true
    }
}
