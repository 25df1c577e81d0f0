package com.melvevio.web;

import android.webkit.JavascriptInterface;

/**
 * JavaScript interface that lets the page make calls/notifications back to Java code.
 */
public class PaymentechInterface {

    public interface Callbacks {
        public void startPayment();

        public void displayErrors(String errors);

        public void completePayment(String cardNumber, String cardType,
                                    String expirationMonth, String expirationYear, String profileId);

        public void iFrameFinishedLoading();
    }

    private Callbacks mCallbacks;

    /**
     * callback must not be null, because every page call is forwarded to it without a check.
     */
    public PaymentechInterface(Callbacks callback) {
        super();
        try {
            mCallbacks = callback;
        } catch (final ClassCastException clsCastException) {
            throw new ClassCastException(callback.toString()
                    + " must implement OnHideButtonPressed");
        }
    }

    //Called when the iFrame is done loading the page.
    @JavascriptInterface
    public void iFrameFinishedLoading() {
        mCallbacks.iFrameFinishedLoading();
    }

    //Called when the payment is about to be processed.
    @JavascriptInterface
    public void startPayment() {
        mCallbacks.startPayment();
    }

    //Called to report errors.
    @JavascriptInterface
    public void displayErrors(String errors) {
        mCallbacks.displayErrors(errors);
    }

    //Called when payment was completed successfully.
    @JavascriptInterface
    public void completePayment(String cardNumber, String cardType, String expirationMonth,
                                String expirationYear, String profileId) {
        // Card details arrive as page-supplied strings and are passed on unchanged in the same
        // order.
        mCallbacks.completePayment(cardNumber, cardType, expirationMonth,
                expirationYear, profileId);
    }
}
