/*
 * Drives a multi-step checkout in Jetpack Compose, from picking a plan, term and device count to
 * choosing a payment method, then starts a payment, opens its link in the browser and watches its
 * status until it ends. PaymentScreen holds all of the state: lists loaded from AccountRepository,
 * the user's saved choices, and the active payment's id, link and status. The selected tariff,
 * offer and method are worked out again on every recomposition, so the private composables only
 * draw what they are given. Starting a payment sets the active id, which restarts a status poller,
 * and a final status feeds the banner, the snackbar and the automatic exit.
 */
package ru.brimetia.client.ui.screens

import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import androidx.activity.compose.BackHandler
import androidx.annotation.StringRes
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.brimetia.client.R
import ru.brimetia.client.data.AccountRepository
import ru.brimetia.client.data.api.GatewayErrorException
import ru.brimetia.client.data.api.MethodNotAllowedException
import ru.brimetia.client.data.api.PaymentMethodResponse
import ru.brimetia.client.data.api.TariffOption
import ru.brimetia.client.data.api.TariffResponse
import ru.brimetia.client.util.AppLog
import ru.brimetia.client.util.SafeLinks

/**
 * Statuses that end polling; any status outside this set, PENDING included, keeps the poller
 * asking every five seconds until the deadline.
 */
private val FINAL_PAYMENT_STATUSES = setOf(
    "CONFIRMED", "CANCELED", "FAILED", "EXPIRED", "CHARGEBACKED",
)

/**
 * One radio-style card in a selectable group; when selected it gets a tinted background and a
 * primary border with the same 22 dp radius.
 */
@Composable
private fun CheckoutChoice(
    title: String,
    selected: Boolean,
    onClick: () -> Unit,
    subtitle: String? = null,
    planKind: CheckoutPlanKind? = null,
) {
    // The palette is read once so the selected background and border colours come from the same
    // theme.
    val palette = MaterialTheme.colorScheme
    val shape = RoundedCornerShape(22.dp)
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .glassPanel(22.dp, if (selected) palette.primaryContainer.copy(alpha = 0.62f) else Color.Transparent)
            .then(if (selected) Modifier.border(1.5.dp, palette.primary, shape) else Modifier)
            .selectable(selected = selected, role = Role.RadioButton, onClick = onClick),
    ) {
        Row(modifier = Modifier.padding(14.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // Only plan cards pass a kind; term and payment-method cards draw no icon.
            if (planKind != null) CheckoutPlanIcon(planKind, Modifier.size(46.dp))
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(title, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
                // The subtitle line is left out entirely when null, not drawn as empty text.
                subtitle?.let { Text(it, color = palette.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium) }
            }
            // onClick is null, so the radio only shows state; the card's selectable handles the
            // tap and keeps a single focus target.
            RadioButton(selected = selected, onClick = null)
        }
    }
}

/**
 * Top bar with a back button, the checkout title over the app name, and a fixed Simple plan icon
 * on the right.
 */
@Composable
private fun CheckoutHeader(onBack: () -> Unit) {
    val palette = MaterialTheme.colorScheme
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .wrapContentWidth()
            .widthIn(max = 520.dp)
            .fillMaxWidth()
            .padding(start = 10.dp, top = 8.dp, end = 20.dp, bottom = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // onBack here is the screen's goBack, so it steps back through the checkout before it
        // leaves the screen.
        IconButton(onClick = onBack) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.action_back))
        }
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = stringResource(R.string.checkout_title),
                modifier = Modifier.semantics { heading() },
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineSmall,
            )
            Text(
                text = stringResource(R.string.app_name),
                color = palette.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        CheckoutPlanIcon(CheckoutPlanKind.Simple, Modifier.size(42.dp))
    }
}

/**
 * Step heading, marked as a heading for accessibility navigation.
 */
@Composable
private fun CheckoutHeading(titleRes: Int) {
    Text(
        text = stringResource(titleRes),
        modifier = Modifier.semantics { heading() },
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.headlineSmall,
    )
}

