package com.melvevio.model;

import com.google.api.client.util.Key;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class User
{

    @Key
    private Boolean fireUser;
    @Key
    private Boolean lockedOut;
    @Key
    private Boolean csrUser;
    @Key
    private Boolean isAdtUser;
    @Key
    private Boolean isLockedOut;
    @Key
    private Boolean isRegisteredBroadviewUser;
    @Key
    private String adtLoginForm;
    @Key
    private String authenticationUrl;
    /**
     * Declared as Object, so whatever JSON value the parser finds is stored as is. Callers must
     * check its type before casting.
     */
    @Key
    private Object isCsrUser;
    @Key
    private Boolean adtUser;
    @Key
    private Boolean registeredBroadviewUser;
    @Key
    private Boolean isFireUser;
    @Key
    private String broadviewLoginForm;
    @Key
    private Boolean businessReportingUser;
    @Key
    private Boolean hasNewTermsAndConditions;
    @Key
    private Boolean isBusinessReportingUser;
    @Key
    private Boolean isBroadviewUser;
    @Key
    private String timeZone;
    /**
     * Stored as a plain String and left out of toString.
     */
    @Key
    private String password;
    @Key
    private String message;
    @Key
    private String source;
    @Key
    private Boolean defaultAddressHasPulse;
    @Key
    private String email;
    @Key
    private String oldUserId;
    /**
     * This is a primitive, so it reads 0 when the key is absent, while the Boolean and String
     * fields stay null.
     */
    @Key
    private long addressListSize;
    @Key
    private String userId;
    @Key
    private Boolean broadviewUser;

    /**
     * @param message the message to set
     */
    public void setMessage(String message)
    {
        this.message = message;
    }

    /**
     * @param source the source to set
     */
    public void setSource(String source)
    {
        this.source = source;
    }

    /**
     * @param email the email to set
     */
    public void setEmail(String email)
    {
        this.email = email;
    }

    /**
     * @param oldUserId the oldUserId to set
     */
    public void setOldUserId(String oldUserId)
    {
        this.oldUserId = oldUserId;
    }

    /**
     * @param broadviewLoginForm the broadviewLoginForm to set
     */
    public void setBroadviewLoginForm(String broadviewLoginForm)
    {
        this.broadviewLoginForm = broadviewLoginForm;
    }

    /**
     * @param defaultAddressHasPulse the defaultAddressHasPulse to set
     */
    public void setDefaultAddressHasPulse(boolean defaultAddressHasPulse)
    {
        // The value is boxed on assignment, so the field is never null after this call.
        // getDefaultAddressHasPulse still returns it as Object.
        this.defaultAddressHasPulse = defaultAddressHasPulse;
    }

    public String getMessage()
    {
        return message;
    }

    /**
     * @return the timeZone
     */
    public String getTimeZone()
    {
        return timeZone;
    }

    /**
     * @param timeZone the timeZone to set
     */
    public void setTimeZone(String timeZone)
    {
        this.timeZone = timeZone;
    }

    /**
     * Changes this instance and returns it for chaining; no copy is made. Every with method below
     * works the same way.
     */
    public User withTimeZone(String timeZone)
    {
        this.timeZone = timeZone;
        return this;
    }

    /**
     * Returned as Object although the field is a String, so callers need a cast to use it as text.
     */
    public Object getSource()
    {
        return source;
    }

    public String getPassword()
    {
        return password;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password)
    {
        this.password = password;
    }

    public User withPassword(String password)
    {
        this.password = password;
        return this;
    }

    /**
     * Returned as Object although the field is a String.
     */
    public Object getEmail()
    {
        return email;
    }

    /**
     * @return the userId
     */
    public String getUserId()
    {
        return userId;
    }

    /**
     * @param userId the userId to set
     */
    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public User withUserId(String userId)
    {
        this.userId = userId;
        return this;
    }

    /**
     * @return the isFireUser
     */
    public boolean getIsFireUser()
    {
        // Unboxes a Boolean field, so this throws NullPointerException if the field was never set
        // and was absent from the parsed data. The same holds for every getter in this class that
        // returns boolean.
        return isFireUser;
    }

    /**
     * @return the addressListSize
     */
    public long getAddressListSize()
    {
        return addressListSize;
    }

    /**
     * @param addressListSize the addressListSize to set
     */
    public void setAddressListSize(long addressListSize)
    {
        this.addressListSize = addressListSize;
    }

    public User withAddressListSize(long addressListSize)
    {
        this.addressListSize = addressListSize;
        return this;
    }

    /**
     * @return the csrUser
     */
    public boolean isCsrUser()
    {
        return csrUser;
    }

    /**
     * @param csrUser the csrUser to set
     */
    public void setCsrUser(boolean csrUser)
    {
        this.csrUser = csrUser;
    }

    public User withCsrUser(boolean csrUser)
    {
        this.csrUser = csrUser;
        return this;
    }

    /**
     * @return the oldUserId
     */
    public Object getOldUserId()
    {
        // Returned as Object although the field is a String.
        return oldUserId;
    }

    /**
     * @return the broadviewUser
     */
    public boolean isBroadviewUser()
    {
        return broadviewUser;
    }

    /**
     * @param broadviewUser the broadviewUser to set
     */
    public void setBroadviewUser(boolean broadviewUser)
    {
        this.broadviewUser = broadviewUser;
    }

    public User withBroadviewUser(boolean broadviewUser)
    {
        this.broadviewUser = broadviewUser;
        return this;
    }

    /**
     * @return the lockedOut
     */
    public boolean isLockedOut()
    {
        return lockedOut;
    }

    /**
     * @param lockedOut the lockedOut to set
     */
    public void setLockedOut(boolean lockedOut)
    {
        this.lockedOut = lockedOut;
    }

    public User withLockedOut(boolean lockedOut)
    {
        this.lockedOut = lockedOut;
        return this;
    }

    /**
     * @return the adtUser
     */
    public boolean isAdtUser()
    {
        return adtUser;
    }

    /**
     * @param adtUser the adtUser to set
     */
    public void setAdtUser(boolean adtUser)
    {
        this.adtUser = adtUser;
    }

    public User withAdtUser(boolean adtUser)
    {
        this.adtUser = adtUser;
        return this;
    }

    /**
     * @return the isLockedOut
     */
    public boolean isIsLockedOut()
    {
        return isLockedOut;
    }

    /**
     * @param isLockedOut the isLockedOut to set
     */
    public void setIsLockedOut(boolean isLockedOut)
    {
        this.isLockedOut = isLockedOut;
    }

    public User withIsLockedOut(boolean isLockedOut)
    {
        this.isLockedOut = isLockedOut;
        return this;
    }

    /**
     * @return the registeredBroadviewUser
     */
    public boolean isRegisteredBroadviewUser()
    {
        return registeredBroadviewUser;
    }

    /**
     * @param registeredBroadviewUser the registeredBroadviewUser to set
     */
    public void setRegisteredBroadviewUser(boolean registeredBroadviewUser)
    {
        this.registeredBroadviewUser = registeredBroadviewUser;
    }

    public User withRegisteredBroadviewUser(boolean registeredBroadviewUser)
    {
        this.registeredBroadviewUser = registeredBroadviewUser;
        return this;
    }

    /**
     * @return the fireUser
     */
    public boolean isFireUser()
    {
        return fireUser;
    }

    /**
     * @param fireUser the fireUser to set
     */
    public void setFireUser(boolean fireUser)
    {
        this.fireUser = fireUser;
    }

    public User withFireUser(boolean fireUser)
    {
        this.fireUser = fireUser;
        return this;
    }

    /**
     * @return the businessReportingUser
     */
    public boolean isBusinessReportingUser()
    {
        return businessReportingUser;
    }

    /**
     * @param businessReportingUser the businessReportingUser to set
     */
    public void setBusinessReportingUser(boolean businessReportingUser)
    {
        this.businessReportingUser = businessReportingUser;
    }

    public User withBusinessReportingUser(boolean businessReportingUser)
    {
        this.businessReportingUser = businessReportingUser;
        return this;
    }

    /**
     * @return the adtLoginForm
     */
    public String getAdtLoginForm()
    {
        return adtLoginForm;
    }

    /**
     * @param adtLoginForm the adtLoginForm to set
     */
    public void setAdtLoginForm(String adtLoginForm)
    {
        this.adtLoginForm = adtLoginForm;
    }

    public User withAdtLoginForm(String adtLoginForm)
    {
        this.adtLoginForm = adtLoginForm;
        return this;
    }

    /**
     * @return the authenticationUrl
     */
    public String getAuthenticationUrl()
    {
        return authenticationUrl;
    }

    /**
     * @param authenticationUrl the authenticationUrl to set
     */
    public void setAuthenticationUrl(String authenticationUrl)
    {
        this.authenticationUrl = authenticationUrl;
    }

    public User withAuthenticationUrl(String authenticationUrl)
    {
        this.authenticationUrl = authenticationUrl;
        return this;
    }

    /**
     * @return the broadviewLoginForm
     */
    public Object getBroadviewLoginForm()
    {
        // Returned as Object although the field is a String.
        return broadviewLoginForm;
    }

    /**
     * @return the isAdtUser
     */
    public boolean isIsAdtUser()
    {
        return isAdtUser;
    }

    /**
     * @param isAdtUser the isAdtUser to set
     */
    public void setIsAdtUser(boolean isAdtUser)
    {
        this.isAdtUser = isAdtUser;
    }

    public User withIsAdtUser(boolean isAdtUser)
    {
        this.isAdtUser = isAdtUser;
        return this;
    }

    /**
     * @return the isBroadviewUser
     */
    public boolean isIsBroadviewUser()
    {
        return isBroadviewUser;
    }

    /**
     * @param isBroadviewUser the isBroadviewUser to set
     */
    public void setIsBroadviewUser(boolean isBroadviewUser)
    {
        this.isBroadviewUser = isBroadviewUser;
    }

    public User withIsBroadviewUser(boolean isBroadviewUser)
    {
        this.isBroadviewUser = isBroadviewUser;
        return this;
    }

    /**
     * @return the isCsrUser
     */
    public Object getIsCsrUser()
    {
        // Returns whatever type the parser stored, or null.
        return isCsrUser;
    }

    /**
     * @param isCsrUser the isCsrUser to set
     */
    public void setIsCsrUser(Object isCsrUser)
    {
        this.isCsrUser = isCsrUser;
    }

    public User withIsCsrUser(Object isCsrUser)
    {
        this.isCsrUser = isCsrUser;
        return this;
    }

    /**
     * @return the hasNewTermsAndConditions
     */
    public boolean isHasNewTermsAndConditions()
    {
        return hasNewTermsAndConditions;
    }

    /**
     * @param hasNewTermsAndConditions the hasNewTermsAndConditions to set
     */
    public void setHasNewTermsAndConditions(boolean hasNewTermsAndConditions)
    {
        this.hasNewTermsAndConditions = hasNewTermsAndConditions;
    }

    public User withHasNewTermsAndConditions(boolean hasNewTermsAndConditions)
    {
        this.hasNewTermsAndConditions = hasNewTermsAndConditions;
        return this;
    }

    /**
     * @return the isRegisteredBroadviewUser
     */
    public boolean isIsRegisteredBroadviewUser()
    {
        return isRegisteredBroadviewUser;
    }

    /**
     * @param isRegisteredBroadviewUser the isRegisteredBroadviewUser to set
     */
    public void setIsRegisteredBroadviewUser(boolean isRegisteredBroadviewUser)
    {
        this.isRegisteredBroadviewUser = isRegisteredBroadviewUser;
    }

    public User withIsRegisteredBroadviewUser(boolean isRegisteredBroadviewUser)
    {
        this.isRegisteredBroadviewUser = isRegisteredBroadviewUser;
        return this;
    }

    /**
     * @return the defaultAddressHasPulse
     */
    public Object getDefaultAddressHasPulse()
    {
        // Returns null until the parser or setDefaultAddressHasPulse sets the field.
        return defaultAddressHasPulse;
    }

    /**
     * @return the isBusinessReportingUser
     */
    public Object getIsBusinessReportingUser()
    {
        // Returns the boxed value, so it is null when the key was not parsed; there is no setter.
        return isBusinessReportingUser;
    }

    @Override
    public String toString()
    {
        // Lists every field by reflection except password, so the output changes whenever a
        // field is added or renamed.
        return ReflectionToStringBuilder.toStringExclude(this, "password");
    }

}
