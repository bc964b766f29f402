/*
 * Fixed error that AdapterManager sends when no location adapter has been selected.
 */
package app.location.errors;

public final class AdapterError implements ErrorInfo {
    @Override
    public String getCode() {
        return "AdapterError";
    }

    @Override
    public String getMessage() {
        return "Adapter is null.";
    }

    @Override
    public String getDetails() {
        return "Cannot find available adapter.";
    }
}
