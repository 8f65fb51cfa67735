/*
 * Shows launcher apps that VpnSensitiveApps assigns a category to and that are not yet excluded,
 * grouped under category headers with checkboxes, and lets the user add the ticked ones to the
 * excluded set. The app list is built off the main thread, and a spinner shows while it is null.
 * The add button, the later button and the empty-result path all end in finish. finish writes the
 * new excluded set through MainViewModel, records the picked count with DirectAppsOffer and then
 * calls onDone.
 */
package ru.brimetia.client.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.brimetia.client.R
import ru.brimetia.client.domain.VpnSensitiveApps
import ru.brimetia.client.ui.MainViewModel

@Composable
fun DirectAppsScreen(model: MainViewModel, onDone: () -> Unit) {
    val context = LocalContext.current
    val excluded by model.excludedApps.collectAsState()
    val remote by model.directApps.collectAsState()
    // null = проверяем; пустой результат решаем единожды здесь же, без моргания заголовком
    val found by produceState<List<Pair<VpnSensitiveApps.Category, AppEntry>>?>(
        null,
        remote,
    ) {
        // The scan runs on Dispatchers.IO and restarts only when remote changes, because remote is
        // the sole key passed to produceState; excluded is read as it stood when the scan started.
        value = withContext(Dispatchers.IO) {
            // Apps already in excluded are dropped, and so are apps for which categoryOf gives
            // null, through mapNotNull. sortedBy is stable, so apps come in category declaration
            // order and keep their load order within a category.
            loadLauncherApps(context)
                .filter { it.packageName !in excluded }
                .mapNotNull { app -> VpnSensitiveApps.categoryOf(app.packageName, remote)?.let { it to app } }
                .sortedBy { it.first.ordinal }
        }
    }
    // found is a delegated property and cannot be smart-cast, so it is copied into a local val
    // that the later null checks can narrow.
    val list = found
    // The selection starts with every found package ticked and is rebuilt whenever list changes.
    // For example, three found apps start as three picked, and the add button shows 3; a null list
    // gives an empty set.
    val pickedState = remember(list) { mutableStateOf(list?.map { it.second.packageName }?.toSet().orEmpty()) }
    // всё уже в direct — сразу на главную, экран никогда не мелькнёт
    if (list != null && list.isEmpty()) {
        // The Unit key makes finish run once for this composition, and return skips drawing the
        // screen. With an empty picked set, finish only records 0 and calls onDone.
        LaunchedEffect(Unit) { finish(model, context, onDone, excluded, emptySet()) }
        return
    }

    Column(Modifier.fillMaxSize().systemBarsPadding().padding(horizontal = 24.dp, vertical = 16.dp)) {
        Text(
            stringResource(R.string.direct_title),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.headlineSmall,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            stringResource(R.string.direct_subtitle),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(12.dp))
        if (list == null) {
            // weight(1f) gives the spinner or the list all the height between the subtitle and the
            // buttons, which keeps the buttons at the bottom.
            Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        } else {
            LazyColumn(Modifier.weight(1f), contentPadding = PaddingValues(8.dp)) {
                // groupBy keeps first-appearance order, and list is already sorted by ordinal, so
                // each category header appears once, in ordinal order.
                list.groupBy { it.first }.forEach { (category, items) ->
                    item(key = "h-${category.name}") {
                        Text(
                            stringResource(category.title),
                            Modifier.padding(top = 12.dp, bottom = 4.dp),
                            color = MaterialTheme.colorScheme.primary,
                            style = MaterialTheme.typography.labelLarge,
                        )
                    }
                    // Header keys carry the h- prefix so they cannot collide with the package-name
                    // keys of rows in the same LazyColumn.
                    items(items, key = { it.second.packageName }) { (_, app) ->
                        val picked = app.packageName in pickedState.value
                        // The whole row is the toggle target, with a checkbox role. Each toggle
                        // stores a new set with the package added or removed, and that new set is
                        // what triggers recomposition.
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .toggleable(
                                    value = picked,
                                    role = Role.Checkbox,
                                    onValueChange = { on ->
                                        pickedState.value =
                                            if (on) pickedState.value + app.packageName else pickedState.value - app.packageName
                                    },
                                )
                                .padding(vertical = 6.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            AppIcon(app.packageName)
                            Spacer(Modifier.width(14.dp))
                            Text(
                                app.label,
                                Modifier.weight(1f),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                style = MaterialTheme.typography.bodyLarge,
                            )
                            // A null onCheckedChange makes the checkbox display-only, so each tap
                            // is handled once, by the row.
                            Checkbox(checked = picked, onCheckedChange = null)
                        }
                    }
                }
            }
        }
        Spacer(Modifier.height(12.dp))
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // This button is enabled only after loading. The later button below works during
            // loading too and always passes an empty set.
            Button(
                onClick = { finish(model, context, onDone, excluded, pickedState.value) },
                modifier = Modifier.fillMaxWidth(),
                enabled = list != null,
            ) {
                Text(stringResource(R.string.direct_add, pickedState.value.size))
            }
            TextButton(
                onClick = { finish(model, context, onDone, excluded, emptySet()) },
                modifier = Modifier.fillMaxWidth(),
            ) { Text(stringResource(R.string.direct_later)) }
        }
    }
}

private fun finish(
    model: MainViewModel,
    context: Context,
    onDone: () -> Unit,
    excluded: Set<String>,
    picked: Set<String>,
) {
    // An empty picked set leaves the model untouched. For example, excluded {a} and picked {b, c}
    // store {a, b, c}, and the apply call comes after the set call.
    if (picked.isNotEmpty()) {
        model.setExcludedApps(excluded + picked)
        model.applyExcludedApps()
    }
    // This runs on every path, with 0 when nothing was picked, and before onDone leaves the
    // screen.
    DirectAppsOffer.markDone(context, picked.size)
    onDone()
}
