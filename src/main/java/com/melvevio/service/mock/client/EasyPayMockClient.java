/*
 * Answers EasyPay and one-time-payment requests with fixed data. Methods that fetch data parse a
 * hard-coded JSON literal with the shared GsonFactory and pass the model object to the listener.
 * Methods that change enrollment or card details call onRequestSuccess(null) without reading their
 * form. Everything runs on the caller's thread and no state is kept between calls, so call order
 * does not matter. legacyValidate is the only method whose answer depends on its arguments,
 * choosing between two literals by payment type.
 */
package com.melvevio.service.mock.client;

import android.content.Context;

import com.google.api.client.json.gson.GsonFactory;
import com.melvevio.model.EasypayDetails;
import com.melvevio.model.EasypayEnrollForm;
import com.melvevio.model.EasypayEnrollResponse;
import com.melvevio.model.EasypayModifyForm;
import com.melvevio.model.EnrollStatus;
import com.melvevio.model.LegacyCCDetails;
import com.melvevio.model.OneTimePaymentForm;
import com.melvevio.model.PaymentConfig;
import com.melvevio.model.PaymentSuccessfulInfo;
import com.melvevio.model.SavedPaymentList;
import com.melvevio.service.EasyPayClient;
import com.melvevio.service.MelveVioServiceConsumer;

import java.io.IOException;

/**
 * Implements EasyPayClient with canned responses only; no form content is ever sent anywhere.
 */
public class EasyPayMockClient implements EasyPayClient
{
    /**
     * Shared by every parsing method of this instance; created once and only read afterwards.
     */
    GsonFactory factory = new GsonFactory();

    public EasyPayMockClient()
    {

    }

    /**
     * useCache is ignored. This record differs from the one-argument getEasyPayDetails and the
     * cached copy only in ccExpDate. The slash is written as \\/ in Java source, so the JSON text
     * holds \/, which a JSON parser decodes to a plain slash. The card number is masked except for
     * its last four digits.
     */
    public void getEasyPayDetails(MelveVioServiceConsumer listener, boolean useCache)
    {
        String responesString = "{ \"ccBillingZip\" : \"75068\", \"nameOnCard\" : null, \"achAccountNumber\" : null, \"enrollmentType\" : \"cc\", \"achRoutingNumber\" : null, \"achAccountType\" : null, \"nameOnAccount\" : \"Jane Example\", \"ccType\" : \"Mastercard\", \"ccExpDate\" : \"07\\/2015\", \"streetAddress\" : null, \"changesMadeRecently\" : false, \"ccNumber\" : \"************2412\" } ";
        EasypayDetails responseObject;
        try
        {
            responseObject = (EasypayDetails)factory
                    .fromString(responesString, EasypayDetails.class);
            listener.onRequestSuccess(responseObject);
        }
        catch (IOException e)
        {
            // A parse failure is reported through onRequestFailure, so the listener always gets
            // exactly one callback.
            listener.onRequestFailure(e);
        }

    }

    /**
     * easypayEnrollForm is not read. Every call yields the same confirmation number, empty error
     * arrays and ccpayment true.
     */
    @Override
    public void enroll(EasypayEnrollForm easypayEnrollForm, MelveVioServiceConsumer listener)
    {
        // The pieces are joined before parsing, so "0" + ".0" forms the single number 0.0.
        // balanceDueAmt 54.65 matches the amount quoted in notificationMessage, which holds HTML
        // anchors and &nbsp; entities and reads correctly only where rendered as HTML.
        String response = "{\"errors\": {\"errorKey\":[],\"blankKeys\":[],\"errors\":{\"blank\":[]," +
                     "\"errors\":[]},\"fieldNames\":[]},\"confirmationNumber\":205290,\"bankName\"" +
                     ":null,\"balanceDue\":false,\"paymentMadeToday\":false,\"ccpayment\":true," +
                     "\"notificationMessage\":\" Please note that you have a current balance of " +
                     "$54.65.&nbsp;This amount will not be automatically debited.&nbsp;You can " +
                     "make a payment using <a href=mybill.jsp#card>this card</a> or using a <a" +
                     " href=mybill.jsp>different payment method.</a>\",\"pendingPaymentAmt\":0" +
                     ".0,\"balanceDueAmt\":54.65,\"newChargesAmt\":0.0}";
        try
        {
            EasypayEnrollResponse responseObject = (EasypayEnrollResponse)factory.fromString(response,
                    EasypayEnrollResponse.class);
            listener.onRequestSuccess(responseObject);
        }
        catch (IOException e)
        {
            listener.onRequestSuccess(e);
        }
    }

