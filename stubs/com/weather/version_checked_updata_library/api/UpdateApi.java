/*
 * Checks for a newer app version and downloads its package over okhttp, handing every result to
 * callbacks on the main looper. checkVersion builds the check URL from HttpUtils.host. It reports
 * 204 as success with a null answer and 200 with a parseable body as success with the bean. Any
 * other status goes to onError, and a call that got no answer goes there with code 0. download
 * streams the body into the file, posting progress only when the whole percentage changes and then
 * 100, before onComplete. Both go through enqueue, which keeps each Call in one synchronized list
 * so cancelAll can cancel them. finished removes a call and stops callbacks for cancelled ones.
 */
package com.weather.version_checked_updata_library.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.soldedex.homeweather.util.HttpUtils;
import com.weather.version_checked_updata_library.bean.UpdateResponseBean;
import com.weather.version_checked_updata_library.download.DownloadListener;
import com.weather.version_checked_updata_library.download.UpdateCallback;
import com.weather.version_checked_updata_library.manager.UpdateManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for the update library com.weather.version_checked_updata_library (the app maker's
 * own, written from its caller util/UpdateUtils): the version check and the package download,
 * over okhttp, against the update server (HttpUtils.host, the app's server setting):
 * GET {host}/version/check?package=PKG&version=VERSIONNAME answers 200 with
 * {"version_number","version","size","download_url"} when a newer version exists, else 204.
 * Requests run on okhttp's threads; results reach the callbacks on the main looper.
 */
public class UpdateApi {

    private static final String TAG = "UpdateApi";
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final List<Call> calls = new ArrayList<>();

    public static void checkVersion(Context context, UpdateManager manager, String packageName, String versionName,
                                    final String tag, final UpdateCallback<UpdateResponseBean> callback) {
        HttpUrl url = HttpUrl.parse(HttpUtils.host("http://203.0.113.10:8099") + "/version/check").newBuilder()
                .addQueryParameter("package", packageName)
                .addQueryParameter("version", versionName)
                .build();
        Log.d(TAG, tag + " check " + url);
        enqueue(manager, new Request.Builder().url(url).tag(tag).build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(callback, 0, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                String body = response.body().string();
                if (code == 204) {
                    postSuccess(callback, code, null);
                } else if (code == 200) {
                    UpdateResponseBean bean;
                    try {
                        bean = new Gson().fromJson(body, UpdateResponseBean.class);
                    } catch (RuntimeException e) {
                        bean = null;
                    }
                    if (bean == null) {
                        postError(callback, code, "bad answer: " + body);
                    } else {
                        postSuccess(callback, code, bean);
                    }
                } else {
                    postError(callback, code, response.message());
                }
            }
        });
    }

    /** Downloads url to filePath, replacing the file. */
    public static void download(UpdateManager manager, String url, final String filePath, final String tag,
                                final DownloadListener listener) {
        Log.d(TAG, tag + " download " + url + " to " + filePath);
        enqueue(manager, new Request.Builder().url(url).tag(tag).build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailure(listener, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final File file = new File(filePath);
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        postFailure(listener, "HTTP " + response.code());
                        return;
                    }
                    long total = body.contentLength();
                    long read = 0;
                    int percent = -1;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            read += n;
                            int now = total > 0 ? (int) (read * 100 / total) : percent;
                            if (now != percent) {
                                percent = now;
                                postProgress(listener, percent);
                            }
                        }
                    }
                    if (percent != 100) {
                        postProgress(listener, 100);
                    }
                } catch (IOException e) {
                    postFailure(listener, String.valueOf(e.getMessage()));
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(file);
                    }
                });
            }
        });
    }

    /** Cancels the checks and downloads in progress; their callbacks are not called. */
    public static void cancelAll() {
        synchronized (calls) {
            for (Call call : calls) {
                call.cancel();
            }
            calls.clear();
        }
    }

    private static void enqueue(UpdateManager manager, Request request, final Callback callback) {
        Call call = manager.getClient().newCall(request);
        synchronized (calls) {
            calls.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (finished(call)) {
                    callback.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (finished(call)) {
                    callback.onResponse(call, response);
                } else {
                    response.close();
                }
            }
        });
    }

    /** Forgets the call; false when it was cancelled. */
    private static boolean finished(Call call) {
        synchronized (calls) {
            calls.remove(call);
        }
        return !call.isCanceled();
    }

    private static void postSuccess(final UpdateCallback<UpdateResponseBean> callback, final int code,
                                    final UpdateResponseBean bean) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(code, bean);
            }
        });
    }

    private static void postError(final UpdateCallback<UpdateResponseBean> callback, final int code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, message);
            }
        });
    }

    private static void postProgress(final DownloadListener listener, final int percent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(percent, 100);
            }
        });
    }

    private static void postFailure(final DownloadListener listener, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(message);
            }
        });
    }
}
