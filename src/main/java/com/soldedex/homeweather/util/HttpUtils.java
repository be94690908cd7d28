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
        Request request = new Request.Builder().a(url+lang).a();
        return  httpClient.newCall(request);
    }

    public static OkHttpClient httpClient;
    public static OkHttpClient getHttpClient(){
        if (httpClient==null){//单例模式
            synchronized (HttpUtils.class) {//类同步
                if (httpClient == null) {
                    httpClient=new  OkHttpClient.Builder()
                            .a(20, TimeUnit.SECONDS)
                            .b(20, TimeUnit.SECONDS)
                            .c(20, TimeUnit.SECONDS)
                            .a();
                }
            }
        }

        return httpClient;

    }
}
