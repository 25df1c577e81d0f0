/*
 * Parsed reply to an easypay enrollment. It holds a confirmation number, three flags, a
 * notification message and three float amounts, plus a nested Errors tree. Errors holds string
 * arrays of field names, error keys and blank keys, and an ErrorValues object that has its own
 * blank and errors arrays. Primitive fields stay 0, 0.0f or false when the JSON omits them, so an
 * absent value looks the same as a real zero or false.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

public class EasypayEnrollResponse
{
    @Key
    private Errors errors;

    @Key
    private int confirmationNumber;

    @Key
    private boolean balanceDue;

    @Key
    private boolean paymentMadeToday;

    @Key
    private boolean ccPayment;

    @Key
    private String notificationMessage;

    /**
     * The amounts are float, so a value such as 0.10 is held only approximately.
     */
    @Key
    private float pendingPaymentAmt;

    @Key
    private float balanceDueAmt;

    @Key
    private float newChargesAmt;

    public Errors getErrors()
    {
        return errors;
    }

    public int getConfirmationNumber()
    {
        return confirmationNumber;
    }

    public boolean isBalanceDue()
    {
        return balanceDue;
    }

    public boolean isPaymentMadeToday()
    {
        return paymentMadeToday;
    }

    public boolean isCcPayment()
    {
        return ccPayment;
    }

    public String getNotificationMessage()
    {
        return notificationMessage;
    }

    public float getPendingPaymentAmt()
    {
        return pendingPaymentAmt;
    }

    public float getBalanceDueAmt()
    {
        return balanceDueAmt;
    }

    public float getNewChargesAmt()
    {
        return newChargesAmt;
    }

    public static class Errors
    {

        /**
         * The outer response field is named errors and so is this one, which gives JSON paths such
         * as errors.errors.blank and errors.errors.errors.
         */
        @Key
        private ErrorValues errors;

        @Key
        private String[] fieldNames;

        @Key
        private String[] errorKeys;

        @Key
        private String[] blankKeys;

        public String[] getErrorKeys()
        {
            return errorKeys;
        }

        public String[] getBlankKeys()
        {
            return blankKeys;
        }

        public ErrorValues getErrors()
        {
            return errors;
        }

        public String[] getFieldNames()
        {
            return fieldNames;
        }

        public static class ErrorValues
        {
            @Key
            private String[] blank;

            @Key
            private String[] errors;

            public String[] getBlank()
            {
                return blank;
            }

            public String[] getErrors()
            {
                return errors;
            }
        }
    }
}
