/*
 * Error sent when a permission call runs with no activity attached; its code, message and details
 * are fixed strings.
 */
package app.location.errors;

public final class ActivityError implements ErrorInfo {
    @Override
    public String getCode() {
        return "ActivityError";
    }

    @Override
    public String getMessage() {
        return "Activity is null.";
    }

    @Override
    public String getDetails() {
        return "Cannot get valid activity. Please check if activity attach successfully.";
    }
}
