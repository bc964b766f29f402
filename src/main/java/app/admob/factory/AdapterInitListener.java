/*
 * Callback receiving adapter init states, keyed by adapter class name.
 */
package app.admob.factory;

import java.util.Map;

/**
 * 初始化回调
 */
public interface AdapterInitListener {

    void onAdapterStatusReady(Map<String, AdapterStatusInfo> adapterStatusMap);
}
