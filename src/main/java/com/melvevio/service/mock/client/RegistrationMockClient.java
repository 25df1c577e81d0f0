/*
 * Turns each registration request into a canned RegistrationDetail by parsing a fixed JSON string
 * with GsonFactory and handing the result to the caller's listener, with no network or storage
 * access. checkAffiliations and validateUserDetails compare fields of the incoming detail with
 * fixed strings to pick one of several fixtures. proceedWithRegistration and registerUser always
 * return the same fixture. Each call finishes synchronously: the listener's onRequestSuccess or
 * onRequestFailure runs on the calling thread before the method returns. The only state the four
 * methods share is one parser instance held by the object.
 */
package com.melvevio.service.mock.client;

import com.google.api.client.json.gson.GsonFactory;
import com.melvevio.model.RegistrationDetail;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.RegistrationClient;

/**
 * Implements RegistrationClient by string matching alone, so callers can be exercised against set
 * responses. No fixture depends on earlier calls, so the methods may be called in any order and
 * any number of times.
 */
public class RegistrationMockClient implements RegistrationClient {
    /**
     * One parser serves all four methods. fromString builds a new RegistrationDetail from the JSON
     * text on every call, so results from separate calls are separate objects.
     */
    GsonFactory factory = new GsonFactory();

    /**
     * Chooses one of five canned affiliation results from the incoming security password and, in
     * two cases, the site phone. It parses the chosen string and reports it through the listener.
     * An exception from parsing or from a null field goes to onRequestFailure instead.
     */
    @Override
    public void checkAffiliations(RegistrationDetail accountRegistration, MelveVioServiceConsumer listener) {
        try {
            // Single-site fixture with one entry in siteRegistrations. That entry has
            // shouldRegister false, readyToGenerateWebUser is true and cannotProceed is false, and
            // the JSON contains no error lists.
            String successResponse1 = "{\"emailAddress\":null,\"confirmEmailAddress\":null,\"accountNumber\":null,\"firstName\":null,\"lastName\":null,\"sitePhone\":\"5550100001\",\"billingZipCode\":null,\"securityPassword\":\"FAKEPIC\",\"password\":null,\"confirmPassword\":null,\"question1\":null,\"secretAnswer1\":null,\"siteUsageChecked\":true,\"customerTypes\":{\"adt\":true,\"broadview\":false},\"readyToGenerateWebUser\":true,\"cannotProceed\":false,\"siteRegistrations\":[{\"webAddress\":{\"addressId\":null,\"custNo\":306044173,\"siteNo\":16297486,\"acctNo\":\"6044173\",\"email\":null,\"isDefault\":false,\"inMtm\":false,\"billingSystem\":\"Informix\",\"lastValidatedPic\":null,\"role\":{\"id\": 1,\"description\": \"Standard Residential\",\"privileges\": null}},\"accountInfoEligiblityCode\":\"0\",\"manuallyEnteredAccountNumber\":null,\"shouldRegister\":false,\"role\":null,\"olbppEnrollmentIsAllowed\":false,\"olbppEnrollmentErrorCode\":null,\"accountInfoMarkedCancelled\":false,\"accountInfoErrorCode\":\"60200\",\"accountInfoRetreivedSuccessfully\":false,\"eligibleSiteType\":true,\"eligibleServiceDate\":true,\"validPicProvided\":true,\"siteType\":\"R\",\"address\":{\"addressLine1\":\"100 SAMPLE ST\",\"addressLine2\":null,\"addressLine3\":\"\",\"city\":\"LITTLE ELM\",\"state\":\"TX\",\"zip\":\"75068\",\"webAddressId\":null,\"current\":false,\"privileges\":null,\"locationName\":null,\"primaryPhoneNumber\":\"5550100001\"}}],\"originatedByCsr\":false}";
            // Fallback fixture with three site entries. The first entry carries the unrecoverable
            // error Registration.errorInvalidPic, and the third repeats the single site from the
            // first fixture.
            String successResponse2 = "{\"emailAddress\":null,\"confirmEmailAddress\":null,\"accountNumber\":null,\"firstName\":null,\"lastName\":null,\"sitePhone\":\"5550100001\",\"billingZipCode\":null,\"securityPassword\":\"FAKEPIC\",\"password\":null,\"confirmPassword\":null,\"question1\":null,\"secretAnswer1\":null,\"siteUsageChecked\":true,\"customerTypes\":{\"adt\":true,\"broadview\":false},\"readyToGenerateWebUser\":true,\"cannotProceed\":false,\"siteRegistrations\":[{\"webAddress\":{\"addressId\":null,\"custNo\":306044172,\"siteNo\":16297485,\"acctNo\":\"6044172\",\"email\":null,\"isDefault\":false,\"inMtm\":false,\"billingSystem\":\"Informix\",\"lastValidatedPic\":null,\"role\":{\"id\": 1,\"description\": \"Standard Residential\",\"privileges\": null}},\"accountInfoEligiblityCode\":\"0\",\"manuallyEnteredAccountNumber\":null,\"shouldRegister\":false,\"role\":null,\"olbppEnrollmentIsAllowed\":false,\"olbppEnrollmentErrorCode\":null,\"accountInfoMarkedCancelled\":false,\"accountInfoErrorCode\":\"60199\",\"accountInfoRetreivedSuccessfully\":false,\"eligibleSiteType\":true,\"eligibleServiceDate\":true,\"validPicProvided\":true,\"siteType\":\"R\",\"unrecoverableRegistrationErrors\":[\"Registration.errorInvalidPic\"],\"recoverableRegistrationErrors\":[],\"address\":{\"addressLine1\":\"99 SAMPLE ST\",\"addressLine2\":null,\"addressLine3\":\"\",\"city\":\"MEDIUM ELM\",\"state\":\"XT\",\"zip\":\"75067\",\"webAddressId\":null,\"current\":false,\"privileges\":null,\"locationName\":null,\"primaryPhoneNumber\":\"5550100002\"}},{\"webAddress\":{\"addressId\":null,\"custNo\":306044174,\"siteNo\":16297487,\"acctNo\":\"6044174\",\"email\":null,\"isDefault\":false,\"inMtm\":false,\"billingSystem\":\"Informix\",\"lastValidatedPic\":null,\"role\":{\"id\": 2,\"description\": \"Standard Residential\",\"privileges\": null}},\"accountInfoEligiblityCode\":\"0\",\"manuallyEnteredAccountNumber\":null,\"shouldRegister\":false,\"role\":null,\"olbppEnrollmentIsAllowed\":false,\"olbppEnrollmentErrorCode\":null,\"accountInfoMarkedCancelled\":false,\"accountInfoErrorCode\":\"60201\",\"accountInfoRetreivedSuccessfully\":false,\"eligibleSiteType\":true,\"eligibleServiceDate\":true,\"validPicProvided\":true,\"siteType\":\"R\",\"address\":{\"addressLine1\":\"101 SAMPLE ST\",\"addressLine2\":null,\"addressLine3\":\"\",\"city\":\"BIG ELM\",\"state\":\"XT\",\"zip\":\"75069\",\"webAddressId\":null,\"current\":false,\"privileges\":null,\"locationName\":null,\"primaryPhoneNumber\":\"5550100003\"}},{\"webAddress\":{\"addressId\":null,\"custNo\":306044173,\"siteNo\":16297486,\"acctNo\":\"6044173\",\"email\":null,\"isDefault\":false,\"inMtm\":false,\"billingSystem\":\"Informix\",\"lastValidatedPic\":null,\"role\":{\"id\": 1,\"description\": \"Standard Residential\",\"privileges\": null}},\"accountInfoEligiblityCode\":\"0\",\"manuallyEnteredAccountNumber\":null,\"shouldRegister\":false,\"role\":null,\"olbppEnrollmentIsAllowed\":false,\"olbppEnrollmentErrorCode\":null,\"accountInfoMarkedCancelled\":false,\"accountInfoErrorCode\":\"60200\",\"accountInfoRetreivedSuccessfully\":false,\"eligibleSiteType\":true,\"eligibleServiceDate\":true,\"validPicProvided\":true,\"siteType\":\"R\",\"address\":{\"addressLine1\":\"100 SAMPLE ST\",\"addressLine2\":null,\"addressLine3\":\"\",\"city\":\"LITTLE ELM\",\"state\":\"TX\",\"zip\":\"75068\",\"webAddressId\":null,\"current\":false,\"privileges\":null,\"locationName\":null,\"primaryPhoneNumber\":\"5550100001\"}}],\"originatedByCsr\":false}";
            // One site entry with shouldRegister true, olbppEnrollmentIsAllowed true and empty
            // error lists. Its securityPassword and sitePhone equal the pair tested below to
            // select it.
            String successResponse3 = "{\"emailAddress\":null,\"confirmEmailAddress\":null,\"accountNumber\":null,\"firstName\":null,\"lastName\":null,\"sitePhone\":\"5550100004\",\"billingZipCode\":null,\"securityPassword\":\"PIC_PLACEHOLDER_1\",\"password\":null,\"confirmPassword\":null,\"question1\":null,\"secretAnswer1\":null,\"siteUsageChecked\":true,\"customerTypes\":{\"adt\":true,\"broadview\":true},\"readyToGenerateWebUser\":true,\"cannotProceed\":false,\"siteRegistrations\":[{\"unrecoverableRegistrationErrors\":[],\"recoverableRegistrationErrors\":[],\"siteType\":\"R\",\"address\":{\"addressLine1\":\"200 EXAMPLE AVE\",\"addressLine2\":\"\",\"addressLine3\":\"\",\"city\":\"JERSEY CITY\",\"state\":\"NJ\",\"zip\":\"07306\",\"webAddressId\":null,\"current\":false,\"privileges\":null,\"locationName\":null,\"primaryPhoneNumber\":\"5550100004\"},\"validPicProvided\":false,\"eligibleServiceDate\":true,\"eligibleSiteType\":true,\"accountInfoRetreivedSuccessfully\":true,\"accountInfoErrorCode\":\"0\",\"accountInfoMarkedCancelled\":false,\"webAddress\":{\"addressId\":null,\"custNo\":201658839,\"siteNo\":40855358,\"acctNo\":\"201658839\",\"email\":null,\"isDefault\":false,\"inMtm\":true,\"billingSystem\":\"MMB\",\"lastValidatedPic\":null,\"role\":{\"id\":1,\"description\":\"Standard Residential\",\"privileges\":[\"BILLING\",\"COI\",\"MY_ALARM\"]},\"privileges\":[\"BILLING\",\"COI\",\"MY_ALARM\"],\"isManuallyEntered\":false,\"oldBillingSystem\":null,\"oldAcctNo\":null,\"locationName\":null,\"tempBSAdminStmtsDocType\":null},\"olbppEnrollmentErrorCode\":\"0\",\"olbppEnrollmentIsAllowed\":true,\"role\":null,\"shouldRegister\":true,\"manuallyEnteredAccountNumber\":null,\"accountInfoEligiblityCode\":\"0\"}],\"originatedByCsr\":false}";
            // One site entry that cannot register, giving a refusal case. cannotProceed is true,
            // readyToGenerateWebUser is false and the unrecoverable list holds
            // Registration.errorInvalidPic.
            String successResponse4 = "{\"emailAddress\":null,\"confirmEmailAddress\":null,\"accountNumber\":null,\"firstName\":null,\"lastName\":null,\"sitePhone\":\"5550100005\",\"billingZipCode\":null,\"securityPassword\":\"PIC_PLACEHOLDER_2\",\"password\":null,\"confirmPassword\":null,\"question1\":null,\"secretAnswer1\":null,\"siteUsageChecked\":true,\"customerTypes\":{\"adt\":true,\"broadview\":true},\"readyToGenerateWebUser\":false,\"cannotProceed\":true,\"siteRegistrations\":[{\"unrecoverableRegistrationErrors\":[\"Registration.errorInvalidPic\"],\"recoverableRegistrationErrors\":[],\"siteType\":\"R\",\"address\":{\"addressLine1\":\"300 TEST RD\",\"addressLine2\":\"\",\"addressLine3\":\"\",\"city\":\"CAVE CREEK\",\"state\":\"AZ\",\"zip\":\"85331\",\"webAddressId\":null,\"current\":false,\"privileges\":null,\"locationName\":null,\"primaryPhoneNumber\":\"5550100005\"},\"validPicProvided\":false,\"eligibleServiceDate\":true,\"eligibleSiteType\":true,\"accountInfoRetreivedSuccessfully\":false,\"accountInfoErrorCode\":null,\"accountInfoMarkedCancelled\":false,\"webAddress\":{\"addressId\":null,\"custNo\":201658848,\"siteNo\":40396082,\"acctNo\":\"201658848\",\"email\":null,\"isDefault\":false,\"inMtm\":true,\"billingSystem\":\"MMB\",\"lastValidatedPic\":null,\"role\":{\"id\":null,\"description\":null,\"privileges\":[]},\"privileges\":[],\"isManuallyEntered\":false,\"oldBillingSystem\":null,\"oldAcctNo\":null,\"locationName\":null,\"tempBSAdminStmtsDocType\":null},\"olbppEnrollmentErrorCode\":null,\"olbppEnrollmentIsAllowed\":false,\"role\":null,\"shouldRegister\":false,\"manuallyEnteredAccountNumber\":null,\"accountInfoEligiblityCode\":null}],\"originatedByCsr\":false}";
            // Mixed two-site fixture. The first site may register with no errors. The second has
            // eligibleServiceDate false and lists both Registration.errorInvalidPic and
            // Registration.errorIneligibleServiceDate.
            String successResponse5 = "{\"emailAddress\":null,\"confirmEmailAddress\":null,\"accountNumber\":null,\"firstName\":null,\"lastName\":null,\"sitePhone\":\"5550100006\",\"billingZipCode\":null,\"securityPassword\":\"PIC_PLACEHOLDER_3\",\"password\":null,\"confirmPassword\":null,\"question1\":null,\"secretAnswer1\":null,\"siteUsageChecked\":true,\"customerTypes\":{\"adt\":true,\"broadview\":false},\"readyToGenerateWebUser\":true,\"cannotProceed\":false,\"siteRegistrations\":[{\"unrecoverableRegistrationErrors\":[],\"recoverableRegistrationErrors\":[],\"siteType\":\"R\",\"address\":{\"addressLine1\":\"400 DEMO BLVD\",\"addressLine2\":null,\"addressLine3\":\"\",\"city\":\"MEMPHIS\",\"state\":\"TN\",\"zip\":\"38116\",\"webAddressId\":null,\"current\":false,\"privileges\":null,\"locationName\":null,\"primaryPhoneNumber\":\"5550100006\"},\"validPicProvided\":false,\"eligibleServiceDate\":true,\"eligibleSiteType\":true,\"accountInfoRetreivedSuccessfully\":true,\"accountInfoErrorCode\":\"0\",\"accountInfoMarkedCancelled\":false,\"webAddress\":{\"addressId\":null,\"custNo\":307538791,\"siteNo\":19065697,\"acctNo\":\"7538791\",\"email\":null,\"isDefault\":false,\"inMtm\":false,\"billingSystem\":\"Informix\",\"lastValidatedPic\":null,\"role\":{\"id\":1,\"description\":\"Standard Residential\",\"privileges\":[\"BILLING\",\"COI\",\"MY_ALARM\"]},\"privileges\":[\"BILLING\",\"COI\",\"MY_ALARM\"],\"isManuallyEntered\":false,\"oldBillingSystem\":null,\"oldAcctNo\":null,\"locationName\":null,\"tempBSAdminStmtsDocType\":null},\"olbppEnrollmentErrorCode\":\"0\",\"olbppEnrollmentIsAllowed\":true,\"role\":null,\"shouldRegister\":true,\"manuallyEnteredAccountNumber\":null,\"accountInfoEligiblityCode\":\"0\"},{\"unrecoverableRegistrationErrors\":[\"Registration.errorInvalidPic\",\"Registration.errorIneligibleServiceDate\"],\"recoverableRegistrationErrors\":[],\"siteType\":\"R\",\"address\":{\"addressLine1\":\"405 DEMO BLVD\",\"addressLine2\":null,\"addressLine3\":\"\",\"city\":\"MEMPHIS\",\"state\":\"TN\",\"zip\":\"38116\",\"webAddressId\":null,\"current\":false,\"privileges\":null,\"locationName\":null,\"primaryPhoneNumber\":\"5550100006\"},\"validPicProvided\":false,\"eligibleServiceDate\":false,\"eligibleSiteType\":true,\"accountInfoRetreivedSuccessfully\":false,\"accountInfoErrorCode\":null,\"accountInfoMarkedCancelled\":false,\"webAddress\":{\"addressId\":null,\"custNo\":306361191,\"siteNo\":16860559,\"acctNo\":\"6361191\",\"email\":null,\"isDefault\":false,\"inMtm\":false,\"billingSystem\":\"Informix\",\"lastValidatedPic\":null,\"role\":{\"id\":null,\"description\":null,\"privileges\":[]},\"privileges\":[],\"isManuallyEntered\":false,\"oldBillingSystem\":null,\"oldAcctNo\":null,\"locationName\":null,\"tempBSAdminStmtsDocType\":null},\"olbppEnrollmentErrorCode\":null,\"olbppEnrollmentIsAllowed\":false,\"role\":null,\"shouldRegister\":false,\"manuallyEnteredAccountNumber\":null,\"accountInfoEligiblityCode\":null}],\"originatedByCsr\":false}";

            RegistrationDetail responseObject;
            // Branches are tested top to bottom and the first match wins. The first two compare
            // only the password, so a password of "qwerty" selects the fifth fixture whatever the
            // phone is. A null password throws NullPointerException here, and the catch below
            // turns it into a failure callback.
            if (accountRegistration.getSecurityPassword().equals("qwerty")) {
                responseObject = factory.fromString(successResponse5, RegistrationDetail.class);
            }else if (accountRegistration.getSecurityPassword().equals("asdf")) {
                responseObject = factory.fromString(successResponse1, RegistrationDetail.class);
            }else if (accountRegistration.getSecurityPassword().equals("PIC_PLACEHOLDER_1")
                    && accountRegistration.getSitePhone().equals("5550100004")) {
                responseObject = factory.fromString(successResponse3, RegistrationDetail.class);
            }else if (accountRegistration.getSecurityPassword().equals("PIC_PLACEHOLDER_2")
                    && accountRegistration.getSitePhone().equals("5550100005")) {
                responseObject = factory.fromString(successResponse4, RegistrationDetail.class);
            }else{
                // Any password not matched above, including an empty string, ends here and
                // receives the three-site fixture.
                responseObject = factory.fromString(successResponse2, RegistrationDetail.class);
            }
            // This call sits inside the try, so an exception thrown by the listener's own
            // onRequestSuccess is also caught. It is then delivered to onRequestFailure on the
            // same listener.
            listener.onRequestSuccess(responseObject);
        } catch (Exception e) {
            // Catches Exception, so parse errors from fromString and runtime exceptions such as
            // NullPointerException reach the listener rather than propagating to the caller.
            listener.onRequestFailure(e);
        }
    }

