/*
 * Returns the "language" value from the "reading_language" group, which is stored apart from
 * IntlConfig's language.
 */
package app.config2;

import app.support.MmkvPreferences;

public final class ReadingConfig {
    public static final ReadingConfig INSTANCE = new ReadingConfig();

    public final String getLanguage() {
        return MmkvPreferences.INSTANCE.getString("reading_language", "language");
    }
}
