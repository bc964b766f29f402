package app.network.response;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/** Reads the server's answer envelope {"code":0,...}: code 0 is success. */
public final class ResponseParser {
    private ResponseParser() {
    }

    public static boolean isSuccess(String answer) {
        try {
            JsonElement code = JsonParser.parseString(answer).getAsJsonObject().get("code");
            return code != null && code.getAsInt() == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
