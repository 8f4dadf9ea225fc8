/*
 * Defines BaseScope, a documented javax.inject scope annotation with no members that is kept at
 * runtime.
 */
package com.brivazo.mgjpfbasesdk.di;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface BaseScope {
}
