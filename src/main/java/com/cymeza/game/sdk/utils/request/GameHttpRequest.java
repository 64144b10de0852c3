package com.cymeza.game.sdk.utils.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.cymeza.game.sdk.callback.GameRequestInterface;
import com.cymeza.game.sdk.external.GamePlatformData;
import com.cymeza.game.sdk.utils.ExecutorManager;
import com.cymeza.game.sdk.utils.GameLogUtils;
import com.cymeza.game.sdk.utils.GamePhoneData;
import com.cymeza.game.sdk.utils.GameSpUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Posts form parameters to a server address off the UI thread and answers on the UI thread.
 * Every request carries appId and deviceId. The JSON answer is parsed into the given bean class.
 */
public class GameHttpRequest {

    private static final int TIMEOUT = 15000;

    /**
     * The form of a request: appId and deviceId first, then the given name/value pairs. A null
     * value is sent as an empty string.
     */
    public static Map<String, String> params(Context context, String... namesAndValues) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appId", GamePlatformData.APP_ID);
        params.put("deviceId", GamePhoneData.getDeviceUin(context));
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            params.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }

    /**
     * The openId of the last fast-login account, or "" when none is saved.
     */
    public static String openId(Context context) {
        return String.valueOf(GameSpUtils.get(GamePlatformData.save_account_fast, context, "openId", ""));
    }

    /**
     * Posts the form to url. On a 2xx answer the JSON is parsed into beanClass and handed to
     * onReqSuccess; an I/O error, another status or an unreadable answer goes to onReqFailed.
     * With a null callback the answer is only logged.
     */
    public static void post(final String url, final Map<String, String> params, final Class<?> beanClass,
                            final GameRequestInterface callback) {
        final String body = encode(params);
        GameLogUtils.Log_i("请求：" + url + "?" + body);
        ExecutorManager.run(new Runnable() {
            @Override
            public void run() {
                Object bean = null;
                String error = null;
                try {
                    String answer = send(url, body);
                    GameLogUtils.Log_i("应答：" + url + " " + answer);
                    bean = beanClass == null ? answer : JSON.parseObject(answer, beanClass);
                    if (bean == null) {
                        error = "服务器无应答";
                    }
                } catch (Exception e) {
                    error = e.getMessage() == null ? e.toString() : e.getMessage();
                    GameLogUtils.Log_i("请求失败：" + url + " " + error);
                }
                if (callback == null) {
                    return;
                }
                final Object result = bean;
                final String message = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (message == null) {
                            callback.onReqSuccess(result);
                        } else {
                            callback.onReqFailed(message);
                        }
                    }
                });
            }
        });
    }

    private static String send(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    answer.write(buffer, 0, read);
                }
                return answer.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return body.toString();
    }
}
