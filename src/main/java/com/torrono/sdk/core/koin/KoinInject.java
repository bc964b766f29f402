/*
 * Runs the SDK's dependency setup: core modules with the application and SDK config, then data
 * modules, then a reset of AdManager. Each step is logged. In debug builds the whole run is timed
 * with the wall clock, and the elapsed milliseconds are logged under "Koin_init".
 */
package com.torrono.sdk.core.koin;

import android.app.Application;

import com.torrono.sdk.core.base.koin.CoreModule;
import com.torrono.sdk.core.base.log.FLog;
import com.torrono.sdk.core.data.koin.DataModule;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import app.ad.manager.AdManager;
import app.config3.AppConfig;
import app.config3.SdkConfig;

public final class KoinInject {
   public static final KoinInject INSTANCE;

   private KoinInject() {
   }

   private final void runKoin(Application application, SdkConfig sdkConfig) {
      FLog.INSTANCE.koin("开始注入对象");
      // Core is set up with the SDK config before the data module, and AdManager is reset only
      // after both.
      CoreModule.INSTANCE.init(application, sdkConfig);
      DataModule.INSTANCE.init(application);
      AdManager.INSTANCE.reset();
      FLog.INSTANCE.koin("结束注入对象");
   }

   public final void init(Application application, SdkConfig sdkConfigure) {
      Intrinsics.checkNotNullParameter(application, "application");
      Intrinsics.checkNotNullParameter(sdkConfigure, "sdkConfigure");
      if (AppConfig.instance.isDebug()) {
         // Measure how long the injection takes and log it.
         long startMillis = System.currentTimeMillis();
         INSTANCE.runKoin(application, sdkConfigure);
         Unit unit = Unit.INSTANCE;
         long endMillis = System.currentTimeMillis();
         // The pair holds the result and the duration, and only the duration is read. For example,
         // start 1000 and end 1042 log "42".
         long elapsedMillis = ((Number)(new Pair<>(unit, endMillis - startMillis)).getSecond()).longValue();
         FLog.INSTANCE.ct("Koin_init", String.valueOf(elapsedMillis));
      } else {
         this.runKoin(application, sdkConfigure);
      }

   }

   static {
      // The single instance is created eagerly when the class loads.
      KoinInject instance = new KoinInject();
      INSTANCE = instance;
   }
}
