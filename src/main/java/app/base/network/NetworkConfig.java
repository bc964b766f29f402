package app.base.network;

/** The device's network tier, as the start registers it in ServiceLocator. */
public interface NetworkConfig {
    enum NetworkType { L0, L1, L2, L3, L4 }

    NetworkType getNetType();
}
