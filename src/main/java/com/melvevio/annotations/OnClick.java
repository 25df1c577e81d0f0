package com.melvevio.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds the given widget to the method. Note that the Action Events will be bound only if widget IDs are known
 * 
 * We can assign multiple ids to one method using array. For example : @OnClick({R.id.textview,R.id.textview1})
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD})
public @interface OnClick {
	// One or more widget resource IDs. A click on any listed widget calls the same annotated
	// method.
	int[] value();
}
