package app.attribution.info;

/** An install source's answer, built from the raw text that the source read. */
public abstract class AttributionInfo extends com.app.feature.install.info.source.AttributionInfo {
    /** The source's number (60003 Google Play referrer, 60004 Huawei referrer, ...). */
    public abstract int getType();

    /** What the source read, for the install request. */
    public abstract String getDetails();
}
