package app.facebook.extras;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.ads.mediation.facebook.FacebookMediationAdapter;
import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.admob.request.SimpleRequestConfigurer;
import app.core.base.ServiceLocator;
import app.start.StartSession;

/** The start registers the Facebook adapter extras where AdmobNativeLoader looks for its request configurer. */
@RunWith(RobolectricTestRunner.class)
public class FacebookExtrasProviderTest {
    @Test
    public void nativeBannerRequestsCarryTheFacebookExtra() {
        new StartSession(System.out);
        SimpleRequestConfigurer configurer = ServiceLocator.get(SimpleRequestConfigurer.class);
        AdRequest.Builder banner = new AdRequest.Builder();
        configurer.configure(banner, true);
        assertTrue(banner.build().getNetworkExtrasBundle(FacebookMediationAdapter.class).getBoolean("native_banner"));
        AdRequest.Builder other = new AdRequest.Builder();
        configurer.configure(other, false);
        assertNull(other.build().getNetworkExtrasBundle(FacebookMediationAdapter.class));
    }
}
