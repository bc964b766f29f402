/*
 * Replaces the User-Agent header of each outgoing request with the platform's default WebView user
 * agent. When that lookup is unavailable or throws, it falls back to the http.agent system
 * property and reports the reason through EventTrack. The value is read again on every request,
 * and characters outside printable ASCII are escaped.
 */
package app.network.interceptor;

import android.os.Build;
import android.webkit.WebSettings;

import com.torrono.sdk.core.base.koin.CoreModule;
import com.torrono.sdk.core.data.collection.EventTrack;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class UserAgentInterceptor implements Interceptor {

    public static String readUserAgent() {
        String userAgent = null;
        // WebSettings.getDefaultUserAgent exists only from API 17 (JELLY_BEAN_MR1), so older
        // devices go straight to the fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(CoreModule.INSTANCE.getAppContext());
            } catch (Exception e) {

                EventTrack.INSTANCE.trackUAError(e.getMessage());

                userAgent = System.getProperty("http.agent");
            }
        } else {

            EventTrack.INSTANCE.trackUAError("SDK_INT less than JELLY");

            userAgent = System.getProperty("http.agent");
        }
        // A missing property leaves null, which becomes an empty header value.
        if (userAgent == null) {
            return "";
        }
        // Escape characters outside printable ASCII so the header stays valid
        StringBuilder sb = new StringBuilder();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder request = chain.request().newBuilder();
        // Removing first leaves a single User-Agent header, since addHeader alone would add a
        // second one.
        request.removeHeader("User-Agent");
        request.addHeader("User-Agent", readUserAgent());
        Response response = chain.proceed(request.build());
        return response;
    }
}
