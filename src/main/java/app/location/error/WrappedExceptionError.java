/*
 * Turns any exception into ErrorInfo. The code is the exception's simple class name, the message
 * is its getMessage, which may be null, and the details are its toString.
 */
package app.location.error;

import app.location.errors.ErrorInfo;

public final class WrappedExceptionError implements ErrorInfo {
    public final Exception exception;

    public WrappedExceptionError(Exception exception) {
        this.exception = exception;
    }

    @Override
    public String getCode() {
        String simpleName = this.exception.getClass().getSimpleName();
        return simpleName;
    }

    @Override
    public String getMessage() {
        return this.exception.getMessage();
    }

    @Override
    public String getDetails() {
        return this.exception.toString();
    }
}
