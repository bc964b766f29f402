/*
 * Carries the same fixed code and message as SettingsChangeError in the error package, with null
 * details, as a separate ErrorInfo type.
 */
package app.location.errorinfo;

import app.location.errors.ErrorInfo;

public final class SettingsChangeErrorInfo implements ErrorInfo {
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
