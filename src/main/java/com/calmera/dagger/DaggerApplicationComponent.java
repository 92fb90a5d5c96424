/*
 * Builds the app's object graph and hands shared singletons to Android components. A Builder takes
 * the two required modules, and ApplicationComponentImpl turns their provider methods into cached
 * providers, created in dependency order. Injecting MainApplication gives it a
 * DispatchingAndroidInjector whose map links each of 33 activity, fragment, service and worker
 * classes to a factory. That factory builds a small subcomponent for one instance, and the
 * subcomponent's inject copies singletons into the target through its MembersInjector. Every
 * subcomponent keeps a back-reference to the one ApplicationComponentImpl, so all targets of one
 * component receive the same database, settings, account, HTTP stack and API objects.
 */
package com.calmera.dagger;

import com.ralnebex.kring.google.zxing.client.android.CardEditActivity;
import com.ralnebex.kring.google.zxing.client.android.CardEditActivity_MembersInjector;
import com.google.common.collect.ImmutableMap;
import com.calmera.account.Account;
import com.calmera.activities.GenericWebView;
import com.calmera.activities.GenericWebView_MembersInjector;
import com.calmera.add_card.AddCardActivity;
import com.calmera.add_card.AddCardActivity_MembersInjector;
import com.calmera.add_card.AddCardFlowActivity;
import com.calmera.add_card.AddCardFlowActivity_MembersInjector;
import com.calmera.add_card.CardAddedActivity;
import com.calmera.add_card.CardAddedActivity_MembersInjector;
import com.calmera.add_card.TakeCardPicturesActivity;
import com.calmera.add_card.TakeCardPicturesActivity_MembersInjector;
import com.calmera.api.RetailersApi;
import com.calmera.application.MainApplication;
import com.calmera.application.MainApplication_MembersInjector;
import com.calmera.blink_search.SearchActivity;
import com.calmera.card_info.CardInfoActivity;
import com.calmera.card_info.CardInfoActivity_MembersInjector;
import com.calmera.card_info.CardMoreActivity;
import com.calmera.card_info.CardMoreActivity_MembersInjector;
import com.calmera.card_info.ZoomedBarcodeActivity;
import com.calmera.card_info.ZoomedBarcodeActivity_MembersInjector;
import com.calmera.card_info.fragments.CardInfoDetailsFragment;
import com.calmera.card_info.fragments.CardInfoDetailsFragment_MembersInjector;
import com.calmera.card_info.fragments.CardInfoPhotoFragment;
import com.calmera.card_info.fragments.CardInfoPhotoFragment_MembersInjector;
import com.calmera.card_photos.CroppingActivity;
import com.calmera.card_photos.CroppingActivity_MembersInjector;
import com.calmera.db.KeyRingDatabase;
import com.calmera.debug.DevToolsActivity;
import com.calmera.home.HomeActivity;
import com.calmera.home.HomeActivity_MembersInjector;
import com.calmera.home.tabs.CardsFragment;
import com.calmera.home.tabs.CardsFragment_MembersInjector;
import com.calmera.notifications.FirebaseNotificationIntentLaunchingService;
import com.calmera.notifications.FirebaseNotificationIntentLaunchingService_MembersInjector;
import com.calmera.notifications.KeyringFirebaseMessagingService;
import com.calmera.notifications.KeyringFirebaseMessagingService_MembersInjector;
import com.calmera.picture.temp.TakeCardPhotoActivity;
import com.calmera.picture.temp.TakeCardPhotoActivity_MembersInjector;
import com.calmera.search.SearchActivity_MembersInjector;
import com.calmera.settings.KeyRingSettings;
import com.calmera.shoppinglists.AllListsFragment;
import com.calmera.shoppinglists.AllListsFragment_MembersInjector;
import com.calmera.shoppinglists.ImageDownloadWorker;
import com.calmera.shoppinglists.ImageDownloadWorker_Module_Worker;
import com.calmera.shoppinglists.ItemDetailsActivity;
import com.calmera.shoppinglists.ItemDetailsActivity_MembersInjector;
import com.calmera.shoppinglists.PictureActivity;
import com.calmera.shoppinglists.PictureActivity_MembersInjector;
import com.calmera.shoppinglists.ShoppingListActivity;
import com.calmera.shoppinglists.ShoppingListActivity_MembersInjector;
import com.calmera.syncer.ShoppingListSyncWorker;
import com.calmera.syncer.ShoppingListSyncWorker_MembersInjector;
import com.calmera.syncer.ShoppingListSyncWorker_Module_Worker;
import com.calmera.widget.flipper.FlipperWidgetService;
import com.calmera.widget.flipper.FlipperWidgetService_MembersInjector;
import com.calmera.widget.stack.StackWidgetService;
import com.calmera.widget.stack.StackWidgetService_MembersInjector;
import com.calmera.workers.ClientRetailersWorker;
import com.calmera.workers.ClientRetailersWorker_MembersInjector;
import com.calmera.workers.ClientRetailersWorker_Module_Worker;
import com.calmera.workers.CurrentLocationWorker;
import com.calmera.workers.CurrentLocationWorker_Module_Worker;
import com.calmera.workers.FirebaseRegistrationWorker;
import com.calmera.workers.FirebaseRegistrationWorker_MembersInjector;
import com.calmera.workers.FirebaseRegistrationWorker_Module_Worker;
import com.calmera.workers.ProgramsSyncWorker;
import com.calmera.workers.ProgramsSyncWorker_Module_Worker;
import com.dalsavik.api.ApiSignatureInterceptor;
import com.dalsavik.api.CardsApi;
import com.dalsavik.api.DevicesApi;
import com.dalsavik.api.NotificationsApi;
import com.dalsavik.api.ShoppingListsApi;
import com.squareup.picasso.Picasso;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Silences the unchecked warnings raised by the raw (Provider) casts in the map builder, where
 * each typed subcomponent factory provider is widened to Provider<AndroidInjector.Factory<?>>.
 */
@SuppressWarnings("unchecked")
public final class DaggerApplicationComponent {
  /**
   * The class cannot be instantiated. builder() is its only entry point, and the class otherwise
   * serves as a namespace for the nested implementation types.
   */
  private DaggerApplicationComponent() {
  }

  /**
   * Each call returns a fresh Builder, and each build() creates an independent component with its
   * own singletons. Two components built this way would therefore hold two separate databases, two
   * OkHttpClients and so on.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the two modules. Neither has a default, so build() fails unless both setters were
   * called.
   */
  public static final class Builder {
    /**
     * Supplies the HTTP-side bindings: signature provider, interceptor, OkHttpClient, both
     * Retrofit instances and the API interfaces. Stays null until apiModule(...) is called.
     */
    private ApiModule apiModule;

    /**
     * Supplies settings, database, account and Picasso. Stays null until applicationModule(...) is
     * called.
     */
    private ApplicationModule applicationModule;

    private Builder() {
    }

    /**
     * Rejects null at once with a NullPointerException instead of waiting for build(). A second
     * call replaces the earlier module, and returning this allows chained calls.
     */
    public Builder apiModule(ApiModule apiModule) {
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }

    /**
     * Same contract as apiModule: null fails immediately, a repeat call overwrites, and the
     * builder is returned for chaining.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    /**
     * Checks both modules before anything is constructed, and a missing one throws
     * IllegalStateException naming its class. ApiModule is checked first, so when both are missing
     * the error names ApiModule.
     */
    public ApplicationComponent build() {
      Preconditions.checkBuilderRequirement(apiModule, ApiModule.class);
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      // The component stores no module field of its own. Only the providers created inside
      // initialize receive the modules, so the modules live as long as those providers do.
      return new ApplicationComponentImpl(apiModule, applicationModule);
    }
  }

  /**
   * Owns every provider in the graph. All fields are assigned once inside initialize during
   * construction and never reassigned, so each is non-null once the constructor returns.
   */
  private static final class ApplicationComponentImpl implements ApplicationComponent {
    /**
     * Self-reference handed to every subcomponent factory. The field initializer sets it before
     * the constructor body runs, so the anonymous providers in initialize always see a non-null
     * value when they read it.
     */
    private final ApplicationComponentImpl applicationComponentImpl = this;

    /**
     * First of the 19 activity factory providers. None of these is cached, so each get() makes a
     * new factory that holds only the component reference, and any two such factories are
     * interchangeable.
     */
    private Provider<ApplicationActivityModule_ContributeAddCardActivityInjector.AddCardActivitySubcomponent.Factory> addCardActivitySubcomponentFactoryProvider;

    private Provider<ApplicationActivityModule_ContributeAddCardFlowActivityInjector.AddCardFlowActivitySubcomponent.Factory> addCardFlowActivitySubcomponentFactoryProvider;

    private Provider<ApplicationActivityModule_ContributeCardAddedActivityInjector.CardAddedActivitySubcomponent.Factory> cardAddedActivitySubcomponentFactoryProvider;

    private Provider<ApplicationActivityModule_ContributeCardEditActivityInjector.CardEditActivitySubcomponent.Factory> cardEditActivitySubcomponentFactoryProvider;

    private Provider<ApplicationActivityModule_ContributeCardInfoActivityInjector.CardInfoActivitySubcomponent.Factory> cardInfoActivitySubcomponentFactoryProvider;

    private Provider<ApplicationActivityModule_ContributeCardMoreActivityInjector.CardMoreActivitySubcomponent.Factory> cardMoreActivitySubcomponentFactoryProvider;

    /**
     * The logo-cropping binding. Its map key is com.calmera.card_info.card_logos.CroppingActivity,
     * a different class from the imported card_photos CroppingActivity, though both share a simple
     * name.
     */
    private Provider<ApplicationActivityModule_ContributeLogoCroppingActivityInjector.CroppingActivitySubcomponent.Factory> croppingActivitySubcomponentFactoryProvider;

    /**
     * The photo-cropping binding, keyed by the imported com.calmera.card_photos.CroppingActivity.
     */
    private Provider<ApplicationActivityModule_ContributePhotoCroppingActivityInjector.CroppingActivitySubcomponent.Factory> croppingActivitySubcomponentFactoryProvider2;

    private Provider<ApplicationActivityModule_ContributeDevToolsActivityInjector.DevToolsActivitySubcomponent.Factory> devToolsActivitySubcomponentFactoryProvider;

    private Provider<ApplicationActivityModule_ContributeGenericWebViewInjector.GenericWebViewSubcomponent.Factory> genericWebViewSubcomponentFactoryProvider;

    private Provider<ApplicationActivityModule_ContributeHomeActivityInjector.HomeActivitySubcomponent.Factory> homeActivitySubcomponentFactoryProvider;

    private Provider<ApplicationActivityModule_ContributeItemDetailsActivityInjector.ItemDetailsActivitySubcomponent.Factory> itemDetailsActivitySubcomponentFactoryProvider;

    private Provider<ApplicationActivityModule_ContributePictureActivityInjector.PictureActivitySubcomponent.Factory> pictureActivitySubcomponentFactoryProvider;

    /**
     * Keyed by com.calmera.search.SearchActivity, written in full because the import refers to the
     * blink_search class.
     */
    private Provider<ApplicationActivityModule_ContributeSearchActivityInjector.SearchActivitySubcomponent.Factory> searchActivitySubcomponentFactoryProvider;

    /**
     * Keyed by the imported com.calmera.blink_search.SearchActivity. The two search classes must
     * remain separate keys.
     */
    private Provider<ApplicationActivityModule_ContributeBlinkSearchActivityInjector.SearchActivitySubcomponent.Factory> searchActivitySubcomponentFactoryProvider2;

    private Provider<ApplicationActivityModule_ContributeShoppingListActivityInjector.ShoppingListActivitySubcomponent.Factory> shoppingListActivitySubcomponentFactoryProvider;

    private Provider<ApplicationActivityModule_ContributeTakeCardPhotoActivityInjector.TakeCardPhotoActivitySubcomponent.Factory> takeCardPhotoActivitySubcomponentFactoryProvider;

    private Provider<ApplicationActivityModule_ContributeTakeCardPicturesActivityInjector.TakeCardPicturesActivitySubcomponent.Factory> takeCardPicturesActivitySubcomponentFactoryProvider;

    private Provider<ApplicationActivityModule_ContributeZoomedBarcodeActivityInjector.ZoomedBarcodeActivitySubcomponent.Factory> zoomedBarcodeActivitySubcomponentFactoryProvider;

    /**
     * The four fragment factory providers follow the same uncached pattern. They are keyed in the
     * map by their fragment classes.
     */
    private Provider<ApplicationFragmentModule_ContributeAllListsFragmentInjector.AllListsFragmentSubcomponent.Factory> allListsFragmentSubcomponentFactoryProvider;

    private Provider<ApplicationFragmentModule_ContributeCardInfoDetailsFragmentInjector.CardInfoDetailsFragmentSubcomponent.Factory> cardInfoDetailsFragmentSubcomponentFactoryProvider;

