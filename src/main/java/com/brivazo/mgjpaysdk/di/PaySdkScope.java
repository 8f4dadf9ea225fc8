/*
 * Scope annotation; Dagger keeps one instance per component for bindings marked with it.
 */
package com.brivazo.mgjpaysdk.di;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface PaySdkScope
{
}
