/*
 * Broadcast receiver that tracks connectivity and forwards changes to ConnectivityNotifier after a
 * 1.5 second delay. Each broadcast re-reads the state through NetworkUtils. Only a change from the
 * stored value updates the shared NetworkChangeTask and reschedules it on the main looper.
 */
package app.network.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.download.connectivity.ConnectivityNotifier;
import app.network.http2.NetworkUtils;

public final class NetworkChangeReceiver extends BroadcastReceiver {
   /**
    * Read at construction, so NetworkUtils must already have a context or creating the receiver
    * throws.
    */
   public boolean isConnected = NetworkUtils.INSTANCE.isNetworkConnected();
   public final NetworkChangeTask task = new NetworkChangeTask();
   public final Handler handler = new Handler(Looper.getMainLooper());

   @Override
   public void onReceive(Context context, Intent intent) {
      // Broadcasts with a null context or intent are ignored.
      if (context != null && intent != null) {
         boolean connected = NetworkUtils.INSTANCE.isNetworkConnected();
         if (connected != this.isConnected) {
            this.isConnected = connected;
            this.task.setConnected(connected);
            // Debounce: only the last change within 1.5s is reported
            this.handler.removeCallbacks(this.task);
            this.handler.postDelayed(this.task, 1500L);
         }
      }
   }

   /**
    * One instance is reused: a later change overwrites connected before the delayed run fires.
    */
   public final class NetworkChangeTask implements Runnable {
      public boolean connected;

      public NetworkChangeTask() {
      }

      @Override
      public void run() {
         Log.i("NetworkChangeReceiver", "NetworkChangeTask called.. isConnected:" + this.connected);
         ConnectivityNotifier.INSTANCE.notifyConnectivity(this.connected);
      }

      public final void setConnected(boolean connected) {
         this.connected = connected;
      }
   }
}
