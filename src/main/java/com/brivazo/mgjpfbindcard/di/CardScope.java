/*
 * Scope annotation that ties the lifetime of a binding to one BindCardComponent instance.
 */
package com.brivazo.mgjpfbindcard.di;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface CardScope {
}
