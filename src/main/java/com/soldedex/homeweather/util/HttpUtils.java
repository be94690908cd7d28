/*
 * Holds one shared OkHttpClient with 20-second connect, read and write timeouts, built lazily
 * behind a double-checked lock, and hands out GET calls on it. executeGet only creates the Call;
 * the caller must execute or enqueue it.
 */
package com.soldedex.homeweather.util;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.util.Log;

import java.util.concurrent.TimeUnit;

/**
 * HTTP 工具类
 */

public class HttpUtils {
    public HttpUtils(){
        httpClient = getHttpClient();
    }

    /**
     *
     *创建http请求
     * @param url
     * @param  lang
     * @return
     */
    public static Call executeGet(String url, String lang) {
        httpClient = getHttpClient();
        Log.i("url","url: " +url+lang);
        // The lang value is appended to the URL as is, so it must already carry any separator or
        // query syntax the URL needs.
        Request request = new Request.Builder().url(url+lang).build();
        return  httpClient.newCall(request);
    }

    /**
     * 服务器地址：默认为代码中的地址，设置了系统属性 homeweather.server 时改用它（如本机的替身服务器）
     */
    public static String host(String defaultHost) {
        return System.getProperty("homeweather.server", defaultHost);
    }

    public static OkHttpClient httpClient;
    public static OkHttpClient getHttpClient(){
        if (httpClient==null){//单例模式
            synchronized (HttpUtils.class) {//类同步
                if (httpClient == null) {
                    httpClient=new  OkHttpClient.Builder()
                            .connectTimeout(20, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .writeTimeout(20, TimeUnit.SECONDS)
                            .build();
                }
            }
        }

        return httpClient;

    }
}
