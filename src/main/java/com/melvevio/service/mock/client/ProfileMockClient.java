/*
 * Serves every ProfileClient request from canned data: reads return objects parsed from fixed JSON
 * strings with a GsonFactory, and most updates report success with a null payload without keeping
 * what they were given. Monitoring settings are the exception: setMonitoringInfo stores the email
 * and interval in static fields shared by all instances, and getMonitoringInfo rebuilds its
 * response from them, so a get after a set returns the stored values. The listener-based methods
 * call back synchronously, while the FromCache variants return the parsed object directly.
 */
package com.melvevio.service.mock.client;

import android.content.Context;

import com.google.api.client.json.gson.GsonFactory;
import com.melvevio.model.BaseResponse;
import com.melvevio.model.ChangeEmail;
import com.melvevio.model.ChangePassword;
import com.melvevio.model.ChangeUserName;
import com.melvevio.model.MonitoringInfo;
import com.melvevio.model.PreferenceData;
import com.melvevio.model.QuestionAnswer;
import com.melvevio.model.UserProfileUpdateForm;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.ProfileClient;

import java.io.IOException;

public class ProfileMockClient implements ProfileClient {
    /**
     * Static so the settings outlive any one instance; before any set call, getMonitoringInfo
     * returns interval 0 and an empty email.
     */
    static int intervalInMonths = 0;
    static String email = "";
    GsonFactory factory = new GsonFactory();

    @Override
    public void getUserProfile(MelveVioServiceConsumer listener) {
        String response = "{\"premiumData\":null,\"password\":null,\"lastName\":null,\"smallBusinessUser\":false,\"firstName\":\"test\",\"confirmPassword\":null,\"firstTimeLogin\":false,\"currentPassword\":null,\"email\":\"qa.user@mock.example\",\"question1\":\"17\",\"oldBroadviewUsername\":null,\"answer2\":null,\"answer1\":\"mock\",\"question2\":null,\"confirmEmail\":\"\"}";
        try {
            // Parses the same JSON as getUserProfileFromCache, so the listener and cache paths
            // yield equal field values.
            UserProfileUpdateForm responseObject = factory.fromString(response, UserProfileUpdateForm.class);
            listener.onRequestSuccess(responseObject);
        } catch (IOException e) {
            listener.onRequestSuccess(e);
        }
    }

    @Override
    public void updatePassword(ChangePassword pwd, MelveVioServiceConsumer listener) {
        // Like the other profile updates, this keeps nothing, so a later getUserProfile still
        // returns the original canned profile.
        listener.onRequestSuccess(null);
    }

    @Override
    public void updateEmail(ChangeEmail email, MelveVioServiceConsumer listener) {
        listener.onRequestSuccess(null);
    }

    @Override
    public void updateUserName(ChangeUserName name, MelveVioServiceConsumer listener) {
        listener.onRequestSuccess(null);
    }

    @Override
    public void updateSecurityQuestionAnswer(QuestionAnswer answer, MelveVioServiceConsumer listener) {
        listener.onRequestSuccess(null);
    }

    /**
     * The useCache flag is not read; the response matches the one-argument getPMOC and
     * getPMOCFromCache.
     */
    public void getPMOC(MelveVioServiceConsumer listener, boolean useCache) {
        String responseString = "{ \"paperlessOption\" : { \"pending\" : null, \"enrolled\" : false }, \"contacts\" : [ { \"pending\" : null, \"email\" : \"qa.user@mock.example\" } ], \"notifications\" : [ { \"name\" : \"Billing\", \"contacts\" : [ { \"pending\" : null, \"email\" : \"qa.user@mock.example\" } ] }, { \"name\" : \"Primary\", \"contacts\" : [ { \"pending\" : null, \"email\" : \"qa.user@mock.example\" } ] }, { \"name\" : \"Service\", \"contacts\" : [ { \"pending\" : null, \"email\" : \"qa.user@mock.example\" } ] } ] } ";
        try {
            PreferenceData prefData = factory.fromString(responseString, PreferenceData.class);
            listener.onRequestSuccess(prefData);
        } catch (IOException e) {
            listener.onRequestFailure(e);
        }
    }

