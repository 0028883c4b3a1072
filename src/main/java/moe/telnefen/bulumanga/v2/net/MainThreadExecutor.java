/*
 * Hands each command to the main looper's queue instead of running it at once.
 */
package moe.telnefen.bulumanga.v2.net;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs Retrofit callbacks on the main thread, where the screens touch their views.
 */
class MainThreadExecutor implements Executor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        // Even a call made on the main thread waits until the current main-thread work is done.
        handler.post(command);
    }
}
