/*
 * Fetches this device's attribution from the app's server, keyed by the advertising ID. start
 * schedules a task that reads the ID, and on success requestDspAttribution posts it to the
 * attribution endpoint. A successful reply is turned into text, persisted under
 * "key_dsp_attribution", fed to updateAttribution and passed to the callback. restoreAttribution
 * reloads the persisted text. A failure in either the ID read or the network call leaves the
 * existing state untouched.
 */
package app.attribution.dsp;

import android.text.TextUtils;

import com.dorvirio.feature.channel_dsp.entity.DspAttributionEntity;
import com.dorvirio.library.base.entity.BaseRequestEntity;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.attribution.dsp.api.DspAttributionApi;
import app.install.config.ExtraReader;
import app.install.config.InstallConfigs;
import app.attribution.source.BaseSource;
import app.attribution.info.AttributionInfo;
import app.install.tracking.GaidReader;
import app.attribution.util.Prefs;
import app.base.feature.network.client.ApiClient;
import com.app.feature.install.api.AttributionCallback;
import app.common.task.TaskScheduler;

/**
 * GAID -> DSP Attribution
 */

public class DspAttributionProvider extends BaseSource implements ExtraReader {

    @Override
    public void start() {

        // start only schedules work: the ID read, and the request it triggers, both begin inside
        // this task.
        TaskScheduler.execute(0, new Runnable() {
            @Override
            public void run() {
                GaidReader attributionFetcher = new GaidReader();
                attributionFetcher.setOnReadListener(new GaidReader.OnReadListener() {
                    @Override
                    public void onRead(String advertisingId) {
                        notifyAttribution(DspAttributionProvider.this, advertisingId);
                    }

                    @Override
                    public void onReadFailed() {

                    }
                });
                attributionFetcher.run();
            }

        });

    }

    @Override
    public AttributionInfo createAttributionInfo(String rawData) {
        return new DspAttributionData(rawData);
    }

    @Override
    public void restoreAttribution() {
        String attribution = Prefs.getString("key_dsp_attribution", "");
        if (!TextUtils.isEmpty(attribution)) {
            updateAttribution(attribution);
        }
    }

    /**
     * Static bridge used by the anonymous listener; the advertising ID becomes the request's
     * "gaid" field.
     */
    public static void notifyAttribution(DspAttributionProvider provider, String rawAttribution) {
        provider.requestDspAttribution(rawAttribution);
    }

    public final void requestDspAttribution(String gaid) {
        // A new client is built for each request, from the API host in the install config.
        ApiClient apiFactory = new ApiClient(InstallConfigs.loadInstallConfig().getApiHost());
        DspAttributionApi dspAttributionApi = apiFactory.create(DspAttributionApi.class);
        Map<String, String> requestData = new HashMap<>();
        requestData.put("gaid", gaid);
        dspAttributionApi.requestAttribution(requestData).enqueue(new Callback<BaseRequestEntity<DspAttributionEntity>>() {
            @Override
            public void onResponse(Call<BaseRequestEntity<DspAttributionEntity>> call, Response<BaseRequestEntity<DspAttributionEntity>> response) {
                // Only a successful HTTP status is handled. The body's data must also be non-null,
                // and its string form non-empty, before anything is stored.
                if (response != null && response.isSuccessful()) {
                    BaseRequestEntity<DspAttributionEntity> requestData = response.body();
                    DspAttributionEntity requestEntity = requestData.getData();
                    if (requestEntity == null) {
                        return;
                    }
                    // This string is the raw text that is persisted and handed to
                    // updateAttribution, and DspAttributionData later parses it as JSON.
                    String attribution = requestEntity.toString();
                    if (TextUtils.isEmpty(attribution)) {
                        return;
                    }
                    applyAttribution(DspAttributionProvider.this, attribution);
                    // Both accessors return the same field. Unlike the SDK provider, this fires
                    // the callback on every successful reply, not just the first.
                    if (getAttributionListener(DspAttributionProvider.this) != null) {
                        getCallbackListener(DspAttributionProvider.this).onAttribution(DspAttributionProvider.this.getAttributionInfo());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRequestEntity<DspAttributionEntity>> call, Throwable t) {

            }
        });

    }

    /**
     * Persists before updating, so restoreAttribution can rebuild the same record on a later
     * launch.
     */
    public static void applyAttribution(DspAttributionProvider channelSource, String attribution) {
        Prefs.putString("key_dsp_attribution", attribution);
        channelSource.updateAttribution(attribution);
    }

    public static AttributionCallback getAttributionListener(DspAttributionProvider dspAttributionProvider) {
        return dspAttributionProvider.attributionCallback;
    }

    public static AttributionCallback getCallbackListener(DspAttributionProvider dspAttributionProvider) {
        return dspAttributionProvider.attributionCallback;
    }
}