    private Provider<ApplicationFragmentModule_ContributeCardInfoPhotoFragmentInjector.CardInfoPhotoFragmentSubcomponent.Factory> cardInfoPhotoFragmentSubcomponentFactoryProvider;

    private Provider<ApplicationFragmentModule_ContributeCardsFragmentInjector.CardsFragmentSubcomponent.Factory> cardsFragmentSubcomponentFactoryProvider;

    /**
     * The four service factory providers follow the same uncached pattern, keyed by their service
     * classes.
     */
    private Provider<ApplicationServiceModule_ContributeFlipperWidgetServiceInjector.FlipperWidgetServiceSubcomponent.Factory> flipperWidgetServiceSubcomponentFactoryProvider;

    private Provider<ApplicationServiceModule_ContributeStackWidgetServiceInjector.StackWidgetServiceSubcomponent.Factory> stackWidgetServiceSubcomponentFactoryProvider;

    private Provider<ApplicationServiceModule_ContributeKeyringFirebaseMessagingServiceInjector.KeyringFirebaseMessagingServiceSubcomponent.Factory> keyringFirebaseMessagingServiceSubcomponentFactoryProvider;

    private Provider<ApplicationServiceModule_ContributeFirebaseNotificationIntentLaunchingServiceInjector.FirebaseNotificationIntentLaunchingServiceSubcomponent.Factory> firebaseNotificationIntentLaunchingServiceSubcomponentFactoryProvider;

    /**
     * The six worker factory providers come from nested Module_Worker types instead of the
     * activity, fragment or service modules. They still enter the same map, so workers are
     * injected through the same DispatchingAndroidInjector.
     */
    private Provider<ShoppingListSyncWorker_Module_Worker.ShoppingListSyncWorkerSubcomponent.Factory> shoppingListSyncWorkerSubcomponentFactoryProvider;

    private Provider<ImageDownloadWorker_Module_Worker.ImageDownloadWorkerSubcomponent.Factory> imageDownloadWorkerSubcomponentFactoryProvider;

    private Provider<ClientRetailersWorker_Module_Worker.ClientRetailersWorkerSubcomponent.Factory> clientRetailersWorkerSubcomponentFactoryProvider;

    private Provider<ProgramsSyncWorker_Module_Worker.ProgramsSyncWorkerSubcomponent.Factory> programsSyncWorkerSubcomponentFactoryProvider;

    private Provider<FirebaseRegistrationWorker_Module_Worker.FirebaseRegistrationWorkerSubcomponent.Factory> firebaseRegistrationWorkerSubcomponentFactoryProvider;

    private Provider<CurrentLocationWorker_Module_Worker.CurrentLocationWorkerSubcomponent.Factory> currentLocationWorkerSubcomponentFactoryProvider;

    /**
     * Cached settings. MainApplication and many subcomponents read it directly, and it is also an
     * input to the Account factory, so all of them share one object.
     */
    private Provider<KeyRingSettings> provideKeyRingSettingsProvider;

    /**
     * Cached database, the most widely injected binding here. It is the second input of the
     * Account factory.
     */
    private Provider<KeyRingDatabase> provideKeyRingDatabaseProvider;

    /**
     * Cached Account built from the settings and database providers. The Account therefore wraps
     * the same instances that targets receive directly.
     */
    private Provider<Account> provideAccountProvider;

    /**
     * Start of the HTTP chain: this signature provider feeds the interceptor, and the interceptor
     * feeds the OkHttpClient.
     */
    private Provider<ApiSignatureInterceptor.ApiSignatureProvider> provideApiSignatureProvider;

    /**
     * Interceptor built from the cached signature provider. It is the only input of the
     * OkHttpClient factory.
     */
    private Provider<ApiSignatureInterceptor> provideApiSignatureInterceptorProvider;

    /**
     * One OkHttpClient shared by both Retrofit instances, so every Retrofit-based API here goes
     * through the same interceptor.
     */
    private Provider<OkHttpClient> provideOkHttpClientProvider;

    /**
     * First Retrofit instance. It backs the shopping lists API and the notifications API.
     */
    private Provider<Retrofit> provideRetrofitProvider;

    /**
     * Cached shopping lists API made from the first Retrofit. MainApplication,
     * ShoppingListActivity, ShoppingListSyncWorker, CardInfoActivity and AllListsFragment inject
     * it.
     */
    private Provider<ShoppingListsApi> provideShoppingListsApiProvider;

    /**
     * Built from ApiModule alone, without the shared OkHttpClient or either Retrofit. Asking for
     * it never triggers the HTTP chain.
     */
    private Provider<RetailersApi.Client> provideRetailersApiClientProvider;

    /**
     * Second Retrofit over the same OkHttpClient. It backs CardsApi and DevicesApi.
     */
    private Provider<Retrofit> provideV4RetrofitProvider;

    /**
     * Cached CardsApi on the second Retrofit. Its first get() builds that Retrofit if nothing has
     * yet.
     */
    private Provider<CardsApi> provideCardsApiProvider;

    /**
     * Cached Picasso from ApplicationModule alone. HomeActivity and the messaging service inject
     * it.
     */
    private Provider<Picasso> providePicassoProvider;

    /**
     * Cached NotificationsApi on the first Retrofit, the same instance the shopping lists API
     * uses.
     */
    private Provider<NotificationsApi> provideNotificationsApiProvider;

    /**
     * Cached DevicesApi on the second Retrofit. Only the registration worker injects it.
     */
    private Provider<DevicesApi> provideDevicesApiProvider;

    /**
     * All wiring happens in initialize, and nothing is built eagerly. The DoubleCheck providers
     * create their objects on the first get(), so construction is cheap.
     */
    private ApplicationComponentImpl(ApiModule apiModuleParam,
        ApplicationModule applicationModuleParam) {

      initialize(apiModuleParam, applicationModuleParam);

    }

    /**
     * Builds a new immutable map on every call, one entry per injectable class mapped to its
     * factory provider. Guava's builder throws on duplicate keys at build(), so the two
     * CroppingActivity classes and the two SearchActivity classes must remain distinct Class
     * objects. The expected size 33 matches the entry count and only presizes the builder.
     */
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(
        ) {
      // Lookup uses the target's own class, so a subclass of a listed class finds no entry. The
      // map stores providers, not factories, so no factory object exists until an entry is
      // actually used.
      return ImmutableMap.<Class<?>, Provider<AndroidInjector.Factory<?>>>builderWithExpectedSize(33).put(AddCardActivity.class, (Provider) addCardActivitySubcomponentFactoryProvider).put(AddCardFlowActivity.class, (Provider) addCardFlowActivitySubcomponentFactoryProvider).put(CardAddedActivity.class, (Provider) cardAddedActivitySubcomponentFactoryProvider).put(CardEditActivity.class, (Provider) cardEditActivitySubcomponentFactoryProvider).put(CardInfoActivity.class, (Provider) cardInfoActivitySubcomponentFactoryProvider).put(CardMoreActivity.class, (Provider) cardMoreActivitySubcomponentFactoryProvider).put(com.calmera.card_info.card_logos.CroppingActivity.class, (Provider) croppingActivitySubcomponentFactoryProvider).put(CroppingActivity.class, (Provider) croppingActivitySubcomponentFactoryProvider2).put(DevToolsActivity.class, (Provider) devToolsActivitySubcomponentFactoryProvider).put(GenericWebView.class, (Provider) genericWebViewSubcomponentFactoryProvider).put(HomeActivity.class, (Provider) homeActivitySubcomponentFactoryProvider).put(ItemDetailsActivity.class, (Provider) itemDetailsActivitySubcomponentFactoryProvider).put(PictureActivity.class, (Provider) pictureActivitySubcomponentFactoryProvider).put(com.calmera.search.SearchActivity.class, (Provider) searchActivitySubcomponentFactoryProvider).put(SearchActivity.class, (Provider) searchActivitySubcomponentFactoryProvider2).put(ShoppingListActivity.class, (Provider) shoppingListActivitySubcomponentFactoryProvider).put(TakeCardPhotoActivity.class, (Provider) takeCardPhotoActivitySubcomponentFactoryProvider).put(TakeCardPicturesActivity.class, (Provider) takeCardPicturesActivitySubcomponentFactoryProvider).put(ZoomedBarcodeActivity.class, (Provider) zoomedBarcodeActivitySubcomponentFactoryProvider).put(AllListsFragment.class, (Provider) allListsFragmentSubcomponentFactoryProvider).put(CardInfoDetailsFragment.class, (Provider) cardInfoDetailsFragmentSubcomponentFactoryProvider).put(CardInfoPhotoFragment.class, (Provider) cardInfoPhotoFragmentSubcomponentFactoryProvider).put(CardsFragment.class, (Provider) cardsFragmentSubcomponentFactoryProvider).put(FlipperWidgetService.class, (Provider) flipperWidgetServiceSubcomponentFactoryProvider).put(StackWidgetService.class, (Provider) stackWidgetServiceSubcomponentFactoryProvider).put(KeyringFirebaseMessagingService.class, (Provider) keyringFirebaseMessagingServiceSubcomponentFactoryProvider).put(FirebaseNotificationIntentLaunchingService.class, (Provider) firebaseNotificationIntentLaunchingServiceSubcomponentFactoryProvider).put(ShoppingListSyncWorker.class, (Provider) shoppingListSyncWorkerSubcomponentFactoryProvider).put(ImageDownloadWorker.class, (Provider) imageDownloadWorkerSubcomponentFactoryProvider).put(ClientRetailersWorker.class, (Provider) clientRetailersWorkerSubcomponentFactoryProvider).put(ProgramsSyncWorker.class, (Provider) programsSyncWorkerSubcomponentFactoryProvider).put(FirebaseRegistrationWorker.class, (Provider) firebaseRegistrationWorkerSubcomponentFactoryProvider).put(CurrentLocationWorker.class, (Provider) currentLocationWorkerSubcomponentFactoryProvider).build();
    }

