package com.melvevio.service;

import android.content.Context;

import com.melvevio.model.EasypayDetails;
import com.melvevio.model.EasypayEnrollForm;
import com.melvevio.model.EasypayModifyForm;
import com.melvevio.model.OneTimePaymentForm;

/**
 * Interface which describes the easy pay related services.
 * 
 */
public interface EasyPayClient {

    /**
     * Loads the easy pay details from service.
     * 
     * @param requestListener
     */
    void getEasyPayDetails(MelveVioServiceConsumer requestListener);

    /**
     * Loads the config details from service.
     * 
     * @param requestListener
     */
    void getPaymentConfig(MelveVioServiceConsumer requestListener);

    /**
     * Loads the enrolled status from the service.
     * 
     * @param requestListener
     */
    void getEnrolledStatus(MelveVioServiceConsumer requestListener);

    /**
     * Loads the saved payment method list from service.
     * 
     * @param requestListener
     */
    void getSavedPaymentList(MelveVioServiceConsumer requestListener);

    /**
     * Saves the easy pay details.
     * 
     * @param easyPay
     * @param requestListener
     */
    void enroll(EasypayEnrollForm easyPay, MelveVioServiceConsumer requestListener);

    /**
     * Validate easy pay details.
     * 
     * @param easyPay
     * @param requestListener
     */
    void legacyValidate(EasypayEnrollForm easyPay, MelveVioServiceConsumer requestListener);

    /**
     * Validates the credit card details.
     * 
     * @param legacy
     * @param requestListener
     */
    void legacyValidateCcDetails(EasypayModifyForm legacy, MelveVioServiceConsumer requestListener);

    /**
     * Validates credit card details.
     * 
     * @param ccDetails
     * @param requestListener
     */
    void validateCcExpDate(EasypayModifyForm ccDetails, MelveVioServiceConsumer requestListener);

    /**
     * Updates the credit card expiry details.
     * 
     * @param ccDetails
     * @param requestListener
     */
    void updateCcExpDate(EasypayModifyForm ccDetails, MelveVioServiceConsumer requestListener);

    /**
     * Validate ach details.
     * 
     * @param ach
     * @param requestListener
     */
    void validateAchDetails(EasypayModifyForm ach, MelveVioServiceConsumer requestListener);

    /**
     * This method switches from CC to ACH for a payment option.
     * 
     * @param ach
     * @param requestListener
     */
    void switchAch(EasypayModifyForm ach, MelveVioServiceConsumer requestListener);

    /**
     * This method switches from ACH to CC for a payment option.
     * 
     * @param ccDetails
     * @param requestListener
     */
    void switchCc(EasypayModifyForm ccDetails, MelveVioServiceConsumer requestListener);

    /**
     * One time payment.
     * 
     * @param ccDetails
     * @param requestListener
     */
    void oneTimePayment(OneTimePaymentForm ccDetails, MelveVioServiceConsumer requestListener);

    /**
     * This method returns the easy pay details from cache.
     * 
     * @param context
     * @return
     */
    EasypayDetails getEasyPayDetailsFromCache(Context context);
}
