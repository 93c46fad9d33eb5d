/*
 * Lazily builds and caches one WebService proxy. The proxy uses an OkHttp client with a 15-second
 * read timeout, Gson conversion and debug logging, against WebServiceConstants.SERVER_URL.
 */
package com.pritetec.halalfoods.retro;

import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class WebServiceFactory {

    private static WebService halalfoodsService;

    public static WebService getInstanceWithBasicGsonConversion() {
        // Built on the first call only, so later changes to SERVER_URL do not reach the cached
        // proxy.
        if (halalfoodsService == null) {
            OkHttpClient okHttpClient = new OkHttpClient();
            // Only the read timeout is set; other timeouts keep the client's defaults.
            okHttpClient.setReadTimeout(15, TimeUnit.SECONDS);
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setClient(new OkClient(okHttpClient))
                    .setServer(WebServiceConstants.SERVER_URL)
                    .setConverter(new GsonConverter(new GsonBuilder().create()))
                    .setDebug(true)
                    .build();

            halalfoodsService = restAdapter.create(WebService.class);
        }
        return halalfoodsService;
    }
}
