package ad.cache;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.net.model.Result2;
import app.start.StartSession;
import com.torrono.sdk.FlatAdSDK;
import com.torrono.sdk.core.data.koin.DataModule;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sdk.internal.core.text.TextHolder;
import stub.server.SdkAdServerHandler;
import stub.server.StubServer;
import t.n.a.ads.SimpleCallback;

/** ads_info through the SDK's Retrofit API: the ads come back decoded and each is stored as an ad_data_model row. */
@RunWith(RobolectricTestRunner.class)
public class AdCacheRepositoryTest {
    private static final String TOKEN = "0123456789abcdef";

    @Test
    public void queriedAdsAreStored() throws Exception {
        StartSession session = new StartSession(System.out);
        StubServer.get().put(SdkAdServerHandler.TOKEN, TOKEN);
        StubServer.get().put(SdkAdServerHandler.ADS, "{\"u1\":[{\"unitid\":\"u1\",\"title\":\"Hello\",\"creative_id\":\"c1\"}]}");
        FlatAdSDK.initialize((Application) session.app, "app1", TOKEN, (TextHolder) null, new SimpleCallback() {
            public void onSuccess() {}
            public void onFailure(int code, String msg) {}
        });
        Object[] out = new Object[2];
        // Room refuses the main thread.
        Thread worker = new Thread(() -> {
            try {
                out[0] = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, c) -> DataModule.INSTANCE.getAdCacheRepository().queryAds("u1", null, c));
            } catch (InterruptedException e) {
                return;
            }
            out[1] = DataModule.INSTANCE.getAdDataModelDao().queryByUnitId("u1").size();
        });
        worker.start();
        worker.join(20000);
        assertEquals("Hello", ((java.util.List<com.torrono.sdk.core.data.model.FlatAdModel>) ((Result2) out[0]).getSuccessValue()).get(0).getTitle());
        assertEquals(1, out[1]);
    }
}
