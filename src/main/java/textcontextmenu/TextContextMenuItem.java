/*
 * Defines a context-menu entry with a text label, an int icon value and an l_2 action, keeping the
 * key in TextContextMenuEntry. toString prints the key, the quoted label and the icon but leaves
 * out the action.
 */
package textcontextmenu;

import e5.h0_2;

import p8.l_2;

public final class TextContextMenuItem extends TextContextMenuEntry {
    public final String label;
    public final int leadingIcon;
    public final l_2 action;

    public TextContextMenuItem(Object key, String label, int leadingIcon, l_2 action) {
        super(key);
        this.label = label;
        this.leadingIcon = leadingIcon;
        this.action = action;
    }

    @Override
    public final String toString() {
        return h0_2.r(new StringBuilder("TextContextMenuItem(key=").append(key).append(", label=\"").append(label)
                .append("\", leadingIcon="), leadingIcon, ')');
    }
}
