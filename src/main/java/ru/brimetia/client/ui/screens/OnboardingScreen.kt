/*
 * Runs the first-run flow as a small step machine kept in saveable state. OnboardingScreen picks
 * the starting path and step from the account, shows one step at a time through AnimatedContent,
 * and each step's callbacks move `step` forward or back. From the welcome step, the login dialogs
 * set the path and jump to the name step once a login succeeds. The name and devices steps start
 * profile updates in a coroutine without waiting for them, then advance at once; the devices step
 * then opens trial activation or calls finish(), which records completion through
 * Onboarding.markDone before calling onDone. normalizeTelegram checks the handle typed on the name
 * step.
 */
package ru.brimetia.client.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Devices
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.brimetia.client.R
import ru.brimetia.client.data.AccountState
import ru.brimetia.client.data.api.ProfileUpdate
import ru.brimetia.client.data.api.TrialConflictException
import ru.brimetia.client.ui.MainViewModel
import ru.brimetia.client.ui.components.EmailLoginDialog
import ru.brimetia.client.ui.components.KeyLoginDialog
import ru.brimetia.client.ui.components.openCabinetSignup
import ru.brimetia.client.util.AppLog

/**
 * First-run flow: welcome (only for a new account that can still take the trial) → name →
 * devices → trial activation.
 */

private val TELEGRAM = Regex("^[A-Za-z][A-Za-z0-9_]{4,31}$")

/** Strips link and "@" prefixes; returns "" for empty input and null for an invalid username. */
fun normalizeTelegram(input: String): String? {
    var v = input.trim()
    for (p in listOf("https://t.me/", "http://t.me/", "t.me/", "@")) {
        if (v.startsWith(p, ignoreCase = true)) v = v.substring(p.length)
    }
    // Input that is blank or only a prefix (for example "@") ends up empty here; NameStep treats
    // "" as valid and sends no handle.
    if (v.isEmpty()) return v
    // The pattern wants a leading letter and then 4 to 31 letters, digits or underscores, so valid
    // names are 5 to 32 characters long: "abcd" gives null and "a_1234" passes.
    return if (TELEGRAM.matches(v)) v else null
}

