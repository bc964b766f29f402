/*
 * Exposes three string resource ids as constants for an error title, message and retry label.
 */
package app.location;

import com.selbelix.R;

public final class LocationStrings {
    public static final int errorTitleRes = R.string.common_google_play_services_notification_channel_name;
    public static final int errorMessageRes = R.string.common_open_on_phone;
    public static final int retryLabelRes = R.string.common_signin_button_text_long;
}
