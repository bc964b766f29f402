/*
 * Declares an empty utility class with no fields or methods.
 */
package app.auth.token.util;

public class TokenUtils {

}
