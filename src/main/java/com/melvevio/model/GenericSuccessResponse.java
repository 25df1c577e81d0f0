/*
 * A class with no fields, methods or declared supertype.
 */
package com.melvevio.model;

public class GenericSuccessResponse
{
}
