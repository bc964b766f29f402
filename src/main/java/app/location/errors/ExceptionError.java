/*
 * Turns an exception into ErrorInfo; AddressLookup uses it for any geocoding failure. The code is
 * the simple class name and the details are toString.
 */
package app.location.errors;

public final class ExceptionError implements ErrorInfo {
    public final Exception exception;

    public ExceptionError(Exception exception) {
        this.exception = exception;
    }

    @Override
    public String getCode() {
        String simpleName = exception.getClass().getSimpleName();
        return simpleName;
    }

    @Override
    public String getMessage() {
        return exception.getMessage();
    }

    @Override
    public String getDetails() {
        return exception.toString();
    }
}
