/*
 * Defers either the glass material's shield seal or the home screen's test button. Both are driven
 * by two booleans and an int flags value, which are passed through unchanged.
 */
package ru.brimetia.client.ui.screens;

import w0.m_2;

public final class ShieldSealContentLambda implements p8.p_2 {
    public final int caseIndex;
    public final boolean enabled;
    public final int flags;
    public final Object content;
    public final boolean visible;

    public ShieldSealContentLambda(ShieldSealState shieldSealState, boolean enabled, boolean visible, int flags) {
        this.caseIndex = 0;
        this.content = shieldSealState;
        this.enabled = enabled;
        this.visible = visible;
        this.flags = flags;
    }

    /**
     * Fixes caseIndex 1 and stores a callback in content. Unlike the shield-seal constructor, this
     * one takes the object third, after the two booleans, so a call must not follow the other
     * constructor's argument order.
     */
    public ShieldSealContentLambda(boolean enabled, boolean visible, p8.a_2 content, int flags) {
        this.caseIndex = 1;
        this.enabled = enabled;
        this.visible = visible;
        this.content = content;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // content is cast to ShieldSealState for case 0 and to p8.a_2 otherwise. This cast is
        // sound only because each constructor sets the index that matches what it stored.
        switch (this.caseIndex) {
            case 0:
                return GlassHomeMaterialKt.renderShieldSeal((ShieldSealState) this.content, this.enabled, this.visible, this.flags, (m_2) composer, ((Integer) changed).intValue());
            default:
                return HomeScreenKt.showTestButton(this.enabled, this.visible, (p8.a_2) this.content, this.flags, (m_2) composer, ((Integer) changed).intValue());
        }
    }
}
