/*
 * Registers with the default EventBus in onCreate, after the base setup, and unregisters before
 * super.onDestroy, so events stop before teardown begins. A subclass must declare at least one
 * @Subscribe method, because EventBus throws when registering a class that has none.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

/**
 * A screen whose @Subscribe methods receive EventBus events while it exists.
 */
public class BaseActivity2 extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
