package com.melvevio.service;

import android.content.Context;

import com.melvevio.model.PicChallengeResult;

/**
 * Interface which defines the functions to be implemented for the login use
 * cases.
 * 
 */
public interface LoginClient {
    /**
     * This method performs the actual login request.
     * 
     * @param userName
     * @param password
     * @param requestListener
     */
    void login(String userName, String password, final MelveVioServiceConsumer requestListener);

    /**
     * Logout functionality.
     * 
     * @param listener
     */
    void logout(MelveVioServiceConsumer listener);

    /**
     * Module to check email availability.
     * 
     * @param password
     * @param requestListener
     */
    void isValidEmailAddress(String password, MelveVioServiceConsumer requestListener);

    /**
     * This module is to handle the reset email functionality.
     * 
     * @param email
     * @param requestListener
     */
    void sendResetEmail(String email, MelveVioServiceConsumer requestListener);

    /**
     * This module is to handle the new password functionality
     * 
     * @param requestListener
     */
    void submitNewPassword(MelveVioServiceConsumer requestListener, String loginID, String email,
            String temporarypassword);

    /**
     * This module is to handle the picture challenge question request
     * functionality.
     * 
     * @param requestListener
     */
    void getPicStatus(MelveVioServiceConsumer requestListener);

    /**
     * Module to submit the picture challenge.
     * 
     * @param picAnswer
     * @param callBack
     */
    void submitPicChallenge(String picAnswer, MelveVioServiceConsumer callBack);

    /**
     * Returns the picture challenge status straight from cache. getPicStatus instead delivers its
     * result through the consumer.
     */
    PicChallengeResult getPicStatusFromCache(Context context);
}
