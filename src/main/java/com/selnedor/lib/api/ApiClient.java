/*
 * Builds the Retrofit client for the backend with a Gson converter, which maps JSON bodies onto
 * the response classes. getApiInterface creates a new OkHttpClient and Retrofit on every call, so
 * no connection pool or configuration is shared between requests.
 */
package com.selnedor.lib.api;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class ApiClient {
    public static String baseUrl = "https://backend.example/";

    private static Retrofit buildRetrofit() {

        OkHttpClient httpClient = new OkHttpClient();
        // A server that sends nothing for 30 seconds, or a connection not set up within 30
        // seconds, ends in onFailure with a SocketTimeoutException.
        httpClient.setReadTimeout(30, TimeUnit.SECONDS);
        httpClient.setConnectTimeout(30, TimeUnit.SECONDS);

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    static APIInterface getApiInterface() {
        return buildRetrofit().create(APIInterface.class);
    }
}