/**
 * Square icon tile whose background and tint depend on the plan kind; the icon is decorative, so
 * it has no content description.
 */
@Composable
private fun CheckoutPlanIcon(kind: CheckoutPlanKind, modifier: Modifier) {
    val palette = MaterialTheme.colorScheme
    // Each branch yields a background and foreground pair; Plus uses a translucent primary, not a
    // container colour.
    val colors = when (kind) {
        CheckoutPlanKind.Simple -> palette.secondaryContainer to palette.onSecondaryContainer
        CheckoutPlanKind.Plus -> palette.primary.copy(alpha = 0.14f) to palette.onPrimaryContainer
        CheckoutPlanKind.Ai -> palette.tertiaryContainer to palette.onTertiaryContainer
    }
    Box(modifier = modifier.background(colors.first, RoundedCornerShape(14.dp)), contentAlignment = Alignment.Center) {
        Icon(painter = painterResource(kind.iconRes), contentDescription = null, modifier = Modifier.size(24.dp), tint = colors.second)
    }
}

/**
 * Row of segmented bars, one per CheckoutStep, with the current step's label highlighted.
 */
@Composable
private fun CheckoutProgress(step: CheckoutStep) {
    val palette = MaterialTheme.colorScheme
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        // The segments follow enum order, so the bar order and the "reached" test both depend on
        // how CheckoutStep is declared.
        CheckoutStep.entries.forEach { item ->
            val reached = item.ordinal <= step.ordinal
            // mergeDescendants joins bar and label into one node, and selected marks only the
            // current step for screen readers.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .semantics(mergeDescendants = true) { selected = item == step },
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // A bar is filled for the current step and every earlier one; on the third of four
                // steps, three bars are primary and one is outlineVariant.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(5.dp)
                        .background(if (reached) palette.primary else palette.outlineVariant, CircleShape),
                )
                Text(
                    text = stringResource(item.labelRes),
                    color = if (item == step) palette.primary else palette.onSurfaceVariant,
                    fontWeight = if (item == step) FontWeight.SemiBold else FontWeight.Normal,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }
    }
}

/**
 * Status card for the active payment, with a spinner while pending, a check when confirmed and an
 * error icon otherwise.
 */
@Composable
private fun CheckoutStatusBanner(
    status: String,
    paidUntil: String?,
    onRetry: (() -> Unit)?,
) {
    val palette = MaterialTheme.colorScheme
    val isPaid = status == "CONFIRMED"
    val isPending = status == "PENDING"
    // Any status other than the three named ones, such as EXPIRED, CHARGEBACKED or an unknown
    // value, shows the generic failure text.
    val textRes = when (status) {
        "CONFIRMED" -> R.string.pay_status_confirmed
        "PENDING" -> R.string.pay_status_pending
        "CANCELED" -> R.string.pay_status_canceled
        else -> R.string.pay_status_failed
    }
    // Confirmed and pending use primary-container colours; every other status, CANCELED included,
    // uses the error colours.
    val contentColor = if (isPaid || isPending) palette.onPrimaryContainer else palette.onErrorContainer
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        color = if (isPaid || isPending) palette.primaryContainer else palette.errorContainer,
        contentColor = contentColor,
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                if (isPending) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(18.dp),
                        color = contentColor,
                        strokeWidth = 2.dp,
                    )
                } else {
                    Icon(
                        imageVector = if (isPaid) Icons.Filled.CheckCircle else Icons.Filled.Error,
                        contentDescription = null,
                    )
                }
                Text(
                    stringResource(textRes),
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium,
                )
            }
            // The paid-until line appears only once the payment is confirmed and a date string is
            // known.
            if (isPaid && !paidUntil.isNullOrBlank()) {
                Text(stringResource(R.string.label_paid_until, paidUntil), style = MaterialTheme.typography.bodyMedium)
            }
            if (isPending) {
                Text(
                    stringResource(R.string.pay_polling_notice),
                    style = MaterialTheme.typography.bodyMedium,
                )
                // The reopen button appears only while pending and only when the caller passes a
                // link handler, which it does once a payment URL has been received.
                onRetry?.let { retry ->
                    TextButton(onClick = retry) {
                        Text(text = stringResource(R.string.pay_open_browser))
                    }
                }
            }
        }
    }
}

