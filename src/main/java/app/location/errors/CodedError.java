/*
 * ErrorInfo whose code, message and details are supplied by the caller and stored unchanged.
 * AddressLookup uses it with a null message and null details.
 */
package app.location.errors;

public final class CodedError implements ErrorInfo {
    public final String code;
    public final String message;
    public final String details;

    public CodedError(String code, String message, String details) {
        this.code = code;
        this.message = message;
        this.details = details;
    }

    @Override
    public String getCode() {
        return this.code;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    @Override
    public String getDetails() {
        return this.details;
    }
}
