// Stand-in of the Flutter engine class io.flutter.embedding.engine.dart.DartExecutor for running without Flutter.
package io.flutter.embedding.engine.dart;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterCallbackInformation;

/**
 * The engine's in-process messenger: a map from channel name to the channel whose handler was
 * set. There is no Dart: the start plays Dart through dispatchMethodCall, listen, cancel and
 * send; everything the platform sends towards Dart is printed as one line
 * "-> dart CHANNEL WHAT VALUE" (VALUE as JSON-like text).
 */
public class DartExecutor implements BinaryMessenger {
    private final Map<String, Object> handlers = new ConcurrentHashMap<>();
    private volatile boolean isApplicationRunning;

    public DartExecutor() {
    }

    // ---- Dart execution (printed) ----

    public void executeDartCallback(DartCallback dartCallback) {
        if (isApplicationRunning) {
            android.util.Log.w("DartExecutor", "Attempted to run a DartExecutor that is already running.");
            return;
        }
        isApplicationRunning = true;
        Map<String, Object> info = new LinkedHashMap<>();
        FlutterCallbackInformation callback = dartCallback.callbackHandle;
        info.put("callbackName", callback == null ? null : callback.callbackName);
        info.put("callbackClassName", callback == null ? null : callback.callbackClassName);
        info.put("callbackLibraryPath", callback == null ? null : callback.callbackLibraryPath);
        info.put("pathToBundle", dartCallback.pathToBundle);
        System.out.println("-> dart executeDartCallback " + toJson(info));
    }

    public boolean isExecutingDart() {
        return isApplicationRunning;
    }

    // ---- BinaryMessenger ----

