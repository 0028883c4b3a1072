/*
 * Logs how a report that nothing waits for went, under the "report" tag and prefixed by the name
 * given at construction; nothing else reacts to the answer.
 */
package moe.telnefen.bulumanga.v2.net;

import com.google.gson.JsonObject;

import moe.telnefen.bulumanga.v2.util.AppLog;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs the answer to a report that nothing waits for.
 */
public class ReportCallback implements Callback<JsonObject> {
    private final String report;

    public ReportCallback(String report) {
        this.report = report;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        // Also runs for HTTP errors, when body() is null and the log shows null after the code.
        AppLog.debug("report", report + ": " + response.code() + " " + response.body());
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        AppLog.debug("report", report + " not sent: " + t);
    }
}