    /**
     * Returns either an empty result or one carrying a user-already-exists error. The choice
     * depends only on the email address of the request.
     */
    @Override
    public void validateUserDetails(RegistrationDetail accountRegistration, MelveVioServiceConsumer listener) {
        try {
            // An empty JSON object leaves every field of the parsed RegistrationDetail at its
            // default, so the caller receives a result with no errors.
            String successResponse = "{}";
            // Carries an empty blank list and one entry in errors,
            // Registration.errorUserAlreadyExists.
            String successResponse1 = "{\"blank\":[],\"errors\":[\"Registration.errorUserAlreadyExists\"]}";
            RegistrationDetail responseObject;

            // String.equals compares exactly and case-sensitively, so only this one address yields
            // the error. A null email throws and ends in onRequestFailure.
            if (accountRegistration.getEmailAddress().equals("test@mail.example")) {
                responseObject = factory.fromString(successResponse1, RegistrationDetail.class);
            } else {
                responseObject = factory.fromString(successResponse, RegistrationDetail.class);
            }
            // As in checkAffiliations, a throw from onRequestSuccess is caught below and also
            // reported as a failure.
            listener.onRequestSuccess(responseObject);
        } catch (Exception e) {
            listener.onRequestFailure(e);
        }
    }

    /**
     * Ignores the incoming detail and always returns the same single-site fixture. In that fixture
     * the site has shouldRegister true and both error lists are empty.
     */
    @Override
    public void proceedWithRegistration(RegistrationDetail accountRegistration, MelveVioServiceConsumer listener) {
        // Matches the first affiliation fixture except that shouldRegister is true and both error
        // lists are present and empty. A caller moving from checkAffiliations to this step
        // therefore sees the same site now marked for registration.
        String successResponse =  "{\"emailAddress\":null,\"confirmEmailAddress\":null,\"accountNumber\":null,\"firstName\":null,\"lastName\":null,\"sitePhone\":\"5550100001\",\"billingZipCode\":null,\"securityPassword\":\"FAKEPIC\",\"password\":null,\"confirmPassword\":null,\"question1\":null,\"secretAnswer1\":null,\"siteUsageChecked\":true,\"customerTypes\":{\"adt\":true,\"broadview\":false},\"readyToGenerateWebUser\":true,\"cannotProceed\":false,\"siteRegistrations\":[{\"webAddress\":{\"addressId\":null,\"custNo\":306044173,\"siteNo\":16297486,\"acctNo\":\"6044173\",\"email\":null,\"isDefault\":false,\"inMtm\":false,\"billingSystem\":\"Informix\",\"lastValidatedPic\":null,\"role\":{\"id\": 1,\"description\": \"Standard Residential\",\"privileges\": null}},\"accountInfoEligiblityCode\":\"0\",\"manuallyEnteredAccountNumber\":null,\"shouldRegister\":true,\"role\":null,\"olbppEnrollmentIsAllowed\":false,\"olbppEnrollmentErrorCode\":null,\"accountInfoMarkedCancelled\":false,\"accountInfoErrorCode\":\"60200\",\"accountInfoRetreivedSuccessfully\":false,\"eligibleSiteType\":true,\"eligibleServiceDate\":true,\"validPicProvided\":true,\"siteType\":\"R\",\"recoverableRegistrationErrors\":[],\"unrecoverableRegistrationErrors\":[],\"address\":{\"addressLine1\":\"100 SAMPLE ST\",\"addressLine2\":null,\"addressLine3\":\"\",\"city\":\"LITTLE ELM\",\"state\":\"TX\",\"zip\":\"75068\",\"webAddressId\":null,\"current\":false,\"privileges\":null,\"locationName\":null,\"primaryPhoneNumber\":\"5550100001\"}}],\"originatedByCsr\":false}";

        // The string is assigned outside the try because a literal assignment cannot throw. Only
        // parsing and the callback need the guard.
        try{
            RegistrationDetail responseObject = factory.fromString(successResponse, RegistrationDetail.class);
            listener.onRequestSuccess(responseObject);
        }catch(Exception e){
            // Reached only if fromString rejects the text or the success callback throws, since
            // nothing else in the block can fail.
            listener.onRequestFailure(e);
        }
    }

