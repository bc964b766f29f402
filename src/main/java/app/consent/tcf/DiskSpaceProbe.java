package app.consent.tcf;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * The consent form over Google's UMP: gathers consent (loading and showing the form when needed),
 * shows the privacy options form, and resets. One per process, built by FACTORY.
 */
public final class DiskSpaceProbe {
    public interface ConsentGatheringListener {
        void consentGatheringComplete(FormError error);
    }

    public interface Builder {
        DiskSpaceProbe build(Context context);
    }

    private static DiskSpaceProbe instance;

    public static final Builder FACTORY = context -> {
        synchronized (DiskSpaceProbe.class) {
            if (instance == null) instance = new DiskSpaceProbe(context);
            return instance;
        }
    };

    private final Context context;
    private final ConsentInformation info;

    private DiskSpaceProbe(Context context) {
        this.context = context;
        this.info = UserMessagingPlatform.getConsentInformation(context);
    }

    public void load(Activity activity, ConsentGatheringListener listener) {
        ConsentDebugSettings.Builder debug = new ConsentDebugSettings.Builder(context)
                .setDebugGeography(ConsentManager.INSTANCE.getDebugLevel());
        String hashId = ConsentManager.INSTANCE.getDebugHashId();
        if (hashId != null && !hashId.isEmpty()) debug.addTestDeviceHashedId(hashId);
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setConsentDebugSettings(debug.build()).build();
        info.requestConsentInfoUpdate(activity, params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, listener::consentGatheringComplete),
                listener::consentGatheringComplete);
    }

    public boolean isFormAvailable() {
        return info.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public boolean isConsentGathered() {
        return info.canRequestAds();
    }

    public void apply() {
        info.reset();
    }

    public void show(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, listener);
    }
}