    /**
     * Reports success with a null payload and never reads the form, so consumers must accept null
     * from onRequestSuccess. The validate, switch and update methods below follow the same
     * pattern.
     */
    @Override
    public void switchCc(EasypayModifyForm ccDetails, MelveVioServiceConsumer listener)
    {
        listener.onRequestSuccess(null);
    }

    /**
     * Any routing or account values in the form are accepted without checking.
     */
    @Override
    public void validateAchDetails(EasypayModifyForm form, MelveVioServiceConsumer listener)
    {
        listener.onRequestSuccess(null);

    }

    @Override
    public void switchAch(EasypayModifyForm form, MelveVioServiceConsumer listener)
    {
        listener.onRequestSuccess(null);
    }

    /**
     * Any expiry date in the form passes, because the form is never inspected.
     */
    @Override
    public void validateCcExpDate(EasypayModifyForm form, MelveVioServiceConsumer listener)
    {
        listener.onRequestSuccess(null);

    }

    @Override
    public void updateCcExpDate(EasypayModifyForm form, MelveVioServiceConsumer listener)
    {
        listener.onRequestSuccess(null);
    }

    /**
     * useCache is ignored and the answer is always not enrolled. If parsing throws, the empty
     * catch means no listener method is called.
     */
    public void getEnrolledStatus(MelveVioServiceConsumer listener, boolean useCache)
    {
        String responseString = "{\"isEnrolled\": false}";
        EnrollStatus enrollStatus = null;
        try
        {
            enrollStatus = (EnrollStatus)factory.fromString(responseString, EnrollStatus.class);
            listener.onRequestSuccess(enrollStatus);
        }
        catch (IOException e)
        {

        }

    }

    /**
     * Card details in the form are not checked; success with null is reported every time.
     */
    @Override
    public void legacyValidateCcDetails(EasypayModifyForm form, MelveVioServiceConsumer listener)
    {
        listener.onRequestSuccess(null);
    }

    /**
     * Picks the response by payment type. Exactly "creditCard" (the comparison is case-sensitive)
     * gets the first literal, which has an empty errors object. Any other value gets the second
     * literal, which names a bank and has no errors key. getPaymentType() is called directly, so a
     * null form or a null payment type throws NullPointerException before any listener call.
     */
    @Override
    public void legacyValidate(EasypayEnrollForm legacyEasypayForm, MelveVioServiceConsumer listener)
    {
        String response;
        if (legacyEasypayForm.getPaymentType().equals("creditCard"))
        {
            response = "{ \"paymentMadeToday\" : false, \"notificationMessage\" : null, "
                       + "\"balanceDueAmoutn\" : null, \"errors\" : { \"errors\" : { \"errors\" "
                       + ": [ ], \"blank\" : [ ] }, \"errorKeys\" : [ ], "
                       + "\"blankKeys\" : [ ] }, \"bankName\" : null, \"confirmationNumber\" : "
                       + "null, \"balanceDue\" : false, \"ccpayment\" : false } ";
        }
        else
        {
            response = "{ \"paymentMadeToday\" : false, \"notificationMessage\" : null, \"balanc"
                       + "eDueAmoutn\" : null,  \"bankName\" : \"BANK OF AMERICA, NA\", \"confi"
                       + "rmationNumber\" : null, \"balanceDue\" : false, \"ccpayment\" : false }";
        }
        EasypayEnrollForm responseObject;

        try
        {
            // Both literals are parsed into EasypayEnrollForm, not into EasypayEnrollResponse as
            // in enroll, so the listener receives a form-typed object.
            responseObject = (EasypayEnrollForm)factory.fromString(response,
                    EasypayEnrollForm.class);
            listener.onRequestSuccess(responseObject);
        }
        catch (IOException e)
        {
            listener.onRequestSuccess(e);
        }
    }