@Composable
fun OnboardingScreen(model: MainViewModel, account: AccountState, onDone: () -> Unit) {
    val context = LocalContext.current
    // This is recomputed on every recomposition, but it seeds `path` and `step` only on the first
    // one.
    val trialOffer = account.state == "new" && account.trialAvailable

    // rememberSaveable keeps the path and step across configuration changes, so later changes to
    // `account` do not reset the flow.
    var path by rememberSaveable { mutableStateOf(if (trialOffer) Path.TRIAL else Path.EXISTING) }
    var step by rememberSaveable { mutableStateOf(if (trialOffer) Step.WELCOME else Step.NAME) }
    var showEmail by rememberSaveable { mutableStateOf(false) }
    var showKey by rememberSaveable { mutableStateOf(false) }

    // Only the devices and activation steps call this, so leaving through back handling or the
    // dialogs never marks onboarding done.
    fun finish() {
        Onboarding.markDone(context)
        AppLog.i("Onboarding", "Done: ${path.name.lowercase()}")
        onDone()
    }

    // System back is intercepted only on the name step when a welcome step exists to return to; on
    // every other step it falls through to the enclosing handler.
    BackHandler(enabled = step == Step.NAME && trialOffer) { step = Step.WELCOME }

    Box(Modifier.fillMaxSize().systemBarsPadding().imePadding()) {
        // Slide direction comes from comparing Step ordinals, so reordering the Step entries
        // changes which transitions count as forward.
        AnimatedContent(
            targetState = step,
            transitionSpec = {
                // Moving forward slides in from the right, going back from the left.
                val forward = targetState.ordinal > initialState.ordinal
                (slideInHorizontally(tween(320)) { if (forward) it / 3 else -it / 3 } + fadeIn(tween(320))) togetherWith
                    (slideOutHorizontally(tween(240)) { if (forward) -it / 3 else it / 3 } + fadeOut(tween(200)))
            },
            label = "onboarding",
        ) { s ->
            when (s) {
                // These buttons only open dialogs or an external signup; the step changes later,
                // and only after a dialog's login succeeds.
                Step.WELCOME -> WelcomeStep(
                    onTrial = { showEmail = true },
                    onExisting = { showKey = true },
                    onBuy = { openCabinetSignup(context) },
                )
                // A null onBack hides the back arrow, because without the trial offer the flow
                // starts here and has nothing to go back to.
                Step.NAME -> NameStep(
                    model = model,
                    account = account,
                    onBack = if (trialOffer) ({ step = Step.WELCOME }) else null,
                    onNext = { step = Step.DEVICES },
                )
                // Activation is offered only when the path is not EXISTING and the current account
                // is still "new" with a trial available, checked at the moment of the click;
                // otherwise the flow finishes here.
                Step.DEVICES -> DevicesStep(
                    model = model,
                    intended = account.profile.intended_devices,
                    onBack = { step = Step.NAME },
                    onNext = {
                        if (path != Path.EXISTING && account.trialAvailable && account.state == "new") step = Step.ACTIVATE
                        else finish()
                    },
                )
                // The function reference passes the local finish() unchanged, so completing
                // activation marks onboarding done the same way as skipping it.
                Step.ACTIVATE -> ActivateStep(model = model, onDone = ::finish)
            }
        }
    }

    // The first callback logs in; the second opens signup; the third closes this dialog and opens
    // the key dialog; the fourth only closes it.
    if (showEmail) EmailLoginDialog(
        { email, password, devices ->
            model.account.loginWithPassword(email, password, devices).onSuccess {
                // Both assignments run only on a successful Result, so a failed login leaves the
                // flow on the welcome step.
                path = Path.EMAIL
                step = Step.NAME
            }
        },
        { openCabinetSignup(context) },
        { showEmail = false; showKey = true },
        { showEmail = false },
    )
    // On a successful restore the path becomes KEY; the activation check on the devices step still
    // depends on the account's state and trial flag.
    if (showKey) KeyLoginDialog(
        "",
        account.restoreCode,
        false,
        { code, devices ->
            model.account.restoreAccount(code, devices).onSuccess {
                path = Path.KEY
                step = Step.NAME
            }
        },
        { showKey = false },
    )
}

// ---- screens -----------------------------------------------------------

@Composable
private fun WelcomeStep(onTrial: () -> Unit, onExisting: () -> Unit, onBuy: () -> Unit) {
    // Logo, text and buttons appear one after another.
    var shown by remember { mutableIntStateOf(0) }
    // The delays of 120, 220 and 220 ms reveal the logo at about 120 ms, the texts at about 340 ms
    // and the buttons at about 560 ms. Returning from the name step restarts this, because the
    // step's content left composition and `shown` is remembered afresh.
    LaunchedEffect(Unit) {
        for (i in 1 until 4) {
            delay(if (i == 1) 120L else 220L)
            shown = i
        }
    }
    Column(
        Modifier.fillMaxSize().padding(horizontal = 24.dp, vertical = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Weight 1 takes all height the buttons leave free, centring the logo block and pushing
        // the buttons to the bottom.
        Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // A damping ratio of 0.5 lets the scale overshoot and settle, which gives the logo
                // a bounce.
                AnimatedVisibility(shown >= 1, enter = scaleIn(spring(dampingRatio = 0.5f)) + fadeIn()) { Logo() }
                Spacer(Modifier.height(28.dp))
                // The offset is half the block's own height, so the texts rise a short distance
                // while fading in.
                AnimatedVisibility(shown >= 2, enter = slideInVertically { it / 2 } + fadeIn()) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            stringResource(R.string.app_name),
                            style = MaterialTheme.typography.titleLarge,
                            textAlign = TextAlign.Center,
                        )
                        Spacer(Modifier.height(8.dp))
                        Text(
                            stringResource(R.string.welcome_subtitle),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            }
        }
        // The offset is the block's full height, so the buttons slide up from just below their
        // final place.
        AnimatedVisibility(shown >= 3, enter = slideInVertically { it } + fadeIn()) {
            Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                Button(onClick = onTrial, modifier = Modifier.fillMaxWidth().height(56.dp), shape = RoundedCornerShape(16.dp)) {
                    Text(stringResource(R.string.welcome_email_button))
                }
                Spacer(Modifier.height(12.dp))
                OutlinedButton(onClick = onExisting, modifier = Modifier.fillMaxWidth().height(52.dp), shape = RoundedCornerShape(16.dp)) {
                    Text(stringResource(R.string.welcome_have_key))
                }
                Spacer(Modifier.height(4.dp))
                TextButton(onClick = onBuy) {
                    Text(stringResource(R.string.welcome_register))
                }
            }
        }
    }
}

