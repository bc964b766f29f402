package app.network.params.config;

import java.util.Map;

import app.network.params.BucketType;
import app.network.params.config.model.ParamsConfig;

/** The app's common request params and its A/B bucket (NetworkParams is the implementation). */
public interface NetworkConfig {
    BucketType getBucketType();

    int getBucket();

    Map<String, String> getParams();

    void init(ParamsConfig config);
}
