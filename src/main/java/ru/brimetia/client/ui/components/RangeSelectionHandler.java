/*
 * Variants 0 and 1 pass the held state to KeyDialogsKt.passwordVisibilityIcon or
 * passwordVisibilityButton. Any other variant takes the two arguments as anchor and menu bounds.
 * It finds the midpoint of their overlap on each axis as a fraction of the menu, combines the pair
 * through l0_2.h and writes it into state as a z1_2.
 */
package ru.brimetia.client.ui.components;

import p8.p_2;

import r1.l0_2;
import r1.z1_2;

import s0.q2_2;

import w0.a1_2;
import w0.m_2;

import z7.e0_2;

public final class RangeSelectionHandler implements p_2 {
    public final int variant;
    public final a1_2 state;

    public RangeSelectionHandler(a1_2 state, int variant) {
        this.variant = variant;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                return KeyDialogsKt.passwordVisibilityIcon(this.state, (m_2) obj, ((Integer) obj2).intValue());
            case 1:
                return KeyDialogsKt.passwordVisibilityButton(this.state, (m_2) obj, ((Integer) obj2).intValue());
            default:
                {
                    g3.q_2 anchorBounds = (g3.q_2) obj;
                    g3.q_2 menuBounds = (g3.q_2) obj2;
                    float menuDefault = q2_2.a;
                    // Pivot of the menu relative to its anchor, as fractions of the menu's width and height.
                    float pivotX;
                    // If menuBounds.a is not below anchorBounds.c, pivotX is 0. If menuBounds.c is
                    // at or before anchorBounds.a, pivotX is 1. Otherwise it is the midpoint of
                    // the overlap between max(a) and min(c), measured from menuBounds.a and
                    // divided by menuBounds.c(). Example: anchor a=100, c=200 and menu a=50, c=250
                    // with c() returning 200 give (200+100)/2-50=100, so pivotX is 0.5.
                    if (menuBounds.a < anchorBounds.c) {
                        if (menuBounds.c <= anchorBounds.a) {
                            pivotX = 1.0f;
                        } else if (menuBounds.c() != 0) {
                            int max = Math.max(anchorBounds.a, menuBounds.a);
                            // The sum is halved in integer arithmetic, so an odd sum loses its
                            // half before the float division.
                            pivotX = (float) ((Math.min(anchorBounds.c, menuBounds.c) + max) / 2 - menuBounds.a) / menuBounds.c();
                        } else {
                            pivotX = 0.0f;
                        }
                    } else {
                        pivotX = 0.0f;
                    }
                    // The y axis repeats the x logic with b and d and divides by menuBounds.b().
                    // The default of 1 stays when menuBounds.d is at or above anchorBounds.b.
                    float pivotY = 1.0f;
                    if (menuBounds.b < anchorBounds.d) {
                        if (menuBounds.d > anchorBounds.b) {
                            if (menuBounds.b() != 0) {
                                int max = Math.max(anchorBounds.b, menuBounds.b);
                                pivotY = (float) ((Math.min(anchorBounds.d, menuBounds.d) + max) / 2 - menuBounds.b) / menuBounds.b();
                            } else {
                                pivotY = 0.0f;
                            }
                        }
                    } else {
                        pivotY = 0.0f;
                    }
                    // The two fractions are combined into one long, which is wrapped in z1_2 and
                    // written as a single state value.
                    long h = l0_2.h(pivotX, pivotY);
                    this.state.setValue(new z1_2(h));
                    return e0_2.a;
                }
        }
    }
}
