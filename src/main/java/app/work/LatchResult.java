/*
 * Adapts a CountDownLatch to a MethodChannel.Result. Success, error and notImplemented each count
 * down once, so a waiting thread resumes whatever Dart answers, and the reply value is discarded.
 */
package app.work;

import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.CountDownLatch;

public final class LatchResult implements MethodChannel.Result {
    public final CountDownLatch latch;

    public LatchResult(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public void success(Object result) {
        this.latch.countDown();
    }

    @Override
    public void error(String errorCode,String errorMessage, Object errorDetails) {
        this.latch.countDown();
    }

    @Override
    public void notImplemented() {
        this.latch.countDown();
    }
}