    public void updateCCExpiryDate(LegacyCCDetails legacyCcDetails, MelveVioServiceConsumer listener)
    {
        listener.onRequestSuccess(null);

    }

    /**
     * The form is not read. Every call returns the same confirmation number, with transactionDate
     * and postDate as preformatted display strings rather than parsed dates.
     */
    @Override
    public void oneTimePayment(OneTimePaymentForm form, MelveVioServiceConsumer listener)
    {
        String strResponse = "{ \"transactionDate\" : \"Wednesday, March 05, 2014, "
                             + "03:42 PM\",\"confirmationNumber\" "
                             + ": 359768,\"postDate\" : \"Wednesday, March 05, 2014\" }";

        try
        {
            PaymentSuccessfulInfo paymentSuccessfulInfo = (PaymentSuccessfulInfo)factory
                    .fromString(strResponse, PaymentSuccessfulInfo.class);
            listener.onRequestSuccess(paymentSuccessfulInfo);
        }
        catch (Exception exception)
        {
            // Any Exception during parsing or casting, not just IOException, is forwarded to
            // onRequestFailure.
            listener.onRequestFailure(exception);
        }

    }

    /**
     * One-argument form declared by EasyPayClient. It returns the same record as the useCache
     * overload apart from ccExpDate.
     */
    @Override
    public void getEasyPayDetails(MelveVioServiceConsumer listener)
    {
        String responesString = "{ \"ccBillingZip\" : \"75068\", \"nameOnCard\" : null, \"achAccountNumber\" : null, \"enrollmentType\" : \"cc\", \"achRoutingNumber\" : null, \"achAccountType\" : null, \"nameOnAccount\" : \"Jane Example\", \"ccType\" : \"Mastercard\", \"ccExpDate\" : \"01\\/2014\", \"streetAddress\" : null, \"changesMadeRecently\" : false, \"ccNumber\" : \"************2412\" } ";
        EasypayDetails responseObject;
        try
        {
            responseObject = (EasypayDetails)factory
                    .fromString(responesString, EasypayDetails.class);
            listener.onRequestSuccess(responseObject);
        }
        catch (IOException e)
        {
            listener.onRequestFailure(e);
        }

    }

    /**
     * Same result as the useCache overload: not enrolled, and silence toward the listener if
     * parsing fails.
     */
    @Override
    public void getEnrolledStatus(MelveVioServiceConsumer listener)
    {
        String responseString = "{\"isEnrolled\": false}";
        EnrollStatus enrollStatus = null;
        try
        {
            enrollStatus = (EnrollStatus)factory.fromString(responseString, EnrollStatus.class);
            listener.onRequestSuccess(enrollStatus);
        }
        catch (IOException e)
        {

        }
    }

    /**
     * Returns the record directly, not through a listener; mContext is not read. responseObject
     * stays null if parsing throws, so callers must handle a null return.
     */
    @Override
    public EasypayDetails getEasyPayDetailsFromCache(Context mContext)
    {
        String responesString = "{ \"ccBillingZip\" : \"75068\", \"nameOnCard\" : null, \"achAccountNumber\" : null, \"enrollmentType\" : \"cc\", \"achRoutingNumber\" : null, \"achAccountType\" : null, \"nameOnAccount\" : \"Jane Example\", \"ccType\" : \"Mastercard\", \"ccExpDate\" : \"01\\/2014\", \"streetAddress\" : null, \"changesMadeRecently\" : false, \"ccNumber\" : \"************2412\" } ";
        EasypayDetails responseObject = null;
        try
        {
            responseObject = (EasypayDetails)factory
                    .fromString(responesString, EasypayDetails.class);
        }
        catch (IOException e)
        {
        }

        return responseObject;
    }

