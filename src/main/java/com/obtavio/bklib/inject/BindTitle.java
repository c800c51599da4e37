/*
 * Class annotation that InjectManager reads to build a title bar; rightRes 0 means no right icon.
 */
package com.obtavio.bklib.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BindTitle {
    String title();

    int rightRes() default 0;
}
