package app.download.task2;

import androidx.annotation.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Code and optional message, both final. fromDbInfo creates one only for a non-zero code.
 */
public final class ErrorInfo {

    public final int code;

    @Nullable
    public final String message;

    public final int getCode() {
        return this.code;
    }

    @Nullable
    public final String getMessage() {
        return this.message;
    }

    // The cause is accepted but not stored.
    public ErrorInfo(int code, @Nullable String message, @Nullable Throwable cause) {
        this.code = code;
        this.message = message;
    }

    // Default-argument constructor: each set bit in mask replaces that parameter with null.
    public ErrorInfo(int code, String message, Throwable cause, int mask, DefaultConstructorMarker marker) {
        // Bit 2 clears the message and bit 4 clears the cause. Mask 4 keeps the message and passes
        // a null cause.
        this(code,
                (mask & 2) != 0 ? null : message,
                (mask & 4) != 0 ? null : cause);
    }
}
