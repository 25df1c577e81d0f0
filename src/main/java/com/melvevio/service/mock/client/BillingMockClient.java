/*
 * Serves fixed billing data instead of making a network call. Each method builds its answer from a
 * hard-coded JSON literal or from model objects set up in code, then either returns it or passes
 * it to the listener's onRequestSuccess before returning, all on the caller's thread. JSON is
 * turned into model objects by the shared GsonFactory field. No state is kept between calls, so
 * the methods may be called in any order, and each call yields a new but equal object. The
 * useCache flags and the Context argument are accepted but never read.
 */
package com.melvevio.service.mock.client;

import android.content.Context;

import com.google.api.client.json.gson.GsonFactory;
import com.melvevio.model.BillInfo;
import com.melvevio.model.BillStatement;
import com.melvevio.model.BillStatementList;
import com.melvevio.model.PaymentHistoryList;
import com.melvevio.service.BillingClient;
import com.melvevio.service.MelveVioServiceConsumer;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Implements BillingClient without touching any network or cache, so callers written against the
 * interface get their callbacks before the call returns.
 */
public class BillingMockClient implements BillingClient
{
    Logger logger = Logger.getLogger(BillingMockClient.class);

    /**
     * One GsonFactory is created with the instance and shared by every parsing method; it is only
     * read after construction.
     */
    GsonFactory factory = new GsonFactory();

    public BillingMockClient()
    {

    }

