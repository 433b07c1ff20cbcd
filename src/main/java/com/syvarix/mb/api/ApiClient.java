/*
 * Builds one Retrofit instance on first use and keeps it in a static field, then returns a new
 * BlogApi proxy from it on each call. Retrofit tries the scalars converter before Gson, so String
 * bodies are read as raw text and other types are parsed as JSON.
 */
package com.syvarix.mb.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {

    private static Retrofit retrofit = null;

    public static BlogApi getService() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .addConverterFactory(ScalarsConverterFactory.create())
                    // The system property mb.api.base points the app at another server.
                    .baseUrl(System.getProperty("mb.api.base", "https://api.example/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        // A new proxy is created on each call, while the underlying Retrofit instance is shared.
        return retrofit.create(BlogApi.class);
    }
}
