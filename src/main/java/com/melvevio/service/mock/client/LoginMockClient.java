/*
 * Answers every LoginClient call with a fixed result, invoking the listener synchronously before
 * the method returns and without reading the arguments it is given. The status lookup reports the
 * picture challenge as not yet valid, while submitting any answer reports it valid, so a caller's
 * login, status and challenge sequence always ends in success. The two password-reset methods
 * build their form by parsing a fixed JSON string with the shared GsonFactory and pass any parse
 * failure to the listener instead.
 */
package com.melvevio.service.mock.client;

import android.content.Context;

import com.google.api.client.json.gson.GsonFactory;
import com.melvevio.model.PasswordResetForm;
import com.melvevio.model.PicChallengeResult;
import com.melvevio.model.User;
import com.melvevio.service.LoginClient;
import com.melvevio.service.MelveVioServiceConsumer;

import java.io.IOException;

import org.apache.log4j.Logger;

public class LoginMockClient implements LoginClient {
    /**
     * Written to only when parsing a reset form throws, just before the same exception is handed
     * to the listener.
     */
    private Logger logger = Logger.getLogger(LoginMockClient.class);
    /**
     * Shared by both reset-form methods; fromString turns the canned JSON into the requested model
     * class.
     */
    GsonFactory factory = new GsonFactory();
    String submitPicChallengeRequestCacheKey = "submitPicChallengeRequestCacheKey";


    @Override
    public void login(String userName, String password, MelveVioServiceConsumer listener) {
        // Credentials are not checked: any user name and password, including null, yield this user
        // with both user flags set true.
        User user = new User();
        user.setIsAdtUser(true);
        user.setAdtUser(true);
        listener.onRequestSuccess(user);
    }

    @Override
    public void getPicStatus(MelveVioServiceConsumer listener) {
        // Reports the challenge as unanswered, in contrast to submitPicChallenge, which returns
        // validPic true.
        PicChallengeResult result = new PicChallengeResult();
        result.setMessage("");
        result.setValidPic(false);
        listener.onRequestSuccess(result);
    }

    @Override
    public void logout(MelveVioServiceConsumer listener) {
        listener.onRequestSuccess(null);
    }

    @Override
    public void submitPicChallenge(String answer, MelveVioServiceConsumer listener) {
        // The answer is never compared, so any value produces a valid result with an empty
        // message.
        PicChallengeResult result = new PicChallengeResult();
        result.setMessage("");
        result.setValidPic(true);
        listener.onRequestSuccess(result);
    }

    @Override
    public PicChallengeResult getPicStatusFromCache(Context mContext) {
        // Returns no cached status, and the Context is not used.
        return null;
    }

    public void doMobileCheckin(String buildVersion, MelveVioServiceConsumer listener) {
        listener.onRequestSuccess(null);
    }

    @Override
    public void isValidEmailAddress(String emailText, MelveVioServiceConsumer listener) {
        try {
            // Same form as sendResetEmail apart from emailSent being false, so the lookup reports
            // the address without claiming an email went out.
            String responseString = "{\"securityAnswer\":\"\",\"currentPassword\":\"\",\"securityQuestion\":\"What was the name of your childhood best friend?\",\"uuid\":\"\",\"loginId\":\"qa.user@mock.example\",\"selectedEmail\":\"\",\"broadViewUser\":false,\"password1\":\"\",\"password2\":\"\",\"needSecurityQuestion\":false,\"otherEmails\":[],\"emailSent\":false}";
            PasswordResetForm resetForm = factory.fromString(responseString, PasswordResetForm.class);
            listener.onRequestSuccess(resetForm);
        } catch (IOException e) {
            logger.error("Caught in getuserData", e);
            // The failure goes to onRequestFailure, so each call fires exactly one listener
            // callback, either success or failure.
            listener.onRequestFailure(e);
        }
    }

    @Override
    public void sendResetEmail(String emailText, MelveVioServiceConsumer listener) {
        try {
            // Identical to the lookup response except that emailSent is true.
            String responseString = "{\"securityAnswer\":\"\",\"currentPassword\":\"\",\"securityQuestion\":\"What was the name of your childhood best friend?\",\"uuid\":\"\",\"loginId\":\"qa.user@mock.example\",\"selectedEmail\":\"\",\"broadViewUser\":false,\"password1\":\"\",\"password2\":\"\",\"needSecurityQuestion\":false,\"otherEmails\":[],\"emailSent\":true}";
            PasswordResetForm resetForm = factory.fromString(responseString, PasswordResetForm.class);
            listener.onRequestSuccess(resetForm);
        } catch (IOException e) {
            logger.error("Caught in getuserData", e);
            listener.onRequestFailure(e);
        }
    }


    @Override
    public void submitNewPassword(MelveVioServiceConsumer listener, String securityAnswer, String newPassword,
                                                     String userId) {
        // Always succeeds with a null payload; none of the answer, password or user id values is
        // read.
        listener.onRequestSuccess(null);

    }
}
