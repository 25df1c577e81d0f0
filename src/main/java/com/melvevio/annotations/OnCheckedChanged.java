package com.melvevio.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @desc To bind a checked-changed event to the method with IDs provided
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD})
public @interface OnCheckedChanged {
	// Widget IDs whose checked-changed events all call the annotated method.
	int[] value();
}