    /**
     * Six saved methods alternate between card and bank entries. Card entries carry zip and
     * expiryDate with a null routingNumber. Bank entries carry a routingNumber with an empty zip
     * and a null expiryDate.
     */
    @Override
    public void getSavedPaymentList(MelveVioServiceConsumer listener)
    {
        // The pieces break mid-token, for example inside key names, so only the joined string is
        // valid JSON; edit it as a whole, not piece by piece.
        String responseString = "[{\"name\": \"\",\"id\": \"5314531\",\"accountNumber\": \"Amex ca"
                                + "rd ending in 3002\",\"accountType\": \"Amex\",\"routingNumber\":"
                                + " null,\"zip\": \"34567\",\"expiryDate\": \"07/2017\",\"nickname"
                                + "\": \"American Expres***********3002\"},{\"name\": \"ALEX  EXAMPLE\""
                                + ",\"id\": \"680444\",\"accountNumber\": \"Account ending"
                                + " in 8061\",\"accountType\": \"Bank\",\"routingNumber\": \"03120"
                                + "1360\",\"zip\": \"\",\"expiryDate\": null,\"nickname\": \"ACH C"
                                + "heck*****8061\"},{\"name\": \"\",\"id\": \"5314532\",\"accountNu"
                                + "mber\": \"Visa card ending in 3003\",\"accountType\": \"Visa\",\""
                                + "routingNumber\": null,\"zip\": \"12345\",\"expiryDate\": "
                                + "\"07/2017\",\"nickname\": \"Visa Expres***********3003\"},{\"nam"
                                + "e\": \"ALEX  EXAMPLE\",\"id\": \"680445\",\"accountNumber\": \""
                                + "Account ending in 8062\",\"accountType\": \"Bank\",\"routingNumb"
                                + "er\": \"031201361\",\"zip\": \"\",\"expiryDate\": null,\"nickname"
                                + "\": \"ACH Check*****8062\"},{\"name\": \"\",\"id\": \"5314531\",\"ac"
                                + "countNumber\": \"MC card ending in 3003\",\"accountType\": \"Master C"
                                + "ard\",\"routingNumber\": null,\"zip\": \"23456\",\"expiryDate\": \"07/"
                                + "2017\",\"nickname\": \"MC Expres***********3003\"},{\"name\": "
                                + "\"ALEX  EXAMPLE\",\"id\": \"680446\",\"accountNumber\": \"Accou"
                                + "nt ending in 8063\",\"accountType\": \"Bank\",\"routingNumber\": "
                                + "\"031201362\",\"zip\": \"\",\"expiryDate\": null,\"nickname\": \""
                                + "ACH Check*****8063\"}]";

        SavedPaymentList responseObject;
        try
        {

            responseObject = (SavedPaymentList)factory.fromString(responseString,
                                                                  SavedPaymentList.class);
            listener.onRequestSuccess(responseObject);
        }
        catch (Exception exception)
        {

            // Any parse or cast failure goes to onRequestFailure, so the listener receives exactly
            // one callback either way.
            listener.onRequestFailure(exception);
        }

    }

    /**
     * Returns a fixed config with paymentFlow 2, a hosted page URL ending in "?" and fixed text in
     * the sessionID and hostedSecuredID fields. An IOException is passed to onRequestFailure.
     */
    @Override
    public void getPaymentConfig(MelveVioServiceConsumer listener)
    {
        String response = "{\"paymentFlow\": 2,\"hpfHostUrl\": \"https://www.chasepaymentechhosted"
                                          + "pay-var.com/hpf/1_1/?\",\"sessionID\": \""
                                          + "SESSION_ID_PLACEHOLDER\",\"hostedSecuredID\": \""
                                          + "HOSTED_SECURED_ID_PLACEHOLDER\"}";

        PaymentConfig responseObject = null;

        try
        {
            responseObject = (PaymentConfig)factory.fromString(response, PaymentConfig.class);
            listener.onRequestSuccess(responseObject);
        }
        catch (IOException e)
        {
            listener.onRequestFailure(e);
        }

    }
}
