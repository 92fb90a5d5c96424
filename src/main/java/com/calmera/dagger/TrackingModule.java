/*
 * Module that stores the MainApplication it is built with and declares no bindings.
 */
package com.calmera.dagger;

import com.calmera.application.MainApplication;

import dagger.Module;

@Module
public class TrackingModule {
    private final MainApplication application;

    public TrackingModule(MainApplication application) {
        this.application = application;
    }

}
