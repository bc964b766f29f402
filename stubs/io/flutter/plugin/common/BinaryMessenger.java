// Stand-in of the Flutter engine class io.flutter.plugin.common.BinaryMessenger for running without Flutter (in-process, no bytes).
package io.flutter.plugin.common;

/**
 * In-process messenger. Channels register their handler side here by name; what the platform
 * sends towards Dart goes through {@link #sendToDart}. The engine's DartExecutor implements it.
 */
public interface BinaryMessenger {

    /**
     * Registers the handler side of a channel: a MethodChannel, EventChannel or
     * BasicMessageChannel. A null handler removes the channel. One handler per name; the last
     * one set wins.
     */
    void setMessageHandler(String channel, Object handler);

    /**
     * A message from the platform towards Dart. It is printed as one line
     * "-> dart CHANNEL WHAT VALUE". Nobody answers on the Dart side, so a non-null noReply is
     * run on the main looper, as an empty reply from Dart would be.
     */
    void sendToDart(String channel, String what, Object value, Runnable noReply);
}
