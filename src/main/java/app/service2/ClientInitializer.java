/*
 * Zero-argument function object that builds a new default OkHttpClient on each invoke; its single
 * static instance serves as the initializer for HttpClientHolder's lazy client.
 */
package app.service2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import okhttp3.OkHttpClient;

public final class ClientInitializer extends Lambda<OkHttpClient> implements Function0<OkHttpClient> {
    public static final ClientInitializer INSTANCE;

    @Override
    public final OkHttpClient invoke() {
        return new OkHttpClient.Builder().build();
    }

    public ClientInitializer() {
        // An arity of 0 matches the Function0 contract this lambda implements.
        super(0);
    }

    static {
        ClientInitializer initializer = new ClientInitializer();
        INSTANCE = initializer;
    }
}
