/*
 * Holds a share status code and an optional message, and flattens them into the string map sent
 * back over the Flutter channel.
 */
package app.facebook.share;

import java.util.HashMap;

public final class ShareResult {
    public static final String SUCCESS = "1";
    public static final String CANCELED = "2";
    public static final String ERROR = "3";
    public final String result;
    public final String message;

    public ShareResult(String result, String message) {
        this.result = result;
        this.message = message;
    }

    // message defaults to null
    public ShareResult(String result) {
        this(result, null);
    }

    public final String getResult() {
        return this.result;
    }

    public final String getMessage() {
        return this.message;
    }

    /**
     * A null message becomes "". For example, new ShareResult(CANCELED).toMap() gives result "2"
     * and message "".
     */
    public final HashMap<String, String> toMap() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("result", getResult());
        String str = "";
        if (getMessage() != null) {
            str = getMessage();
        }
        hashMap.put("message", str);
        return hashMap;
    }
}
