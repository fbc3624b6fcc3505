package com.app.network.converter;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Reads the server's JSON answers into the types that the Retrofit interfaces declare
 * (HttpResponse, ApiResult, beans).
 */
public class ResponseConverterFactories {

    public static Converter.Factory create() {
        return GsonConverterFactory.create();
    }
}
