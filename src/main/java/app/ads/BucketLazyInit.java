package app.ads;

import app.common.ServiceLocator;
import app.network.params.NetworkConfig;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Looks up the bucket once, on the first getBucket(); the lazy then returns that same value for
 * the rest of the process.
 */
public final class BucketLazyInit extends Lambda<NetworkConfig.Bucket> implements Function0<NetworkConfig.Bucket> {

    public static final BucketLazyInit INSTANCE = new BucketLazyInit();

    public BucketLazyInit() {
        super(0);
    }

    @Override
    public final NetworkConfig.Bucket invoke() {
        return ServiceLocator.get(NetworkConfig.class).getBucket();
    }

}