    @Override
    public void setMessageHandler(String channel, Object handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void sendToDart(String channel, String what, Object value, Runnable noReply) {
        String shownWhat = what == null || what.isEmpty() ? "\"\"" : what;
        if ("endOfStream".equals(what)) {
            System.out.println("-> dart " + channel + " " + shownWhat);
        } else {
            System.out.println("-> dart " + channel + " " + shownWhat + " " + toJson(value));
        }
        if (noReply != null) {
            Looper main = Looper.getMainLooper();
            if (main == null) {
                noReply.run();
            } else {
                new Handler(main).post(noReply);
            }
        }
    }

    // ---- Entry points for the start, playing Dart ----

    /**
     * Dart calls method on a MethodChannel. The result gets exactly one of success, error or
     * notImplemented (notImplemented when no handler is set, as MissingPluginException in Dart),
     * possibly later and on another thread. A null result prints the answer instead.
     */
    public void dispatchMethodCall(String channel, String method, Object arguments, MethodChannel.Result result) {
        Object handler = handlers.get(channel);
        if (handler instanceof MethodChannel) {
            ((MethodChannel) handler).handleCallFromDart(method, fromDart(arguments), result);
        } else if (result != null) {
            result.notImplemented();
        } else {
            sendToDart(channel, "notImplemented", null, null);
        }
    }

    /**
     * Dart listens on an EventChannel. Events, errors and the end of the stream go to sink (or
     * are printed when sink is null). With no stream handler, sink gets error
     * "MissingPluginException".
     */
    public void listen(String channel, Object arguments, EventChannel.EventSink sink) {
        Object handler = handlers.get(channel);
        if (handler instanceof EventChannel) {
            ((EventChannel) handler).listenFromDart(fromDart(arguments), sink);
        } else if (sink != null) {
            sink.error("MissingPluginException", "No implementation found for method listen on channel " + channel, null);
        } else {
            sendToDart(channel, "error", "MissingPluginException: no stream handler", null);
        }
    }

    /** Dart cancels its stream on an EventChannel. Returns false when no stream was active. */
    public boolean cancel(String channel, Object arguments) {
        Object handler = handlers.get(channel);
        return handler instanceof EventChannel && ((EventChannel) handler).cancelFromDart(fromDart(arguments));
    }

    /** Dart sends message on a BasicMessageChannel; reply gets the answer (null when no handler is set). */
    public void send(String channel, Object message, BasicMessageChannel.Reply<Object> reply) {
        Object handler = handlers.get(channel);
        if (handler instanceof BasicMessageChannel) {
            ((BasicMessageChannel<?>) handler).handleMessageFromDart(fromDart(message), reply);
        } else if (reply != null) {
            reply.reply(null);
        } else {
            sendToDart(channel, "reply", null, null);
        }
    }

    /** Whether some channel has registered a handler under this name. */
    public boolean hasHandler(String channel) {
        return handlers.containsKey(channel);
    }

    /** The channel names with a handler, sorted. */
    public Set<String> getChannels() {
        return new TreeSet<>(handlers.keySet());
    }

    // ---- Values ----

    /**
     * A plain Java value as Dart would send it: integral numbers become Integer when they fit,
     * else Long; other numbers Double; maps LinkedHashMap; lists, collections and object arrays
     * ArrayList; JSONObject and JSONArray their Map and List; JSONObject.NULL null. Two JSON
     * objects stand for what JSON cannot carry: {"$ints":[1,2]} is an int[] (Dart's Int32List) and
     * {"$uri":"file:///a.png"} an android.net.Uri (which a codec carries only where it can).
     */
    public static Object fromDart(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof Byte || value instanceof Short || value instanceof Integer
                || value instanceof Long || value instanceof BigInteger) {
            Number number = (Number) value;
            if (value instanceof BigInteger && ((BigInteger) value).bitLength() > 63) {
                return value;
            }
            long l = number.longValue();
            return (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) ? (Object) (int) l : (Object) l;
        }
        if (value instanceof BigDecimal) {
            BigDecimal decimal = (BigDecimal) value;
            if (decimal.scale() <= 0) {
                try {
                    return fromDart(decimal.toBigIntegerExact());
                } catch (ArithmeticException ignored) {
                    // not integral
                }
            }
            return decimal.doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof CharSequence) {
            return value.toString();
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            if (object.length() == 1 && object.has("$uri")) {
                return android.net.Uri.parse(object.optString("$uri"));
            }
            if (object.length() == 1 && object.optJSONArray("$ints") != null) {
                JSONArray array = object.optJSONArray("$ints");
                int[] ints = new int[array.length()];
                for (int i = 0; i < ints.length; i++) {
                    ints[i] = array.optInt(i);
                }
                return ints;
            }
            Map<Object, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromDart(object.opt(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromDart(array.opt(i)));
            }
            return list;
        }
        if (value instanceof Map) {
            Map<Object, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(fromDart(entry.getKey()), fromDart(entry.getValue()));
            }
            return map;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object element : (Collection<?>) value) {
                list.add(fromDart(element));
            }
            return list;
        }
        if (value instanceof Object[]) {
            List<Object> list = new ArrayList<>();
            for (Object element : (Object[]) value) {
                list.add(fromDart(element));
            }
            return list;
        }
        return value;
    }

    /** JSON-like text of a value: maps, lists, arrays, strings, numbers, booleans, null; other objects as their quoted toString. */
    public static String toJson(Object value) {
        StringBuilder out = new StringBuilder();
        appendJson(out, value);
        return out.toString();
    }

    private static void appendJson(StringBuilder out, Object value) {
        if (value == null || value == JSONObject.NULL) {
            out.append("null");
        } else if (value instanceof Boolean || value instanceof Number) {
            out.append(value);
        } else if (value instanceof CharSequence || value instanceof Character) {
            appendString(out, value.toString());
        } else if (value instanceof Map) {
            out.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!first) {
                    out.append(',');
                }
                first = false;
                appendString(out, String.valueOf(entry.getKey()));
                out.append(':');
                appendJson(out, entry.getValue());
            }
            out.append('}');
        } else if (value instanceof JSONObject) {
            appendJson(out, fromDart(value));
        } else if (value instanceof JSONArray) {
            appendJson(out, fromDart(value));
        } else if (value instanceof Iterable) {
            out.append('[');
            boolean first = true;
            for (Object element : (Iterable<?>) value) {
                if (!first) {
                    out.append(',');
                }
                first = false;
                appendJson(out, element);
            }
            out.append(']');
        } else if (value.getClass().isArray()) {
            out.append('[');
            int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                if (i > 0) {
                    out.append(',');
                }
                appendJson(out, Array.get(value, i));
            }
            out.append(']');
        } else {
            appendString(out, value.toString());
        }
    }

    private static void appendString(StringBuilder out, String s) {
        out.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"':
                    out.append("\\\"");
                    break;
                case '\\':
                    out.append("\\\\");
                    break;
                case '\n':
                    out.append("\\n");
                    break;
                case '\r':
                    out.append("\\r");
                    break;
                case '\t':
                    out.append("\\t");
                    break;
                default:
                    if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
            }
        }
        out.append('"');
    }

    /** A Dart callback to run, found by its handle. */
    public static class DartCallback {
        public final AssetManager androidAssetManager;
        public final String pathToBundle;
        public final FlutterCallbackInformation callbackHandle;

        public DartCallback(AssetManager androidAssetManager, String pathToBundle, FlutterCallbackInformation callbackHandle) {
            this.androidAssetManager = androidAssetManager;
            this.pathToBundle = pathToBundle;
            this.callbackHandle = callbackHandle;
        }

        @Override
        public String toString() {
            return "DartCallback( bundle path: " + pathToBundle + ", library path: "
                    + (callbackHandle == null ? null : callbackHandle.callbackLibraryPath)
                    + ", function: " + (callbackHandle == null ? null : callbackHandle.callbackName) + " )";
        }
    }
}
