package com.weather.version_checked_updata_library.bean;

/**
 * Stand-in for the update library's answer to a version check (see api/UpdateApi.java), read by
 * Gson from {"version_number","version","size","download_url"}.
 */
public class UpdateResponseBean {

    private String version_number;
    private int version;
    private int size;
    private String download_url;

    public String getVersion_number() {
        return version_number;
    }

    public int getVersion() {
        return version;
    }

    public int getSize() {
        return size;
    }

    public String getDownload_url() {
        return download_url;
    }

    @Override
    public String toString() {
        return "UpdateResponseBean{version_number='" + version_number + "', version=" + version
                + ", size=" + size + ", download_url='" + download_url + "'}";
    }
}
