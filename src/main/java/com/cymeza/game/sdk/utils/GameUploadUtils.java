/*
 * Builds a multipart/form-data request body by hand and streams it to the server over
 * HttpURLConnection. The form fields go first, then the file part, then the closing boundary. All
 * network and file work runs in one Runnable on ExecutorManager's pool. The registered listener is
 * captured when the call is made. Progress is reported from the worker thread as bytes are
 * written. The final result is always posted to the main looper, so onUploadDone runs on the UI
 * thread.
 */
package com.cymeza.game.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads one file as a multipart/form-data POST on the background pool. initUpload and
 * onUploadProcess are called on the worker, onUploadDone on the UI thread with the HTTP code and
 * body, or with -1 and {"errorcode":"-1","msg":reason} when no answer came.
 */
public class GameUploadUtils {
    /**
     * Created lazily under the synchronized getInstance and shared by every caller.
     */
    private static GameUploadUtils sInstance;
    /**
     * A single listener for the instance: setting a new one replaces the old one for later
     * uploads.
     */
    private OnUploadProcessListener mListener;

    public interface OnUploadProcessListener {
        void onUploadDone(int responseCode, String message);

        void onUploadProcess(int uploadSize);

        void initUpload(int fileSize);
    }

    public static synchronized GameUploadUtils getInstance() {
        if (sInstance == null) {
            sInstance = new GameUploadUtils();
        }
        return sInstance;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener listener) {
        mListener = listener;
    }

    /**
     * Sends params as form fields and the file at path under fileKey.
     */
    public void uploadFile(final String path, final String fileKey, final String url, final Map<String, String> params) {
        // Captured before the task is queued, so calling setOnUploadProcessListener afterwards
        // does not redirect callbacks from an upload already started.
        final OnUploadProcessListener listener = mListener;
        ExecutorManager.run(new Runnable() {
            @Override
            public void run() {
                // A null path, a missing file or a directory ends here with code -1, before any
                // connection is opened.
                File file = path == null ? null : new File(path);
                if (file == null || !file.isFile()) {
                    done(listener, -1, failure("文件不存在：" + path));
                    return;
                }
                HttpURLConnection connection = null;
                try {
                    // A fresh random boundary for each upload marks where the parts of this body
                    // begin and end.
                    String boundary = UUID.randomUUID().toString();
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    // The connect timeout is 10 s and the read timeout 30 s. Running past either
                    // throws an IOException, which is reported as -1 below.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(30000);
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    if (listener != null) {
                        // Reports the file size in bytes on the worker thread, before any part is
                        // written.
                        listener.initUpload((int) file.length());
                    }
                    // Both streams are closed when the block ends, and the request body is
                    // finished before getResponseCode is called.
                    try (OutputStream out = connection.getOutputStream(); InputStream in = new FileInputStream(file)) {
                        if (params != null) {
                            for (Map.Entry<String, String> param : params.entrySet()) {
                                // Each entry becomes its own part. Example: key k with value v
                                // writes --B, then Content-Disposition with name="k", a blank
                                // line, then v, with CRLF line ends.
                                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                                        + "\"\r\n\r\n" + param.getValue() + "\r\n");
                            }
                        }
                        // The type is guessed from the file name's extension. If no type is known,
                        // the part is sent as application/octet-stream.
                        String type = URLConnection.guessContentTypeFromName(file.getName());
                        write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileKey + "\"; filename=\""
                                + file.getName() + "\"\r\nContent-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
                        byte[] buffer = new byte[8192];
                        int read;
                        // Running total of file bytes written so far, excluding the headers and
                        // boundaries.
                        int uploadSize = 0;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            uploadSize += read;
                            if (listener != null) {
                                // Fires after each chunk of up to 8192 bytes. With full reads, a
                                // 20000-byte file reports 8192, 16384, then 20000.
                                listener.onUploadProcess(uploadSize);
                            }
                        }
                        // The leading CRLF ends the file content, and the trailing -- marks the
                        // last boundary of the body.
                        write(out, "\r\n--" + boundary + "--\r\n");
                    }
                    // Sends the request if it has not been sent yet and blocks until the status
                    // line arrives.
                    int code = connection.getResponseCode();
                    // Codes 400 and up are read from the error stream, and all others from the
                    // normal stream. Either way the caller gets the real code with the server's
                    // body.
                    done(listener, code, readAll(code >= 400 ? connection.getErrorStream() : connection.getInputStream()));
                } catch (IOException e) {
                    done(listener, -1, failure("上传失败：" + e));
                } finally {
                    // Releases the connection on every path once it has been opened.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * UTF-8 encoding lets non-ASCII field values and file names be sent.
     */
    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String readAll(InputStream in) throws IOException {
        // getErrorStream can return null when there is no body, and this gives an empty message
        // instead.
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            // The body is always decoded as UTF-8, whatever charset the response declares.
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static String failure(String reason) {
        // An ordered JSONObject keeps errorcode before msg, giving {"errorcode":"-1","msg":...}.
        JSONObject json = new JSONObject(true);
        json.put("errorcode", "-1");
        json.put("msg", reason);
        return json.toJSONString();
    }

    /**
     * With no listener, the result is dropped. Posting to the main looper moves the callback off
     * the worker thread.
     */
    private static void done(final OnUploadProcessListener listener, final int code, final String message) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUploadDone(code, message);
            }
        });
    }
}