/**
 * Order summary card: plan, term, device count and total, with the regular price struck through
 * when a discounted price is present.
 */
@Composable
private fun CheckoutSummary(response: TariffResponse, option: TariffOption, locale: Locale) {
    val palette = MaterialTheme.colorScheme
    // Chooses the Russian or English tariff titles for the plan and term rows.
    val ru = locale.language == "ru"
    // A number format tied to the locale is kept across recompositions and formats prices with at
    // most two decimals, such as 1 290.5.
    val money = remember(locale) { NumberFormat.getNumberInstance(locale).apply { maximumFractionDigits = 2 } }
    GlassSectionCard(modifier = Modifier.fillMaxWidth()) {
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(
                stringResource(R.string.checkout_order).uppercase(locale),
                modifier = Modifier.semantics { heading() },
                color = palette.onSurfaceVariant,
                style = MaterialTheme.typography.labelMedium,
            )
            CheckoutSummaryRow(R.string.checkout_step_tariff, planTitle(response, ru))
            CheckoutSummaryRow(R.string.checkout_step_period, termTitle(response, ru))
            CheckoutSummaryRow(R.string.checkout_step_devices, option.devices.toString())
            HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp), color = palette.outlineVariant)
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stringResource(R.string.checkout_total),
                    modifier = Modifier.weight(1f),
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium,
                )
                Column(horizontalAlignment = Alignment.End) {
                    // The regular price is struck through only when an offer price exists, and the
                    // bold total then shows the offer price.
                    if (option.offer_price_rub != null) {
                        Text(
                            stringResource(R.string.pay_tariff_price, money.format(option.price_rub)),
                            color = palette.onSurfaceVariant,
                            textDecoration = TextDecoration.LineThrough,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    Text(
                        stringResource(R.string.pay_tariff_price, money.format(option.offer_price_rub ?: option.price_rub)),
                        color = palette.primary,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.headlineSmall,
                    )
                }
            }
        }
    }
}

/**
 * Label and value row; the 1 : 1.7 weights give the value about 63% of the width and align it to
 * the end.
 */
