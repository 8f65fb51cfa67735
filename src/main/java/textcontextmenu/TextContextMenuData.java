/*
 * Holds a list of context-menu components behind an Object field. toString renders it as its
 * entries joined by a newline and tab inside TextContextMenuData(...).
 */
package textcontextmenu;

import a8.e0_2;

import e5.h0_2;

import java.util.List;

public final class TextContextMenuData {

    public final Object components;

    public TextContextMenuData(List components) {
        this.components = components;
    }

    public static final TextContextMenuData Empty = new TextContextMenuData(e0_2.b);

    @Override
    public final String toString() {
        return h0_2.j(')', "TextContextMenuData(components=", i3.a_2.a((List) components, "\n\t", null, 56));
    }

    public static final TextContextMenuDataCompanion Companion = new TextContextMenuDataCompanion();
}
