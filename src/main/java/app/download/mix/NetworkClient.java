/*
 * Holds one process-wide OkHttpClient. init builds it with a 20-second connect timeout, the
 * platform's default hostname verifier, a TLS socket factory picked by SDK level and any given
 * interceptors. getClient returns it and throws until init has run. getUserAgent builds the agent
 * string once and then reuses it.
 */
package app.download.mix;

import android.os.Build;

import com.sylalor.download.stream.NoSSLv3SocketFactory;
import com.sylalor.download.stream.TLSSocketFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public final class NetworkClient {
    public static final NetworkClient INSTANCE = new NetworkClient();
    public static OkHttpClient client;

    public static boolean initialized;
    public static String userAgent;

    private NetworkClient() {}

    public static final boolean verifyHostname(String s, SSLSession sslSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
    }

    public final SSLSocketFactory createTlsSocketFactory() throws KeyManagementException,
        NoSuchAlgorithmException {
        SSLContext sc = SSLContext.getInstance("TLSv1.2");
        // Null arguments make the context use the provider's default key managers, trust managers
        // and random source.
        sc.init(null, null, null);
        SSLSocketFactory factory = sc.getSocketFactory();
        return factory;
    }

    public final String getUserAgent() {
        if (userAgent != null) {
            return userAgent;
        }

        String userAgent2 = System.getProperty("http.agent") + " XDL";

        StringBuffer sb = new StringBuffer();
        for (int i = 0, len = userAgent2.length(); i < len; i++) {
            char c = userAgent2.charAt(i);
            if (c > 0x1F && c < 0x7F) {
                sb.append(c);
            } else {
                String tmp = String.format("\\u%04x", (int)c);
                sb.append(tmp);
            }
        }

        userAgent = sb.toString();
        return userAgent;
    }

    public final void init (List<Interceptor> interceptors) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(20000L, TimeUnit.MILLISECONDS);
        builder.hostnameVerifier((s, sslSession) -> verifyHostname(s, sslSession));
        try {
            // Above API 19 the library's TLSSocketFactory is used; API 19 and below wrap a TLSv1.2
            // factory in NoSSLv3SocketFactory. Both use the first trust manager TLSSocketFactory
            // supplies, and if either setup throws, the builder keeps OkHttp's default factory.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                builder.sslSocketFactory(new TLSSocketFactory(), (javax.net.ssl.X509TrustManager) TLSSocketFactory.Companion.getTrustManagers()[0]);
            } else {
                builder.sslSocketFactory(new NoSSLv3SocketFactory(NetworkClient.INSTANCE.createTlsSocketFactory()), (javax.net.ssl.X509TrustManager) TLSSocketFactory.Companion.getTrustManagers()[0]);
            }
        } catch (Exception ignore) {

        }

        if (interceptors != null) {
            for (Interceptor interceptor: interceptors) {
                // Interceptors are added in list order, which is the order OkHttp runs application
                // interceptors.
                builder.addInterceptor(interceptor);
            }
        }

        client = builder.build();

        // Set after client is assigned; calling init again builds and installs a new client.
        initialized = true;
    }

    @NotNull
    public static final OkHttpClient getClient() {
        if( !initialized ) {
            throw new IllegalStateException("Please init first!!!".toString());
        }
        return client;
    }
}
