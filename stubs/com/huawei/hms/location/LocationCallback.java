// Stand-in of com.huawei.hms.location.LocationCallback (HMS).
package com.huawei.hms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }
}
