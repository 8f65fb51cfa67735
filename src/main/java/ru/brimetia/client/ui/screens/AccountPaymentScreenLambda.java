/*
 * Wraps one of two screen-building calls as a three-argument function object. The constructor that
 * is used decides kind, and invoke casts the stored captures back to the types that constructor
 * received. It then forwards them, together with the receiver, the composer argument and the
 * changed value, to either rowFourContent or paymentAccountSection. The six Object fields are
 * shared slots whose meaning depends on kind, so a slot written by one constructor must only be
 * read by the matching branch.
 */
package ru.brimetia.client.ui.screens;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import ru.brimetia.client.data.AccountRepository;

public final class AccountPaymentScreenLambda implements Function3 {
    // 0: account rows, otherwise: payment account section
    public final int kind;
    public final Object firstCapture;
    public final Object secondCapture;
    public final String text;
    public final Object thirdCapture;
    public final Object fourthCapture;
    public final Object fifthCapture;
    public final Object actionOrState;

    /**
     * Sets kind to 1. The slot order differs from the parameter order: repository goes to
     * secondCapture and firstState goes to thirdCapture, and the default branch reads them back
     * from those same slots.
     */
    public AccountPaymentScreenLambda(a9.d0_2 scope,
            w0.a1_2 firstState,
            w0.a1_2 secondState,
            AccountRepository repository,
            w0.a1_2 thirdState,
            String text,
            w0.a1_2 fourthState) {
        this.kind = 1;
        this.firstCapture = scope;
        this.secondCapture = repository;
        this.text = text;
        this.thirdCapture = firstState;
        this.fourthCapture = secondState;
        this.fifthCapture = thirdState;
        this.actionOrState = fourthState;
    }

    @Override
    public final Object invoke(Object receiver, Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                {
                    Function0 action = (Function0) this.actionOrState;
                    String firstLine = (String) this.firstCapture;
                    String secondLine = (String) this.secondCapture;
                    String thirdLine = (String) this.thirdCapture;
                    String fourthLine = (String) this.fourthCapture;
                    String fifthLine = (String) this.fifthCapture;
                    u.x_2 layoutScope = (u.x_2) receiver;
                    w0.m_2 composer = (w0.m_2) composerArg;
                    int changed = (Integer) changedArg;
                    return AccountScreenKt.rowFourContent(this.text, action, firstLine, secondLine, thirdLine, fourthLine, fifthLine, layoutScope, composer, changed);
                }
            // Reached for kind 1 and for any other non-zero kind, although the two constructors
            // only ever set 0 or 1.
            default:
                {
                    a9.d0_2 scope = (a9.d0_2) this.firstCapture;
                    AccountRepository repository = (AccountRepository) this.secondCapture;
                    w0.a1_2 firstState = (w0.a1_2) this.thirdCapture;
                    w0.a1_2 secondState = (w0.a1_2) this.fourthCapture;
                    w0.a1_2 thirdState = (w0.a1_2) this.fifthCapture;
                    w0.a1_2 fourthState = (w0.a1_2) this.actionOrState;
                    u.x_2 layoutScope = (u.x_2) receiver;
                    w0.m_2 composer = (w0.m_2) composerArg;
                    int changed = (Integer) changedArg;
                    return PaymentScreenKt.paymentAccountSection(scope, repository, this.text, firstState, secondState, thirdState, fourthState, layoutScope, composer, changed);
                }
        }
    }

    /**
     * Sets kind to 0 and fills the same slots with plain strings. Invoke passes them to
     * rowFourContent after text and action, in the order firstLine through fifthLine.
     */
    public AccountPaymentScreenLambda(String text,
            Function0 action,
            String firstLine,
            String secondLine,
            String thirdLine,
            String fourthLine,
            String fifthLine) {
        this.kind = 0;
        this.text = text;
        this.actionOrState = action;
        this.firstCapture = firstLine;
        this.secondCapture = secondLine;
        this.thirdCapture = thirdLine;
        this.fourthCapture = fourthLine;
        this.fifthCapture = fifthLine;
    }
}
