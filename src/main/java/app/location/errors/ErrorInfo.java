/*
 * Code, message and details that describe one error reply.
 */
package app.location.errors;

public interface ErrorInfo {
    String getCode();
    String getMessage();
    String getDetails();
}
