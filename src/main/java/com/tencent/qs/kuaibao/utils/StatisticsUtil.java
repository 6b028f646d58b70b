/*
 * Reports a user action code to the statistics endpoint as an asynchronous JSON POST. The body
 * holds the timestamp, fixed version values, the package name and an MD5 token made from those
 * values. The result is only logged, and there is no retry.
 */
package com.tencent.qs.kuaibao.utils;

import android.util.Log;

import com.google.gson.JsonObject;
import com.tencent.qs.kuaibao.qsmy.GameConstant;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * @ClassName StatisticsUtil
 */
public class StatisticsUtil {
    /**
     * These codes are sent as option_type.
     */
    public static int STATISTICS_CLICK_BUTTON_1 = 1;
    public static int STATISTICS_START_DOWNLOAD = 2;
    public static int STATISTICS_PAUSE_DOWNLOAD = 3;
    public static int STATISTICS_ONRESUME_DOWNLOAD = 4;
    public static int STATISTICS_COMPLETE_DOWNLOAD = 5;
    public static int STATISTICS_CLICK_FORUM = 6;
    public static int STATISTICS_CLICK_FULI = 7;
    public static int STATISTICS_CLICK_BUTTON_2 = 8;
    public static int STATISTICS_FILE_READING = 9;
    public static int STATISTICS_DELETE_FILE = 10;

    static OkHttpClient mOkHttpClient = new OkHttpClient();

    public static void onStatisticsBehavior(int type) {
        // Rebuilds the shared client if the static field has been set to null.
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient();
        }
        FormBody.Builder formBuilder = new FormBody.Builder();
        Map<String, String> map = new HashMap<>();
        String timestamp = DateUtils.getTimesTamp();
        JsonObject json = new JsonObject();
        json.addProperty("ts", timestamp);
        json.addProperty("v", "1571");
        json.addProperty("vc", "312");
        json.addProperty("option_type", type);
        json.addProperty("package", "com.tencent.sjzxdyxzq.kuaibao");
        // The token hashes the same timestamp sent as ts, so each request carries its own token.
        json.addProperty("t", generateToken("312", "APP_SECRET_PLACEHOLDER", timestamp, "1571"));

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, json.toString());

        // The c and a query parameters are appended to the base statistics URL.
        Request request = new Request.Builder().url(GameConstant.POST_STATISTICS_URL + "?c=Tencentsource&a=addOptionStat").post(requestBody).build();
        // enqueue sends the request on OkHttp's own threads, so this method returns at once, and
        // both callbacks run off the calling thread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("statistics", "onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d("statistics", "onResponse");
                // Closing the response frees its connection even though the body is never read.
                response.close();

            }
        });
    }

    public static String generateToken(String appVersionCode, String appSecret, String timeStamp, String appVersion) {
        // The input is laid out as "#" + version code + "&" + secret + "*" + timestamp + "*" +
        // version + "|", and changing the order changes the hash.
        String token = "#" + appVersionCode + "&" + appSecret + "*" + timeStamp + "*" + appVersion + "|";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");

            md.update(token.getBytes());

            byte[] got = md.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < got.length; i++) {
                // Adding 0x100 before formatting and then dropping the first character keeps two
                // hex digits per byte: 0x0a becomes "10a" and then "0a". This gives 32 characters
                // in total.
                String s = Integer.toString((0xff & got[i]) + 0x100, 16).substring(1);
                sb.append(s);
            }
            return sb.toString();
        } catch (Exception e) {
            // If the digest cannot be produced, the token is an empty string.
            return "";
        }
    }
}
