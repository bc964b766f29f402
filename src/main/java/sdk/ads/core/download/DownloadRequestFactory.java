package sdk.ads.core.download;

import android.content.Context;

import java.io.File;

import app.ads.sdk.net.request.base.RequestBuilder;

/** Entry of the SDK's download requests: FlatAdSDK gives it the application context at start. */
public final class DownloadRequestFactory {
    private static final DownloadRequestFactory INSTANCE = new DownloadRequestFactory();
    private Context context;

    public static DownloadRequestFactory getInstance() {
        return INSTANCE;
    }

    /** A file download request for the url. */
    public static RequestBuilder<File, RequestBuilder> create(String url) {
        return new RequestBuilder<>(url);
    }

    public DownloadRequestFactory init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
        return this;
    }

    /** A form POST request of the SDK to url. */
    public static sdk.internal.core.http.request.Request newRequest(String url) {
        return new sdk.internal.core.http.request.Request(url);
    }

    public Context getContext() {
        return context;
    }
}
