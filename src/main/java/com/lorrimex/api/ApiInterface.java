/*
 * Retrofit call for top-headlines, sending country and apiKey as query parameters and parsing the
 * reply into News.
 */
package com.lorrimex.api;

import com.lorrimex.models.News;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {

    @GET("top-headlines")
    Call<News> getNews(@Query("country") String country, @Query("apiKey") String apiKey);
}
