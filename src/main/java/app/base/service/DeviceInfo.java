package app.base.service;

/** The ids and attribution facts of this install that requests carry. */
public interface DeviceInfo {
    String getSid();
    String getDid();
    String getAid();
    String getGaid();
    String getChannel();
    String getSub();
    String getAbSlot();
    String getCountry();
}
