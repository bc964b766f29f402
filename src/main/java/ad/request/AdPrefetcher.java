/*
 * Sends a one-shot request to the user-behavior URL. Preview parameters are merged with the
 * caller's map and passed through AdRequestApi's request-parameter builder, and the request goes
 * out with a callback that ignores the response.
 */
package ad.request;

import com.torrono.sdk.response.Result;

import java.util.HashMap;
import java.util.Map;

import t.n.a.ads.JsonCallback;
import sdk.ads.core.download.DownloadRequestFactory;
import sdk.internal.core.http.request.Request;
import app.ad.params.RequestParams;

public class AdPrefetcher {

    public static void preload(Map<String, String> bixIds) {
        Map<String, String> requestParams = new HashMap<>(RequestParams.buildPreviewParams());
        // Caller entries are added last, so a caller key that matches a preview key overwrites the
        // preview value.
        requestParams.putAll(bixIds);
        Map<String, String> request = AdRequestApi.INSTANCE.buildRequestParams(requestParams);
        Request builder = DownloadRequestFactory.newRequest(AdRequestApi.INSTANCE.getUserBehaviorUrl());
        builder.params(request);
        builder.execute(new JsonCallback<Result>() {
            @Override
            public void onData(Result result) {
                // 不处理响应
            }
        });
    }
}
