package app.consent.tcf;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The regions where TCF consent applies: the EEA, the United Kingdom and Switzerland. */
public final class SplashClock {
    private static final Set<String> REGIONS = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO",
            "GB", "CH"));

    private SplashClock() {
    }

    public static boolean isAllowed(String countryCode) {
        return countryCode != null && REGIONS.contains(countryCode.toUpperCase());
    }
}
