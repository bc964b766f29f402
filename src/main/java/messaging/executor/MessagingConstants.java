/*
 * Declares an empty final class with no fields or methods.
 */
package messaging.executor;

public final class MessagingConstants {
}
