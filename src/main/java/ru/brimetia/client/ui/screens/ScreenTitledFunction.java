/*
 * Two-argument callback holding a title, a function and an int. invoke passes them, with the
 * composer and the incoming int, to offerLineContent or noticeComposable depending on kind.
 */
package ru.brimetia.client.ui.screens;

public final class ScreenTitledFunction implements p8.p_2 {
    public final p8.a_2 content;

    public final String title;

    public final int changed;

    public final int kind;

    /**
     * Putting the function first selects kind 0, which reaches offerLineContent.
     */
    public ScreenTitledFunction(p8.a_2 function02, int i, String str) {
        this.kind = 0;
        this.content = function02;
        this.changed = i;
        this.title = str;
    }

    /**
     * Putting the title first selects kind 1, which reaches noticeComposable. Both helpers still
     * receive the title before the function.
     */
    public ScreenTitledFunction(String str, p8.a_2 function02, int i) {
        this.kind = 1;
        this.title = str;
        this.content = function02;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        w0.m_2 composer = (w0.m_2) obj;
        int intValue = (Integer) obj2;
        switch (kind) {
            case 0:
                return AccountScreenKt.offerLineContent(title, content, changed, composer, intValue);
            default:
                return AccountScreenKt.noticeComposable(title, content, changed, composer, intValue);
        }
    }
}