    /**
     * Pairs the class-keyed map with an empty map keyed by class name. DispatchingAndroidInjector
     * throws IllegalArgumentException for an object whose class is in neither map. For a match, it
     * gets a factory, creates a subcomponent for the instance and runs its inject.
     */
    private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
      return DispatchingAndroidInjector_Factory.<Object>newInstance(mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), ImmutableMap.<String, Provider<AndroidInjector.Factory<?>>>of());
    }

    /**
     * Order matters for the providers built with create(...), because each receives its
     * dependencies' provider fields by value. A dependency assigned later would be passed as null.
     * Settings and database precede Account, and the HTTP chain runs signature provider,
     * interceptor, OkHttpClient, the two Retrofits, then the APIs. The anonymous factory providers
     * read fields only when called, so their position is free.
     */
    private void initialize(final ApiModule apiModuleParam,
        final ApplicationModule applicationModuleParam) {
      // DoubleCheck wraps the module factory so that the first get() calls the module and every
      // later get() returns that same object. Its locking makes concurrent first calls still
      // produce a single instance.
      this.provideKeyRingSettingsProvider = DoubleCheck.provider(ApplicationModule_ProvideKeyRingSettingsFactory.create(applicationModuleParam));
      // Assigned before the Account provider, which needs this field's value at its own
      // create(...).
      this.provideKeyRingDatabaseProvider = DoubleCheck.provider(ApplicationModule_ProvideKeyRingDatabaseFactory.create(applicationModuleParam));
      // Each get() builds a new factory that captures the component through
      // applicationComponentImpl. This is cheap, since the factory holds nothing else.
      this.addCardActivitySubcomponentFactoryProvider = new Provider<ApplicationActivityModule_ContributeAddCardActivityInjector.AddCardActivitySubcomponent.Factory>() {
        @Override
        public ApplicationActivityModule_ContributeAddCardActivityInjector.AddCardActivitySubcomponent.Factory get() {
          return new AddCardActivitySubcomponentFactory(applicationComponentImpl);
        }
      };
      this.addCardFlowActivitySubcomponentFactoryProvider = new Provider<ApplicationActivityModule_ContributeAddCardFlowActivityInjector.AddCardFlowActivitySubcomponent.Factory>() {
        @Override
        public ApplicationActivityModule_ContributeAddCardFlowActivityInjector.AddCardFlowActivitySubcomponent.Factory get() {
          return new AddCardFlowActivitySubcomponentFactory(applicationComponentImpl);
        }
      };
      this.cardAddedActivitySubcomponentFactoryProvider = new Provider<ApplicationActivityModule_ContributeCardAddedActivityInjector.CardAddedActivitySubcomponent.Factory>() {
        @Override
        public ApplicationActivityModule_ContributeCardAddedActivityInjector.CardAddedActivitySubcomponent.Factory get() {
          return new CardAddedActivitySubcomponentFactory(applicationComponentImpl);
        }
      };
      this.cardEditActivitySubcomponentFactoryProvider = new Provider<ApplicationActivityModule_ContributeCardEditActivityInjector.CardEditActivitySubcomponent.Factory>() {
        @Override
        public ApplicationActivityModule_ContributeCardEditActivityInjector.CardEditActivitySubcomponent.Factory get() {
          return new CardEditActivitySubcomponentFactory(applicationComponentImpl);
        }
      };
      this.cardInfoActivitySubcomponentFactoryProvider = new Provider<ApplicationActivityModule_ContributeCardInfoActivityInjector.CardInfoActivitySubcomponent.Factory>() {
        @Override
        public ApplicationActivityModule_ContributeCardInfoActivityInjector.CardInfoActivitySubcomponent.Factory get() {
          return new CardInfoActivitySubcomponentFactory(applicationComponentImpl);
        }
      };
      this.cardMoreActivitySubcomponentFactoryProvider = new Provider<ApplicationActivityModule_ContributeCardMoreActivityInjector.CardMoreActivitySubcomponent.Factory>() {
        @Override
        public ApplicationActivityModule_ContributeCardMoreActivityInjector.CardMoreActivitySubcomponent.Factory get() {
          return new CardMoreActivitySubcomponentFactory(applicationComponentImpl);
        }
      };
      // Builds the AAM_CLCAI factory, whose subcomponent injects the database and CardsApi into
      // the card_logos CroppingActivity.
      this.croppingActivitySubcomponentFactoryProvider = new Provider<ApplicationActivityModule_ContributeLogoCroppingActivityInjector.CroppingActivitySubcomponent.Factory>() {
        @Override
        public ApplicationActivityModule_ContributeLogoCroppingActivityInjector.CroppingActivitySubcomponent.Factory get() {
          return new AAM_CLCAI_CroppingActivitySubcomponentFactory(applicationComponentImpl);
        }
      };
      // Builds the AAM_CPCAI factory, whose subcomponent injects only the database into the
      // card_photos CroppingActivity.
      this.croppingActivitySubcomponentFactoryProvider2 = new Provider<ApplicationActivityModule_ContributePhotoCroppingActivityInjector.CroppingActivitySubcomponent.Factory>() {
        @Override
        public ApplicationActivityModule_ContributePhotoCroppingActivityInjector.CroppingActivitySubcomponent.Factory get() {
          return new AAM_CPCAI_CroppingActivitySubcomponentFactory(applicationComponentImpl);
        }
      };
      this.devToolsActivitySubcomponentFactoryProvider = new Provider<ApplicationActivityModule_ContributeDevToolsActivityInjector.DevToolsActivitySubcomponent.Factory>() {
        @Override
        public ApplicationActivityModule_ContributeDevToolsActivityInjector.DevToolsActivitySubcomponent.Factory get() {
          return new DevToolsActivitySubcomponentFactory(applicationComponentImpl);
        }
      };
      this.genericWebViewSubcomponentFactoryProvider = new Provider<ApplicationActivityModule_ContributeGenericWebViewInjector.GenericWebViewSubcomponent.Factory>() {
        @Override
        public ApplicationActivityModule_ContributeGenericWebViewInjector.GenericWebViewSubcomponent.Factory get() {
          return new GenericWebViewSubcomponentFactory(applicationComponentImpl);
        }
      };
      this.homeActivitySubcomponentFactoryProvider = new Provider<ApplicationActivityModule_ContributeHomeActivityInjector.HomeActivitySubcomponent.Factory>() {
        @Override
        public ApplicationActivityModule_ContributeHomeActivityInjector.HomeActivitySubcomponent.Factory get() {
          return new HomeActivitySubcomponentFactory(applicationComponentImpl);
        }
      };
      this.itemDetailsActivitySubcomponentFactoryProvider = new Provider<ApplicationActivityModule_ContributeItemDetailsActivityInjector.ItemDetailsActivitySubcomponent.Factory>() {
        @Override
        public ApplicationActivityModule_ContributeItemDetailsActivityInjector.ItemDetailsActivitySubcomponent.Factory get() {
          return new ItemDetailsActivitySubcomponentFactory(applicationComponentImpl);
        }
      };
      this.pictureActivitySubcomponentFactoryProvider = new Provider<ApplicationActivityModule_ContributePictureActivityInjector.PictureActivitySubcomponent.Factory>() {
        @Override
        public ApplicationActivityModule_ContributePictureActivityInjector.PictureActivitySubcomponent.Factory get() {
          return new PictureActivitySubcomponentFactory(applicationComponentImpl);
        }
      };
      // Search for com.calmera.search.SearchActivity.
      this.searchActivitySubcomponentFactoryProvider = new Provider<ApplicationActivityModule_ContributeSearchActivityInjector.SearchActivitySubcomponent.Factory>() {
        @Override
        public ApplicationActivityModule_ContributeSearchActivityInjector.SearchActivitySubcomponent.Factory get() {
          // Returns the AAM_CSAI factory. Its subcomponent reaches the target through the short
          // SearchActivity_MembersInjector name.
          return new AAM_CSAI_SearchActivitySubcomponentFactory(applicationComponentImpl);
        }
      };
      // Search for com.calmera.blink_search.SearchActivity.
      this.searchActivitySubcomponentFactoryProvider2 = new Provider<ApplicationActivityModule_ContributeBlinkSearchActivityInjector.SearchActivitySubcomponent.Factory>() {
        @Override
        public ApplicationActivityModule_ContributeBlinkSearchActivityInjector.SearchActivitySubcomponent.Factory get() {
          // Returns the AAM_CBSAI factory. Its subcomponent has to name the blink_search injector
          // in full.
          return new AAM_CBSAI_SearchActivitySubcomponentFactory(applicationComponentImpl);
        }
      };
      this.shoppingListActivitySubcomponentFactoryProvider = new Provider<ApplicationActivityModule_ContributeShoppingListActivityInjector.ShoppingListActivitySubcomponent.Factory>() {
        @Override
        public ApplicationActivityModule_ContributeShoppingListActivityInjector.ShoppingListActivitySubcomponent.Factory get() {
          return new ShoppingListActivitySubcomponentFactory(applicationComponentImpl);
        }
      };
      this.takeCardPhotoActivitySubcomponentFactoryProvider = new Provider<ApplicationActivityModule_ContributeTakeCardPhotoActivityInjector.TakeCardPhotoActivitySubcomponent.Factory>() {
        @Override
        public ApplicationActivityModule_ContributeTakeCardPhotoActivityInjector.TakeCardPhotoActivitySubcomponent.Factory get() {
          return new TakeCardPhotoActivitySubcomponentFactory(applicationComponentImpl);
        }
      };
      this.takeCardPicturesActivitySubcomponentFactoryProvider = new Provider<ApplicationActivityModule_ContributeTakeCardPicturesActivityInjector.TakeCardPicturesActivitySubcomponent.Factory>() {
        @Override
        public ApplicationActivityModule_ContributeTakeCardPicturesActivityInjector.TakeCardPicturesActivitySubcomponent.Factory get() {
          return new TakeCardPicturesActivitySubcomponentFactory(applicationComponentImpl);
        }
      };
      this.zoomedBarcodeActivitySubcomponentFactoryProvider = new Provider<ApplicationActivityModule_ContributeZoomedBarcodeActivityInjector.ZoomedBarcodeActivitySubcomponent.Factory>() {
        @Override
        public ApplicationActivityModule_ContributeZoomedBarcodeActivityInjector.ZoomedBarcodeActivitySubcomponent.Factory get() {
          return new ZoomedBarcodeActivitySubcomponentFactory(applicationComponentImpl);
        }
      };
      // Fragment factory providers use the same lazy, uncached pattern as the activity ones. Each
      // fragment injection creates one factory and one subcomponent.
      this.allListsFragmentSubcomponentFactoryProvider = new Provider<ApplicationFragmentModule_ContributeAllListsFragmentInjector.AllListsFragmentSubcomponent.Factory>() {
        @Override
        public ApplicationFragmentModule_ContributeAllListsFragmentInjector.AllListsFragmentSubcomponent.Factory get() {
          return new AllListsFragmentSubcomponentFactory(applicationComponentImpl);
        }
      };
      this.cardInfoDetailsFragmentSubcomponentFactoryProvider = new Provider<ApplicationFragmentModule_ContributeCardInfoDetailsFragmentInjector.CardInfoDetailsFragmentSubcomponent.Factory>() {
        @Override
        public ApplicationFragmentModule_ContributeCardInfoDetailsFragmentInjector.CardInfoDetailsFragmentSubcomponent.Factory get() {
          return new CardInfoDetailsFragmentSubcomponentFactory(applicationComponentImpl);
        }
      };
      this.cardInfoPhotoFragmentSubcomponentFactoryProvider = new Provider<ApplicationFragmentModule_ContributeCardInfoPhotoFragmentInjector.CardInfoPhotoFragmentSubcomponent.Factory>() {
        @Override
        public ApplicationFragmentModule_ContributeCardInfoPhotoFragmentInjector.CardInfoPhotoFragmentSubcomponent.Factory get() {
          return new CardInfoPhotoFragmentSubcomponentFactory(applicationComponentImpl);
        }
      };
      this.cardsFragmentSubcomponentFactoryProvider = new Provider<ApplicationFragmentModule_ContributeCardsFragmentInjector.CardsFragmentSubcomponent.Factory>() {
        @Override
        public ApplicationFragmentModule_ContributeCardsFragmentInjector.CardsFragmentSubcomponent.Factory get() {
          return new CardsFragmentSubcomponentFactory(applicationComponentImpl);
        }
      };
      // Service factory providers. The two widget services get the database and settings, and the
      // two notification-related services get API bindings.
      this.flipperWidgetServiceSubcomponentFactoryProvider = new Provider<ApplicationServiceModule_ContributeFlipperWidgetServiceInjector.FlipperWidgetServiceSubcomponent.Factory>() {
        @Override
        public ApplicationServiceModule_ContributeFlipperWidgetServiceInjector.FlipperWidgetServiceSubcomponent.Factory get() {
          return new FlipperWidgetServiceSubcomponentFactory(applicationComponentImpl);
        }
      };
      this.stackWidgetServiceSubcomponentFactoryProvider = new Provider<ApplicationServiceModule_ContributeStackWidgetServiceInjector.StackWidgetServiceSubcomponent.Factory>() {
        @Override
        public ApplicationServiceModule_ContributeStackWidgetServiceInjector.StackWidgetServiceSubcomponent.Factory get() {
          return new StackWidgetServiceSubcomponentFactory(applicationComponentImpl);
        }
      };
      this.keyringFirebaseMessagingServiceSubcomponentFactoryProvider = new Provider<ApplicationServiceModule_ContributeKeyringFirebaseMessagingServiceInjector.KeyringFirebaseMessagingServiceSubcomponent.Factory>() {
        @Override
        public ApplicationServiceModule_ContributeKeyringFirebaseMessagingServiceInjector.KeyringFirebaseMessagingServiceSubcomponent.Factory get() {
          return new KeyringFirebaseMessagingServiceSubcomponentFactory(applicationComponentImpl);
        }
      };
      this.firebaseNotificationIntentLaunchingServiceSubcomponentFactoryProvider = new Provider<ApplicationServiceModule_ContributeFirebaseNotificationIntentLaunchingServiceInjector.FirebaseNotificationIntentLaunchingServiceSubcomponent.Factory>() {
        @Override
        public ApplicationServiceModule_ContributeFirebaseNotificationIntentLaunchingServiceInjector.FirebaseNotificationIntentLaunchingServiceSubcomponent.Factory get() {
          return new FirebaseNotificationIntentLaunchingServiceSubcomponentFactory(applicationComponentImpl);
        }
      };
      // Worker factory providers use the same pattern. Of the six worker subcomponents they lead
      // to, three inject members and three inject nothing.
      this.shoppingListSyncWorkerSubcomponentFactoryProvider = new Provider<ShoppingListSyncWorker_Module_Worker.ShoppingListSyncWorkerSubcomponent.Factory>() {
        @Override
        public ShoppingListSyncWorker_Module_Worker.ShoppingListSyncWorkerSubcomponent.Factory get(
            ) {
          return new ShoppingListSyncWorkerSubcomponentFactory(applicationComponentImpl);
        }
      };
      this.imageDownloadWorkerSubcomponentFactoryProvider = new Provider<ImageDownloadWorker_Module_Worker.ImageDownloadWorkerSubcomponent.Factory>() {
        @Override
        public ImageDownloadWorker_Module_Worker.ImageDownloadWorkerSubcomponent.Factory get() {
          return new ImageDownloadWorkerSubcomponentFactory(applicationComponentImpl);
        }
      };
      this.clientRetailersWorkerSubcomponentFactoryProvider = new Provider<ClientRetailersWorker_Module_Worker.ClientRetailersWorkerSubcomponent.Factory>() {
        @Override
        public ClientRetailersWorker_Module_Worker.ClientRetailersWorkerSubcomponent.Factory get(
            ) {
          return new ClientRetailersWorkerSubcomponentFactory(applicationComponentImpl);
        }
      };
      this.programsSyncWorkerSubcomponentFactoryProvider = new Provider<ProgramsSyncWorker_Module_Worker.ProgramsSyncWorkerSubcomponent.Factory>() {
        @Override
        public ProgramsSyncWorker_Module_Worker.ProgramsSyncWorkerSubcomponent.Factory get() {
          return new ProgramsSyncWorkerSubcomponentFactory(applicationComponentImpl);
        }
      };
      this.firebaseRegistrationWorkerSubcomponentFactoryProvider = new Provider<FirebaseRegistrationWorker_Module_Worker.FirebaseRegistrationWorkerSubcomponent.Factory>() {
        @Override
        public FirebaseRegistrationWorker_Module_Worker.FirebaseRegistrationWorkerSubcomponent.Factory get(
            ) {
          return new FirebaseRegistrationWorkerSubcomponentFactory(applicationComponentImpl);
        }
      };
      this.currentLocationWorkerSubcomponentFactoryProvider = new Provider<CurrentLocationWorker_Module_Worker.CurrentLocationWorkerSubcomponent.Factory>() {
        @Override
        public CurrentLocationWorker_Module_Worker.CurrentLocationWorkerSubcomponent.Factory get(
            ) {
          return new CurrentLocationWorkerSubcomponentFactory(applicationComponentImpl);
        }
      };
      // Takes the settings and database providers rather than their values, so neither is created
      // until the Account is first requested. Their DoubleCheck caching then makes the Account
      // share those same instances.
      this.provideAccountProvider = DoubleCheck.provider(ApplicationModule_ProvideAccountFactory.create(applicationModuleParam, provideKeyRingSettingsProvider, provideKeyRingDatabaseProvider));
      // Needs only the module. It is the first link of the HTTP chain and must be assigned before
      // the interceptor line below.
      this.provideApiSignatureProvider = DoubleCheck.provider(ApiModule_ProvideApiSignatureProviderFactory.create(apiModuleParam));
      // Consumes the signature provider assigned just above. Reordering these two lines would hand
      // the factory a null provider.
      this.provideApiSignatureInterceptorProvider = DoubleCheck.provider(ApiModule_ProvideApiSignatureInterceptorFactory.create(apiModuleParam, provideApiSignatureProvider));
      // The single OkHttpClient carrying the signature interceptor. Both Retrofit providers below
      // take it, so it must be assigned before them.
      this.provideOkHttpClientProvider = DoubleCheck.provider(ApiModule_ProvideOkHttpClientFactory.create(apiModuleParam, provideApiSignatureInterceptorProvider));
      // First Retrofit over the shared client. Shopping lists and notifications depend on it.
      this.provideRetrofitProvider = DoubleCheck.provider(ApiModule_ProvideRetrofitFactory.create(apiModuleParam, provideOkHttpClientProvider));
      // The shopping lists API made from the first Retrofit. On its first get(), the whole chain
      // down to the signature provider is built in turn.
      this.provideShoppingListsApiProvider = DoubleCheck.provider(ApiModule_ProvideShoppingListsApiFactory.create(apiModuleParam, provideRetrofitProvider));
      // Independent of the HTTP chain and needs only the module, so its position among these lines
      // does not matter.
      this.provideRetailersApiClientProvider = DoubleCheck.provider(ApiModule_ProvideRetailersApiClientFactory.create(apiModuleParam));
      // Second Retrofit, reusing the same OkHttpClient instead of building another. CardsApi and
      // DevicesApi rely on it.
      this.provideV4RetrofitProvider = DoubleCheck.provider(ApiModule_ProvideV4RetrofitFactory.create(apiModuleParam, provideOkHttpClientProvider));
      // CardsApi needs the second Retrofit, so it must come after the line above.
      this.provideCardsApiProvider = DoubleCheck.provider(ApiModule_ProvideCardsApiFactory.create(apiModuleParam, provideV4RetrofitProvider));
      // Picasso comes from ApplicationModule with no inputs from other providers.
      this.providePicassoProvider = DoubleCheck.provider(ApplicationModule_ProvidePicassoFactory.create(applicationModuleParam));
      // The notifications API reuses the first Retrofit, so its calls go through the same signed
      // client as the shopping lists API.
      this.provideNotificationsApiProvider = DoubleCheck.provider(ApiModule_ProvideNotificationsApiFactory.create(apiModuleParam, provideRetrofitProvider));
      // DevicesApi on the second Retrofit, the last provider assigned. No other provider depends
      // on it.
      this.provideDevicesApiProvider = DoubleCheck.provider(ApiModule_ProvideDevicesApiFactory.create(apiModuleParam, provideV4RetrofitProvider));
    }

    /**
     * Installs the DispatchingAndroidInjector and the shared singletons into the application.
     * Injection of the other 33 target classes is reached through that injector.
     */
    @Override
    public void inject(MainApplication mainApplication) {
      injectMainApplication(mainApplication);
    }

    /**
     * Sets six members and returns the same instance. Every value except the dispatching injector
     * comes from a cached provider, so repeated injection supplies identical objects.
     */
    private MainApplication injectMainApplication(MainApplication instance) {
      MainApplication_MembersInjector.injectKeyRingDatabase(instance, provideKeyRingDatabaseProvider.get());
      // A new map and a new injector are built on each call. This is cheap because the map holds
      // only providers, and calling inject twice gives the application an equivalent second
      // injector.
      MainApplication_MembersInjector.injectDispatchingAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      MainApplication_MembersInjector.injectKeyRingSettings(instance, provideKeyRingSettingsProvider.get());
      // When the Account is created here, it reuses the database and settings already fetched on
      // the lines above, so the application and its Account share them.
      MainApplication_MembersInjector.injectAccount(instance, provideAccountProvider.get());
      // If nothing has requested it yet, this get() creates the signature provider, interceptor,
      // OkHttpClient, first Retrofit and shopping lists API in that order. Application injection
      // is therefore usually where the HTTP stack is built.
      MainApplication_MembersInjector.injectShoppingListsApi(instance, provideShoppingListsApiProvider.get());
      // Builds the retailers client from ApiModule only. This does not touch OkHttpClient or
      // Retrofit.
      MainApplication_MembersInjector.injectRetailersApiClient(instance, provideRetailersApiClientProvider.get());
      return instance;
    }
  }

  /**
   * Reached through shoppingListActivitySubcomponentFactoryProvider for the ShoppingListActivity
   * key. It keeps no state besides the component reference.
   */
  private static final class ShoppingListActivitySubcomponentFactory implements ApplicationActivityModule_ContributeShoppingListActivityInjector.ShoppingListActivitySubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private ShoppingListActivitySubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ApplicationActivityModule_ContributeShoppingListActivityInjector.ShoppingListActivitySubcomponent create(
        ShoppingListActivity activity) {
      // create(null) fails here with a NullPointerException before any subcomponent is allocated.
      Preconditions.checkNotNull(activity);
      // Each call makes a new subcomponent bound to the same component, so per-activity
      // subcomponents still share the application singletons.
      return new ShoppingListActivitySubcomponentImpl(applicationComponentImpl, activity);
    }
  }

  /**
   * Per-activity injector whose only stored state is the component back-reference used by inject.
   */
  private static final class ShoppingListActivitySubcomponentImpl implements ApplicationActivityModule_ContributeShoppingListActivityInjector.ShoppingListActivitySubcomponent {
    private final ShoppingListActivitySubcomponentImpl shoppingListActivitySubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private ShoppingListActivitySubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        ShoppingListActivity activity) {

      this.applicationComponentImpl = applicationComponentImpl;

    }

    @Override
    public void inject(ShoppingListActivity activity) {
      // Delegates to the private helper and discards the instance it returns.
      injectShoppingListActivity(activity);
    }

    /**
     * Injects four cached bindings, so this activity receives the very objects MainApplication got
     * from the same component: database, shopping lists API, retailers client and settings.
     */
    private ShoppingListActivity injectShoppingListActivity(ShoppingListActivity instance) {
      ShoppingListActivity_MembersInjector.injectKeyRingDatabase(instance, applicationComponentImpl.provideKeyRingDatabaseProvider.get());
      // If MainApplication was injected first, this returns the cached API without building the
      // HTTP chain again.
      ShoppingListActivity_MembersInjector.injectShoppingListsApi(instance, applicationComponentImpl.provideShoppingListsApiProvider.get());
      ShoppingListActivity_MembersInjector.injectRetailersApiClient(instance, applicationComponentImpl.provideRetailersApiClientProvider.get());
      ShoppingListActivity_MembersInjector.injectKeyRingSettings(instance, applicationComponentImpl.provideKeyRingSettingsProvider.get());
      return instance;
    }
  }

  /**
   * Entered through the ShoppingListSyncWorker map key. Like the other worker factories it only
   * forwards the component reference.
   */
  private static final class ShoppingListSyncWorkerSubcomponentFactory implements ShoppingListSyncWorker_Module_Worker.ShoppingListSyncWorkerSubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private ShoppingListSyncWorkerSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ShoppingListSyncWorker_Module_Worker.ShoppingListSyncWorkerSubcomponent create(
        ShoppingListSyncWorker worker) {
      // A null worker throws NullPointerException here, so no subcomponent is created for it.
      Preconditions.checkNotNull(worker);
      return new ShoppingListSyncWorkerSubcomponentImpl(applicationComponentImpl, worker);
    }
  }

  /**
   * Per-worker injector holding only the component reference. Each injected worker gets a new one
   * from the factory.
   */
  private static final class ShoppingListSyncWorkerSubcomponentImpl implements ShoppingListSyncWorker_Module_Worker.ShoppingListSyncWorkerSubcomponent {
    private final ShoppingListSyncWorkerSubcomponentImpl shoppingListSyncWorkerSubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private ShoppingListSyncWorkerSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        ShoppingListSyncWorker worker) {

      this.applicationComponentImpl = applicationComponentImpl;

    }

    @Override
    public void inject(ShoppingListSyncWorker worker) {
      injectShoppingListSyncWorker(worker);
    }

    /**
     * Delivers database, settings and the shopping lists API through the injectSet... methods. The
     * API get() may trigger construction of the HTTP chain if this worker runs before anything
     * else has asked for it.
     */
    private ShoppingListSyncWorker injectShoppingListSyncWorker(ShoppingListSyncWorker instance) {
      ShoppingListSyncWorker_MembersInjector.injectSetKeyRingDatabase(instance, applicationComponentImpl.provideKeyRingDatabaseProvider.get());
      ShoppingListSyncWorker_MembersInjector.injectSetKeyRingSettings(instance, applicationComponentImpl.provideKeyRingSettingsProvider.get());
      ShoppingListSyncWorker_MembersInjector.injectSetShoppingListsApi(instance, applicationComponentImpl.provideShoppingListsApiProvider.get());
      return instance;
    }
  }

  /**
   * Serves the PictureActivity key. Each factory instance is new because the provider behind it is
   * not cached.
   */
  private static final class PictureActivitySubcomponentFactory implements ApplicationActivityModule_ContributePictureActivityInjector.PictureActivitySubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private PictureActivitySubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ApplicationActivityModule_ContributePictureActivityInjector.PictureActivitySubcomponent create(
        PictureActivity activity) {
      // A null activity is rejected with NullPointerException before a subcomponent exists.
      Preconditions.checkNotNull(activity);
      return new PictureActivitySubcomponentImpl(applicationComponentImpl, activity);
    }
  }

  /**
   * Injector for one PictureActivity, holding only the component reference.
   */
  private static final class PictureActivitySubcomponentImpl implements ApplicationActivityModule_ContributePictureActivityInjector.PictureActivitySubcomponent {
    private final PictureActivitySubcomponentImpl pictureActivitySubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private PictureActivitySubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        PictureActivity activity) {

      this.applicationComponentImpl = applicationComponentImpl;

    }

    @Override
    public void inject(PictureActivity activity) {
      injectPictureActivity(activity);
    }

    /**
     * Only the database is supplied; this activity receives no API, settings or account from this
     * component.
     */
    private PictureActivity injectPictureActivity(PictureActivity instance) {
      PictureActivity_MembersInjector.injectKeyRingDatabase(instance, applicationComponentImpl.provideKeyRingDatabaseProvider.get());
      return instance;
    }
  }

  /**
   * Serves the ProgramsSyncWorker key so that dispatching this worker succeeds instead of throwing
   * IllegalArgumentException.
   */
  private static final class ProgramsSyncWorkerSubcomponentFactory implements ProgramsSyncWorker_Module_Worker.ProgramsSyncWorkerSubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private ProgramsSyncWorkerSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ProgramsSyncWorker_Module_Worker.ProgramsSyncWorkerSubcomponent create(
        ProgramsSyncWorker worker) {
      // A null worker fails with NullPointerException here.
      Preconditions.checkNotNull(worker);
      return new ProgramsSyncWorkerSubcomponentImpl(applicationComponentImpl, worker);
    }
  }

  /**
   * Holds the component reference like every subcomponent, though its inject reads nothing from
   * it.
   */
  private static final class ProgramsSyncWorkerSubcomponentImpl implements ProgramsSyncWorker_Module_Worker.ProgramsSyncWorkerSubcomponent {
    private final ProgramsSyncWorkerSubcomponentImpl programsSyncWorkerSubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private ProgramsSyncWorkerSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        ProgramsSyncWorker worker) {

      this.applicationComponentImpl = applicationComponentImpl;

    }

    /**
     * The body is empty, so the worker passes through the dispatching injector and receives no
     * members from this component.
     */
    @Override
    public void inject(ProgramsSyncWorker worker) {
    }
  }

  /**
   * Serves the TakeCardPicturesActivity key. Its create signature ties it to that single class.
   */
  private static final class TakeCardPicturesActivitySubcomponentFactory implements ApplicationActivityModule_ContributeTakeCardPicturesActivityInjector.TakeCardPicturesActivitySubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private TakeCardPicturesActivitySubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ApplicationActivityModule_ContributeTakeCardPicturesActivityInjector.TakeCardPicturesActivitySubcomponent create(
        TakeCardPicturesActivity activity) {
      // create(null) throws NullPointerException before construction.
      Preconditions.checkNotNull(activity);
      return new TakeCardPicturesActivitySubcomponentImpl(applicationComponentImpl, activity);
    }
  }

  /**
   * Per-activity injector storing only the component reference.
   */
  private static final class TakeCardPicturesActivitySubcomponentImpl implements ApplicationActivityModule_ContributeTakeCardPicturesActivityInjector.TakeCardPicturesActivitySubcomponent {
    private final TakeCardPicturesActivitySubcomponentImpl takeCardPicturesActivitySubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private TakeCardPicturesActivitySubcomponentImpl(
        ApplicationComponentImpl applicationComponentImpl, TakeCardPicturesActivity activity) {

      this.applicationComponentImpl = applicationComponentImpl;

    }

    @Override
    public void inject(TakeCardPicturesActivity activity) {
      injectTakeCardPicturesActivity(activity);
    }

    /**
     * Database only. The activity receives the same cached database every other target of this
     * component gets.
     */
    private TakeCardPicturesActivity injectTakeCardPicturesActivity(TakeCardPicturesActivity instance) {
      TakeCardPicturesActivity_MembersInjector.injectKeyRingDatabase(instance, applicationComponentImpl.provideKeyRingDatabaseProvider.get());
      return instance;
    }
  }

  /**
   * Serves the GenericWebView key. Like the rest, it keeps only the component reference.
   */
  private static final class GenericWebViewSubcomponentFactory implements ApplicationActivityModule_ContributeGenericWebViewInjector.GenericWebViewSubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private GenericWebViewSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ApplicationActivityModule_ContributeGenericWebViewInjector.GenericWebViewSubcomponent create(
        GenericWebView view) {
      // A null view throws NullPointerException here.
      Preconditions.checkNotNull(view);
      return new GenericWebViewSubcomponentImpl(applicationComponentImpl, view);
    }
  }

  /**
   * Injector for one GenericWebView instance.
   */
  private static final class GenericWebViewSubcomponentImpl implements ApplicationActivityModule_ContributeGenericWebViewInjector.GenericWebViewSubcomponent {
    private final GenericWebViewSubcomponentImpl genericWebViewSubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private GenericWebViewSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        GenericWebView view) {

      this.applicationComponentImpl = applicationComponentImpl;

    }

    @Override
    public void inject(GenericWebView view) {
      injectGenericWebView(view);
    }

    /**
     * Settings, database and Account. Because the Account was built from the same cached settings
     * and database, all three injected objects refer to one shared state.
     */
    private GenericWebView injectGenericWebView(GenericWebView instance) {
      GenericWebView_MembersInjector.injectKeyRingSettings(instance, applicationComponentImpl.provideKeyRingSettingsProvider.get());
      GenericWebView_MembersInjector.injectKeyRingDatabase(instance, applicationComponentImpl.provideKeyRingDatabaseProvider.get());
      GenericWebView_MembersInjector.injectKeyRingAccount(instance, applicationComponentImpl.provideAccountProvider.get());
      return instance;
    }
  }

  /**
   * Fragment factory for the CardsFragment key, reached through
   * cardsFragmentSubcomponentFactoryProvider.
   */
  private static final class CardsFragmentSubcomponentFactory implements ApplicationFragmentModule_ContributeCardsFragmentInjector.CardsFragmentSubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private CardsFragmentSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ApplicationFragmentModule_ContributeCardsFragmentInjector.CardsFragmentSubcomponent create(
        CardsFragment fragment) {
      // A null fragment throws NullPointerException before a subcomponent is made.
      Preconditions.checkNotNull(fragment);
      return new CardsFragmentSubcomponentImpl(applicationComponentImpl, fragment);
    }
  }

  /**
   * Per-fragment injector. A fragment instance recreated later gets a new subcomponent but the
   * same singletons.
   */
  private static final class CardsFragmentSubcomponentImpl implements ApplicationFragmentModule_ContributeCardsFragmentInjector.CardsFragmentSubcomponent {
    private final CardsFragmentSubcomponentImpl cardsFragmentSubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private CardsFragmentSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        CardsFragment fragment) {

      this.applicationComponentImpl = applicationComponentImpl;

    }

    @Override
    public void inject(CardsFragment fragment) {
      injectCardsFragment(fragment);
    }

    /**
     * Database and settings, in that order. Both come from cached providers, so the order has no
     * effect on which objects are delivered.
     */
    private CardsFragment injectCardsFragment(CardsFragment instance) {
      CardsFragment_MembersInjector.injectKeyRingDatabase(instance, applicationComponentImpl.provideKeyRingDatabaseProvider.get());
      CardsFragment_MembersInjector.injectKeyRingSettings(instance, applicationComponentImpl.provideKeyRingSettingsProvider.get());
      return instance;
    }
  }

  /**
   * Injector for the card_photos CroppingActivity, the class the short name CroppingActivity
   * refers to through the import.
   */
  private static final class AAM_CPCAI_CroppingActivitySubcomponentImpl implements ApplicationActivityModule_ContributePhotoCroppingActivityInjector.CroppingActivitySubcomponent {
    private final AAM_CPCAI_CroppingActivitySubcomponentImpl aAM_CPCAI_CroppingActivitySubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private AAM_CPCAI_CroppingActivitySubcomponentImpl(
        ApplicationComponentImpl applicationComponentImpl, CroppingActivity activity) {

      this.applicationComponentImpl = applicationComponentImpl;

    }

    @Override
    public void inject(CroppingActivity activity) {
      injectCroppingActivity(activity);
    }

    /**
     * The short CroppingActivity_MembersInjector name resolves through the import to the
     * card_photos package, matching this target. Only the database is injected.
     */
    private CroppingActivity injectCroppingActivity(CroppingActivity instance) {
      CroppingActivity_MembersInjector.injectKeyRingDatabase(instance, applicationComponentImpl.provideKeyRingDatabaseProvider.get());
      return instance;
    }
  }

  /**
   * Factory for the card_photos CroppingActivity, reached through
   * croppingActivitySubcomponentFactoryProvider2.
   */
  private static final class AAM_CPCAI_CroppingActivitySubcomponentFactory implements ApplicationActivityModule_ContributePhotoCroppingActivityInjector.CroppingActivitySubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private AAM_CPCAI_CroppingActivitySubcomponentFactory(
        ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ApplicationActivityModule_ContributePhotoCroppingActivityInjector.CroppingActivitySubcomponent create(
        CroppingActivity activity) {
      // A null activity throws NullPointerException before the AAM_CPCAI subcomponent is built.
      Preconditions.checkNotNull(activity);
      return new AAM_CPCAI_CroppingActivitySubcomponentImpl(applicationComponentImpl, activity);
    }
  }

  /**
   * Serves the AddCardActivity key and carries only the component reference.
   */
  private static final class AddCardActivitySubcomponentFactory implements ApplicationActivityModule_ContributeAddCardActivityInjector.AddCardActivitySubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private AddCardActivitySubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ApplicationActivityModule_ContributeAddCardActivityInjector.AddCardActivitySubcomponent create(
        AddCardActivity activity) {
      // create(null) fails with NullPointerException here.
      Preconditions.checkNotNull(activity);
      return new AddCardActivitySubcomponentImpl(applicationComponentImpl, activity);
    }
  }

  /**
   * Per-activity injector for AddCardActivity.
   */
  private static final class AddCardActivitySubcomponentImpl implements ApplicationActivityModule_ContributeAddCardActivityInjector.AddCardActivitySubcomponent {
    private final AddCardActivitySubcomponentImpl addCardActivitySubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private AddCardActivitySubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        AddCardActivity activity) {

      this.applicationComponentImpl = applicationComponentImpl;

    }

    @Override
    public void inject(AddCardActivity activity) {
      injectAddCardActivity(activity);
    }

    /**
     * Injects only the database. This class gets neither CardsApi nor settings from this
     * component.
     */
    private AddCardActivity injectAddCardActivity(AddCardActivity instance) {
      AddCardActivity_MembersInjector.injectKeyRingDatabase(instance, applicationComponentImpl.provideKeyRingDatabaseProvider.get());
      return instance;
    }
  }

  /**
   * Service factory for the StackWidgetService key.
   */
  private static final class StackWidgetServiceSubcomponentFactory implements ApplicationServiceModule_ContributeStackWidgetServiceInjector.StackWidgetServiceSubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private StackWidgetServiceSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ApplicationServiceModule_ContributeStackWidgetServiceInjector.StackWidgetServiceSubcomponent create(
        StackWidgetService service) {
      // A null service throws NullPointerException before construction.
      Preconditions.checkNotNull(service);
      return new StackWidgetServiceSubcomponentImpl(applicationComponentImpl, service);
    }
  }

  /**
   * Injector for one StackWidgetService, holding the component reference.
   */
  private static final class StackWidgetServiceSubcomponentImpl implements ApplicationServiceModule_ContributeStackWidgetServiceInjector.StackWidgetServiceSubcomponent {
    private final StackWidgetServiceSubcomponentImpl stackWidgetServiceSubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private StackWidgetServiceSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        StackWidgetService service) {

      this.applicationComponentImpl = applicationComponentImpl;

    }

    @Override
    public void inject(StackWidgetService service) {
      injectStackWidgetService(service);
    }

    /**
     * Database and settings, the same pair FlipperWidgetService receives, so both widget services
     * read one shared database and one settings object.
     */
    private StackWidgetService injectStackWidgetService(StackWidgetService instance) {
      StackWidgetService_MembersInjector.injectKeyRingDatabase(instance, applicationComponentImpl.provideKeyRingDatabaseProvider.get());
      StackWidgetService_MembersInjector.injectKeyRingSettings(instance, applicationComponentImpl.provideKeyRingSettingsProvider.get());
      return instance;
    }
  }

  /**
   * Fragment factory for the CardInfoDetailsFragment key.
   */
  private static final class CardInfoDetailsFragmentSubcomponentFactory implements ApplicationFragmentModule_ContributeCardInfoDetailsFragmentInjector.CardInfoDetailsFragmentSubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private CardInfoDetailsFragmentSubcomponentFactory(
        ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ApplicationFragmentModule_ContributeCardInfoDetailsFragmentInjector.CardInfoDetailsFragmentSubcomponent create(
        CardInfoDetailsFragment fragment) {
      // create(null) throws NullPointerException here.
      Preconditions.checkNotNull(fragment);
      return new CardInfoDetailsFragmentSubcomponentImpl(applicationComponentImpl, fragment);
    }
  }

  /**
   * Per-fragment injector for CardInfoDetailsFragment.
   */
  private static final class CardInfoDetailsFragmentSubcomponentImpl implements ApplicationFragmentModule_ContributeCardInfoDetailsFragmentInjector.CardInfoDetailsFragmentSubcomponent {
    private final CardInfoDetailsFragmentSubcomponentImpl cardInfoDetailsFragmentSubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private CardInfoDetailsFragmentSubcomponentImpl(
        ApplicationComponentImpl applicationComponentImpl, CardInfoDetailsFragment fragment) {

      this.applicationComponentImpl = applicationComponentImpl;

    }

    @Override
    public void inject(CardInfoDetailsFragment fragment) {
      injectCardInfoDetailsFragment(fragment);
    }

    /**
     * Database and CardsApi. The CardsApi get() goes through the second Retrofit, so on first use
     * this builds that Retrofit over the shared OkHttpClient.
     */
    private CardInfoDetailsFragment injectCardInfoDetailsFragment(CardInfoDetailsFragment instance) {
      CardInfoDetailsFragment_MembersInjector.injectKeyRingDatabase(instance, applicationComponentImpl.provideKeyRingDatabaseProvider.get());
      CardInfoDetailsFragment_MembersInjector.injectCardsApi(instance, applicationComponentImpl.provideCardsApiProvider.get());
      return instance;
    }
  }

  private static final class CardInfoPhotoFragmentSubcomponentFactory implements ApplicationFragmentModule_ContributeCardInfoPhotoFragmentInjector.CardInfoPhotoFragmentSubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private CardInfoPhotoFragmentSubcomponentFactory(
        ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ApplicationFragmentModule_ContributeCardInfoPhotoFragmentInjector.CardInfoPhotoFragmentSubcomponent create(
        CardInfoPhotoFragment fragment) {
      // A null fragment fails with NullPointerException before a subcomponent exists.
      Preconditions.checkNotNull(fragment);
      return new CardInfoPhotoFragmentSubcomponentImpl(applicationComponentImpl, fragment);
    }
  }

  /**
   * Injector for one CardInfoPhotoFragment.
   */
  private static final class CardInfoPhotoFragmentSubcomponentImpl implements ApplicationFragmentModule_ContributeCardInfoPhotoFragmentInjector.CardInfoPhotoFragmentSubcomponent {
    private final CardInfoPhotoFragmentSubcomponentImpl cardInfoPhotoFragmentSubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private CardInfoPhotoFragmentSubcomponentImpl(
        ApplicationComponentImpl applicationComponentImpl, CardInfoPhotoFragment fragment) {

      this.applicationComponentImpl = applicationComponentImpl;

    }

    @Override
    public void inject(CardInfoPhotoFragment fragment) {
      injectCardInfoPhotoFragment(fragment);
    }

    /**
     * CardsApi is the only member; this fragment receives no database or settings from this
     * component.
     */
    private CardInfoPhotoFragment injectCardInfoPhotoFragment(CardInfoPhotoFragment instance) {
      CardInfoPhotoFragment_MembersInjector.injectCardsApi(instance, applicationComponentImpl.provideCardsApiProvider.get());
      return instance;
    }
  }

  /**
   * Creates subcomponents for CardEditActivity from the com.ralnebex package; its map key is that
   * class.
   */
  private static final class CardEditActivitySubcomponentFactory implements ApplicationActivityModule_ContributeCardEditActivityInjector.CardEditActivitySubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private CardEditActivitySubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ApplicationActivityModule_ContributeCardEditActivityInjector.CardEditActivitySubcomponent create(
        CardEditActivity activity) {
      // create(null) throws NullPointerException before the subcomponent is constructed.
      Preconditions.checkNotNull(activity);
      return new CardEditActivitySubcomponentImpl(applicationComponentImpl, activity);
    }
  }

  /**
   * Injector for the com.ralnebex CardEditActivity, holding only the component reference.
   */
  private static final class CardEditActivitySubcomponentImpl implements ApplicationActivityModule_ContributeCardEditActivityInjector.CardEditActivitySubcomponent {
    private final CardEditActivitySubcomponentImpl cardEditActivitySubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private CardEditActivitySubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        CardEditActivity activity) {

      this.applicationComponentImpl = applicationComponentImpl;

    }

    @Override
    public void inject(CardEditActivity activity) {
      injectCardEditActivity(activity);
    }

    /**
     * Database only. The injector is the one imported from the com.ralnebex package, matching the
     * map key.
     */
    private CardEditActivity injectCardEditActivity(CardEditActivity instance) {
      CardEditActivity_MembersInjector.injectKeyRingDatabase(instance, applicationComponentImpl.provideKeyRingDatabaseProvider.get());
      return instance;
    }
  }

  /**
   * Service factory for the KeyringFirebaseMessagingService key.
   */
  private static final class KeyringFirebaseMessagingServiceSubcomponentFactory implements ApplicationServiceModule_ContributeKeyringFirebaseMessagingServiceInjector.KeyringFirebaseMessagingServiceSubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private KeyringFirebaseMessagingServiceSubcomponentFactory(
        ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ApplicationServiceModule_ContributeKeyringFirebaseMessagingServiceInjector.KeyringFirebaseMessagingServiceSubcomponent create(
        KeyringFirebaseMessagingService service) {
      // A null service throws NullPointerException here.
      Preconditions.checkNotNull(service);
      return new KeyringFirebaseMessagingServiceSubcomponentImpl(applicationComponentImpl, service);
    }
  }

  /**
   * Per-service injector for the messaging service.
   */
  private static final class KeyringFirebaseMessagingServiceSubcomponentImpl implements ApplicationServiceModule_ContributeKeyringFirebaseMessagingServiceInjector.KeyringFirebaseMessagingServiceSubcomponent {
    private final KeyringFirebaseMessagingServiceSubcomponentImpl keyringFirebaseMessagingServiceSubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private KeyringFirebaseMessagingServiceSubcomponentImpl(
        ApplicationComponentImpl applicationComponentImpl, KeyringFirebaseMessagingService service) {

      this.applicationComponentImpl = applicationComponentImpl;

    }

    @Override
    public void inject(KeyringFirebaseMessagingService service) {
      injectKeyringFirebaseMessagingService(service);
    }

    /**
     * Picasso, notifications API and settings. NotificationsApi uses the first Retrofit, so if
     * this service is injected before anything else, this is where the HTTP chain gets built.
     */
    private KeyringFirebaseMessagingService injectKeyringFirebaseMessagingService(
        KeyringFirebaseMessagingService instance) {
      KeyringFirebaseMessagingService_MembersInjector.injectPicasso(instance, applicationComponentImpl.providePicassoProvider.get());
      KeyringFirebaseMessagingService_MembersInjector.injectNotificationsApi(instance, applicationComponentImpl.provideNotificationsApiProvider.get());
      KeyringFirebaseMessagingService_MembersInjector.injectKeyRingSettings(instance, applicationComponentImpl.provideKeyRingSettingsProvider.get());
      return instance;
    }
  }

  /**
   * Service factory for the FlipperWidgetService key.
   */
  private static final class FlipperWidgetServiceSubcomponentFactory implements ApplicationServiceModule_ContributeFlipperWidgetServiceInjector.FlipperWidgetServiceSubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private FlipperWidgetServiceSubcomponentFactory(
        ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ApplicationServiceModule_ContributeFlipperWidgetServiceInjector.FlipperWidgetServiceSubcomponent create(
        FlipperWidgetService service) {
      // A null service throws NullPointerException before construction.
      Preconditions.checkNotNull(service);
      return new FlipperWidgetServiceSubcomponentImpl(applicationComponentImpl, service);
    }
  }

  /**
   * Injector for one FlipperWidgetService.
   */
  private static final class FlipperWidgetServiceSubcomponentImpl implements ApplicationServiceModule_ContributeFlipperWidgetServiceInjector.FlipperWidgetServiceSubcomponent {
    private final FlipperWidgetServiceSubcomponentImpl flipperWidgetServiceSubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private FlipperWidgetServiceSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        FlipperWidgetService service) {

      this.applicationComponentImpl = applicationComponentImpl;

    }

    @Override
    public void inject(FlipperWidgetService service) {
      injectFlipperWidgetService(service);
    }

    /**
     * Database and settings, identical to StackWidgetService's bindings and taken from the same
     * cached providers.
     */
    private FlipperWidgetService injectFlipperWidgetService(FlipperWidgetService instance) {
      FlipperWidgetService_MembersInjector.injectKeyRingDatabase(instance, applicationComponentImpl.provideKeyRingDatabaseProvider.get());
      FlipperWidgetService_MembersInjector.injectKeyRingSettings(instance, applicationComponentImpl.provideKeyRingSettingsProvider.get());
      return instance;
    }
  }

  /**
   * Serves the HomeActivity key. Its subcomponent type appears further down.
   */
  private static final class HomeActivitySubcomponentFactory implements ApplicationActivityModule_ContributeHomeActivityInjector.HomeActivitySubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private HomeActivitySubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ApplicationActivityModule_ContributeHomeActivityInjector.HomeActivitySubcomponent create(
        HomeActivity activity) {
      // create(null) throws NullPointerException here.
      Preconditions.checkNotNull(activity);
      return new HomeActivitySubcomponentImpl(applicationComponentImpl, activity);
    }
  }

  /**
   * Fragment factory for the AllListsFragment key. Its subcomponent is defined near the end of the
   * class.
   */
  private static final class AllListsFragmentSubcomponentFactory implements ApplicationFragmentModule_ContributeAllListsFragmentInjector.AllListsFragmentSubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private AllListsFragmentSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ApplicationFragmentModule_ContributeAllListsFragmentInjector.AllListsFragmentSubcomponent create(
        AllListsFragment fragment) {
      // A null fragment throws NullPointerException before a subcomponent exists.
      Preconditions.checkNotNull(fragment);
      return new AllListsFragmentSubcomponentImpl(applicationComponentImpl, fragment);
    }
  }

  /**
   * Injector for com.calmera.blink_search.SearchActivity, the imported SearchActivity.
   */
  private static final class AAM_CBSAI_SearchActivitySubcomponentImpl implements ApplicationActivityModule_ContributeBlinkSearchActivityInjector.SearchActivitySubcomponent {
    private final AAM_CBSAI_SearchActivitySubcomponentImpl aAM_CBSAI_SearchActivitySubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private AAM_CBSAI_SearchActivitySubcomponentImpl(
        ApplicationComponentImpl applicationComponentImpl, SearchActivity activity) {

      this.applicationComponentImpl = applicationComponentImpl;

    }

    /**
     * Accepts the imported blink_search SearchActivity type, matching the map key this
     * subcomponent is reached through.
     */
    @Override
    public void inject(SearchActivity activity) {
      injectSearchActivity(activity);
    }

    /**
     * Injects only the database.
     */
    private SearchActivity injectSearchActivity(SearchActivity instance) {
      // Written in full because the imported SearchActivity_MembersInjector belongs to
      // com.calmera.search. Using the short name here would pick the injector for the other class.
      com.calmera.blink_search.SearchActivity_MembersInjector.injectKeyRingDatabase(instance, applicationComponentImpl.provideKeyRingDatabaseProvider.get());
      return instance;
    }
  }

  /**
   * Factory for the imported blink_search SearchActivity, reached through
   * searchActivitySubcomponentFactoryProvider2.
   */
  private static final class AAM_CBSAI_SearchActivitySubcomponentFactory implements ApplicationActivityModule_ContributeBlinkSearchActivityInjector.SearchActivitySubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private AAM_CBSAI_SearchActivitySubcomponentFactory(
        ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ApplicationActivityModule_ContributeBlinkSearchActivityInjector.SearchActivitySubcomponent create(
        SearchActivity activity) {
      // A null activity throws NullPointerException before the AAM_CBSAI subcomponent is built.
      Preconditions.checkNotNull(activity);
      return new AAM_CBSAI_SearchActivitySubcomponentImpl(applicationComponentImpl, activity);
    }
  }

  /**
   * Service factory for the FirebaseNotificationIntentLaunchingService key.
   */
  private static final class FirebaseNotificationIntentLaunchingServiceSubcomponentFactory implements ApplicationServiceModule_ContributeFirebaseNotificationIntentLaunchingServiceInjector.FirebaseNotificationIntentLaunchingServiceSubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private FirebaseNotificationIntentLaunchingServiceSubcomponentFactory(
        ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ApplicationServiceModule_ContributeFirebaseNotificationIntentLaunchingServiceInjector.FirebaseNotificationIntentLaunchingServiceSubcomponent create(
        FirebaseNotificationIntentLaunchingService service) {
      // create(null) fails with NullPointerException here.
      Preconditions.checkNotNull(service);
      return new FirebaseNotificationIntentLaunchingServiceSubcomponentImpl(applicationComponentImpl, service);
    }
  }

  /**
   * Per-activity injector for HomeActivity.
   */
  private static final class HomeActivitySubcomponentImpl implements ApplicationActivityModule_ContributeHomeActivityInjector.HomeActivitySubcomponent {
    private final HomeActivitySubcomponentImpl homeActivitySubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private HomeActivitySubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        HomeActivity activity) {

      this.applicationComponentImpl = applicationComponentImpl;

    }

    @Override
    public void inject(HomeActivity activity) {
      injectHomeActivity(activity);
    }

    /**
     * Database, settings and Picasso, all cached. HomeActivity shares Picasso with the messaging
     * service.
     */
    private HomeActivity injectHomeActivity(HomeActivity instance) {
      HomeActivity_MembersInjector.injectKeyRingDatabase(instance, applicationComponentImpl.provideKeyRingDatabaseProvider.get());
      HomeActivity_MembersInjector.injectKeyRingSettings(instance, applicationComponentImpl.provideKeyRingSettingsProvider.get());
      HomeActivity_MembersInjector.injectPicasso(instance, applicationComponentImpl.providePicassoProvider.get());
      return instance;
    }
  }

  /**
   * Injector for one FirebaseNotificationIntentLaunchingService.
   */
  private static final class FirebaseNotificationIntentLaunchingServiceSubcomponentImpl implements ApplicationServiceModule_ContributeFirebaseNotificationIntentLaunchingServiceInjector.FirebaseNotificationIntentLaunchingServiceSubcomponent {
    private final FirebaseNotificationIntentLaunchingServiceSubcomponentImpl firebaseNotificationIntentLaunchingServiceSubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private FirebaseNotificationIntentLaunchingServiceSubcomponentImpl(
        ApplicationComponentImpl applicationComponentImpl,
        FirebaseNotificationIntentLaunchingService service) {

      this.applicationComponentImpl = applicationComponentImpl;

    }

    @Override
    public void inject(FirebaseNotificationIntentLaunchingService service) {
      injectFirebaseNotificationIntentLaunchingService(service);
    }

    /**
     * Only NotificationsApi is injected. Its first get() can build the first Retrofit and
     * everything it depends on.
     */
    private FirebaseNotificationIntentLaunchingService injectFirebaseNotificationIntentLaunchingService(
        FirebaseNotificationIntentLaunchingService instance) {
      FirebaseNotificationIntentLaunchingService_MembersInjector.injectNotificationsApi(instance, applicationComponentImpl.provideNotificationsApiProvider.get());
      return instance;
    }
  }

  /**
   * Serves the ItemDetailsActivity key.
   */
  private static final class ItemDetailsActivitySubcomponentFactory implements ApplicationActivityModule_ContributeItemDetailsActivityInjector.ItemDetailsActivitySubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private ItemDetailsActivitySubcomponentFactory(
        ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ApplicationActivityModule_ContributeItemDetailsActivityInjector.ItemDetailsActivitySubcomponent create(
        ItemDetailsActivity activity) {
      // A null activity throws NullPointerException here.
      Preconditions.checkNotNull(activity);
      return new ItemDetailsActivitySubcomponentImpl(applicationComponentImpl, activity);
    }
  }

  /**
   * Per-activity injector for ItemDetailsActivity.
   */
  private static final class ItemDetailsActivitySubcomponentImpl implements ApplicationActivityModule_ContributeItemDetailsActivityInjector.ItemDetailsActivitySubcomponent {
    private final ItemDetailsActivitySubcomponentImpl itemDetailsActivitySubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private ItemDetailsActivitySubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        ItemDetailsActivity activity) {

      this.applicationComponentImpl = applicationComponentImpl;

    }

    @Override
    public void inject(ItemDetailsActivity activity) {
      injectItemDetailsActivity(activity);
    }

    /**
     * Database only; no API object is supplied to this activity.
     */
    private ItemDetailsActivity injectItemDetailsActivity(ItemDetailsActivity instance) {
      ItemDetailsActivity_MembersInjector.injectKeyRingDatabase(instance, applicationComponentImpl.provideKeyRingDatabaseProvider.get());
      return instance;
    }
  }

  /**
   * Worker factory for the ClientRetailersWorker key.
   */
  private static final class ClientRetailersWorkerSubcomponentFactory implements ClientRetailersWorker_Module_Worker.ClientRetailersWorkerSubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private ClientRetailersWorkerSubcomponentFactory(
        ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ClientRetailersWorker_Module_Worker.ClientRetailersWorkerSubcomponent create(
        ClientRetailersWorker worker) {
      // create(null) throws NullPointerException before construction.
      Preconditions.checkNotNull(worker);
      return new ClientRetailersWorkerSubcomponentImpl(applicationComponentImpl, worker);
    }
  }

  /**
   * Injector for one ClientRetailersWorker.
   */
  private static final class ClientRetailersWorkerSubcomponentImpl implements ClientRetailersWorker_Module_Worker.ClientRetailersWorkerSubcomponent {
    private final ClientRetailersWorkerSubcomponentImpl clientRetailersWorkerSubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private ClientRetailersWorkerSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        ClientRetailersWorker worker) {

      this.applicationComponentImpl = applicationComponentImpl;

    }

    @Override
    public void inject(ClientRetailersWorker worker) {
      injectClientRetailersWorker(worker);
    }

    /**
     * Database and settings through the injectSet... methods. No API binding is injected into this
     * worker.
     */
    private ClientRetailersWorker injectClientRetailersWorker(ClientRetailersWorker instance) {
      ClientRetailersWorker_MembersInjector.injectSetKeyRingDatabase(instance, applicationComponentImpl.provideKeyRingDatabaseProvider.get());
      ClientRetailersWorker_MembersInjector.injectSetKeyRingSettings(instance, applicationComponentImpl.provideKeyRingSettingsProvider.get());
      return instance;
    }
  }

  /**
   * Worker factory for the ImageDownloadWorker key.
   */
  private static final class ImageDownloadWorkerSubcomponentFactory implements ImageDownloadWorker_Module_Worker.ImageDownloadWorkerSubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private ImageDownloadWorkerSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ImageDownloadWorker_Module_Worker.ImageDownloadWorkerSubcomponent create(
        ImageDownloadWorker worker) {
      // A null worker fails with NullPointerException here.
      Preconditions.checkNotNull(worker);
      return new ImageDownloadWorkerSubcomponentImpl(applicationComponentImpl, worker);
    }
  }

  /**
   * Holds the component reference, though its inject reads nothing from it.
   */
  private static final class ImageDownloadWorkerSubcomponentImpl implements ImageDownloadWorker_Module_Worker.ImageDownloadWorkerSubcomponent {
    private final ImageDownloadWorkerSubcomponentImpl imageDownloadWorkerSubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private ImageDownloadWorkerSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        ImageDownloadWorker worker) {

      this.applicationComponentImpl = applicationComponentImpl;

    }

    /**
     * Empty body: the worker is accepted by the dispatching injector but receives no members from
     * this component.
     */
    @Override
    public void inject(ImageDownloadWorker worker) {
    }
  }

  /**
   * Worker factory for the FirebaseRegistrationWorker key.
   */
  private static final class FirebaseRegistrationWorkerSubcomponentFactory implements FirebaseRegistrationWorker_Module_Worker.FirebaseRegistrationWorkerSubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private FirebaseRegistrationWorkerSubcomponentFactory(
        ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public FirebaseRegistrationWorker_Module_Worker.FirebaseRegistrationWorkerSubcomponent create(
        FirebaseRegistrationWorker worker) {
      // create(null) throws NullPointerException before a subcomponent exists.
      Preconditions.checkNotNull(worker);
      return new FirebaseRegistrationWorkerSubcomponentImpl(applicationComponentImpl, worker);
    }
  }

  /**
   * Injector for one FirebaseRegistrationWorker.
   */
  private static final class FirebaseRegistrationWorkerSubcomponentImpl implements FirebaseRegistrationWorker_Module_Worker.FirebaseRegistrationWorkerSubcomponent {
    private final FirebaseRegistrationWorkerSubcomponentImpl firebaseRegistrationWorkerSubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private FirebaseRegistrationWorkerSubcomponentImpl(
        ApplicationComponentImpl applicationComponentImpl, FirebaseRegistrationWorker worker) {

      this.applicationComponentImpl = applicationComponentImpl;

    }

    @Override
    public void inject(FirebaseRegistrationWorker worker) {
      injectFirebaseRegistrationWorker(worker);
    }

    /**
     * Settings and DevicesApi through the injectSet... methods. DevicesApi sits on the second
     * Retrofit, so first use builds that Retrofit over the shared OkHttpClient.
     */
    private FirebaseRegistrationWorker injectFirebaseRegistrationWorker(
        FirebaseRegistrationWorker instance) {
      FirebaseRegistrationWorker_MembersInjector.injectSetKeyRingSettings(instance, applicationComponentImpl.provideKeyRingSettingsProvider.get());
      FirebaseRegistrationWorker_MembersInjector.injectSetDevicesApi(instance, applicationComponentImpl.provideDevicesApiProvider.get());
      return instance;
    }
  }

  /**
   * Worker factory for the CurrentLocationWorker key.
   */
  private static final class CurrentLocationWorkerSubcomponentFactory implements CurrentLocationWorker_Module_Worker.CurrentLocationWorkerSubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private CurrentLocationWorkerSubcomponentFactory(
        ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public CurrentLocationWorker_Module_Worker.CurrentLocationWorkerSubcomponent create(
        CurrentLocationWorker worker) {
      // A null worker throws NullPointerException here.
      Preconditions.checkNotNull(worker);
      return new CurrentLocationWorkerSubcomponentImpl(applicationComponentImpl, worker);
    }
  }

  /**
   * Holds the component reference, which its empty inject does not use.
   */
  private static final class CurrentLocationWorkerSubcomponentImpl implements CurrentLocationWorker_Module_Worker.CurrentLocationWorkerSubcomponent {
    private final CurrentLocationWorkerSubcomponentImpl currentLocationWorkerSubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private CurrentLocationWorkerSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        CurrentLocationWorker worker) {

      this.applicationComponentImpl = applicationComponentImpl;

    }

    /**
     * No members are injected. The map entry only keeps dispatching from throwing for this worker
     * class.
     */
    @Override
    public void inject(CurrentLocationWorker worker) {
    }
  }

  /**
   * Serves the ZoomedBarcodeActivity key.
   */
  private static final class ZoomedBarcodeActivitySubcomponentFactory implements ApplicationActivityModule_ContributeZoomedBarcodeActivityInjector.ZoomedBarcodeActivitySubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private ZoomedBarcodeActivitySubcomponentFactory(
        ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ApplicationActivityModule_ContributeZoomedBarcodeActivityInjector.ZoomedBarcodeActivitySubcomponent create(
        ZoomedBarcodeActivity activity) {
      // create(null) throws NullPointerException before construction.
      Preconditions.checkNotNull(activity);
      return new ZoomedBarcodeActivitySubcomponentImpl(applicationComponentImpl, activity);
    }
  }

  /**
   * Per-activity injector for ZoomedBarcodeActivity.
   */
  private static final class ZoomedBarcodeActivitySubcomponentImpl implements ApplicationActivityModule_ContributeZoomedBarcodeActivityInjector.ZoomedBarcodeActivitySubcomponent {
    private final ZoomedBarcodeActivitySubcomponentImpl zoomedBarcodeActivitySubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private ZoomedBarcodeActivitySubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        ZoomedBarcodeActivity activity) {

      this.applicationComponentImpl = applicationComponentImpl;

    }

    @Override
    public void inject(ZoomedBarcodeActivity activity) {
      injectZoomedBarcodeActivity(activity);
    }

    /**
     * Database only, from the same cached provider as every other target.
     */
    private ZoomedBarcodeActivity injectZoomedBarcodeActivity(ZoomedBarcodeActivity instance) {
      ZoomedBarcodeActivity_MembersInjector.injectKeyRingDatabase(instance, applicationComponentImpl.provideKeyRingDatabaseProvider.get());
      return instance;
    }
  }

  /**
   * Serves the CardInfoActivity key.
   */
  private static final class CardInfoActivitySubcomponentFactory implements ApplicationActivityModule_ContributeCardInfoActivityInjector.CardInfoActivitySubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private CardInfoActivitySubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ApplicationActivityModule_ContributeCardInfoActivityInjector.CardInfoActivitySubcomponent create(
        CardInfoActivity activity) {
      // A null activity throws NullPointerException here.
      Preconditions.checkNotNull(activity);
      return new CardInfoActivitySubcomponentImpl(applicationComponentImpl, activity);
    }
  }

  /**
   * Injector for one CardInfoActivity.
   */
  private static final class CardInfoActivitySubcomponentImpl implements ApplicationActivityModule_ContributeCardInfoActivityInjector.CardInfoActivitySubcomponent {
    private final CardInfoActivitySubcomponentImpl cardInfoActivitySubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private CardInfoActivitySubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        CardInfoActivity activity) {

      this.applicationComponentImpl = applicationComponentImpl;

    }

    @Override
    public void inject(CardInfoActivity activity) {
      injectCardInfoActivity(activity);
    }

    /**
     * Database and the shopping lists API, which uses the first Retrofit. This activity does not
     * receive CardsApi, unlike its CardInfoDetailsFragment and CardMoreActivity.
     */
    private CardInfoActivity injectCardInfoActivity(CardInfoActivity instance) {
      CardInfoActivity_MembersInjector.injectKeyRingDatabase(instance, applicationComponentImpl.provideKeyRingDatabaseProvider.get());
      CardInfoActivity_MembersInjector.injectShoppingListsApi(instance, applicationComponentImpl.provideShoppingListsApiProvider.get());
      return instance;
    }
  }

  /**
   * Factory for com.calmera.card_info.card_logos.CroppingActivity, reached through
   * croppingActivitySubcomponentFactoryProvider.
   */
  private static final class AAM_CLCAI_CroppingActivitySubcomponentFactory implements ApplicationActivityModule_ContributeLogoCroppingActivityInjector.CroppingActivitySubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private AAM_CLCAI_CroppingActivitySubcomponentFactory(
        ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    /**
     * The parameter is fully qualified because the short CroppingActivity name refers to the
     * card_photos class through the import.
     */
    @Override
    public ApplicationActivityModule_ContributeLogoCroppingActivityInjector.CroppingActivitySubcomponent create(
        com.calmera.card_info.card_logos.CroppingActivity activity) {
      // A null activity throws NullPointerException before the AAM_CLCAI subcomponent is built.
      Preconditions.checkNotNull(activity);
      return new AAM_CLCAI_CroppingActivitySubcomponentImpl(applicationComponentImpl, activity);
    }
  }

  /**
   * Injector for the card_logos CroppingActivity. Every type mention is fully qualified for the
   * same import reason.
   */
  private static final class AAM_CLCAI_CroppingActivitySubcomponentImpl implements ApplicationActivityModule_ContributeLogoCroppingActivityInjector.CroppingActivitySubcomponent {
    private final AAM_CLCAI_CroppingActivitySubcomponentImpl aAM_CLCAI_CroppingActivitySubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private AAM_CLCAI_CroppingActivitySubcomponentImpl(
        ApplicationComponentImpl applicationComponentImpl,
        com.calmera.card_info.card_logos.CroppingActivity activity) {

      this.applicationComponentImpl = applicationComponentImpl;

    }

    @Override
    public void inject(com.calmera.card_info.card_logos.CroppingActivity activity) {
      injectCroppingActivity(activity);
    }

    /**
     * Database and CardsApi through the card_logos injector named in full. Using the short name
     * would select the card_photos injector instead.
     */
    private com.calmera.card_info.card_logos.CroppingActivity injectCroppingActivity(
        com.calmera.card_info.card_logos.CroppingActivity instance) {
      com.calmera.card_info.card_logos.CroppingActivity_MembersInjector.injectKeyRingDatabase(instance, applicationComponentImpl.provideKeyRingDatabaseProvider.get());
      com.calmera.card_info.card_logos.CroppingActivity_MembersInjector.injectCardsApi(instance, applicationComponentImpl.provideCardsApiProvider.get());
      return instance;
    }
  }

  /**
   * Serves the CardMoreActivity key.
   */
  private static final class CardMoreActivitySubcomponentFactory implements ApplicationActivityModule_ContributeCardMoreActivityInjector.CardMoreActivitySubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private CardMoreActivitySubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ApplicationActivityModule_ContributeCardMoreActivityInjector.CardMoreActivitySubcomponent create(
        CardMoreActivity activity) {
      // create(null) throws NullPointerException here.
      Preconditions.checkNotNull(activity);
      return new CardMoreActivitySubcomponentImpl(applicationComponentImpl, activity);
    }
  }

  /**
   * Per-activity injector for CardMoreActivity.
   */
  private static final class CardMoreActivitySubcomponentImpl implements ApplicationActivityModule_ContributeCardMoreActivityInjector.CardMoreActivitySubcomponent {
    private final CardMoreActivitySubcomponentImpl cardMoreActivitySubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private CardMoreActivitySubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        CardMoreActivity activity) {

      this.applicationComponentImpl = applicationComponentImpl;

    }

    @Override
    public void inject(CardMoreActivity activity) {
      injectCardMoreActivity(activity);
    }

    /**
     * Database and CardsApi. CardsApi is the cached instance on the second Retrofit, shared with
     * the card info fragments and logo cropping.
     */
    private CardMoreActivity injectCardMoreActivity(CardMoreActivity instance) {
      CardMoreActivity_MembersInjector.injectKeyRingDatabase(instance, applicationComponentImpl.provideKeyRingDatabaseProvider.get());
      CardMoreActivity_MembersInjector.injectCardsApi(instance, applicationComponentImpl.provideCardsApiProvider.get());
      return instance;
    }
  }

  /**
   * Factory for com.calmera.search.SearchActivity, reached through
   * searchActivitySubcomponentFactoryProvider.
   */
  private static final class AAM_CSAI_SearchActivitySubcomponentFactory implements ApplicationActivityModule_ContributeSearchActivityInjector.SearchActivitySubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private AAM_CSAI_SearchActivitySubcomponentFactory(
        ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    /**
     * The parameter names com.calmera.search.SearchActivity in full because the short name is
     * bound to the blink_search class.
     */
    @Override
    public ApplicationActivityModule_ContributeSearchActivityInjector.SearchActivitySubcomponent create(
        com.calmera.search.SearchActivity activity) {
      // A null activity throws NullPointerException before the AAM_CSAI subcomponent is built.
      Preconditions.checkNotNull(activity);
      return new AAM_CSAI_SearchActivitySubcomponentImpl(applicationComponentImpl, activity);
    }
  }

  /**
   * Serves the AddCardFlowActivity key. Its subcomponent follows the AAM_CSAI injector below.
   */
  private static final class AddCardFlowActivitySubcomponentFactory implements ApplicationActivityModule_ContributeAddCardFlowActivityInjector.AddCardFlowActivitySubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private AddCardFlowActivitySubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ApplicationActivityModule_ContributeAddCardFlowActivityInjector.AddCardFlowActivitySubcomponent create(
        AddCardFlowActivity activity) {
      // create(null) throws NullPointerException before construction.
      Preconditions.checkNotNull(activity);
      return new AddCardFlowActivitySubcomponentImpl(applicationComponentImpl, activity);
    }
  }

  /**
   * Injector for com.calmera.search.SearchActivity.
   */
  private static final class AAM_CSAI_SearchActivitySubcomponentImpl implements ApplicationActivityModule_ContributeSearchActivityInjector.SearchActivitySubcomponent {
    private final AAM_CSAI_SearchActivitySubcomponentImpl aAM_CSAI_SearchActivitySubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private AAM_CSAI_SearchActivitySubcomponentImpl(
        ApplicationComponentImpl applicationComponentImpl,
        com.calmera.search.SearchActivity activity) {

      this.applicationComponentImpl = applicationComponentImpl;

    }

    /**
     * Takes the fully qualified com.calmera.search type, matching the map key used for
     * searchActivitySubcomponentFactoryProvider.
     */
    @Override
    public void inject(com.calmera.search.SearchActivity activity) {
      injectSearchActivity(activity);
    }

    private com.calmera.search.SearchActivity injectSearchActivity(
        com.calmera.search.SearchActivity instance) {
      // The short SearchActivity_MembersInjector name resolves through the import to
      // com.calmera.search, which matches this target. The blink_search injector is named in full
      // elsewhere.
      SearchActivity_MembersInjector.injectKeyRingDatabase(instance, applicationComponentImpl.provideKeyRingDatabaseProvider.get());
      return instance;
    }
  }

  /**
   * Per-activity injector for AddCardFlowActivity.
   */
  private static final class AddCardFlowActivitySubcomponentImpl implements ApplicationActivityModule_ContributeAddCardFlowActivityInjector.AddCardFlowActivitySubcomponent {
    private final AddCardFlowActivitySubcomponentImpl addCardFlowActivitySubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private AddCardFlowActivitySubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        AddCardFlowActivity activity) {

      this.applicationComponentImpl = applicationComponentImpl;

    }

    @Override
    public void inject(AddCardFlowActivity activity) {
      injectAddCardFlowActivity(activity);
    }

    /**
     * Database only, the same binding AddCardActivity and CardAddedActivity receive.
     */
    private AddCardFlowActivity injectAddCardFlowActivity(AddCardFlowActivity instance) {
      AddCardFlowActivity_MembersInjector.injectKeyRingDatabase(instance, applicationComponentImpl.provideKeyRingDatabaseProvider.get());
      return instance;
    }
  }

  /**
   * Serves the DevToolsActivity key so that dispatching this activity succeeds.
   */
  private static final class DevToolsActivitySubcomponentFactory implements ApplicationActivityModule_ContributeDevToolsActivityInjector.DevToolsActivitySubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private DevToolsActivitySubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ApplicationActivityModule_ContributeDevToolsActivityInjector.DevToolsActivitySubcomponent create(
        DevToolsActivity activity) {
      // A null activity throws NullPointerException here.
      Preconditions.checkNotNull(activity);
      return new DevToolsActivitySubcomponentImpl(applicationComponentImpl, activity);
    }
  }

  /**
   * Holds the component reference, which its empty inject does not read.
   */
  private static final class DevToolsActivitySubcomponentImpl implements ApplicationActivityModule_ContributeDevToolsActivityInjector.DevToolsActivitySubcomponent {
    private final DevToolsActivitySubcomponentImpl devToolsActivitySubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private DevToolsActivitySubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        DevToolsActivity activity) {

      this.applicationComponentImpl = applicationComponentImpl;

    }

    /**
     * Empty body: DevToolsActivity passes through injection without receiving any member from this
     * component.
     */
    @Override
    public void inject(DevToolsActivity activity) {
    }
  }

  /**
   * Serves the CardAddedActivity key.
   */
  private static final class CardAddedActivitySubcomponentFactory implements ApplicationActivityModule_ContributeCardAddedActivityInjector.CardAddedActivitySubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private CardAddedActivitySubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ApplicationActivityModule_ContributeCardAddedActivityInjector.CardAddedActivitySubcomponent create(
        CardAddedActivity activity) {
      // create(null) throws NullPointerException before a subcomponent exists.
      Preconditions.checkNotNull(activity);
      return new CardAddedActivitySubcomponentImpl(applicationComponentImpl, activity);
    }
  }

  /**
   * Per-activity injector for CardAddedActivity.
   */
  private static final class CardAddedActivitySubcomponentImpl implements ApplicationActivityModule_ContributeCardAddedActivityInjector.CardAddedActivitySubcomponent {
    private final CardAddedActivitySubcomponentImpl cardAddedActivitySubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private CardAddedActivitySubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        CardAddedActivity activity) {

      this.applicationComponentImpl = applicationComponentImpl;

    }

    @Override
    public void inject(CardAddedActivity activity) {
      injectCardAddedActivity(activity);
    }

    /**
     * Database only, from the cached provider.
     */
    private CardAddedActivity injectCardAddedActivity(CardAddedActivity instance) {
      CardAddedActivity_MembersInjector.injectKeyRingDatabase(instance, applicationComponentImpl.provideKeyRingDatabaseProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment injector for AllListsFragment, created by the factory defined earlier in the
   * class.
   */
  private static final class AllListsFragmentSubcomponentImpl implements ApplicationFragmentModule_ContributeAllListsFragmentInjector.AllListsFragmentSubcomponent {
    private final AllListsFragmentSubcomponentImpl allListsFragmentSubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private AllListsFragmentSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        AllListsFragment fragment) {

      this.applicationComponentImpl = applicationComponentImpl;

    }

    @Override
    public void inject(AllListsFragment fragment) {
      injectAllListsFragment(fragment);
    }

    /**
     * Database, shopping lists API and retailers client, the same trio ShoppingListActivity
     * receives minus settings. All three are cached, so the fragment and that activity share them.
     */
    private AllListsFragment injectAllListsFragment(AllListsFragment instance) {
      AllListsFragment_MembersInjector.injectKeyRingDatabase(instance, applicationComponentImpl.provideKeyRingDatabaseProvider.get());
      AllListsFragment_MembersInjector.injectShoppingListsApi(instance, applicationComponentImpl.provideShoppingListsApiProvider.get());
      AllListsFragment_MembersInjector.injectRetailersApiClient(instance, applicationComponentImpl.provideRetailersApiClientProvider.get());
      return instance;
    }
  }

  /**
   * Serves the TakeCardPhotoActivity key.
   */
  private static final class TakeCardPhotoActivitySubcomponentFactory implements ApplicationActivityModule_ContributeTakeCardPhotoActivityInjector.TakeCardPhotoActivitySubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private TakeCardPhotoActivitySubcomponentFactory(
        ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ApplicationActivityModule_ContributeTakeCardPhotoActivityInjector.TakeCardPhotoActivitySubcomponent create(
        TakeCardPhotoActivity activity) {
      // A null activity throws NullPointerException before construction.
      Preconditions.checkNotNull(activity);
      return new TakeCardPhotoActivitySubcomponentImpl(applicationComponentImpl, activity);
    }
  }

  /**
   * Per-activity injector for TakeCardPhotoActivity.
   */
  private static final class TakeCardPhotoActivitySubcomponentImpl implements ApplicationActivityModule_ContributeTakeCardPhotoActivityInjector.TakeCardPhotoActivitySubcomponent {
    private final TakeCardPhotoActivitySubcomponentImpl takeCardPhotoActivitySubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private TakeCardPhotoActivitySubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        TakeCardPhotoActivity activity) {

      this.applicationComponentImpl = applicationComponentImpl;

    }

    @Override
    public void inject(TakeCardPhotoActivity activity) {
      injectTakeCardPhotoActivity(activity);
    }

    /**
     * Database only, as with the other photo and cropping activities that take just the database.
     */
    private TakeCardPhotoActivity injectTakeCardPhotoActivity(TakeCardPhotoActivity instance) {
      TakeCardPhotoActivity_MembersInjector.injectKeyRingDatabase(instance, applicationComponentImpl.provideKeyRingDatabaseProvider.get());
      return instance;
    }
  }
}
