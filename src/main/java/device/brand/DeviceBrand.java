/*
 * Maps a manufacturer string to one of two listed brand names by a case-insensitive substring
 * search in list order.
 */
package device.brand;

import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

import java.util.List;

public final class DeviceBrand {
    public static final List<String> brands = CollectionsKt.listOf(new String[]{"OPPO", "Huawei"});

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Companion() {
        }

        public final List<String> getBrands() {
            return DeviceBrand.brands;
        }

        /**
         * The first match wins. A string containing neither name returns the empty string, not
         * null.
         */
        public final String findBrand(String deviceName) {
            for (String brand : getBrands()) {
                if (StringsKt.contains(deviceName, brand, true)) {
                    return brand;
                }
            }
            return "";
        }
    }
}
