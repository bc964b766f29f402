package app.attribution.generic;

import app.attribution.info.BaseAttributionInfo;

/** A referrer query from a source that needs no parsing of its own. */
public class GenericAttributionInfo extends BaseAttributionInfo {
    private final int type;

    public GenericAttributionInfo(int type, String rawData) {
        super(rawData);
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }
}
