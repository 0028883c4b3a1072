/*
 * A Callable queued on the async session that carries the listener to tell when it finishes;
 * ResultDispatcher reads that listener.
 */
package moe.telnefen.bulumanga.v2.db;

import java.util.concurrent.Callable;

import de.greenrobot.dao.async.AsyncOperationListener;

/**
 * A database job whose outcome goes to the listener of the caller that asked for it.
 */
abstract class ListenedCall implements Callable<Object> {
    final AsyncOperationListener listener;

    ListenedCall(AsyncOperationListener listener) {
        this.listener = listener;
    }
}
