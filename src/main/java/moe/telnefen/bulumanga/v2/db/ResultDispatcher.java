package moe.telnefen.bulumanga.v2.db;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

/**
 * The async session's one main-thread listener: hands each finished ListenedCall to its own
 * caller's listener.
 */
class ResultDispatcher implements AsyncOperationListener {
    @Override
    public void onAsyncOperationCompleted(AsyncOperation operation) {
        if (operation.getParameter() instanceof ListenedCall) {
            ((ListenedCall) operation.getParameter()).listener.onAsyncOperationCompleted(operation);
        }
    }
}
