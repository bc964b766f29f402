/*
 * Static helpers for network work: human-readable sizes, download percentages, a connectivity
 * check, and holders for an application Context and a main-thread CoroutineScope. The Context and
 * scope live in static fields, so setContext and initScope must run before getContext,
 * isNetworkConnected or getScope, which throw on null.
 */
package app.network.http2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

import java.math.BigDecimal;
import java.util.Objects;

public final class NetworkUtils {
   public static Context context;
   public static CoroutineScope scope;
   public static final NetworkUtils INSTANCE = new NetworkUtils();

   /**
    * Divides by the largest fitting power of 1024 and rounds to one decimal, e.g. 1536 gives 1.5KB
    * and 5242880 gives 5.0M.
    */
   public final String formatSize(double size) {
      if (size == 0.0) {
         return "0B";
      }
      String formatted;
      if (size < 1024.0) {
         // Sizes under 1024 are not rounded and print as a double, e.g. 512 gives 512.0B.
         formatted = size + "B";
      } else if (size < 1048576.0) {
         formatted = round(size / 1024.0, 1) + "KB";
      } else if (size < 1073741824.0) {
         formatted = round(size / 1048576.0, 1) + "M";
      } else {
         formatted = round(size / 1073741824.0, 1) + "G";
      }
      return formatted;
   }

   public final Context getContext() {
      Context appContext = context;
      Objects.requireNonNull(appContext);
      return appContext;
   }

   public final CoroutineScope getScope() {
      CoroutineScope current = scope;
      Objects.requireNonNull(current);
      return current;
   }

   /**
    * Creates the scope once on the main dispatcher; later calls keep the existing scope.
    */
   public final void initScope() {
      if (scope == null) {
         scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain());
      }
   }

   public final boolean isNetworkConnected() {
      return this.isConnected(getContext());
   }

   public final boolean isConnected(Context context) {
      ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
      boolean connected = false;
      if (connectivityManager != null) {
         NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
         if (networkInfo != null && networkInfo.isConnected()) {
            connected = true;
         }
      }

      return connected;
   }

   public final void setContext(Context context) {
      NetworkUtils.context = context;
   }

   // Rounds half-up to the given number of decimal places
   public final double round(double value, int scale) {
      return new BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
   }

   // Progress of current against total as a whole percentage; 0 when unknown
   public final long getPercent(Long current, Long total) {
      if (current != null && total != null) {
         // Truncates toward zero, e.g. 50 of 200 gives 25 and 1 of 3 gives 33; a null argument or
         // a non-positive result gives 0.
         double percent = (double) current.longValue() * 1.0 / ((double) total.longValue() * 1.0) * 100.0;
         if (percent > 0.0) {
            return (long) percent;
         }
      }
      return 0L;
   }
}
