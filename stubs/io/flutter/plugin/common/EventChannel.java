// Stand-in of the Flutter engine class io.flutter.plugin.common.EventChannel for running without Flutter.
package io.flutter.plugin.common;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A named event stream. setStreamHandler registers it with the messenger; a listen from Dart
 * (the start) calls onListen with a sink whose events reach the listener's sink, or are printed
 * when the listener gave none. As in Flutter, one stream is active at a time and events after
 * cancel or endOfStream are dropped.
 */
public final class EventChannel {
    private static final String TAG = "EventChannel#";

    private final BinaryMessenger messenger;
    private final String name;
    private final MethodCodec codec;
    private volatile IncomingStreamRequestHandler incoming;

    public EventChannel(BinaryMessenger messenger, String name) {
        this(messenger, name, StandardMethodCodec.INSTANCE);
    }

    public EventChannel(BinaryMessenger messenger, String name, MethodCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setStreamHandler(StreamHandler handler) {
        incoming = handler == null ? null : new IncomingStreamRequestHandler(handler);
        messenger.setMessageHandler(name, handler == null ? null : this);
    }

    /**
     * In-process: Dart starts listening. A failing onListen is reported to the sink as error
     * "error" (printed when sink is null).
     */
    public void listenFromDart(Object arguments, EventSink sink) {
        IncomingStreamRequestHandler current = incoming;
        if (current == null) {
            toListener(sink, "error", "MissingPluginException",
                    "No implementation found for method listen on channel " + name, null);
            return;
        }
        current.onListen(codec.decodeFromDart(arguments), sink);
    }

    /** In-process: Dart stops listening. Returns false when no stream was active or onCancel failed. */
    public boolean cancelFromDart(Object arguments) {
        IncomingStreamRequestHandler current = incoming;
        return current != null && current.onCancel(codec.decodeFromDart(arguments));
    }

    private void toListener(EventSink listener, String what, String code, String message, Object value) {
        if (listener != null) {
            if ("event".equals(what)) {
                listener.success(value);
            } else if ("error".equals(what)) {
                listener.error(code, message, value);
            } else {
                listener.endOfStream();
            }
            return;
        }
        if ("error".equals(what)) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("code", code);
            error.put("message", message);
            error.put("details", value);
            messenger.sendToDart(name, what, error, null);
        } else {
            messenger.sendToDart(name, what, value, null);
        }
    }

    private final class IncomingStreamRequestHandler {
        private final StreamHandler handler;
        private final AtomicReference<EventSink> activeSink = new AtomicReference<>(null);

        IncomingStreamRequestHandler(StreamHandler handler) {
            this.handler = handler;
        }

        void onListen(Object arguments, EventSink listener) {
            EventSink eventSink = new EventSinkImplementation(listener);
            EventSink oldSink = activeSink.getAndSet(eventSink);
            if (oldSink != null) {
                try {
                    handler.onCancel(null);
                } catch (RuntimeException e) {
                    Log.e(TAG + name, "Failed to close existing event stream", e);
                }
            }
            try {
                handler.onListen(arguments, eventSink);
            } catch (RuntimeException e) {
                activeSink.set(null);
                Log.e(TAG + name, "Failed to open event stream", e);
                System.err.println("E/" + TAG + name + ": Failed to open event stream");
                e.printStackTrace();
                toListener(listener, "error", "error", e.getMessage(), null);
            }
        }

        boolean onCancel(Object arguments) {
            EventSink oldSink = activeSink.getAndSet(null);
            if (oldSink == null) {
                Log.e(TAG + name, "No active stream to cancel");
                return false;
            }
            try {
                handler.onCancel(arguments);
                return true;
            } catch (RuntimeException e) {
                Log.e(TAG + name, "Failed to close event stream", e);
                return false;
            }
        }

        private final class EventSinkImplementation implements EventSink {
            private final AtomicBoolean hasEnded = new AtomicBoolean(false);
            private final EventSink listener;

            EventSinkImplementation(EventSink listener) {
                this.listener = listener;
            }

            @Override
            public void success(Object event) {
                if (hasEnded.get() || activeSink.get() != this) {
                    return;
                }
                toListener(listener, "event", null, null, codec.encodeToDart(event));
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                if (hasEnded.get() || activeSink.get() != this) {
                    return;
                }
                toListener(listener, "error", errorCode, errorMessage, codec.encodeToDart(errorDetails));
            }

            @Override
            public void endOfStream() {
                if (hasEnded.getAndSet(true) || activeSink.get() != this) {
                    return;
                }
                toListener(listener, "endOfStream", null, null, null);
            }
        }
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
