package com.melvevio.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * Binds an Android resource with the given ID to the annotated field.
 * 
 * @Resource (value=R.id.value)
 * View view;
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD})
public @interface Resource {
	// Resource ID for the annotated field. It is kept at runtime so it can be read reflectively.
	int value();
}
