package app.base.service;

/**
 * The ids and attribution facts of this install that requests carry, under the names NetworkParams
 * reads: activation's store (service.api.DeviceInfo, ActivationData) under its own names.
 */
public interface DeviceInfo extends service.api.DeviceInfo {
    default String getSid() { return getSoftwareId(); }
    default String getAid() { return getAndroidId(); }
    default String getSub() { return getSubChannel(); }
    default String getAbSlot() { return getAbslot(); }
    default String getCountry() { return getDeviceKey(); }
}
