/*
 * Single shared instance whose record() copies its eleven arguments into a JSON object and sends
 * it in the background, with the reply going to a ReportCallback tagged "reading".
 */
package moe.telnefen.bulumanga.v2.net.stats;

import com.google.gson.JsonObject;

import moe.telnefen.bulumanga.v2.net.ReportCallback;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;

/**
 * Sends the reading statistics of a reader session when the reader closes.
 */
public class ReadingRecorder {
    private static final ReadingRecorder instance = new ReadingRecorder();

    public static ReadingRecorder getInstance() {
        return instance;
    }

    public void record(int mangaId, String source, long minutes, int chapterId, int chaptersRead, String networkStatus,
                       int startChapterId, String networkType, String readingMode, String deviceDirection, int pageId) {
        // Each property takes its parameter's name, so renaming a key here changes what the server
        // receives, not just the code.
        JsonObject record = new JsonObject();
        record.addProperty("mangaId", mangaId);
        record.addProperty("source", source);
        record.addProperty("minutes", minutes);
        record.addProperty("chapterId", chapterId);
        record.addProperty("chaptersRead", chaptersRead);
        record.addProperty("networkStatus", networkStatus);
        record.addProperty("startChapterId", startChapterId);
        record.addProperty("networkType", networkType);
        record.addProperty("readingMode", readingMode);
        record.addProperty("deviceDirection", deviceDirection);
        record.addProperty("pageId", pageId);
        // enqueue returns at once; nothing here waits for the request or retries it.
        RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class).sendReadingRecord(record)
                .enqueue(new ReportCallback("reading"));
    }
}
