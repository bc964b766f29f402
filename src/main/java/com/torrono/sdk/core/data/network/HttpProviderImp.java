/*
 * Supplies Retrofit service instances and JSON request bodies through the ApiClient interface,
 * with every service sharing one OkHttpClient. That client must be set first, either by init,
 * which takes it from DataModule, or by setOkHttpClient; until then getOkHttpClient and retrofit
 * throw UninitializedPropertyAccessException. Each retrofit call builds a new Retrofit on the
 * given base URL with a Gson converter and creates the requested service from it.
 */
package com.torrono.sdk.core.data.network;

import com.torrono.sdk.core.data.koin.DataModule;

import app.net.api.ApiClient;
import app.net.http.JsonRequestBody;
import app.net.http.MediaTypes;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;

import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class HttpProviderImp implements ApiClient {
    public OkHttpClient okHttpClient;

    /**
     * Passing the shared client means every service built here sends its calls through the same
     * OkHttpClient, and Gson converts request and response bodies.
     */
    private final Retrofit createRetrofit(String url, OkHttpClient client) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(url);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.client(client);
        Retrofit retrofit = builder.build();
        Intrinsics.checkNotNullExpressionValue(retrofit, "Retrofit.Builder()\n     …ent)\n            .build()");
        return retrofit;
    }

    @Override // app.net.api.ApiClient
    public Object buildFlatRequestBody(List<? extends Map<String, String>> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        return new JsonRequestBody(MediaTypes.jsonMediaType(), data);
    }

    public final OkHttpClient getOkHttpClient() {
        OkHttpClient okHttpClient = this.okHttpClient;
        if (okHttpClient != null) {
            return okHttpClient;
        }
        Intrinsics.throwUninitializedPropertyAccessException("okHttpClient");
        throw null;
    }

    public void init() {
        this.okHttpClient = DataModule.INSTANCE.getOkHttpClient();
    }

    public final void setOkHttpClient(OkHttpClient okHttpClient) {
        Intrinsics.checkNotNullParameter(okHttpClient, "<set-?>");
        this.okHttpClient = okHttpClient;
    }

    @Override // app.net.api.ApiClient
    public <T> T retrofit(String url, Class<T> service) {
        Intrinsics.checkNotNullParameter(url, "baseUrl");
        Intrinsics.checkNotNullParameter(service, "service");
        OkHttpClient client = this.okHttpClient;
        if (client != null) {
            return createRetrofit(url, client).create(service);
        }
        Intrinsics.throwUninitializedPropertyAccessException("okHttpClient");
        throw null;
    }
}
