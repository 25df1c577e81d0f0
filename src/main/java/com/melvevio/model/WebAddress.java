package com.melvevio.model;

import com.google.api.client.util.Key;

import java.io.Serializable;

/**
 * Every field is boxed or a String, so a key missing from the parsed data leaves null rather than
 * 0 or false. Check for null before unboxing custNo, siteNo or the Boolean flags.
 */
public class WebAddress implements Serializable
{

    /**
     * Changing this value makes instances serialized earlier fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    @Key
    private String addressId;

    @Key
    private Integer custNo;

    @Key
    private Integer siteNo;

    @Key
    private String acctNo;

    @Key
    private String email;

    /**
     * Has three states, with null meaning unset. Boolean.TRUE.equals(getIsDefault()) avoids an
     * exception where an unset value can appear.
     */
    @Key
    private Boolean isDefault;

    @Key
    private Boolean inMtm;

    @Key
    private String billingSystem;

    @Key
    private String lastValidatedPic;

    /**
     * This field is not transient, so serializing a WebAddress with a non-null role throws
     * NotSerializableException unless Role implements Serializable.
     */
    @Key
    private Role role;

    @Key
    private Boolean isManuallyEntered;

    /**
     * oldBillingSystem and oldAcctNo are stored apart from billingSystem and acctNo, and no setter
     * here copies one into the other.
     */
    @Key
    private String oldBillingSystem;

    @Key
    private String oldAcctNo;

    @Key
    private String locationName;

    @Key
    private String tempBSAdminStmtsDocType;

    /**
     * @return the addressId
     */
    public String getAddressId()
    {
        return addressId;
    }

    /**
     * @param addressId1 the addressId to set
     */
    public void setAddressId(String addressId1)
    {
        this.addressId = addressId1;
    }

    /**
     * @return the custNo
     */
    public Integer getCustNo()
    {
        return custNo;
    }

    /**
     * @param custNo1 the custNo to set
     */
    public void setCustNo(Integer custNo1)
    {
        this.custNo = custNo1;
    }

    /**
     * @return the siteNo
     */
    public Integer getSiteNo()
    {
        return siteNo;
    }

    /**
     * @param siteNo1 the siteNo to set
     */
    public void setSiteNo(Integer siteNo1)
    {
        this.siteNo = siteNo1;
    }

    /**
     * @return the acctNo
     */
    public String getAcctNo()
    {
        return acctNo;
    }

    /**
     * @param acctNo1 the acctNo to set
     */
    public void setAcctNo(String acctNo1)
    {
        this.acctNo = acctNo1;
    }

    /**
     * @return the email
     */
    public String getEmail()
    {
        return email;
    }

    /**
     * @param email1 the email to set
     */
    public void setEmail(String email1)
    {
        this.email = email1;
    }

    /**
     * @return the isDefault
     */
    public Boolean getIsDefault()
    {
        return isDefault;
    }

    /**
     * @param isDefault1 the isDefault to set
     */
    public void setIsDefault(Boolean isDefault1)
    {
        this.isDefault = isDefault1;
    }

    /**
     * @return the inMtm
     */
    public Boolean getInMtm()
    {
        return inMtm;
    }

    /**
     * @param inMtm1 the inMtm to set
     */
    public void setInMtm(Boolean inMtm1)
    {
        this.inMtm = inMtm1;
    }

    /**
     * @return the billingSystem
     */
    public String getBillingSystem()
    {
        return billingSystem;
    }

    /**
     * @param billingSystem1 the billingSystem to set
     */
    public void setBillingSystem(String billingSystem1)
    {
        this.billingSystem = billingSystem1;
    }

    /**
     * @return the lastValidatedPic
     */
    public String getLastValidatedPic()
    {
        return lastValidatedPic;
    }

    /**
     * @param lastValidatedPic1 the lastValidatedPic to set
     */
    public void setLastValidatedPic(String lastValidatedPic1)
    {
        this.lastValidatedPic = lastValidatedPic1;
    }

    /**
     * @return the role
     */
    public Role getRole()
    {
        return role;
    }

    /**
     * @param role1 the role to set
     */
    public void setRole(Role role1)
    {
        this.role = role1;
    }

    /**
     * @return the isManuallyEntered
     */
    public Boolean getIsManuallyEntered()
    {
        return isManuallyEntered;
    }

    /**
     * @param isManuallyEntered1 the isManuallyEntered to set
     */
    public void setIsManuallyEntered(Boolean isManuallyEntered1)
    {
        this.isManuallyEntered = isManuallyEntered1;
    }

    /**
     * @return the oldBillingSystem
     */
    public String getOldBillingSystem()
    {
        return oldBillingSystem;
    }

    /**
     * @param oldBillingSystem1 the oldBillingSystem to set
     */
    public void setOldBillingSystem(String oldBillingSystem1)
    {
        this.oldBillingSystem = oldBillingSystem1;
    }

    /**
     * @return the oldAcctNo
     */
    public String getOldAcctNo()
    {
        return oldAcctNo;
    }

    /**
     * @param oldAcctNo1 the oldAcctNo to set
     */
    public void setOldAcctNo(String oldAcctNo1)
    {
        this.oldAcctNo = oldAcctNo1;
    }

    /**
     * @return the locationName
     */
    public String getLocationName()
    {
        return locationName;
    }

    /**
     * @param locationName1 the locationName to set
     */
    public void setLocationName(String locationName1)
    {
        this.locationName = locationName1;
    }

    /**
     * @return the tempBSAdminStmtsDocType
     */
    public String getTempBSAdminStmtsDocType()
    {
        return tempBSAdminStmtsDocType;
    }

    /**
     * @param tempBSAdminStmtsDocType1
     *            the tempBSAdminStmtsDocType to set
     */
    public void setTempBSAdminStmtsDocType(String tempBSAdminStmtsDocType1)
    {
        this.tempBSAdminStmtsDocType = tempBSAdminStmtsDocType1;
    }

}
