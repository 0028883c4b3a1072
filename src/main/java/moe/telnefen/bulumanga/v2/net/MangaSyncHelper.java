/*
 * Keeps raw JSON strings in the private preferences file "manga_sync" and turns the server's JSON
 * into beans with the shared Gson. A screen stores the answer text after a request and reads it
 * back to show before its next answer arrives.
 */
package moe.telnefen.bulumanga.v2.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import moe.telnefen.bulumanga.v2.BuluApplication;
import moe.telnefen.bulumanga.v2.db.bean.Category;
import moe.telnefen.bulumanga.v2.db.bean.Language;
import moe.telnefen.bulumanga.v2.db.bean.Manga;

/**
 * Keeps the last server answers that a screen shows before its request returns (languages under
 * "language", categories under "category"), and reads the JSON answers that the screens parse
 * themselves.
 */
public class MangaSyncHelper {
    /**
     * Looked up on every call; Android returns the same SharedPreferences object for a given name,
     * so nothing needs holding here.
     */
    private static SharedPreferences cache() {
        return BuluApplication.getInstance().getSharedPreferences("manga_sync", Context.MODE_PRIVATE);
    }

    /** The JSON text last stored under this key, or null. */
    public static String getCachedJson(String key) {
        return cache().getString(key, null);
    }

    public static void putCachedJson(String key, String json) {
        // apply writes to disk in the background, so the stored text can be read back at once,
        // before it is on disk.
        cache().edit().putString(key, json).apply();
    }

    /** [Language, ...] */
    public static List<Language> parseLanguages(JsonArray json) {
        return RetrofitHelper.gson.fromJson(json, new TypeToken<List<Language>>() {}.getType());
    }

    /** {"categories": [Category, ...]}; null when the answer has none. */
    public static List<Category> parseCategories(JsonObject json) {
        // json.get gives null for a missing key, and Gson turns a null element into a null list.
        return RetrofitHelper.gson.fromJson(json.get("categories"), new TypeToken<List<Category>>() {}.getType());
    }

    /** One page of a manga list: {"total": n, "mangas": [Manga, ...]}; null when it has none. */
    public static List<Manga> parseMangaList(JsonObject json) {
        return RetrofitHelper.gson.fromJson(json.get("mangas"), new TypeToken<List<Manga>>() {}.getType());
    }

    /** The count of the whole list, of which parseMangaList gives one page. */
    public static int parseTotal(JsonObject json) {
        // A missing total gives 0; a total that is present but not a number throws from getAsInt.
        return json.has("total") ? json.get("total").getAsInt() : 0;
    }
}
