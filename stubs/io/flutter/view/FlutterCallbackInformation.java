// Stand-in of the Flutter engine class io.flutter.view.FlutterCallbackInformation for running without Flutter.
package io.flutter.view;

/**
 * A Dart callback looked up by its handle. Without Dart there is no callback cache: every
 * non-zero handle (Dart's handles are never 0) is taken as known, 0 is unknown.
 */
public final class FlutterCallbackInformation {
    public final String callbackName;
    public final String callbackClassName;
    public final String callbackLibraryPath;

    private FlutterCallbackInformation(String callbackName, String callbackClassName, String callbackLibraryPath) {
        this.callbackName = callbackName;
        this.callbackClassName = callbackClassName;
        this.callbackLibraryPath = callbackLibraryPath;
    }

    public static FlutterCallbackInformation lookupCallbackInformation(long handle) {
        if (handle == 0L) {
            return null;
        }
        return new FlutterCallbackInformation("callback#" + handle, "", "");
    }
}
