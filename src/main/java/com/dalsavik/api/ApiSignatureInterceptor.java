/*
 * OkHttp interceptor that adds signature query parameters to each request passing through it. It
 * asks the provider for the current map, appends every entry to a copy of the request URL, and
 * sends the rebuilt request on down the chain. The request's method, headers and body are carried
 * over unchanged.
 */
package com.dalsavik.api;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ApiSignatureInterceptor implements Interceptor {
    private final ApiSignatureProvider apiSignatureProvider;

    public ApiSignatureInterceptor(ApiSignatureProvider apiSignatureProvider) {
        this.apiSignatureProvider = apiSignatureProvider;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // The map is fetched anew for every request, so the provider decides per call which values
        // are sent; an empty map leaves the URL as it was.
        Map<String, String> signatureParams = apiSignatureProvider.getApiSignatureMap();

        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        for (Map.Entry<String, String> entry : signatureParams.entrySet()) {
            // addQueryParameter appends rather than replaces, so a name the URL already has ends
            // up twice.
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        HttpUrl newUrl = urlBuilder.build();

        Request newRequest = request.newBuilder().url(newUrl).build();
        return chain.proceed(newRequest);
    }

    public interface ApiSignatureProvider {
        Map<String, String> getApiSignatureMap();
    }
}
