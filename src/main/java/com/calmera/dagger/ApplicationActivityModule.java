/*
 * Lists, for Dagger's android extension, the activities that can receive members injection. Each
 * abstract method marked @ContributesAndroidInjector makes Dagger generate a module that declares
 * a subcomponent for the returned activity type and binds its factory into a map keyed by that
 * class. The ApplicationActivityModule_Contribute...Injector modules in this package have that
 * shape. An activity left out of this list has no map entry, so dagger.android cannot find an
 * injector for it when it tries to inject itself.
 */
package com.calmera.dagger;

import com.ralnebex.kring.google.zxing.client.android.CardEditActivity;
import com.calmera.activities.GenericWebView;
import com.calmera.add_card.AddCardActivity;
import com.calmera.add_card.AddCardFlowActivity;
import com.calmera.add_card.CardAddedActivity;
import com.calmera.add_card.TakeCardPicturesActivity;
import com.calmera.blink_search.SearchActivity;
import com.calmera.card_info.CardInfoActivity;
import com.calmera.card_info.CardMoreActivity;
import com.calmera.card_info.ZoomedBarcodeActivity;
import com.calmera.card_info.card_logos.CroppingActivity;
import com.calmera.debug.DevToolsActivity;
import com.calmera.home.HomeActivity;
import com.calmera.picture.temp.TakeCardPhotoActivity;
import com.calmera.shoppinglists.ItemDetailsActivity;
import com.calmera.shoppinglists.PictureActivity;
import com.calmera.shoppinglists.ShoppingListActivity;

import dagger.android.ContributesAndroidInjector;

/**
 * Abstract and package-private because it only carries binding declarations for Dagger to read; it
 * is never instantiated.
 */
@dagger.Module
abstract class ApplicationActivityModule {
    //----------------------------------------------------------------------------------------------
    // HINT: List activities belonging to this module below.
    //----------------------------------------------------------------------------------------------

    @ContributesAndroidInjector
    abstract HomeActivity contributeHomeActivityInjector();

    /**
     * Lookup is by class key, so the order of these declarations does not change which injector an
     * activity receives.
     */
    @ContributesAndroidInjector
    abstract ShoppingListActivity contributeShoppingListActivityInjector();

    /**
     * This SearchActivity is the imported blink_search class. The next method names
     * com.calmera.search.SearchActivity in full because the two share a simple name.
     */
    @ContributesAndroidInjector
    abstract SearchActivity contributeBlinkSearchActivityInjector();

    /**
     * The two SearchActivity classes are different Class objects, so each gets its own map key and
     * its own injector.
     */
    @ContributesAndroidInjector
    abstract com.calmera.search.SearchActivity contributeSearchActivityInjector();

    @ContributesAndroidInjector
    abstract AddCardActivity contributeAddCardActivityInjector();

    @ContributesAndroidInjector
    abstract AddCardFlowActivity contributeAddCardFlowActivityInjector();

    @ContributesAndroidInjector
    abstract GenericWebView contributeGenericWebViewInjector();

    @ContributesAndroidInjector
    abstract CardInfoActivity contributeCardInfoActivityInjector();

    @ContributesAndroidInjector
    abstract CardMoreActivity contributeCardMoreActivityInjector();

    @ContributesAndroidInjector
    abstract TakeCardPhotoActivity contributeTakeCardPhotoActivityInjector();

    @ContributesAndroidInjector
    abstract ZoomedBarcodeActivity contributeZoomedBarcodeActivityInjector();

    /**
     * Fully qualified because the imported CroppingActivity is the card_logos one; as with
     * SearchActivity, the two classes get separate keys.
     */
    @ContributesAndroidInjector
    abstract com.calmera.card_photos.CroppingActivity contributePhotoCroppingActivityInjector();

    @ContributesAndroidInjector
    abstract CroppingActivity contributeLogoCroppingActivityInjector();

    @ContributesAndroidInjector
    abstract PictureActivity contributePictureActivityInjector();

    @ContributesAndroidInjector
    abstract ItemDetailsActivity contributeItemDetailsActivityInjector();

    @ContributesAndroidInjector
    abstract DevToolsActivity contributeDevToolsActivityInjector();

    @ContributesAndroidInjector
    abstract TakeCardPicturesActivity contributeTakeCardPicturesActivityInjector();

    @ContributesAndroidInjector
    abstract CardEditActivity contributeCardEditActivityInjector();

    /**
     * Contributing the same activity class twice would give a duplicate map key, which Dagger
     * reports as an error at compile time.
     */
    @ContributesAndroidInjector
    abstract CardAddedActivity contributeCardAddedActivityInjector();
}
