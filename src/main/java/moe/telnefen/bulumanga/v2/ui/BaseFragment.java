/*
 * Base for the app's fragments. It registers a subclass with EventBus between onStart and onStop
 * only when the subclass has subscriber methods and is not already registered. It remembers
 * whether it did the registering, so onStop undoes only its own registration.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

public class BaseFragment extends Fragment {
    private boolean registeredHere;

    /**
     * A subclass with @Subscribe methods gets events while it is started, unless it registers
     * itself: EventBus throws on a second registration, and on a class with no subscriber method.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (hasSubscriberMethods() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            registeredHere = true;
        }
    }

    @Override
    public void onStop() {
        // Because only its own registration is undone, a subclass that registered itself stays
        // registered.
        if (registeredHere) {
            EventBus.getDefault().unregister(this);
            registeredHere = false;
        }
        super.onStop();
    }

    private boolean hasSubscriberMethods() {
        // getMethods lists only public methods, inherited ones included, so a @Subscribe method
        // that is not public is not found by this check.
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the system's network settings, from a page that could not load.
     */
    public void openNetworkSettings() {
        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
