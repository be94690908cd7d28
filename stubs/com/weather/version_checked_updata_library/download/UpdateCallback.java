package com.weather.version_checked_updata_library.download;

/**
 * Stand-in for the update library's version check callback (see api/UpdateApi.java), called on
 * the main looper: onSuccess with 200 and the answer, or 204 and null (no newer version);
 * onError with another HTTP status, or 0 when no answer came (timeout, no connection).
 */
public interface UpdateCallback<T> {
    void onSuccess(int statusCode, T response);

    void onError(int statusCode, String errorMsg);
}
