/*
 * Enrollment status response built on BaseResponse. isEnrolled is a Boolean that stays null until
 * the JSON supplies it.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

public class EnrollStatus extends BaseResponse
{

    @Key
    private Boolean isEnrolled = null;

    public Boolean getIsEnrolled()
    {
        return isEnrolled;
    }

    public void setIsEnrolled(Boolean isEnrolled)
    {
        this.isEnrolled = isEnrolled;
    }
}