@Composable
private fun Logo() {
    // The scale runs from 1 to 1.12 over 1600 ms and back again without end, so the 132 dp halo
    // peaks at about 147.8 dp.
    val pulse by rememberInfiniteTransition(label = "logo").animateFloat(
        initialValue = 1f,
        targetValue = 1.12f,
        animationSpec = infiniteRepeatable(tween(1600, easing = FastOutSlowInEasing), RepeatMode.Reverse),
        label = "ring",
    )
    // The halo is drawn first and sits behind the icon; scale() affects only drawing, so the Box
    // keeps its 132 dp layout size while pulsing.
    Box(contentAlignment = Alignment.Center) {
        // Pulsing halo behind the icon.
        Box(
            Modifier.size(132.dp).scale(pulse).clip(CircleShape)
                .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.12f))
        )
        // The 104 dp dark disc is clipped to a circle, and the image fills it at the same size.
        Box(
            Modifier.size(104.dp).clip(CircleShape).background(Color(0xFF181D1F)),
            contentAlignment = Alignment.Center,
        ) {
            Image(painterResource(R.drawable.ic_launcher_foreground), null, Modifier.size(104.dp))
        }
    }
}

@Composable
private fun NameStep(model: MainViewModel, account: AccountState, onBack: (() -> Unit)?, onNext: () -> Unit) {
    val scope = rememberCoroutineScope()
    // The saved profile seeds the field only on first composition; after that the typed text is
    // kept across configuration changes.
    var name by rememberSaveable { mutableStateOf(account.profile.display_name.orEmpty()) }
    // A stored handle is shown with a leading "@", which normalizeTelegram strips again before
    // validation.
    var tgHandle by rememberSaveable { mutableStateOf(account.profile.telegram?.let { "@$it" }.orEmpty()) }
    // null when a handle is entered but is not a valid username
    val tg = normalizeTelegram(tgHandle)

    // Next is disabled only while the handle is invalid; Skip is always enabled and advances
    // without sending anything.
    StepColumn(
        onBack = onBack,
        title = stringResource(R.string.name_title),
        desc = stringResource(R.string.name_desc),
        actions = {
            Button(
                onClick = {
                    val n = name.trim().ifEmpty { null }
                    val t = tg?.ifEmpty { null }
                    val update = ProfileUpdate(display_name = n, telegram = t)
                    if (update.display_name != null || update.telegram != null) {
                        // An update is sent only if the trimmed name or the handle is non-empty,
                        // so a blank name with "@" alone sends nothing. The call is not awaited,
                        // and onNext runs right away whatever the outcome.
                        scope.launch { model.account.updateProfile(update) }
                    }
                    onNext()
                },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                enabled = tg != null,
                shape = RoundedCornerShape(16.dp),
            ) { Text(stringResource(R.string.btn_next)) }
            TextButton(onClick = onNext, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.btn_skip)) }
        },
    ) {
        // take(64) truncates pasted or typed text at 64 characters instead of rejecting it.
        OutlinedTextField(
            value = name,
            onValueChange = { name = it.take(64) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.name_field)) },
            keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Words, imeAction = ImeAction.Next),
            singleLine = true,
        )
        Spacer(Modifier.height(12.dp))
        // At 40 characters the field fits "@" plus the longest 32-character name; the error state
        // is driven by the same `tg` that disables Next.
        OutlinedTextField(
            value = tgHandle,
            onValueChange = { tgHandle = it.take(40) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.telegram_field)) },
            placeholder = { Text("@username") },
            supportingText = if (tg == null) {
                { Text(stringResource(R.string.telegram_invalid)) }
            } else null,
            isError = tg == null,
            keyboardOptions = KeyboardOptions(autoCorrectEnabled = false, keyboardType = KeyboardType.Ascii, imeAction = ImeAction.Done),
            singleLine = true,
        )
    }
}