    /**
     * Like proceedWithRegistration, returns one fixed result regardless of the request's contents,
     * including a null request.
     */
    @Override
    public void registerUser(RegistrationDetail accountRegistration, MelveVioServiceConsumer listener) {
        // Same JSON text as proceedWithRegistration uses, so both steps report the identical site
        // and flags.
        String successResponse =  "{\"emailAddress\":null,\"confirmEmailAddress\":null,\"accountNumber\":null,\"firstName\":null,\"lastName\":null,\"sitePhone\":\"5550100001\",\"billingZipCode\":null,\"securityPassword\":\"FAKEPIC\",\"password\":null,\"confirmPassword\":null,\"question1\":null,\"secretAnswer1\":null,\"siteUsageChecked\":true,\"customerTypes\":{\"adt\":true,\"broadview\":false},\"readyToGenerateWebUser\":true,\"cannotProceed\":false,\"siteRegistrations\":[{\"webAddress\":{\"addressId\":null,\"custNo\":306044173,\"siteNo\":16297486,\"acctNo\":\"6044173\",\"email\":null,\"isDefault\":false,\"inMtm\":false,\"billingSystem\":\"Informix\",\"lastValidatedPic\":null,\"role\":{\"id\": 1,\"description\": \"Standard Residential\",\"privileges\": null}},\"accountInfoEligiblityCode\":\"0\",\"manuallyEnteredAccountNumber\":null,\"shouldRegister\":true,\"role\":null,\"olbppEnrollmentIsAllowed\":false,\"olbppEnrollmentErrorCode\":null,\"accountInfoMarkedCancelled\":false,\"accountInfoErrorCode\":\"60200\",\"accountInfoRetreivedSuccessfully\":false,\"eligibleSiteType\":true,\"eligibleServiceDate\":true,\"validPicProvided\":true,\"siteType\":\"R\",\"recoverableRegistrationErrors\":[],\"unrecoverableRegistrationErrors\":[],\"address\":{\"addressLine1\":\"100 SAMPLE ST\",\"addressLine2\":null,\"addressLine3\":\"\",\"city\":\"LITTLE ELM\",\"state\":\"TX\",\"zip\":\"75068\",\"webAddressId\":null,\"current\":false,\"privileges\":null,\"locationName\":null,\"primaryPhoneNumber\":\"5550100001\"}}],\"originatedByCsr\":false}";

        try{
            RegistrationDetail responseObject = factory.fromString(successResponse, RegistrationDetail.class);
            // The listener gets a freshly parsed object on each call, so changes a caller makes to
            // one result do not carry into the next.
            listener.onRequestSuccess(responseObject);
        }catch(Exception e){
            // Reached on a parse failure or on any exception thrown from onRequestSuccess above.
            listener.onRequestFailure(e);
        }
    }
}
