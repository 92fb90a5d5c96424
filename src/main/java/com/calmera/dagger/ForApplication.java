/*
 * Qualifier annotation that separates application-level bindings, such as the app Context, from
 * unqualified ones.
 */
package com.calmera.dagger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Retention(RetentionPolicy.RUNTIME)
@Qualifier
public @interface ForApplication {
}
