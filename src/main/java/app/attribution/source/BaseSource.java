package app.attribution.source;

import android.text.TextUtils;

import com.app.feature.install.api.AttributionCallback;
import com.app.feature.install.info.source.InstallSource;

import app.attribution.info.AttributionInfo;

/**
 * An install source that reads its answer once (start) and keeps it (restoreAttribution reads
 * the kept one back). dispatch tells the callback at once when an answer is kept, else starts.
 */
public abstract class BaseSource implements InstallSource {
    public AttributionCallback attributionCallback;
    public AttributionInfo attributionInfo;
    private boolean started;

    public abstract void start();

    public abstract AttributionInfo createAttributionInfo(String rawData);

    public abstract void restoreAttribution();

    public AttributionInfo getAttributionInfo() {
        if (attributionInfo == null) {
            restoreAttribution();
        }
        return attributionInfo;
    }

    public void updateAttribution(String rawData) {
        attributionInfo = TextUtils.isEmpty(rawData) ? null : createAttributionInfo(rawData);
    }

    @Override
    public com.app.feature.install.info.source.AttributionInfo getAttribution() {
        return getAttributionInfo();
    }

    @Override
    public void dispatch(AttributionCallback callback) {
        attributionCallback = callback;
        AttributionInfo info = getAttributionInfo();
        if (info != null) {
            if (callback != null) {
                callback.onAttribution(info);
            }
            return;
        }
        if (!started) {
            started = true;
            start();
        }
    }
}
