// Stand-in of com.huawei.hms.location.LocationSettingsResponse (HMS).
package com.huawei.hms.location;

public final class LocationSettingsResponse {
}