@Composable
private fun DevicesStep(model: MainViewModel, intended: Int?, onBack: () -> Unit, onNext: () -> Unit) {
    val scope = rememberCoroutineScope()
    // With no stored count the first card is preselected. A stored value other than 1, 2 or 4 (for
    // example 3) leaves no card highlighted, yet Next still sends that value.
    var choice by rememberSaveable { mutableIntStateOf(intended ?: 1) }
    // Next always sends the chosen count as ProfileUpdate's third argument with name and handle
    // null, without waiting for the request, and even when the count is unchanged.
    StepColumn(
        onBack = onBack,
        title = stringResource(R.string.devices_title),
        desc = stringResource(R.string.devices_desc),
        actions = {
            Button(
                onClick = {
                    scope.launch { model.account.updateProfile(ProfileUpdate(null, null, choice)) }
                    onNext()
                },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                shape = RoundedCornerShape(16.dp),
            ) { Text(stringResource(R.string.btn_next)) }
        },
    ) {
        // The cards map to counts 1, 2 and 4, and a card reads as selected when `choice` equals
        // its count.
        DeviceChoice(Icons.Filled.PhoneAndroid, stringResource(R.string.devices_one), choice == 1) { choice = 1 }
        Spacer(Modifier.height(10.dp))
        DeviceChoice(Icons.Filled.Devices, stringResource(R.string.devices_few), choice == 2) { choice = 2 }
        Spacer(Modifier.height(10.dp))
        DeviceChoice(Icons.Filled.Groups, stringResource(R.string.devices_many), choice == 4) { choice = 4 }
        // The extra hint appears for either multi-device choice, 2 or 4.
        AnimatedVisibility(choice > 1, enter = expandVertically() + fadeIn()) {
            Text(
                stringResource(R.string.devices_hint_multi),
                Modifier.padding(top = 12.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

@Composable
private fun ActivateStep(model: MainViewModel, onDone: () -> Unit) {
    // The three values drive both the centre content and the buttons below it: null means in
    // progress, true means success and false means failure.
    var activated by remember { mutableStateOf<Boolean?>(null) } // null = working
    // This is recomputed on every attempt and chooses the failure message and whether retry is
    // offered.
    var alreadyUsed by remember { mutableStateOf(false) }
    // Increasing this key restarts the LaunchedEffect; the first run uses 0.
    var attempt by remember { mutableIntStateOf(0) }
    // Resetting to null first brings back the spinner on a retry before the request starts.
    LaunchedEffect(attempt) {
        activated = null
        // A request that takes 300 ms is followed by a 600 ms wait; one that takes 1500 ms gives a
        // negative value, which is clamped to 0.
        val started = System.currentTimeMillis()
        // activateTrial suspends and returns a Result, so failures arrive as a value instead of an
        // exception thrown here.
        val result = model.account.activateTrial()
        alreadyUsed = result.exceptionOrNull() is TrialConflictException
        val ok = result.isSuccess
        // Keep the progress state visible for at least 900 ms.
        delay((900 - (System.currentTimeMillis() - started)).coerceAtLeast(0L))
        // `activated` is set only after the minimum wait, so the success or failure content never
        // appears in the first 900 ms.
        activated = ok
    }

    Column(Modifier.fillMaxSize().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
            // The centre block cross-fades among the progress, success and failure layouts as
            // `activated` changes.
            AnimatedContent(activated, label = "activate") { r ->
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    when (r) {
                        null -> {
                            CircularProgressIndicator(Modifier.size(72.dp), strokeWidth = 5.dp)
                            Spacer(Modifier.height(28.dp))
                            Text(stringResource(R.string.activating_title), style = MaterialTheme.typography.titleLarge)
                        }
                        true -> {
                            // The flag starts false and is set in an effect after the first frame,
                            // so AnimatedVisibility sees a hidden-to-visible change and plays its
                            // enter animation.
                            var iconShown by remember { mutableStateOf(false) }
                            LaunchedEffect(Unit) { iconShown = true }
                            // A damping ratio of 0.2 makes the check icon overshoot noticeably
                            // before it settles.
                            AnimatedVisibility(iconShown, enter = scaleIn(spring(dampingRatio = 0.2f)) + fadeIn()) {
                                Icon(Icons.Filled.CheckCircle, null, Modifier.size(96.dp), tint = MaterialTheme.colorScheme.primary)
                            }
                            Spacer(Modifier.height(28.dp))
                            Text(
                                stringResource(R.string.activated_title),
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.headlineSmall,
                            )
                            Spacer(Modifier.height(8.dp))
                            Text(
                                stringResource(R.string.activated_desc),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.bodyLarge,
                            )
                        }
                        false -> {
                            Text(
                                stringResource(R.string.activate_failed),
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.titleLarge,
                            )
                            Spacer(Modifier.height(8.dp))
                            // A TrialConflictException selects the conflict message; any other
                            // failure selects the unavailable one.
                            Text(
                                stringResource(if (alreadyUsed) R.string.msg_trial_conflict else R.string.msg_trial_unavailable),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.bodyLarge,
                            )
                        }
                    }
                }
            }
        }
        // On success only Start is shown. On a conflict only a continue button is shown, since
        // retrying cannot succeed. On other failures retry and skip are offered, and while working
        // a 52 dp spacer reserves room for a button.
        when (activated) {
            true -> Button(onClick = onDone, modifier = Modifier.fillMaxWidth().height(52.dp), shape = RoundedCornerShape(16.dp)) {
                Text(stringResource(R.string.btn_start))
            }
            false -> if (alreadyUsed) {
                Button(onClick = onDone, modifier = Modifier.fillMaxWidth().height(52.dp), shape = RoundedCornerShape(16.dp)) {
                    Text(stringResource(R.string.btn_next))
                }
            } else {
                // Increasing `attempt` re-keys the LaunchedEffect above and runs activation again
                // from the spinner state.
                Button(onClick = { attempt++ }, modifier = Modifier.fillMaxWidth().height(52.dp), shape = RoundedCornerShape(16.dp)) {
                    Text(stringResource(R.string.btn_retry))
                }
                TextButton(onClick = onDone, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.btn_skip))
                }
            }
            null -> Spacer(Modifier.height(52.dp))
        }
    }
}

@Composable
private fun DeviceChoice(icon: ImageVector, label: String, selected: Boolean, onClick: () -> Unit) {
    // The selected card gets a primary border; the others get a faded outline.
    val line = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline.copy(alpha = 0.6f)
    // Clipping before selectable keeps the press ripple inside the rounded corners;
    // Role.RadioButton lets accessibility services read the cards as one choice among several.
    Surface(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp))
            .selectable(selected = selected, role = Role.RadioButton, onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        color = if (selected) MaterialTheme.colorScheme.primary.copy(alpha = 0.1f) else MaterialTheme.colorScheme.surface,
        border = BorderStroke(if (selected) 2.dp else 1.dp, line),
    ) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, null, tint = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.width(14.dp))
            Text(label, Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
            // The trailing check appears only on the selected card, alongside the stronger border.
            if (selected) Icon(Icons.Filled.Check, null, tint = MaterialTheme.colorScheme.primary)
        }
    }
}

@Composable
private fun StepColumn(
    onBack: (() -> Unit)?,
    title: String,
    desc: String?,
    actions: @Composable ColumnScope.() -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Every form step uses this layout: a back-button row on top, a scrolling middle, and the
    // actions fixed at the bottom.
    Column(Modifier.fillMaxSize().padding(horizontal = 24.dp, vertical = 12.dp)) {
        // The fixed 48 dp row keeps the title in the same place whether or not a back button is
        // shown.
        Box(Modifier.height(48.dp)) {
            if (onBack != null) {
                IconButton(onClick = onBack, modifier = Modifier.padding(start = 0.dp)) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.btn_back))
                }
            }
        }
        // Title and body scroll; the actions stay pinned below them.
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
            Spacer(Modifier.height(12.dp))
            Text(title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall)
            // The description is optional; when it is null its spacer is skipped too.
            if (desc != null) {
                Spacer(Modifier.height(8.dp))
                Text(desc, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyLarge)
            }
            Spacer(Modifier.height(24.dp))
            content()
        }
        // The actions sit outside the scrolling column, so they stay visible even when the content
        // is taller than the screen.
        Spacer(Modifier.height(12.dp))
        actions()
    }
}
