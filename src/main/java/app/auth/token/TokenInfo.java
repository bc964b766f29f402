/*
 * Holds a token string and its expiry time as a Gson-mapped data object, with a getter and a
 * setter for each field.
 */
package app.auth.token;

import com.google.gson.annotations.SerializedName;

public class TokenInfo {


    /**
     * Read from the JSON key expireTime, and it stays 0 until it is set or deserialized.
     */
    @SerializedName("expireTime")
    private long expireTime;


    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public TokenInfo() {

    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
