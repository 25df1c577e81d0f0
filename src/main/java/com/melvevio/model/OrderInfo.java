/*
 * Returns the remaining counts of yard signs and decals. Both getters dereference the nested
 * object, so each getter needs its key present in the JSON.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

public class OrderInfo extends BaseResponse
{
    @Key
    private YardSignCommonData yardSigns;

    @Key
    private YardSignCommonData decals;

    public OrderInfo()
    {
    }

    public int getYardSigns()
    {
        return yardSigns.remaining;
    }

    public int getDecals()
    {
        return decals.remaining;
    }
}
