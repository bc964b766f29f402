// Stand-in of the Flutter engine class io.flutter.plugin.common.BasicMessageChannel for running without Flutter.
package io.flutter.plugin.common;

import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A named message channel with a MessageCodec. Messages and replies pass through the codec
 * (encoded, then decoded) as they would cross the channel; send towards Dart is printed.
 */
public final class BasicMessageChannel<T> {
    private static final String TAG = "BasicMessageChannel#";

    private final BinaryMessenger messenger;
    private final String name;
    private final MessageCodec<T> codec;
    private volatile MessageHandler<T> handler;

    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void send(T message) {
        send(message, null);
    }

    /** Printed as "-> dart CHANNEL message VALUE"; a given callback gets a null reply on the main looper. */
    public void send(T message, final Reply<T> callback) {
        T value = StandardMethodCodec.roundTrip(codec, message);
        messenger.sendToDart(name, "message", value, callback == null ? null : new Runnable() {
            @Override
            public void run() {
                callback.reply(null);
            }
        });
    }

    public void setMessageHandler(MessageHandler<T> handler) {
        this.handler = handler;
        messenger.setMessageHandler(name, handler == null ? null : this);
    }

    /**
     * In-process: a message from Dart. The reply (printed when reply is null) passes through the
     * codec; a RuntimeException from the handler gives a null reply.
     */
    @SuppressWarnings("unchecked")
    public void handleMessageFromDart(Object message, final Reply<Object> reply) {
        final AtomicBoolean done = new AtomicBoolean(false);
        Reply<T> once = new Reply<T>() {
            @Override
            public void reply(T answer) {
                T value = StandardMethodCodec.roundTrip(codec, answer);
                if (done.getAndSet(true)) {
                    throw new IllegalStateException("Reply already submitted");
                }
                if (reply == null) {
                    messenger.sendToDart(name, "reply", value, null);
                } else {
                    reply.reply(value);
                }
            }
        };
        MessageHandler<T> current = handler;
        if (current == null) {
            once.reply(null);
            return;
        }
        try {
            current.onMessage(StandardMethodCodec.roundTrip(codec, (T) message), once);
        } catch (RuntimeException e) {
            Log.e(TAG + name, "Failed to handle message", e);
            System.err.println("E/" + TAG + name + ": Failed to handle message");
            e.printStackTrace();
            if (!done.get()) {
                once.reply(null);
            }
        }
    }

    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    public interface Reply<T> {
        void reply(T reply);
    }
}
