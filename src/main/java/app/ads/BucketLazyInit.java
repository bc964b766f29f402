/*
 * Supplies the current bucket type from the service-located NetworkConfig; FlatAdPolicy uses the
 * shared instance as its lazy initializer, so the lookup runs on the first getBucket.
 */
package app.ads;

import app.core.base.ServiceLocator;
import app.network.params.BucketType;
import app.network.params.config.NetworkConfig;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class BucketLazyInit extends Lambda<BucketType> implements Function0<BucketType> {

    public static final BucketLazyInit INSTANCE = new BucketLazyInit();

    public BucketLazyInit() {
        super(0);
    }

    @Override
    public final BucketType invoke() {
        return ServiceLocator.get(NetworkConfig.class).getBucketType();
    }

}
