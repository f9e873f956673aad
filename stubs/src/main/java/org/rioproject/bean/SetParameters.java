/* Stand-in for Rio's lifecycle annotation of the same name (Rio is not served here). */
package org.rioproject.bean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SetParameters {
}
