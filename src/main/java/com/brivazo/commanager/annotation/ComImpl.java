package com.brivazo.commanager.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an interface field of a ComEntry that the component manager fills with an instance of
 * implement (by default the interface's name followed by "Impl").
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ComImpl {
    String implement() default "";
}
