package com.brivazo.android.awesome.mwp.annotation;

import com.brivazo.mwpsdk.api.MethodEnum;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The remote call that an api method (or an AnnotatedMwpRequest class) makes. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface MwpConfig {
    String api();

    String v();

    boolean needSecurity() default false;

    boolean needLogin() default false;

    boolean needCache() default false;

    MethodEnum method() default MethodEnum.GET;

    String debugIp() default "";

    String bizDomainKey() default "";

    String customHost() default "";
}
