package com.melvevio.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds the User Interface field (UI) data objects to the fields.
 * 
 * @UI (value=R.id.value)
 * View view;
 *
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD})
public @interface UI {
   // View ID whose data object is bound to the annotated field. It is kept at runtime for
   // reflection.
   int value();
}
