package com.weather.version_checked_updata_library.manager;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the update library's UpdateManager (com.weather.version_checked_updata_library,
 * see api/UpdateApi.java): holds the okhttp client that the update requests run on.
 */
public class UpdateManager {

    private final OkHttpClient client;

    public UpdateManager(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
