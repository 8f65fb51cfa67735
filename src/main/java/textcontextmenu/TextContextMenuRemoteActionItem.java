/*
 * Defines a context-menu entry that pairs an Android TextClassification with an int index, keeping
 * the key in TextContextMenuEntry. toString prints all three values, using the
 * TextClassification's own toString.
 */
package textcontextmenu;

import android.view.textclassifier.TextClassification;

import e5.h0_2;

public final class TextContextMenuRemoteActionItem extends TextContextMenuEntry {
    public final TextClassification textClassification;
    public final int index;

    public TextContextMenuRemoteActionItem(Object key, TextClassification textClassification, int index) {
        super(key);
        this.textClassification = textClassification;
        this.index = index;
    }

    @Override
    public final String toString() {
        return h0_2.r(new StringBuilder("TextContextMenuRemoteActionItem(key=").append(key)
                .append(", textClassification=").append(textClassification).append(", index="), index, ')');
    }
}