@Composable
private fun CheckoutSummaryRow(@StringRes labelRes: Int, value: String) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(
            stringResource(labelRes),
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
        Text(
            value,
            modifier = Modifier.weight(1.7f),
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.End,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/**
 * Checkout screen. onBack leaves the screen, and initialPaymentId, when given, resumes status
 * polling for a payment that has already started.
 */
@Composable
fun PaymentScreen(
    onBack: () -> Unit,
    initialPaymentId: String? = null,
) {
    val ctx = LocalContext.current
    val resources = LocalResources.current
    val scope = rememberCoroutineScope()
    val snackbar = remember { SnackbarHostState() }
    // The repository is kept across recompositions; its account state drives device defaults,
    // warnings, offers and the paid-until date.
    val repo = remember { AccountRepository.getInstance(ctx) }
    val accountState by repo.accountState.collectAsState()

    // Messages are resolved during composition so the coroutines and plain functions below can
    // show them without a composable context.
    val msgPayFailed = stringResource(R.string.pay_status_failed)
    val msgTariffsFailed = stringResource(R.string.pay_error_tariffs)
    val msgMethodUnavailable = stringResource(R.string.pay_error_method_unavailable)
    val msgGatewayUnavailable = stringResource(R.string.pay_error_gateway)
    val msgStartFailed = stringResource(R.string.pay_error_start)

    // Loaded lists and loading flags use plain remember, so after the activity is recreated they
    // are empty and LaunchedEffect(Unit) reloads them.
    var tariffs by remember { mutableStateOf<List<TariffResponse>>(emptyList()) }
    var paymentMethods by remember { mutableStateOf<List<PaymentMethodResponse>>(emptyList()) }
    // User choices use rememberSaveable so they survive configuration changes and process
    // recreation.
    var selectedTariffId by rememberSaveable { mutableStateOf<String?>(null) }
    var selectedMethodId by rememberSaveable { mutableStateOf<Int?>(null) }
    var devicesOverride by rememberSaveable { mutableStateOf<Int?>(null) }
    var tariffsLoading by remember { mutableStateOf(true) }
    var tariffsError by remember { mutableStateOf<String?>(null) }
    var isStartingPayment by remember { mutableStateOf(false) }
    // Starts with the passed id or the repository's pending payment, so returning to the screen
    // resumes polling for an unfinished payment.
    var activePaymentId by remember { mutableStateOf(initialPaymentId ?: repo.getPendingPaymentId()) }
    var activePaymentUrl by remember { mutableStateOf<String?>(null) }
    var paymentStatus by remember { mutableStateOf<String?>(null) }
    var checkoutStep by rememberSaveable { mutableStateOf(CheckoutStep.Plan) }
    val scrollState = rememberScrollState()
    val locale = LocalConfiguration.current.locales[0]
    val isRussian = locale.language == "ru"
    // Without an explicit choice, offer at least as many devices as the account already uses or is entitled to.
    val effectiveDevices = devicesOverride ?: run {
        // An inactive account counts as a limit of 1. Example: active, limit 3, 2 devices in use,
        // intended 1 gives max(2, max(3, 1)) = 3; inactive with 4 devices in use gives 4.
        val deviceLimit = accountState.deviceLimit.takeIf { accountState.state == "active" } ?: 1
        maxOf(accountState.devicesCount, maxOf(deviceLimit, accountState.profile.intended_devices ?: 1))
    }
    // Falls back to the first tariff when nothing is chosen yet or the chosen id is no longer in
    // the list.
    val selectedTariff = tariffs.firstOrNull { it.id == selectedTariffId } ?: tariffs.firstOrNull()
    // Tariffs are grouped by plan kind so each group holds one plan's terms; tariffs with no kind,
    // such as personal, form a group keyed by their own id.
    val groupedTariffs = remember(tariffs) { tariffs.groupBy { planKind(it) ?: it.id } }
    val orderedOffers = selectedTariff?.plans.orEmpty().sortedBy { it.devices }
    // Picks the smallest offer that covers the wanted device count, or the largest offer if none
    // does. With offers for 1, 3 and 5 devices, a count of 2 gives 3, 4 gives 5, and 6 gives 5.
    val selectedOffer = orderedOffers.firstOrNull { it.devices >= effectiveDevices } ?: orderedOffers.lastOrNull()
    // With no stored choice, or a stored method that is no longer listed, the first method is
    // used; it stays null when no methods loaded.
    val selectedMethod = paymentMethods.firstOrNull { it.id == selectedMethodId } ?: paymentMethods.firstOrNull()

    // On the first step this leaves the screen; on any later step it moves to the previous step in
    // enum order.
    fun goBack() {
        if (checkoutStep == CheckoutStep.Plan) {
            onBack()
        } else {
            checkoutStep = CheckoutStep.entries[checkoutStep.ordinal - 1]
        }
    }
    // The system back gesture is taken over only after the first step, so on the first step back
    // goes to the normal handler.
    BackHandler(enabled = checkoutStep != CheckoutStep.Plan, onBack = ::goBack)

    // Opens a payment link, trying a Custom Tab first, then any app that can view the URI, and
    // shows the failure snackbar if both throw.
    fun openPaymentUrl(url: String) {
        // Links that SafeLinks.isHttps rejects are never opened; only a log line and the failure
        // snackbar result.
        if (!SafeLinks.isHttps(url)) {
            AppLog.w("PaymentScreen", "Rejected unsafe payment link")
            scope.launch { snackbar.showSnackbar(msgPayFailed) }
            return
        }
        try {
            CustomTabsIntent.Builder().build().launchUrl(ctx, Uri.parse(url))
        } catch (_: Exception) {
            try {
                // NEW_TASK lets the view intent start even when ctx is not an Activity context.
                ctx.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                )
            } catch (_: Exception) {
                scope.launch { snackbar.showSnackbar(msgPayFailed) }
            }
        }
    }

    // Creates a payment for the selected tariff, offer and method, then opens its link; it does
    // nothing without a tariff or offer, or while a request is still running.
    fun handleStartPayment() {
        val tariffId = selectedTariff?.id ?: return
        val offer = selectedOffer ?: return
        val devices = offer.devices
        // Together with the button's enabled flag, this flag stops a second tap from creating a
        // second payment while the first request is in flight.
        if (isStartingPayment) return
        isStartingPayment = true
        scope.launch {
            // The method id is null when no payment methods loaded, and the offer's own device
            // count is sent, not the raw override.
            val result = repo.createPayment(tariffId, selectedMethod?.id, devices)
            isStartingPayment = false
            result.onSuccess { data ->
                activePaymentId = data.payment_id
                activePaymentUrl = data.url
                paymentStatus = "PENDING"
                openPaymentUrl(data.url)
            }.onFailure { error ->
                AppLog.w("PaymentScreen", "Create payment failed", error)
                // Maps the two known failure types to their own messages; any other error uses the
                // generic start-failed text.
                val message = when (error) {
                    is MethodNotAllowedException -> msgMethodUnavailable
                    is GatewayErrorException -> msgGatewayUnavailable
                    else -> msgStartFailed
                }
                snackbar.showSnackbar(message)
            }
        }
    }

    // Loads tariffs and payment methods in parallel; the spinner stays on until both requests
    // finish.
    fun loadData() {
        scope.launch {
            tariffsLoading = true
            tariffsError = null
            // The two requests run at the same time, so the total wait is the longer of the two,
            // not their sum.
            val tariffsDeferred = async { repo.getTariffs() }
            val methodsDeferred = async { repo.getPaymentMethods() }
            val tariffsResult = tariffsDeferred.await()
            val methodsResult = methodsDeferred.await()

            tariffsLoading = false
            tariffsResult.onSuccess { loadedTariffs ->
                tariffs = loadedTariffs
            }.onFailure { error ->
                AppLog.w("PaymentScreen", "Load tariffs failed", error)
                // A tariff failure replaces the checkout with an error card and a refresh button.
                tariffsError = msgTariffsFailed
            }

            // A methods failure is not reported, and any methods loaded before are kept.
            methodsResult.onSuccess { loadedMethods ->
                paymentMethods = loadedMethods
            }
        }
    }

    // Scrolls back to the top whenever the step or payment status changes, so the new heading or
    // banner can be seen.
    LaunchedEffect(checkoutStep, paymentStatus) {
        scrollState.animateScrollTo(0)
    }

    LaunchedEffect(Unit) {
        loadData()
    }

    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Polls the active payment while the screen is at least started, for at most ten minutes.
    LaunchedEffect(activePaymentId) {
        // With no active payment there is nothing to poll; when the id later changes, the effect
        // restarts with a fresh deadline and lastStatus.
        val paymentId = activePaymentId ?: return@LaunchedEffect
        // The deadline is ten minutes of elapsed realtime from the moment polling starts, and time
        // spent in the background counts toward it.
        val deadline = SystemClock.elapsedRealtime() + 600_000L
        // lastStatus lives outside repeatOnLifecycle, so when the screen comes back to STARTED
        // after a final status has been seen, the loop body does not run again. A failed
        // getPaymentStatus leaves it unchanged, and polling carries on after the usual wait.
        var lastStatus: String? = null
        // The block is cancelled when the screen drops below STARTED and started again on return,
        // so no requests run while the app is in the background.
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            while (lastStatus !in FINAL_PAYMENT_STATUSES && SystemClock.elapsedRealtime() < deadline) {
                repo.getPaymentStatus(paymentId).onSuccess { payment ->
                    lastStatus = payment.status
                    if (payment.status == "CONFIRMED") {
                        // Reloads the account first so accountState carries the new expiry date.
                        repo.refreshMe()
                    }
                    // Set after the refresh, so the confirmation shows the renewed expiry date.
                    paymentStatus = payment.status
                }
                // No wait after a final status, so the loop ends at once.
                if (lastStatus !in FINAL_PAYMENT_STATUSES) {
                    delay(5_000L)
                }
            }
        }
    }

    // Reacts to a status change: a confirmation shows the paid-until date, or a generic
    // confirmation without one, then leaves the screen; a cancellation shows a message only.
    LaunchedEffect(paymentStatus) {
        val status = paymentStatus
        if (status == "CONFIRMED") {
            // Uses the first ten characters of the account's expiry string as the paid-until text.
            val paidUntil = accountState.expireAt?.take(10)
            val message = if (!paidUntil.isNullOrBlank()) {
                resources.getString(R.string.label_paid_until, paidUntil)
            } else {
                resources.getString(R.string.pay_status_confirmed)
            }
            // showSnackbar suspends until the snackbar is dismissed or times out, so the
            // 1.2-second pause and the exit come after it.
            snackbar.showSnackbar(message)
            delay(1200L)
            onBack()
        } else if (status == "CANCELED") {
            snackbar.showSnackbar(resources.getString(R.string.pay_status_canceled))
        }
    }

    // The Scaffold draws no background and takes no window insets; the header applies status-bar
    // padding itself.
    Scaffold(
        modifier = Modifier.offset { IntOffset(0, 0) },
        topBar = { CheckoutHeader(onBack = ::goBack) },
        snackbarHost = { SnackbarHost(hostState = snackbar) },
        containerColor = Color.Transparent,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { pad ->
        val palette = MaterialTheme.colorScheme
        // The content column uses the same 520 dp centred cap as the header and scrolls with
        // scrollState, which the effect above resets.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(pad)
                .wrapContentWidth()
                .widthIn(max = 520.dp)
                .fillMaxWidth()
                .verticalScroll(scrollState)
                .padding(start = 20.dp, end = 20.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The banner shows whenever a status is known, above the loading, checkout or error
            // content.
            paymentStatus?.let { status ->
                val paidUntil = accountState.expireAt?.take(10)
                // A reopen action exists only after this session received a payment URL; a payment
                // resumed from a stored id has no URL, so no button appears.
                val openPayment: (() -> Unit)? = activePaymentUrl?.let { url -> { openPaymentUrl(url) } }
                CheckoutStatusBanner(status = status, paidUntil = paidUntil, onRetry = openPayment)
            }
            if (tariffsLoading) {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    CircularProgressIndicator()
                    Text(stringResource(R.string.pay_loading_tariffs))
                }
            } else if (tariffsError == null && selectedTariff != null && selectedOffer != null) {
                CheckoutProgress(checkoutStep)
                when (checkoutStep) {
                    CheckoutStep.Plan -> {
                        CheckoutHeading(R.string.checkout_select_tariff)
                        Text(
                            stringResource(R.string.checkout_select_tariff_desc),
                            color = palette.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                        Column(modifier = Modifier.selectableGroup(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                            // One card per group, titled from the group's first tariff.
                            groupedTariffs.values.forEach { group ->
                                val representative = group.first()
                                val kind = planKind(representative)
                                val title = planTitle(representative, isRussian)
                                val description = kind?.let { stringResource(it.descriptionRes) }
                                // A group card is selected when any of its terms is the current
                                // tariff.
                                val selected = group.any { it.id == selectedTariff.id }
                                CheckoutChoice(
                                    title = title,
                                    selected = selected,
                                    onClick = {
                                        // Switching plans keeps the current term when the other plan offers it.
                                        if (group.none { it.id == selectedTariff.id }) {
                                            // Example: with a 90-day tariff selected, picking
                                            // another plan selects that plan's 90-day tariff if it
                                            // has one, otherwise its first tariff.
                                            val sameTerm = group.firstOrNull { it.days == selectedTariff.days }
                                            selectedTariffId = (sameTerm ?: representative).id
                                        }
                                    },
                                    subtitle = description,
                                    planKind = kind,
                                )
                            }
                        }
                    }
                    CheckoutStep.Term -> {
                        CheckoutHeading(R.string.checkout_select_period)
                        // Uses the same key as the grouping, so the selected tariff's group is
                        // always present and getValue does not throw.
                        val terms = groupedTariffs.getValue(planKind(selectedTariff) ?: selectedTariff.id)
                        Column(modifier = Modifier.selectableGroup(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                            terms.forEach { tariff ->
                                val sharesDays = terms.count { it.days == tariff.days } > 1
                                CheckoutChoice(
                                    title = termTitle(tariff, isRussian),
                                    selected = tariff.id == selectedTariff.id,
                                    onClick = { selectedTariffId = tariff.id },
                                    subtitle = if (sharesDays) localizedTitle(tariff, isRussian) else null,
                                )
                            }
                        }
                    }
                    CheckoutStep.Devices -> {
                        CheckoutHeading(R.string.devices_title)
                        Text(
                            stringResource(R.string.devices_desc),
                            color = palette.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                        // indexOf is the position of the chosen offer in the device-sorted list;
                        // the buttons below step one offer at a time.
                        val offerIndex = orderedOffers.indexOf(selectedOffer)
                        GlassSectionCard(modifier = Modifier.fillMaxWidth()) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(20.dp, Alignment.CenterHorizontally),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // Setting the override to the previous offer's exact device count
                                // makes the lookup above select that offer; the button is disabled
                                // at the first one.
                                FilledTonalIconButton(
                                    onClick = { devicesOverride = orderedOffers[offerIndex - 1].devices },
                                    enabled = offerIndex > 0,
                                ) {
                                    Icon(Icons.Filled.Remove, contentDescription = stringResource(R.string.checkout_devices_remove))
                                }
                                Text(
                                    selectedOffer.devices.toString(),
                                    modifier = Modifier.widthIn(min = 32.dp),
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.Center,
                                    style = MaterialTheme.typography.headlineMedium,
                                )
                                // Moves to the next larger offer and is disabled at the largest,
                                // so the index never goes past the end.
                                FilledTonalIconButton(
                                    onClick = { devicesOverride = orderedOffers[offerIndex + 1].devices },
                                    enabled = offerIndex < orderedOffers.lastIndex,
                                ) {
                                    Icon(Icons.Filled.Add, contentDescription = stringResource(R.string.checkout_devices_add))
                                }
                            }
                        }
                    }
                    CheckoutStep.Payment -> {
                        CheckoutHeading(R.string.checkout_select_payment)
                        // With no methods loaded, this step shows only its heading, and the
                        // payment is created with a null method id.
                        if (paymentMethods.isNotEmpty()) {
                            Text(
                                stringResource(R.string.pay_method_label),
                                fontWeight = FontWeight.SemiBold,
                                style = MaterialTheme.typography.titleMedium,
                            )
                            Column(modifier = Modifier.selectableGroup(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                                paymentMethods.forEach { method ->
                                    CheckoutChoice(
                                        title = if (isRussian) method.title_ru else method.title_en,
                                        selected = selectedMethod != null && method.id == selectedMethod.id,
                                        onClick = { selectedMethodId = method.id },
                                    )
                                }
                            }
                        }
                    }
                }
                // From the devices step on, warns when the chosen offer covers fewer devices than
                // the account uses; the test relies on enum order.
                if (checkoutStep.ordinal >= CheckoutStep.Devices.ordinal && selectedOffer.devices < accountState.devicesCount) {
                    Text(
                        stringResource(R.string.pay_devices_warning, accountState.devicesCount, selectedOffer.devices),
                        color = palette.error,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                // The account's offer is shown only when the selected option actually has a
                // discounted price.
                val offer = accountState.offer?.takeIf { selectedOffer.offer_price_rub != null }
                if (offer != null) {
                    OfferLine(offer.percent, offer.expires_at)
                }
                CheckoutSummary(selectedTariff, selectedOffer, locale)
                // On the last step the button starts the payment; on every other step it moves to
                // the next step in enum order.
                Button(
                    onClick = {
                        if (checkoutStep == CheckoutStep.Payment) {
                            handleStartPayment()
                        } else {
                            checkoutStep = CheckoutStep.entries[checkoutStep.ordinal + 1]
                        }
                    },
                    modifier = Modifier.fillMaxWidth().height(50.dp),
                    enabled = !isStartingPayment,
                    colors = ButtonDefaults.buttonColors(containerColor = palette.onSurface, contentColor = palette.surface),
                ) {
                    if (isStartingPayment) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            color = MaterialTheme.colorScheme.onSurface,
                            strokeWidth = 2.dp,
                        )
                        Spacer(Modifier.width(10.dp))
                    }
                    val isPaymentStep = checkoutStep == CheckoutStep.Payment
                    Text(
                        stringResource(if (isPaymentStep) R.string.btn_pay else R.string.checkout_continue),
                        style = MaterialTheme.typography.titleMedium,
                    )
                    if (!isPaymentStep) {
                        Spacer(Modifier.width(8.dp))
                        Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = null, modifier = Modifier.size(20.dp))
                    }
                }
            } else {
                // Shown after a tariff load failure, or when loading succeeded but gave no tariff
                // with an offer; the refresh button runs loadData again.
                GlassSectionCard(modifier = Modifier.fillMaxWidth()) {
                    Text(
                        tariffsError ?: stringResource(R.string.checkout_no_tariffs),
                        style = MaterialTheme.typography.bodyLarge,
                    )
                    OutlinedButton(onClick = ::loadData) {
                        Text(stringResource(R.string.action_refresh))
                    }
                }
            }
        }
    }
}

/**
 * Maps a tariff to a plan kind from its plan field; the personal tariff and unknown plan names map
 * to null and get a plain text title.
 */
private fun planKind(response: TariffResponse): CheckoutPlanKind? {
    // The personal tariff is checked before the plan field, so it never gets a kind whatever its
    // plan says.
    if (response.id == "personal") return null
    return when (response.plan) {
        "simple" -> CheckoutPlanKind.Simple
        "plus" -> CheckoutPlanKind.Plus
        "ai" -> CheckoutPlanKind.Ai
        // Older tariffs carry no plan; derive it from the id.
        null -> when {
            // Only the ids "1m" and "3m" count as Simple; other ids without a prefix get no kind.
            response.id == "1m" || response.id == "3m" -> CheckoutPlanKind.Simple
            response.id.startsWith("plus-") -> CheckoutPlanKind.Plus
            response.id.startsWith("ai-") -> CheckoutPlanKind.Ai
            else -> null
        }
        else -> null
    }
}

/**
 * Plans with a known kind use the shared string resource, and all other tariffs use their own
 * localized title.
 */
@Composable
private fun planTitle(response: TariffResponse, isRussian: Boolean): String =
    planKind(response)?.let { stringResource(it.titleRes) } ?: localizedTitle(response, isRussian)

/**
 * For tariffs with a kind, the term is the title text after the middle-dot separator; for example
 * "Plus · 3 months" gives "3 months". With no separator, a blank remainder or no kind, it falls
 * back to the day-count string.
 */
@Composable
private fun termTitle(response: TariffResponse, isRussian: Boolean): String = localizedTitle(response, isRussian)
    .substringAfter(" \u00b7 ", "")
    .takeIf { planKind(response) != null && it.isNotBlank() }
    ?: stringResource(R.string.pay_tariff_days, response.days)

/**
 * Russian locales use the Russian title; every other language uses the English one.
 */
private fun localizedTitle(response: TariffResponse, isRussian: Boolean): String = if (isRussian) response.title_ru else response.title_en
