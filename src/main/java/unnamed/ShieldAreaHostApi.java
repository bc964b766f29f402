/*
 * Exposes six host-side queries to Flutter over named message channels. setUp creates one
 * BasicMessageChannel per query, all sharing a lazily built standard codec, and installs a handler
 * that calls the matching method on the given implementation; a null implementation clears the
 * handlers instead. Five queries answer synchronously: the handler wraps the return value in a
 * one-element list, or in an error triple from ErrorResults if the method throws. The location
 * country query answers later through a callback that receives a Kotlin Result, which is unpacked
 * into the same two reply shapes.
 */
package unnamed;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.List;

public interface ShieldAreaHostApi {

    /**
     * Shared setup singleton, reachable through the interface type.
     */
    HostApiSetup SETUP = HostApiSetup.INSTANCE;

    String getCarrierCode();

    String getDeviceLanguage();

    String getDeviceRegion();

    String getDeviceTimeZone();

    String getIpArea();

    /**
     * The reply for this query is sent only when the implementation invokes the callback; the
     * handler returns immediately.
     */
    void getLocationCountry(Function1<? super Result<String>, Unit> callback);

    public static final class HostApiSetup {

        public final MessageCodec<Object> getCodec() {
            // The first call builds the codec through StandardCodecFactory; later calls return
            // that same instance.
            return codecLazy.getValue();
        }

        public final void setUp(BinaryMessenger binaryMessenger, ShieldAreaHostApi api) {

            // The channel name must match the one used on the Dart side exactly, or messages for
            // this query never arrive here.
            BasicMessageChannel carrierCodeChannel = new BasicMessageChannel(
                    binaryMessenger,
                    "dev.flutter.pigeon.MXShieldAreaHostApi.getCarrierCode",
                    getCodec());
            // Each handler captures the api, so calling setUp again with another implementation
            // replaces it, and calling it with null unregisters.
            if (api != null) {
                carrierCodeChannel.setMessageHandler((message, reply) -> handleGetCarrierCode(api, message, reply));
            } else {
                carrierCodeChannel.setMessageHandler((BasicMessageChannel.MessageHandler)null);
            }
            BasicMessageChannel deviceLanguageChannel = new BasicMessageChannel(
                    binaryMessenger,
                    "dev.flutter.pigeon.MXShieldAreaHostApi.getDeviceLanguage",
                    getCodec());
            if (api != null) {
                deviceLanguageChannel.setMessageHandler((message, reply) -> handleGetDeviceLanguage(api, message, reply));
            } else {

                deviceLanguageChannel.setMessageHandler((BasicMessageChannel.MessageHandler)null);
            }
            BasicMessageChannel deviceRegionChannel = new BasicMessageChannel(
                    binaryMessenger,
                    "dev.flutter.pigeon.MXShieldAreaHostApi.getDeviceRegion",
                    getCodec());
            if (api != null) {
                deviceRegionChannel.setMessageHandler((message, reply) -> handleGetDeviceRegion(api, message, reply));
            } else {
                deviceRegionChannel.setMessageHandler((BasicMessageChannel.MessageHandler)null);
            }

            BasicMessageChannel deviceTimeZoneChannel = new BasicMessageChannel(
                    binaryMessenger,
                    "dev.flutter.pigeon.MXShieldAreaHostApi.getDeviceTimeZone",
                    getCodec());
            if (api != null) {
                deviceTimeZoneChannel.setMessageHandler((message, reply) -> handleGetDeviceTimeZone(api, message, reply));
            } else {
                deviceTimeZoneChannel.setMessageHandler((BasicMessageChannel.MessageHandler)null);
            }
            BasicMessageChannel ipAreaChannel = new BasicMessageChannel(
                    binaryMessenger,
                    "dev.flutter.pigeon.MXShieldAreaHostApi.getIpArea",
                    getCodec());
            if (api != null) {
                ipAreaChannel.setMessageHandler((message, reply) -> handleGetIpArea(api, message, reply));
            } else {
                ipAreaChannel.setMessageHandler((BasicMessageChannel.MessageHandler)null);
            }

            BasicMessageChannel locationCountryChannel = new BasicMessageChannel(
                    binaryMessenger,
                    "dev.flutter.pigeon.MXShieldAreaHostApi.getLocationCountry",
                    getCodec());
            if (api != null) {
                locationCountryChannel.setMessageHandler((message, reply) -> handleGetLocationCountry(api, message, reply));
            } else {
                locationCountryChannel.setMessageHandler((BasicMessageChannel.MessageHandler)null);
            }

        }