    /**
     * Overload that takes a useCache flag and ignores it. It parses the same literal as the
     * one-argument getBillDetails, so both report an amountDue of $185.59 with daysPastDue 60.
     */
    public void getBillDetails(MelveVioServiceConsumer listener, boolean useCache)
    {
        // Amounts are formatted strings such as "$185.59", not numbers, and every card and bank
        // field is null, so consumers get a bill with no saved payment method attached.
        String responseString = "{\"billingSystem\":\"Munsie\",\"paymentTypeSavable\":false,\"daysPastDue\":\"60\",\"pendingPayment\":\"$10.00\",\"newCharges\":\"$0.00\",\"balanceDueDate\":\"April 21, 2014\",\"lastPaymentDate\":\"October 17, 2013\",\"bankAccountNumber\":null,\"bankAccountType\":null,\"bankRoutingNumber\":null,\"nameOnCard\":null,\"hasPendingPayment\":false,\"paymentReceived\":\"$46.29\",\"pastDue\":\"$185.59\",\"amountDue\":\"$185.59\",\"customerCookieUrl\":\"\",\"overDue\":false,\"creditCardNumber\":null,\"ccExpirationYear\":null,\"ccExpirationMonth\":null,\"ccZipCode\":null,\"addressOnCard\":null,\"lastUsedPaymentType\":null,\"enrolledInEasypay\":false,\"canViewEasyPay\":false}";
        BillInfo billInfo = null;
        try
        {
            // On IOException the catch below only prints the stack trace, so onRequestSuccess is
            // skipped and no other listener method is called.
            billInfo = (BillInfo)factory.fromString(responseString, BillInfo.class);
            listener.onRequestSuccess(billInfo);

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the list in code rather than parsing JSON. It holds a single statement with id 1,
     * whose URL has no scheme, unlike the one getBillStatement returns.
     */
    public void getBillStatements(MelveVioServiceConsumer listener, boolean useCache)
    {
        BillStatement statement = new BillStatement();
        statement.setId(1L);
        statement.setUrl("www.google.com");
        statement.setDate("01/04/2015");

        BillStatementList list = new BillStatementList();
        // Exactly one entry is added, so a consumer iterating the list sees one item.
        list.add(statement);

        listener.onRequestSuccess(list);
    }


    /**
     * Reads neither id nor date. Whatever is asked for, the listener gets a new statement with id
     * 1 and the same fixed date string as the list entries.
     */
    @Override
    public void getBillStatement(long id, String date, MelveVioServiceConsumer listener)
    {
        BillStatement statement = new BillStatement();
        statement.setId(1L);
        statement.setUrl("http://www.google.com");
        statement.setDate("01/04/2015");

        listener.onRequestSuccess(statement);

    }

    /**
     * One-argument form declared by BillingClient. It follows the same parse-then-notify flow and
     * uses the same literal as the useCache overload.
     */
    @Override
    public void getBillDetails(MelveVioServiceConsumer listener)
    {
        String responseString = "{\"billingSystem\":\"Munsie\",\"paymentTypeSavable\":false,\"daysPastDue\":\"60\",\"pendingPayment\":\"$10.00\",\"newCharges\":\"$0.00\",\"balanceDueDate\":\"April 21, 2014\",\"lastPaymentDate\":\"October 17, 2013\",\"bankAccountNumber\":null,\"bankAccountType\":null,\"bankRoutingNumber\":null,\"nameOnCard\":null,\"hasPendingPayment\":false,\"paymentReceived\":\"$46.29\",\"pastDue\":\"$185.59\",\"amountDue\":\"$185.59\",\"customerCookieUrl\":\"\",\"overDue\":false,\"creditCardNumber\":null,\"ccExpirationYear\":null,\"ccExpirationMonth\":null,\"ccZipCode\":null,\"addressOnCard\":null,\"lastUsedPaymentType\":null,\"enrolledInEasypay\":false,\"canViewEasyPay\":false}";
        BillInfo billInfo = null;
        try
        {
            billInfo = (BillInfo)factory.fromString(responseString, BillInfo.class);
            listener.onRequestSuccess(billInfo);

        }
        catch (IOException e)
        {
            // As in the overload, a parse failure only prints the stack trace and the listener
            // hears nothing.
            e.printStackTrace();
        }
    }

    /**
     * Same single-statement list as the useCache overload, built fresh on each call.
     */
    @Override
    public void getBillStatements(MelveVioServiceConsumer listener)
    {
        BillStatement statement = new BillStatement();
        statement.setId(1L);
        statement.setUrl("www.google.com");
        statement.setDate("01/04/2015");

        BillStatementList list = new BillStatementList();
        list.add(statement);

        listener.onRequestSuccess(list);
    }

    /**
     * Returns the parsed bill directly instead of through a listener. mContext is not read. The
     * literal differs from the listener versions only in its balanceDueDate value.
     */
    @Override
    public BillInfo getBillDetailsFromCache(Context mContext)
    {
        String responseString = "{\"billingSystem\":\"Munsie\",\"paymentTypeSavable\":false,\"daysPastDue\":\"60\",\"pendingPayment\":\"$10.00\",\"newCharges\":\"$0.00\",\"balanceDueDate\":\"December 21, 2013\",\"lastPaymentDate\":\"October 17, 2013\",\"bankAccountNumber\":null,\"bankAccountType\":null,\"bankRoutingNumber\":null,\"nameOnCard\":null,\"hasPendingPayment\":false,\"paymentReceived\":\"$46.29\",\"pastDue\":\"$185.59\",\"amountDue\":\"$185.59\",\"customerCookieUrl\":\"\",\"overDue\":false,\"creditCardNumber\":null,\"ccExpirationYear\":null,\"ccExpirationMonth\":null,\"ccZipCode\":null,\"addressOnCard\":null,\"lastUsedPaymentType\":null,\"enrolledInEasypay\":false,\"canViewEasyPay\":false}";
        // Starts as null and stays null if parsing throws, because the empty catch lets execution
        // continue, so callers must handle a null return.
        BillInfo billInfo = null;
        try
        {
            billInfo = (BillInfo)factory.fromString(responseString, BillInfo.class);
        }
        catch (IOException e)
        {
        }

        return billInfo;
    }

    /**
     * Parses a JSON array of seventeen transactions, newest first, into a PaymentHistoryList.
     * Negative amounts are CASH payments or CRADJ credits, and positive ones are charges.
     * total_after_payment is the running balance: for the first entry, the next-older balance of
     * 107.33 plus an amount of -10 gives 97.33.
     */
    @Override
    public void getPaymentHistory(MelveVioServiceConsumer listener)
    {
        String responseString = "[{\"total_after_payment\":97.33,\"viewInfo\":false,\"invoiceNo\":0,\"tranTypeId\":\"CASH\",\"amount\":-10,\"comment\":\"ACH Check\",\"date\":\"2014-08-02\",\"errorText\":null,\"payment_type\":\"ACH Check\",\"dateInMillis\":1406952000000,\"errorNumber\":null},{\"total_after_payment\":107.33,\"viewInfo\":false,\"invoiceNo\":515522526,\"tranTypeId\":\"RECUR\",\"amount\":117.33,\"comment\":\"Recurring Services\",\"date\":\"2014-08-01\",\"errorText\":null,\"payment_type\":null,\"dateInMillis\":1406865600000,\"errorNumber\":null},{\"total_after_payment\":-10,\"viewInfo\":false,\"invoiceNo\":0,\"tranTypeId\":\"CASH\",\"amount\":-10,\"comment\":\"ACH Check\",\"date\":\"2014-07-30\",\"errorText\":null,\"payment_type\":\"ACH Check\",\"dateInMillis\":1406692800000,\"errorNumber\":null},{\"total_after_payment\":0,\"viewInfo\":false,\"invoiceNo\":0,\"tranTypeId\":\"CASH\",\"amount\":-117.33,\"comment\":\"Check\",\"date\":\"2014-05-06\",\"errorText\":null,\"payment_type\":\"Check\",\"dateInMillis\":1399348800000,\"errorNumber\":null},{\"total_after_payment\":117.33,\"viewInfo\":false,\"invoiceNo\":507279942,\"tranTypeId\":\"RECUR\",\"amount\":117.33,\"comment\":\"Recurring Services\",\"date\":\"2014-05-01\",\"errorText\":null,\"payment_type\":null,\"dateInMillis\":1398916800000,\"errorNumber\":null},{\"total_after_payment\":0,\"viewInfo\":false,\"invoiceNo\":0,\"tranTypeId\":\"CASH\",\"amount\":-111.42,\"comment\":\"Check\",\"date\":\"2014-02-03\",\"errorText\":null,\"payment_type\":\"Check\",\"dateInMillis\":1391403600000,\"errorNumber\":null},{\"total_after_payment\":111.42,\"viewInfo\":false,\"invoiceNo\":501366049,\"tranTypeId\":\"RECUR\",\"amount\":111.42,\"comment\":\"Recurring Services\",\"date\":\"2014-02-01\",\"errorText\":null,\"payment_type\":null,\"dateInMillis\":1391230800000,\"errorNumber\":null},{\"total_after_payment\":0,\"viewInfo\":false,\"invoiceNo\":270126466,\"tranTypeId\":\"DBADJ\",\"amount\":3.98,\"comment\":\"Write off for payment#: 210154107\",\"date\":\"2014-01-01\",\"errorText\":null,\"payment_type\":null,\"dateInMillis\":1388552400000,\"errorNumber\":null},{\"total_after_payment\":-3.98,\"viewInfo\":false,\"invoiceNo\":252925668,\"tranTypeId\":\"IMPORT\",\"amount\":111.43,\"comment\":\"03300-QUARTERLY BILLING\",\"date\":\"2013-11-01\",\"errorText\":null,\"payment_type\":null,\"dateInMillis\":1383278400000,\"errorNumber\":null},{\"total_after_payment\":-115.41,\"viewInfo\":false,\"invoiceNo\":252098072,\"tranTypeId\":\"IMPORT\",\"amount\":107.45,\"comment\":\"ADJUSTMENT-020-BALANCE FORWARD\",\"date\":\"2013-11-01\",\"errorText\":null,\"payment_type\":null,\"dateInMillis\":1383278400000,\"errorNumber\":null},{\"total_after_payment\":-222.86,\"viewInfo\":false,\"invoiceNo\":0,\"tranTypeId\":\"CASH\",\"amount\":-111.43,\"comment\":\"Check\",\"date\":\"2013-10-25\",\"errorText\":null,\"payment_type\":\"Check\",\"dateInMillis\":1382673600000,\"errorNumber\":null},{\"total_after_payment\":-111.43,\"viewInfo\":false,\"invoiceNo\":0,\"tranTypeId\":\"CRADJ\",\"amount\":-3.98,\"comment\":\"Other Charges\",\"date\":\"2013-10-25\",\"errorText\":null,\"payment_type\":null,\"dateInMillis\":1382673600000,\"errorNumber\":null},{\"total_after_payment\":-107.45,\"viewInfo\":false,\"invoiceNo\":258001542,\"tranTypeId\":\"IMPORT\",\"amount\":3.98,\"comment\":\"ADJUSTMENT-010-CASH ON ACCOUNT\",\"date\":\"2013-10-25\",\"errorText\":null,\"payment_type\":null,\"dateInMillis\":1382673600000,\"errorNumber\":null},{\"total_after_payment\":-111.43,\"viewInfo\":false,\"invoiceNo\":0,\"tranTypeId\":\"CRADJ\",\"amount\":-107.45,\"comment\":\"ADJUSTMENT-020-BALANCE FORWARD\",\"date\":\"2013-10-14\",\"errorText\":null,\"payment_type\":null,\"dateInMillis\":1381723200000,\"errorNumber\":null},{\"total_after_payment\":-3.98,\"viewInfo\":false,\"invoiceNo\":0,\"tranTypeId\":\"CRADJ\",\"amount\":-3.98,\"comment\":\"ADJUSTMENT-760-CARMS COLLAPSE\",\"date\":\"2013-10-14\",\"errorText\":null,\"payment_type\":null,\"dateInMillis\":1381723200000,\"errorNumber\":null},{\"total_after_payment\":0,\"viewInfo\":false,\"invoiceNo\":0,\"tranTypeId\":\"CRADJ\",\"amount\":-3.98,\"comment\":\"ADJUSTMENT-010-CASH ON ACCOUNT\",\"date\":\"2013-10-14\",\"errorText\":null,\"payment_type\":null,\"dateInMillis\":1381723200000,\"errorNumber\":null},{\"total_after_payment\":3.98,\"viewInfo\":false,\"invoiceNo\":0,\"tranTypeId\":\" \",\"amount\":3.98,\"comment\":\"Previous Balance\",\"date\":\"2013-08-14\",\"errorText\":null,\"payment_type\":null,\"dateInMillis\":1376452800000,\"errorNumber\":null}]";
        PaymentHistoryList responseObject;
        try
        {

            responseObject = (PaymentHistoryList)factory.fromString(responseString,
                                                                    PaymentHistoryList.class);
            // Writes the object's toString to standard output, not to the logger field.
            System.out.println("ResponseObject is: " + responseObject);
            listener.onRequestSuccess(responseObject);
        }
        catch (Exception exception)
        {

            // Unlike the bill methods, this catch takes any Exception, including a
            // ClassCastException from the cast, and reports it through onRequestFailure.
            listener.onRequestFailure(exception);
        }

    }

}
