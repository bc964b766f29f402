/*
 * Holds one OkHttpClient shared by the whole process and creates Calls from it, building the
 * client on first use.
 */
package app.network.http2;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.network.http.HttpClientManager;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class NetworkClient {
   public static volatile OkHttpClient okHttpClient;
   public static final NetworkClient INSTANCE = new NetworkClient();

   public final Call newCall(Request request) {
      // Builds the client with a 60 second timeout if initClient has not run yet; an earlier
      // initClient call fixes the timeout for all later calls.
      if (okHttpClient == null) {
         initClient(60);
      }

      OkHttpClient client = okHttpClient;
      Objects.requireNonNull(client);
      Call call = client.newCall(request);
      return call;
   }

   public final Response execute(Request request) throws IOException {
      // Goes through INSTANCE, so the synchronous call uses the same shared client.
      Response response = INSTANCE.newCall(request).execute();
      return response;
   }

   public final void initClient(int timeout) {
      // Double-checked lazy creation of the shared client
      if (okHttpClient == null) {
         synchronized (NetworkClient.class) {
            if (okHttpClient == null) {
               OkHttpClient.Builder builder = new OkHttpClient.Builder();
               long seconds = timeout;
               TimeUnit unit = TimeUnit.SECONDS;
               builder.connectTimeout(seconds, unit);
               builder.readTimeout(seconds, unit);
               builder.retryOnConnectionFailure(true);
               // The HttpClientManager configurator sees the builder after the timeouts and the
               // retry flag are set.
               HttpClientManager.getInstance().applyConfigurator(builder);
               okHttpClient = builder.build();
            }
         }
      }
   }
}
