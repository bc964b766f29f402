/*
 * Reverse-geocodes a coordinate into country, country code, city and sub-city names and replies
 * through a OneShotResult. getAddress hands reverseGeocode to TaskScheduler with argument 0.
 * reverseGeocode queries Android's Geocoder for one address. It then schedules its reply with
 * argument 2 through one of the small send methods: success, geocoder absent, empty answer or
 * exception.
 */
package app.location.handler;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.location.errors.CodedError;
import app.location.errors.ExceptionError;
import t.channel.reply.OneShotResult;
import app.common.task.TaskScheduler;

public final class AddressLookup {
    public static final AddressLookup INSTANCE = new AddressLookup();

    private AddressLookup() {
    }

    public final void getAddress(Context context,
                                 double latitude, double longitude, String locale,
                                 OneShotResult<Map<String, String>> resultWrapper) {
        // The lambda captures all arguments, so the Geocoder query runs later, in whatever context
        // TaskScheduler picks for argument 0, and not in this call.
        TaskScheduler.execute(
                0,
                () -> reverseGeocode(context, locale, latitude, longitude, resultWrapper)
        );
    }

    public static final void reverseGeocode(Context context, String locale,
                                            double latitude, double longitude,
                                            OneShotResult resultWrapper) {
        try {
            // new Locale treats the string as a language tag such as "en". A maximum of 1 asks the
            // Geocoder for at most one address.
            Geocoder geocoder = new Geocoder(context, new Locale(locale));
            List<Address> list = geocoder.getFromLocation(latitude, longitude, 1);
            // A null list and an empty list both take the no-address branch.
            if (list != null && !list.isEmpty()) {
                Address addresses = list.get(0);
                // Any of the four values can be null when the Geocoder has no such field. Example
                // result: country, code, city and sub_city keys, with sub_city null for an address
                // that has no sub-locality.
                Map<String, String> res = MapsKt.mapOf(
                        new Pair<>("country", addresses.getCountryName()),
                        new Pair<>("code", addresses.getCountryCode()),
                        new Pair<>("city", addresses.getLocality()),
                        new Pair<>("sub_city", addresses.getSubLocality())
                );
                TaskScheduler.execute(2, () -> sendSuccess(resultWrapper, res));
            } else {                    // No address found
                // isPresent tells an absent geocoder backend, code "geocoder is not present",
                // apart from a backend that found nothing, code "Geocoder return null".
                if (!Geocoder.isPresent()) {
                    TaskScheduler.execute(2, () -> sendGeocoderUnavailable(resultWrapper));
                } else {
                    TaskScheduler.execute(2, () -> sendNoResult(resultWrapper));
                }
            }
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null" before it is
            // logged under the class's simple name.
            Log.e(INSTANCE.getClass().getSimpleName(), String.valueOf(e.getLocalizedMessage()), e);
            TaskScheduler.execute(2, () -> sendError(resultWrapper, e));
        }
    }

    public static final void sendSuccess(OneShotResult resultWrapper, Map res) {
        resultWrapper.success(res);
    }

    public static final void sendGeocoderUnavailable(OneShotResult resultWrapper) {
        resultWrapper.error(new CodedError("geocoder is not present", null, null));
    }

    public static final void sendNoResult(OneShotResult resultWrapper) {
        resultWrapper.error(new CodedError("Geocoder return null", null, null));
    }

    public static final void sendError(OneShotResult resultWrapper, Exception e) {
        resultWrapper.error(new ExceptionError(e));
    }
}
