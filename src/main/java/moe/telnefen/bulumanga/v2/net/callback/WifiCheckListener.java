/*
 * Callback with one method, run once the Wi-Fi check lets a download start.
 */
package moe.telnefen.bulumanga.v2.net.callback;

/**
 * Told when a download may start as far as the wifi check goes.
 */
public interface WifiCheckListener {
    void onWifiCheckPassed();
}
