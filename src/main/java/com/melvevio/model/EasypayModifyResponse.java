/*
 * Response type for a modify request; it adds no fields to BaseResponse.
 */
package com.melvevio.model;

public class EasypayModifyResponse extends BaseResponse
{
}
