package app.common.install.api.info.model;

import android.text.TextUtils;

import com.app.feature.install.info.source.InstallSource;

import app.common.install.api.callback.AttributionCallback;

/**
 * An SDK's install attribution (channel, sub-channel, the raw text), which is also the install
 * source the aggregator reads: its answer is the channel with the SDK's id as who.
 */
public interface AttributionInfo extends InstallSource {
    /** Starts the SDK; the callback is told once its attribution is ready. */
    void attach(AttributionCallback callback);

    String getChannel();

    String getSubChannel();

    /** The raw attribution the SDK gave. */
    String getReferrer();

    AttributionInfo getInfo();

    int getSdkId();

    @Override
    default com.app.feature.install.info.source.AttributionInfo getAttribution() {
        AttributionInfo info = getInfo();
        if (info == null || TextUtils.isEmpty(info.getChannel())) {
            return null;
        }
        com.app.feature.install.info.source.AttributionInfo answer = new com.app.feature.install.info.source.AttributionInfo();
        answer.source = info.getChannel();
        answer.channel = info.getChannel();
        answer.network = info.getChannel();
        answer.subChannel = info.getSubChannel();
        answer.referrer = info.getReferrer();
        answer.installInfo = info.getReferrer();
        answer.who = info.getSdkId();
        return answer;
    }

    /** Tells the callback at once when an attribution is kept, else starts the SDK. */
    @Override
    default void dispatch(com.app.feature.install.api.AttributionCallback callback) {
        com.app.feature.install.info.source.AttributionInfo kept = getAttribution();
        if (kept != null) {
            if (callback != null) callback.onAttribution(kept);
            return;
        }
        attach(info -> {
            if (callback != null) callback.onAttribution(info.getAttribution());
        });
    }
}
