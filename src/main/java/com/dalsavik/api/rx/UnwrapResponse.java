package com.dalsavik.api.rx;

import retrofit2.HttpException;
import retrofit2.Response;

import rx.functions.Func1;

/**
 * Maps a Retrofit response to its body; a response that is not successful (e.g. 401) becomes an
 * HttpException, so it reaches the subscriber's onError.
 */
public class UnwrapResponse<T> implements Func1<Response<T>, T> {
    @Override
    public T call(Response<T> response) {
        if (!response.isSuccessful()) {
            throw new HttpException(response);
        }
        return response.body();
    }
}
