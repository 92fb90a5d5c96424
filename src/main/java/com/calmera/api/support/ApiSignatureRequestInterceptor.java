/*
 * Retrofit interceptor that adds every signature parameter as a query parameter to each outgoing
 * request, rebuilding the map per request so location, time offset and token are current.
 */
package com.calmera.api.support;

import android.content.Context;

import com.calmera.api.signature.ApiSignature;

import java.util.Map;

import retrofit.RequestInterceptor;

/**
 * Intercepts outgoing requests and applies the API signature parameters
 */
public class ApiSignatureRequestInterceptor implements RequestInterceptor {

    private final Context context;

    public ApiSignatureRequestInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public void intercept(RequestFacade request) {
        Map<String, String> params = ApiSignature.getApiSignatureMap(context);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            request.addQueryParam(entry.getKey(), entry.getValue());
        }
    }

}
