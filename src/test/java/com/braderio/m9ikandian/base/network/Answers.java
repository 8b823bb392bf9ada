package com.braderio.m9ikandian.base.network;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.braderio.m9ikandian.base.net.ResultCallback;

import java.util.concurrent.Callable;

/**
 * Waits for answers that Retrofit hands to the main thread: runs the main looper until they come.
 */
final class Answers {

    private Answers() {
    }

    static void await(Callable<Boolean> arrived) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!arrived.call()) {
            assertTrue("no answer within 10 s", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** A ResultCallback that keeps what it was given and on which thread. */
    static final class Result<T> implements ResultCallback<T> {
        volatile boolean done;
        volatile boolean onMainThread;
        volatile T value;
        volatile int errorCode;
        volatile String errorMessage;

        @Override
        public void onSuccess(T t) {
            value = t;
            finish();
        }

        @Override
        public void onError(int code, String msg) {
            errorCode = code;
            errorMessage = msg;
            finish();
        }

        private void finish() {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        Result<T> await() throws Exception {
            Answers.await(() -> done);
            assertTrue("answer off the main thread", onMainThread);
            return this;
        }
    }
}
