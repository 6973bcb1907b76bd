/*
 * Stand-in for the payment service the payment screen hands an order to (no payment provider is
 * served here). It never takes money: every payment answers unpaid, unless a test's own call to
 * setNextResult says the next one is paid.
 */
package com.ralsadex.mhs.pay;

public final class PayGateway {

    private static Boolean nextResult;

    private PayGateway() {
    }

    /** For tests: the answer to the next pay call (true paid, false unpaid). */
    public static synchronized void setNextResult(boolean paid) {
        nextResult = paid;
    }

    /** Asks to pay the order's amount; true only when a test set the next answer to paid. */
    public static synchronized boolean pay(long orderId, float amount) {
        boolean paid = nextResult != null && nextResult;
        nextResult = null;
        return paid;
    }
}
