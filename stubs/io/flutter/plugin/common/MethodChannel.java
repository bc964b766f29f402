// Stand-in of the Flutter engine class io.flutter.plugin.common.MethodChannel for running without Flutter.
package io.flutter.plugin.common;

import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A named method channel. setMethodCallHandler registers it with the messenger, where calls
 * from Dart (the start) reach the handler; invokeMethod is a call towards Dart and is printed.
 */
public class MethodChannel {
    private static final String TAG = "MethodChannel#";

    private final BinaryMessenger messenger;
    private final String name;
    private final MethodCodec codec;
    private volatile MethodCallHandler handler;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this(messenger, name, StandardMethodCodec.INSTANCE);
    }

    public MethodChannel(BinaryMessenger messenger, String name, MethodCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public String getName() {
        return name;
    }

    public MethodCodec getCodec() {
        return codec;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    /** Printed as "-> dart CHANNEL METHOD ARGS"; a given callback is answered notImplemented on the main looper. */
    public void invokeMethod(String method, Object arguments, final Result callback) {
        Object value = codec.encodeToDart(arguments);
        messenger.sendToDart(name, method, value, callback == null ? null : new Runnable() {
            @Override
            public void run() {
                callback.notImplemented();
            }
        });
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        this.handler = handler;
        messenger.setMessageHandler(name, handler == null ? null : this);
    }

    /**
     * In-process: a call from Dart. The arguments pass through the codec, the handler runs on the
     * calling thread, and its answer passes through the codec to the given result (printed when
     * the result is null). A RuntimeException from the handler is answered as error "error".
     */
    public void handleCallFromDart(String method, Object arguments, Result result) {
        final Reply reply = new Reply(result);
        MethodCallHandler current = handler;
        if (current == null) {
            reply.notImplemented();
            return;
        }
        try {
            current.onMethodCall(new MethodCall(method, codec.decodeFromDart(arguments)), reply);
        } catch (RuntimeException e) {
            Log.e(TAG + name, "Failed to handle method call", e);
            System.err.println("E/" + TAG + name + ": Failed to handle method call " + method);
            e.printStackTrace();
            if (!reply.done.get()) {
                reply.error("error", e.getMessage(), null);
            }
        }
    }

    /** Answers the caller once; values pass through the codec as they would towards Dart. */
    private final class Reply implements Result {
        final AtomicBoolean done = new AtomicBoolean(false);
        private final Result caller;

        Reply(Result caller) {
            this.caller = caller;
        }

        private void submit() {
            if (done.getAndSet(true)) {
                throw new IllegalStateException("Reply already submitted");
            }
        }

        @Override
        public void success(Object result) {
            Object value = codec.encodeToDart(result);
            submit();
            if (caller == null) {
                messenger.sendToDart(name, "result", value, null);
            } else {
                caller.success(value);
            }
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            Object details = codec.encodeToDart(errorDetails);
            submit();
            if (caller == null) {
                java.util.Map<String, Object> error = new java.util.LinkedHashMap<>();
                error.put("code", errorCode);
                error.put("message", errorMessage);
                error.put("details", details);
                messenger.sendToDart(name, "error", error, null);
            } else {
                caller.error(errorCode, errorMessage, details);
            }
        }

        @Override
        public void notImplemented() {
            submit();
            if (caller == null) {
                messenger.sendToDart(name, "notImplemented", null, null);
            } else {
                caller.notImplemented();
            }
        }
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
