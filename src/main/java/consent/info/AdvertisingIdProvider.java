/*
 * Looks up the device advertising ID through Play services for the stored Application, returning
 * null on failure.
 */
package consent.info;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public final class AdvertisingIdProvider {

  public final Application application;

  public AdvertisingIdProvider(Application app) {
    this.application = app;
  }

  public final String getAdvertisingId() {
    try {
      // A blocking Play services lookup; it must not run on the main thread.
      return AdvertisingIdClient.getAdvertisingIdInfo(application).getId();
    } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
      // Only these three exceptions are caught, logged and turned into null; other exceptions
      // reach the caller.
      Log.d("UserMessagingPlatform", "Failed to get ad id.", e);
    }
    return null;
  }
}
