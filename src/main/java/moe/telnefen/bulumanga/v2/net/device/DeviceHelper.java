/*
 * Collects device id, model, system version, carrier, SIM country, app version and chosen language
 * into one JSON object and sends it through the Retrofit API without waiting for an answer. It
 * uses the application context, so it can run from any screen.
 */
package moe.telnefen.bulumanga.v2.net.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.gson.JsonObject;

import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v2.BuluApplication;
import moe.telnefen.bulumanga.v2.net.ReportCallback;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;

/**
 * Tells the server which device, system, carrier and app version it serves; sent once the
 * phone-state permission is granted.
 */
public class DeviceHelper {
    public static void updateDeviceInfo() {
        Context context = BuluApplication.getInstance();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        JsonObject info = new JsonObject();
        // The id sent is ANDROID_ID from secure settings, not a telephony id.
        info.addProperty("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        info.addProperty("model", Build.MODEL);
        info.addProperty("osVersion", Build.VERSION.RELEASE);
        // Carrier name and SIM country come from TelephonyManager and may be empty when there is
        // no SIM.
        info.addProperty("operator", telephony.getNetworkOperatorName());
        info.addProperty("country", telephony.getSimCountryIso());
        info.addProperty("versionCode", NetworkUtil.getVersionCode(context));
        info.addProperty("language", AppPrefs.getLanguageCode());
        // enqueue returns at once; the request runs in the background.
        RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class).sendDeviceInfo(info)
                .enqueue(new ReportCallback("device"));
    }
}
