package service.api;

/** The ids and install channel of this device, as activation stored them. */
public interface DeviceInfo {
    String getChannel();

    String getSubChannel();

    String getInstallInfo();

    String getGaid();

    /** The advertising id under the name the channel plugin asks for. */
    default String getAdid() {
        return getGaid();
    }

    String getAbslot();

    String getAndroidId();

    String getSoftwareId();

    String getDid();

    String getDeviceKey();
}
