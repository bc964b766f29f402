/*
 * Fixed ErrorInfo with code "SettingsChangeError", a constant message and null details, for error
 * replies that take an ErrorInfo.
 */
package app.location.error;

import app.location.errors.ErrorInfo;

public final class SettingsChangeError implements ErrorInfo {
    @Override
    public String getCode() {
        return "SettingsChangeError";
    }

    @Override
    public String getMessage() {
        return "Location settings can't be changed to meet the requirements, no dialog pops up";
    }

    @Override
    public String getDetails() {
        return null;
    }
}
