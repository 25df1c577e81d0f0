package com.melvevio.service;

import android.content.Context;

import com.melvevio.model.ChangeEmail;
import com.melvevio.model.ChangePassword;
import com.melvevio.model.ChangeUserName;
import com.melvevio.model.MonitoringInfo;
import com.melvevio.model.PreferenceData;
import com.melvevio.model.QuestionAnswer;
import com.melvevio.model.UserProfileUpdateForm;

/**
 * Interface which describes the profile related services.
 * 
 */
public interface ProfileClient {
    /**
     * This method loads the user profile details.
     * 
     * @param requestListener
     */
    void getUserProfile(MelveVioServiceConsumer requestListener);

    /**
     * This method updates the email.
     * 
     * @param changeEmail
     * @param requestListener
     */
    void updateEmail(ChangeEmail changeEmail, MelveVioServiceConsumer requestListener);

    /**
     * This method handles the password change.
     * 
     * @param request
     * @param requestListener
     */
    void updatePassword(ChangePassword request, MelveVioServiceConsumer requestListener);

    /**
     * This method is responsible for updating the user name.
     * 
     * @param request
     * @param requestListener
     */
    void updateUserName(ChangeUserName request, final MelveVioServiceConsumer requestListener);

    /**
     * This method is responsible for updating security question and answer.
     * 
     * @param request
     * @param requestListener
     */
    void updateSecurityQuestionAnswer(QuestionAnswer request, final MelveVioServiceConsumer requestListener);

    /**
     * This method loads the PMOC details.
     * 
     * @param requestListener
     */
    void getPMOC(MelveVioServiceConsumer requestListener);

    /**
     * This method updates the list of phone numbers to notify the users.
     * 
     * @param request
     * @param requestListener
     */
    void updatePMOC(PreferenceData request, MelveVioServiceConsumer requestListener);

    /**
     * This method saves the monitoring information.
     * 
     * @param monitoringInfo
     * @param requestListener
     */
    void setMonitoringInfo(MonitoringInfo monitoringInfo, MelveVioServiceConsumer requestListener);

    /**
     * This method loads the monitoring information.
     * 
     * @param requestListener
     */
    void getMonitoringInfo(MelveVioServiceConsumer requestListener);

    /**
     * Loads the user details from cache.
     * 
     * @param context
     * @return
     */
    UserProfileUpdateForm getUserProfileFromCache(Context context);

    /**
     * Loads the PMOC contents from cache.
     * 
     * @param context
     * @return
     */
    PreferenceData getPMOCFromCache(Context context);
}
