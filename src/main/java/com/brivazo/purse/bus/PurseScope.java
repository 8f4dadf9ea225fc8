package com.brivazo.purse.bus;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * Scope of the objects provided by {@link PurseModule}.
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface PurseScope {
}
