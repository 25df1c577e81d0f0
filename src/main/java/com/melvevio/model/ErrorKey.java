/*
 * Subtype of BaseResponse with no added fields; Error uses it for errors.
 */
package com.melvevio.model;

public class ErrorKey extends BaseResponse{

}
