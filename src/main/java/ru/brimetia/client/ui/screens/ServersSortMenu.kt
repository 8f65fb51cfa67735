/*
 * Draws a menu for choosing how servers are sorted: a sort icon, then one row per ServerSort entry
 * with its label and a selection icon. Choosing a row passes that entry to the menu callback and
 * then calls sortMenuDismiss with false, while sortMenuClose makes the same dismiss call without
 * choosing. Each content function first tests its flags argument and calls R instead of drawing
 * when that test fails. The sort icon and the unchecked radio icon are built on first use and
 * stored in shared fields, so later draws reuse those objects.
 */
package ru.brimetia.client.ui.screens

import r1.u1_2
import s0.g2_2
import s0.k5_2
import app.util.ba
import app.util.fb
import app.util.g9

private fun sortMenuIconContent(sort: ServerSort, palette: s0.y0_2, description: String, composer: w0.m_2, asset: Int) {
    // With an argument of 2, 2 and 3 gives 2, so forward is false; with 3 it gives 3, so forward
    // is true, and only the low bit goes on as included.
    val forward = asset and 3 != 2
    val included = asset and 1
    val composerImpl = composer as w0.q_2
    if (composerImpl.O(included, forward)) {
        var icon = g9.a
        // The sort icon is built once and kept in its shared cache
        if (icon == null) {
            val builder = x1.e_2("AutoMirrored.Filled.Sort", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, true, 96)
            val brush = r1.q1_2(r1.y_2.b)
            val path = q2.h_2(16)
            path.o(3.0f, 18.0f)
            path.k(6.0f)
            path.A(-2.0f)
            path.m(3.0f, 16.0f)
            path.A(2.0f)
            path.e()
            path.o(3.0f, 6.0f)
            path.A(2.0f)
            path.k(18.0f)
            path.m(21.0f, 6.0f)
            path.m(3.0f, 6.0f)
            path.e()
            path.o(3.0f, 13.0f)
            path.k(12.0f)
            path.A(-2.0f)
            path.m(3.0f, 11.0f)
            path.A(2.0f)
            path.e()

            x1.e_2.a(builder, path.c as ArrayList<*>, brush)
            icon = builder.b()
            g9.a = icon
        }
        // The icon takes palette.i only for ServerSort.Default, so any other active order shows it
        // in palette.a.
        val tint = if (sort == ServerSort.Default) palette.i else palette.a
        g2_2.b(icon, description, u.h2_2.j(k1.t_2.Companion, 20), tint, composerImpl, 384, 0)
    } else {
        composerImpl.R()
    }
}

private fun sortMenuClose(dismiss: w0.a1_2) {
    // This closes the menu without calling the sort callback, using the same false flag as after a
    // selection.
    sortMenuDismiss(dismiss, false)
}

private fun sortMenuItemsContent(menu: (ServerSort) -> Unit, dismiss: w0.a1_2, sort: ServerSort, colors: u.x_2, composer: w0.m_2, changed: Int) {
    // For changed of 16, 16 and 0x11 gives 16, so forward is false; for 17 it gives 17, so forward
    // is true.
    val forward = changed and 0x11 != 16
    val composerImpl = composer as w0.q_2
    if (composerImpl.O(changed and 1, forward)) {
        // Rows appear in the declaration order of ServerSort.entries, one row per entry.
        for (asset in ServerSort.entries) {
            val content = e1.o_2.d(-2048339896, { itemComposer: w0.m_2, itemChanged: Int ->
                sortMenuLabelContent(asset, itemComposer, itemChanged)
            }, composerImpl)
            // The click handler is remembered and only rebuilt when the callback or the entry changes
            val invalid = composerImpl.f(menu) or composerImpl.d(asset.ordinal)
            var dismisser = composerImpl.L()
            if (invalid || dismisser === w0.l_2.b) {
                // The lambda captures this iteration's entry, so each row reports its own sort
                // value.
                dismisser = { sortMenuSelectContent(menu, asset, dismiss) }
                composerImpl.h0(dismisser)
            }
            // Each row's trailing icon compares its own entry with the current sort.
            val colorsLambda = e1.o_2.d(-1540585141, { itemComposer: w0.m_2, itemChanged: Int ->
                sortSelectionIconContent(asset, sort, itemComposer, itemChanged)
            }, composerImpl)
            @Suppress("UNCHECKED_CAST")
            s0.n_2.b(content, dismisser as () -> Unit, null, colorsLambda, false, null, null, composerImpl, 3078)
        }
    } else {
        composerImpl.R()
    }
}

