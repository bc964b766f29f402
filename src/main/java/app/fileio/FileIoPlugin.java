/*
 * Flutter plugin that extracts 7z archives, from a file path or from the app's assets, for calls
 * on the file_io_plugin method channel. onAttachedToEngine stores the context and Flutter assets
 * through setup and registers the channel. onMethodCall checks the from and to arguments and
 * routes the call to an async unzip method. That method posts the extraction as a TaskScheduler
 * task, and the extraction step posts a second task that passes the integer result code to the
 * channel result.
 */
package app.fileio;

import android.content.Context;
import android.content.res.AssetManager;

import com.hzy.lib7z.Z7Extractor;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import app.common.task.TaskScheduler;

public final class FileIoPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
   public Context context;
   public FlutterPlugin.FlutterAssets flutterAssets;

   /**
    * Returns -1 when there is no context, when a Flutter asset path cannot be resolved, or when
    * extraction throws; otherwise it returns the Z7Extractor code.
    */
   public final int extractAsset(String assetPath, String outPath, boolean flutter) {
      int res = -1;
      Context appContext = this.context;
      AssetManager assetManager;
      if (appContext == null) {
         assetManager = null;
      } else {
         assetManager = appContext.getAssets();
      }

      if (assetManager == null) {
         return -1;
      } else {
         String from = assetPath;
         if (flutter) {
            // Flutter assets live under a bundle-specific sub-path
            FlutterPlugin.FlutterAssets assets = this.flutterAssets;
            if (assets == null) {
               from = null;
            } else {
               from = assets.getAssetFilePathBySubpath(assetPath);
            }

            if (from == null) {
               return -1;
            }
         }

         try {
            // Exceptions are swallowed, so res keeps -1 and the caller still receives a reply.
            res = Z7Extractor.extractAsset(assetManager, from, outPath, null);
         } catch (Exception e) {
            e.printStackTrace();
         }

         return res;
      }
   }

   private static void runExtractFile(String filePath, String outPath, MethodChannel.Result result) {
      int res = -1;

      try {
         res = Z7Extractor.extractFile(filePath, outPath, null);
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Copied into a final local so the lambda can capture it; the reply is delivered by a
      // separate TaskScheduler task rather than directly from this method.
      final int extracted = res;
      TaskScheduler.post(2, () -> result.success(extracted));
   }

   private void runExtractAsset(String assetPath, String outPath, boolean flutter, MethodChannel.Result result) {
      final int res = this.extractAsset(assetPath, outPath, flutter);
      TaskScheduler.post(2, () -> result.success(res));
   }

   public final void setup(Context context, FlutterPlugin.FlutterAssets flutterAssets) {
      this.context = context;
      this.flutterAssets = flutterAssets;
   }

   public final void unzipAssetAsync(String assetPath, String outPath, boolean flutter, MethodChannel.Result result) {
      TaskScheduler.post(0, () -> runExtractAsset(assetPath, outPath, flutter, result));
   }

   public final void unzipFileAsync(String filePath, String outPath, MethodChannel.Result result) {
      TaskScheduler.post(0, () -> runExtractFile(filePath, outPath, result));
   }

   @Override
   public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
      this.setup(binding.getApplicationContext(), binding.getFlutterAssets());
      new MethodChannel(binding.getBinaryMessenger(), "file_io_plugin").setMethodCallHandler(this);
   }

   @Override
   public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
   }

   @Override
   public void onMethodCall(MethodCall call, MethodChannel.Result result) {
      String from = call.argument("from");
      String to = call.argument("to");
      // Both paths must be non-empty; otherwise the call fails with "args error", whatever the
      // method name.
      if (from != null && from.length() != 0 && to != null && to.length() != 0) {
         String method = call.method;
         if ("un7zFile".equals(method)) {
            this.unzipFileAsync(from, to, result);
         } else if ("un7zAsset".equals(method)) {
            Boolean flutter = call.argument("flutter");
            // A missing flutter flag means the path is treated as a Flutter asset and resolved
            // through FlutterAssets.
            if (flutter == null) {
               flutter = true;
            }

            this.unzipAssetAsync(from, to, flutter, result);
         } else {
            result.notImplemented();
         }

         return;
      }

      result.error("args error", null, null);
   }
}
