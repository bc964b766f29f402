/*
 * Error value that carries only a numeric code, read through getCode.
 */
package app.ad.mediation;

public class AdError2 {

    public int code;

    public AdError2(int code, String message) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