private fun sortMenuLabelContent(sort: ServerSort, composer: w0.m_2, asset: Int) {
    val forward = asset and 3 != 2
    val included = asset and 1
    val composerImpl = composer as w0.q_2
    if (composerImpl.O(included, forward)) {
        k5_2.b(v6.n_2.c(composerImpl, sort.label), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262142)
    } else {
        composerImpl.R()
    }
}

private fun sortMenuSelectContent(menu: (ServerSort) -> Unit, sort: ServerSort, dismiss: w0.a1_2) {
    // The callback receives the choice before the dismiss call runs.
    menu.invoke(sort)
    sortMenuDismiss(dismiss, false)
}

private fun sortSelectionIconContent(sort: ServerSort, asset: ServerSort, composer: w0.m_2, length: Int) {
    val weight = length and 3 != 2
    val composerImpl = composer as w0.q_2
    if (composerImpl.O(length and 1, weight)) {
        // Only the row whose entry equals the current sort gets the selected icon, so at most one
        // row shows it.
        val intent = sort == asset
        g2_2.b(selectionIcon(intent), null, null, 0L, composerImpl, 48, 12)
    } else {
        composerImpl.R()
    }
}

private fun sortMenuBody(sort: ServerSort, menu: (ServerSort) -> Unit, length: Int, composer: w0.m_2, changed: Int) {
    // Setting the low bit turns 0 into 1 and 6 into 7 before the value reaches SortMenu.
    SortMenu(sort, menu, composer, w0.r_2.F(length or 1))
}

/**
 * A selected row gets a fresh ba.a() result on every call, while an unselected row gets the cached
 * unchecked icon.
 */
private fun selectionIcon(selected: Boolean): x1.g_2 {
    if (selected) {
        return ba.a()
    }
    val cached = fb.a
    if (cached != null) {
        return cached
    }

    // The unchecked radio icon is built once and kept in its shared cache
    val builder = x1.e_2("Filled.RadioButtonUnchecked", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
    val brush = r1.q1_2(r1.y_2.b)
    val path = o0.a_2.i(u1_2.Companion, 12.0f, 2.0f)
    path.g(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f)
    path.s(4.48f, 10.0f, 10.0f, 10.0f)
    path.s(10.0f, -4.48f, 10.0f, -10.0f)
    path.r(17.52f, 2.0f, 12.0f, 2.0f)
    path.e()
    path.o(12.0f, 20.0f)
    path.h(-4.42f, 0.0f, -8.0f, -3.58f, -8.0f, -8.0f)
    path.s(3.58f, -8.0f, 8.0f, -8.0f)
    path.s(8.0f, 3.58f, 8.0f, 8.0f)
    path.s(-3.58f, 8.0f, -8.0f, 8.0f)
    path.e()
    x1.e_2.a(builder, path.c as ArrayList<*>, brush)
    val icon = builder.b()
    fb.a = icon
    return icon
}

private fun serverButtonColors(composer: w0.m_2, changed: Int): s0.y_2 {
    val colors = s0.z0_2.a
    val composerImpl = composer as w0.q_2
    // Fields c and d of the palette become the two colour arguments, together with the fixed flag
    // 12.
    return s0.z_2.a((composerImpl.j(colors) as s0.y0_2).c, (composerImpl.j(colors) as s0.y0_2).d, composer, 12)
}
