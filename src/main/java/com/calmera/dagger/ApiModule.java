/*
 * Builds the networking objects of the dependency graph as singletons, each one from the one
 * before it. The signature provider feeds the interceptor, the interceptor goes into the single
 * OkHttpClient, and that client backs both Retrofit instances, which then create the API
 * interfaces. The module holds the application it was constructed with, which is used for signing
 * and by the retailers client.
 */
package com.calmera.dagger;

import com.calmera.api.KeyRingApi;
import com.calmera.api.RetailersApi;
import com.calmera.api.client.AbstractClient;
import com.calmera.api.signature.ApiSignature;
import com.calmera.application.MainApplication;
import com.dalsavik.api.ApiSignatureInterceptor;
import com.dalsavik.api.CardsApi;
import com.dalsavik.api.DevicesApi;
import com.dalsavik.api.NotificationsApi;
import com.dalsavik.api.ShoppingListsApi;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The HTTP side of the graph: one OkHttpClient that signs every request (ApiSignatureInterceptor),
 * and two Retrofits over it for the com.dalsavik.api interfaces, whose paths are relative to the
 * main endpoint (shopping lists, notifications) or to the v4 one (cards, devices).
 */
@Module
public class ApiModule {
    private final MainApplication application;

    public ApiModule(MainApplication application) {
        this.application = application;
    }

    @Provides
    @Singleton
    ApiSignatureInterceptor.ApiSignatureProvider provideApiSignatureProvider() {
        // The lambda defers the work, so getApiSignatureMap runs each time the provider is asked,
        // not once when the graph is built.
        return () -> ApiSignature.getApiSignatureMap(application);
    }

    @Provides
    @Singleton
    ApiSignatureInterceptor provideApiSignatureInterceptor(ApiSignatureInterceptor.ApiSignatureProvider apiSignatureProvider) {
        return new ApiSignatureInterceptor(apiSignatureProvider);
    }

    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient(ApiSignatureInterceptor apiSignatureInterceptor) {
        return new OkHttpClient.Builder().addInterceptor(apiSignatureInterceptor).build();
    }

    @Provides
    @Singleton
    Retrofit provideRetrofit(OkHttpClient okHttpClient) {
        return createRetrofit(KeyRingApi.ENDPOINT, okHttpClient);
    }

    @Provides
    @Singleton
    @Named("v4")
    Retrofit provideV4Retrofit(OkHttpClient okHttpClient) {
        // The v4 qualifier lets Dagger tell this Retrofit apart from the unqualified one above.
        // Both share the one OkHttpClient and differ only in base URL.
        return createRetrofit(KeyRingApi.V4_API_ENDPOINT, okHttpClient);
    }

    /**
     * Every Retrofit made here parses JSON with the shared AbstractClient Gson and returns RxJava
     * types through the call adapter, so changing either setting changes every API built from
     * these instances.
     */
    private static Retrofit createRetrofit(String endpoint, OkHttpClient okHttpClient) {
        return new Retrofit.Builder()
                .baseUrl(endpoint)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(AbstractClient.getGson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    @Provides
    @Singleton
    ShoppingListsApi provideShoppingListsApi(Retrofit retrofit) {
        return retrofit.create(ShoppingListsApi.class);
    }

    @Provides
    @Singleton
    RetailersApi.Client provideRetailersApiClient() {
        // Made from the application alone; none of this module's client or Retrofits is passed in.
        return new RetailersApi.Client(application);
    }

    @Provides
    @Singleton
    CardsApi provideCardsApi(@Named("v4") Retrofit retrofit) {
        return retrofit.create(CardsApi.class);
    }

    @Provides
    @Singleton
    NotificationsApi provideNotificationsApi(Retrofit retrofit) {
        return retrofit.create(NotificationsApi.class);
    }

    @Provides
    @Singleton
    DevicesApi provideDevicesApi(@Named("v4") Retrofit retrofit) {
        return retrofit.create(DevicesApi.class);
    }
}