        public static final void handleGetCarrierCode(ShieldAreaHostApi api, Object message, BasicMessageChannel.Reply reply) {
            // The incoming message is ignored because the query takes no arguments.
            List wrapped;
            // Catching Throwable turns any failure, Errors included, into an error reply instead
            // of letting it escape the handler.
            try {
                wrapped = CollectionsKt.listOf(api.getCarrierCode());
            } catch (Throwable e) {
                wrapped = ErrorResults.errorReply(e);
            }
            reply.reply(wrapped);
        }

        public static final void handleGetLocationCountry(ShieldAreaHostApi api, Object message, BasicMessageChannel.Reply reply) {
            final class LocationCountryCallback extends Lambda implements Function1 {
                public final void onResult(Object result) {
                    // A failed Result holds its exception; a successful one unboxes to the plain
                    // value.
                    Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
                    if (error != null) {
                        reply.reply(ErrorResults.errorReply(error));
                    } else {
                        // On success the unboxed value is the country string itself, sent as a
                        // one-element list.
                        String country = (String) (result instanceof Result.Failure ? null : result);
                        reply.reply(ErrorResults.resultReply(country));
                    }
                }

                @Override
                public Object invoke(Object boxedResult) {
                    try {
                        // kotlin.Result's unbox has no Java name: the value, or a Result.Failure.
                        onResult(Result.class.getMethod("unbox-impl").invoke(boxedResult));
                    } catch (ReflectiveOperationException e) {
                        // If the reflective unbox fails, it is rethrown unchecked and no reply is
                        // sent for this message.
                        throw new IllegalStateException(e);
                    }
                    return Unit.INSTANCE;
                }

                public LocationCountryCallback() {
                    // Arity 1, because the callback takes exactly one Result argument.
                    super(1);
                }
            }
            api.getLocationCountry(new LocationCountryCallback());
        }

        /**
         * Same synchronous pattern as handleGetCarrierCode: one-element list on success, error
         * triple on any throw.
         */
        public static final void handleGetDeviceLanguage(ShieldAreaHostApi api, Object message, BasicMessageChannel.Reply reply) {
            List wrapped;
            try {
                wrapped = CollectionsKt.listOf(api.getDeviceLanguage());
            } catch (Throwable e) {
                wrapped = ErrorResults.errorReply(e);
            }
            reply.reply(wrapped);
        }

        /**
         * Same synchronous pattern, for the device region.
         */
        public static final void handleGetDeviceRegion(ShieldAreaHostApi api, Object message, BasicMessageChannel.Reply reply) {
            List wrapped;
            try {
                wrapped = CollectionsKt.listOf(api.getDeviceRegion());
            } catch (Throwable e) {
                wrapped = ErrorResults.errorReply(e);
            }
            reply.reply(wrapped);
        }

        /**
         * Same synchronous pattern, for the device time zone.
         */
        public static final void handleGetDeviceTimeZone(ShieldAreaHostApi api, Object message, BasicMessageChannel.Reply reply) {
            List wrapped;
            try {
                wrapped = CollectionsKt.listOf(api.getDeviceTimeZone());
            } catch (Throwable e) {
                wrapped = ErrorResults.errorReply(e);
            }
            reply.reply(wrapped);
        }

        /**
         * Same synchronous pattern, for the IP area.
         */
        public static final void handleGetIpArea(ShieldAreaHostApi api, Object message, BasicMessageChannel.Reply reply) {
            List wrapped;
            try {
                wrapped = CollectionsKt.listOf(api.getIpArea());
            } catch (Throwable e) {
                wrapped = ErrorResults.errorReply(e);
            }
            reply.reply(wrapped);
        }

        public static final HostApiSetup INSTANCE = new HostApiSetup();
        /**
         * The codec is built on first use through getCodec, not when the class loads.
         */
        public static final Lazy<StandardMessageCodec> codecLazy = LazyKt.lazy(StandardCodecFactory.INSTANCE);



    }
}
