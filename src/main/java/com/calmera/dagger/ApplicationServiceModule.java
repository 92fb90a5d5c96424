/*
 * Lists four services that receive injection; each @ContributesAndroidInjector method has Dagger
 * declare a subcomponent for that service and bind its factory under the service's class.
 */
package com.calmera.dagger;

import com.calmera.notifications.FirebaseNotificationIntentLaunchingService;
import com.calmera.notifications.KeyringFirebaseMessagingService;
import com.calmera.widget.flipper.FlipperWidgetService;
import com.calmera.widget.stack.StackWidgetService;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
abstract class ApplicationServiceModule {
    /**
     * The return type, not the method name, picks which class is injected, and the method itself
     * is never called.
     */
    @ContributesAndroidInjector
    abstract KeyringFirebaseMessagingService contributeKeyringFirebaseMessagingServiceInjector();

    @ContributesAndroidInjector
    abstract FirebaseNotificationIntentLaunchingService contributeFirebaseNotificationIntentLaunchingServiceInjector();

    @ContributesAndroidInjector
    abstract FlipperWidgetService contributeFlipperWidgetServiceInjector();

    @ContributesAndroidInjector
    abstract StackWidgetService contributeStackWidgetServiceInjector();
}
