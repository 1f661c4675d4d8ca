package com.lorrimex.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    // Base URL of the news service; a run points it at the service it uses
    public static String BASE_URL = "https://newsapi.org/v2/";

    /**
     * Builds a new client from BASE_URL as it is at call time, so a changed BASE_URL applies to
     * the next call. Callbacks are posted to the main thread.
     */
    public static Retrofit getApiClient() {
        Handler mainThread = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThread::post)
                .build();
    }
}
