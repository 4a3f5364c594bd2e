// Stand-in for com.baoyz.treasure (Treasure, typed SharedPreferences), not served by Maven Central: marks a preferences interface.
package com.baoyz.treasure;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** On an interface of getX/isX/setX methods; the values live in the SharedPreferences file of that name (default: the interface's simple name). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Preferences {
    String name() default "";
}
