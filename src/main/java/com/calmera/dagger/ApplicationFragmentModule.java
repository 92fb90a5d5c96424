/*
 * Lists the fragments that receive injection; each @ContributesAndroidInjector method has Dagger
 * create a subcomponent for the returned type and bind its factory under that class.
 */
package com.calmera.dagger;

import com.calmera.card_info.fragments.CardInfoDetailsFragment;
import com.calmera.card_info.fragments.CardInfoPhotoFragment;
import com.calmera.home.tabs.CardsFragment;
import com.calmera.shoppinglists.AllListsFragment;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
abstract class ApplicationFragmentModule {

    /**
     * The empty parentheses mean the same as the bare annotation, so no extra modules go into this
     * subcomponent.
     */
    @ContributesAndroidInjector()
    abstract AllListsFragment contributeAllListsFragmentInjector();
    @ContributesAndroidInjector
    abstract CardsFragment contributeCardsFragmentInjector();
    @ContributesAndroidInjector
    abstract CardInfoDetailsFragment contributeCardInfoDetailsFragmentInjector();
    @ContributesAndroidInjector
    abstract CardInfoPhotoFragment contributeCardInfoPhotoFragmentInjector();

}
