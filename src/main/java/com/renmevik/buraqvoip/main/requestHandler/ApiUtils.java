/*
 * Builds a Retrofit APIService against plain HTTP on the api_ip setting, with Gson parsing answers
 * and RxJava 2 adapters supplying the Observable and Flowable return types.
 */
package com.renmevik.buraqvoip.main.requestHandler;

import android.content.Context;

import com.renmevik.buraqvoip.main.utils.ZemSettings;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the API client against the server the configuration names (api_ip in the settings).
 */
public class ApiUtils {

    public static APIService getAPIService(Context context) {
        // A new client is built on every call, so a newly saved api_ip takes effect on the next
        // request.
        String baseUrl = "http://" + new ZemSettings(context).get_api_ip() + "/";
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(APIService.class);
    }
}
