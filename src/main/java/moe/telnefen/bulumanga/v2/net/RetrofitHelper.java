/*
 * Builds and caches one Retrofit for the main base URL and one for the fallback, sharing one Gson,
 * one OkHttpClient and one main-thread executor. Each getter compares the cached instance's base
 * URL with AppConfig's current value and builds a new instance when they differ, so a changed
 * setting takes effect on the next call. Api lists the server's endpoints, to be created from
 * either instance.
 */
package moe.telnefen.bulumanga.v2.net;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import moe.telnefen.bulumanga.v2.AppConfig;
import moe.telnefen.bulumanga.v2.db.bean.Entry;
import moe.telnefen.bulumanga.v2.db.bean.HintsList;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.db.bean.Page;
import moe.telnefen.bulumanga.v2.db.bean.SearchResult;
import moe.telnefen.bulumanga.v2.net.upgrade.bean.UpgradeConfigInfo;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The main server and the fallback one, at the base URLs that AppConfig holds. A changed setting
 * builds a new Retrofit on the next call. Callbacks run on the main thread.
 */
public class RetrofitHelper {
    /**
     * Package-visible so MangaSyncHelper parses with the same Gson the converter uses.
     */
    static final Gson gson = new Gson();
    /** Also fetches the page files of the downloads. */
    public static final OkHttpClient client = new OkHttpClient();
    /**
     * Every Retrofit built here posts its callbacks through this one executor, so screens may
     * touch views inside them.
     */
    private static final MainThreadExecutor mainThread = new MainThreadExecutor();
    /**
     * Both cached instances are read and replaced only inside the synchronized getters.
     */
    private static Retrofit retrofit;
    private static Retrofit fallbackRetrofit;

    public static synchronized Retrofit getRetrofit() {
        // The comparison uses HttpUrl's printed form, so AppConfig.baseUrl must match it exactly,
        // trailing slash and lowercase host included, or every call builds a new Retrofit.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(AppConfig.baseUrl)) {
            retrofit = build(AppConfig.baseUrl);
        }
        return retrofit;
    }

    public static synchronized Retrofit getFallbackRetrofit() {
        if (fallbackRetrofit == null || !fallbackRetrofit.baseUrl().toString().equals(AppConfig.fallbackBaseUrl)) {
            fallbackRetrofit = build(AppConfig.fallbackBaseUrl);
        }
        return fallbackRetrofit;
    }

    /**
     * Retrofit requires a base URL ending in "/" and throws IllegalArgumentException otherwise,
     * since the relative paths below are resolved against it.
     */
    private static Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor(mainThread)
                .build();
    }

    public interface Api {
        @GET("buluV2/feature")
        Call<List<Entry>> getFeature(@Query("lang") String language);

        @GET("buluV2/languages")
        Call<JsonArray> getLanguages();

        @GET("buluV2/search")
        Call<SearchResult> getSearch(@Query("q") String query, @Query("page") int page, @Query("lang") String language);

        @GET("buluV2/ranking")
        Call<SearchResult> getRanking(@Query("page") int page, @Query("lang") String language);

        @GET("buluV2/hint")
        Call<HintsList> getSearchHint(@Query("q") String query);

        /**
         * The two values go as form fields in the request body, not as query parameters.
         */
        @FormUrlEncoded
        @POST("buluV2/search/like")
        Call<JsonObject> sendSearchLike(@Field("sid") String searchSessionId, @Field("mangaId") int mangaId);

        @GET("buluV2/manga/{mangaId}")
        Call<Manga> getManga(@Path("mangaId") int mangaId, @Query("source") String source);

        @GET("buluV2/manga/{mangaId}/chapter/{chapterId}")
        Call<List<Page>> getChapterPages(@Path("mangaId") int mangaId, @Path("chapterId") int chapterId, @Query("source") String source);

        @GET("buluV2/categories/{type}")
        Call<JsonObject> getCategories(@Path("type") String type, @Query("lang") String language);

        /** hrefWithPage is a server path such as "/buluV2/list/c/Action/1". */
        @GET
        Call<JsonObject> getCategoryMangaList(@Url String hrefWithPage, @Query("lang") String language, @Query("sort") String sort);

        @GET("buluV2/list/m/ranking/{page}")
        Call<JsonObject> getRank(@Path("page") int page, @Query("lang") String language);

        @GET("buluV2/list/m/latest/{page}")
        Call<JsonObject> getLatest(@Path("page") int page, @Query("lang") String language);

        @GET("buluV2/author")
        Call<JsonObject> getAuthorMangas(@Query("author") String author, @Query("lang") String language);

        /**
         * The Gson converter writes the JsonObject as the request body.
         */
        @POST("buluV2/device")
        Call<JsonObject> sendDeviceInfo(@Body JsonObject deviceInfo);

        @POST("buluV2/stats/reading")
        Call<JsonObject> sendReadingRecord(@Body JsonObject record);

        /** The upgrade configuration: versionNum, versionName, force, log, fileSize and the APK's url. */
        @GET("buluV2/upgrade")
        Call<UpgradeConfigInfo> getUpgradeConfig();

        /**
         * The body is not buffered, so whoever reads it must also close it, and should read it off
         * the main thread, where callbacks arrive.
         */
        @Streaming
        @GET
        Call<ResponseBody> downloadApk(@Url String url);

        /** The result is sent as Gson writes it (an UpgradeResult). */
        @POST("buluV2/upgrade/report")
        Call<JsonObject> reportUpgradeResult(@Body Object upgradeResult);
    }
}