    @Override
    public void updatePMOC(PreferenceData prefData, MelveVioServiceConsumer listener) {
        // The given preferences are discarded, so later getPMOC calls still return the canned
        // notification contacts.
        listener.onRequestSuccess(null);
    }

    @Override
    public void getPMOC(MelveVioServiceConsumer listener) {
        String responseString = "{ \"paperlessOption\" : { \"pending\" : null, \"enrolled\" : false }, \"contacts\" : [ { \"pending\" : null, \"email\" : \"qa.user@mock.example\" } ], \"notifications\" : [ { \"name\" : \"Billing\", \"contacts\" : [ { \"pending\" : null, \"email\" : \"qa.user@mock.example\" } ] }, { \"name\" : \"Primary\", \"contacts\" : [ { \"pending\" : null, \"email\" : \"qa.user@mock.example\" } ] }, { \"name\" : \"Service\", \"contacts\" : [ { \"pending\" : null, \"email\" : \"qa.user@mock.example\" } ] } ] } ";
        try {
            PreferenceData prefData = factory.fromString(responseString, PreferenceData.class);
            listener.onRequestSuccess(prefData);
        } catch (IOException e) {
            listener.onRequestFailure(e);
        }
    }

    @Override
    public PreferenceData getPMOCFromCache(Context mContext) {
        String responseString = "{ \"paperlessOption\" : { \"pending\" : null, \"enrolled\" : false }, \"contacts\" : [ { \"pending\" : null, \"email\" : \"qa.user@mock.example\" } ], \"notifications\" : [ { \"name\" : \"Billing\", \"contacts\" : [ { \"pending\" : null, \"email\" : \"qa.user@mock.example\" } ] }, { \"name\" : \"Primary\", \"contacts\" : [ { \"pending\" : null, \"email\" : \"qa.user@mock.example\" } ] }, { \"name\" : \"Service\", \"contacts\" : [ { \"pending\" : null, \"email\" : \"qa.user@mock.example\" } ] } ] } ";

        // Returned as null when parsing throws IOException, since the catch block leaves it
        // unassigned.
        PreferenceData data = null;
        try {
            data = factory.fromString(responseString, PreferenceData.class);
        } catch (IOException e) {

        }
        return data;
    }

    @Override
    public UserProfileUpdateForm getUserProfileFromCache(Context mContext) {
        String response = "{\"premiumData\":null,\"password\":null,\"lastName\":null,\"smallBusinessUser\":false,\"firstName\":\"test\",\"confirmPassword\":null,\"firstTimeLogin\":false,\"currentPassword\":null,\"email\":\"qa.user@mock.example\",\"question1\":\"17\",\"oldBroadviewUsername\":null,\"answer2\":null,\"answer1\":\"mock\",\"question2\":null,\"confirmEmail\":\"\"}";
        // Stays null if parsing throws, so the method returns null rather than an exception.
        UserProfileUpdateForm responseObject = null;
        try {
            responseObject = factory.fromString(response, UserProfileUpdateForm.class);
        } catch (IOException e) {

        }

        return responseObject;
    }

    @Override
    public void getMonitoringInfo(MelveVioServiceConsumer listener) {
        String responseString = "{\"intervalInMonths\": " + intervalInMonths + ",\"email\": \"" + email + "\"}";
        try {
            MonitoringInfo responseObject = factory.fromString(responseString, MonitoringInfo.class);
            listener.onRequestSuccess(responseObject);
        } catch (Exception exception) {
            listener.onRequestFailure(exception);
        }
    }

    @Override
    public void setMonitoringInfo(MonitoringInfo monitoringInfo, MelveVioServiceConsumer listener) {
        // Both values are stored before they are checked, so even a call reported as failed
        // replaces what getMonitoringInfo returns next.
        email = monitoringInfo.getEmail();
        intervalInMonths = monitoringInfo.getIntervalInMonths();
        BaseResponse baseResponse = null;
        if (monitoringInfo.getEmail() != null && monitoringInfo.getIntervalInMonths() != 0) {
            listener.onRequestSuccess(baseResponse);
        } else {
            // Failure is reported through the listener with a generic message rather than thrown
            // to the caller.
            Exception ex = new Exception("Something went wrong.");
            listener.onRequestFailure(ex);
        }
    }

}
