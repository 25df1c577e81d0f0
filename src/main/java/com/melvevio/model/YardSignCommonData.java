/*
 * Carries three public int counts, limit, ordered and remaining, each defaulting to zero.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

public class YardSignCommonData
{
    @Key
    public int limit;
    @Key
    public int ordered;
    @Key
    public int remaining;
}
