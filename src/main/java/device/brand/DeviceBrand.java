package device.brand;

import g0.b0.r_2;
import g0.r.n_2;

import java.util.List;

public final class DeviceBrand {
    /**
     * Order matters: findBrand returns the first entry that matches.
     */
    public static final List<String> brands = n_2.i(new String[]{"OPPO", "Huawei"});

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Companion() {
        }

        public final List<String> getBrands() {
            return DeviceBrand.brands;
        }

        /**
         * Returns the list's own spelling, which AutoStartPlugin compares exactly, or "" when
         * nothing matches.
         */
        public final String findBrand(String deviceName) {
            for (String brand : getBrands()) {
                if (r_2.v(deviceName, brand, true)) {
                    return brand;
                }
            }
            return "";
        }
    }
}
