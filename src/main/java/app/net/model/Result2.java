/*
 * Models a request outcome as one of three subclasses: Success holding data, Empty for a success
 * without data, and Failure holding a non-null exception. Callers build results through the static
 * factories, which mostly forward to a shared Companion. They read results back through isSuccess,
 * isFailure, getSuccessValue and getErrorOrNull, which test the runtime subclass. Empty answers
 * false to both is-checks and null to both getters.
 */
package app.net.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public abstract class Result2<A> implements Serializable {

    /**
     * 请求成功
     */
    public static final class Success<A> extends Result2<A> {
        public final A data;

        public Success(A data) {
            super(null);
            this.data = data;
        }

        public final A getData() {
            return data;
        }
    }

    /**
     * 请求成功但无数据返回
     */
    public final static class Empty extends Result2 {
        /**
         * Shared instance returned by both empty factories; other Empty objects can still be built
         * through the public constructor.
         */
        public static final Empty instance = new Empty();
        public Empty(){
            super(null);
        }
    }

    /**
     * 请求失败
     */
    public final static class Failure<A> extends Result2<A> {
        public final Exception exception;

        public Failure(final Exception exception) {
            super(null);
            Intrinsics.checkNotNullParameter(exception, "exception");
            this.exception = exception;
        }

        public final Exception getException() {
            return exception;
        }

    }

    public Result2() {
    }

    public /* synthetic */ Result2(DefaultConstructorMarker marker) {
        this();
    }

    public final boolean isFailure() {
        return this instanceof Failure;
    }

    public final boolean isSuccess() {
        return this instanceof Success;
    }

    public final Exception getErrorOrNull() {
        if (this instanceof Failure) {
            return ((Failure) this).getException();
        }
        return null;
    }

    /**
     * Returns null for Empty and Failure, and also for a Success built directly with null data.
     */
    public final A getSuccessValue() {
        if (this instanceof Success) {
            return (A) ((Success) this).getData();
        }
        return null;
    }

    public final static class Companion {

        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final <A> Result2<A> success(A value) {
            // A null value becomes a Failure with a message-less RuntimeException, so
            // success(null) never yields Success.
            return value == null ? new Failure(new RuntimeException()) : new Success<>(value);

        }

        public final <A> Result2<A> empty() {
            return Empty.instance;
        }

        public final <A> Result2<A> fromMessage(String message){
            Intrinsics.checkNotNullParameter(message, "message");
            return new Failure(new IllegalStateException(message));
        }


        public final <A> Result2<A> fromException(Exception exception) {
            Intrinsics.checkNotNullParameter(exception, "exception");
            // Wraps the given exception as the cause of a new IllegalStateException, unlike
            // failure(Exception) and error, which store it unwrapped.
            return new Failure(new IllegalStateException(exception));
        }

    }

    public static final Companion companion = new Companion(null);

    public static <A> Result2<A> success(A value) { return companion.success(value); }

    public static <A> Result2<A> fromMessage(String message) { return companion.fromMessage(message); }

    public static <A> Result2<A> fromException(Exception exception) { return companion.fromException(exception); }

    /**
     * Same result as fromMessage and fail: a Failure with an IllegalStateException carrying the
     * message.
     */
    public static <A> Result2<A> failure(String message) { return companion.fromMessage(message); }

    public static <A> Result2<A> failure(Exception exception) { return new Failure<>(exception); }

    public static <A> Result2<A> fail(String message) { return companion.fromMessage(message); }

    public static <A> Result2<A> error(Exception exception) { return new Failure<>(exception); }

    public static <A> Result2<A> empty() { return Empty.instance; }

}
