/*
 * Reports an exception as ErrorInfo. For example, an IOException with message "x" gives the code
 * "IOException", the message "x" and the details "java.io.IOException: x".
 */
package app.location.errorinfo;

import app.location.errors.ErrorInfo;

public final class WrappedExceptionInfo implements ErrorInfo {
    public final Exception exception;

    public WrappedExceptionInfo(Exception exception) {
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
