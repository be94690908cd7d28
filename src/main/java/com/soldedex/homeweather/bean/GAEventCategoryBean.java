/*
 * Holds six device descriptors as strings, each starting as the literal text "NULL" rather than a
 * null reference. A value that is never set therefore still reads as text and can be sent as is.
 */
package com.soldedex.homeweather.bean;

//Google Analytics事件的设备信息，未取得的项为"NULL"
public class GAEventCategoryBean {
    private String macAddress = "NULL";
    private String deviceType = "NULL";
    private String platform = "NULL";
    private String sysLanguage = "NULL";
    private String country = "NULL";
    private String address = "NULL";

    public String getMacAddress() {
        return macAddress;
    }

    /**
     * No check is made: passing null stores a null reference, which replaces the "NULL" text; the
     * other setters behave the same.
     */
    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getSysLanguage() {
        return sysLanguage;
    }

    public void setSysLanguage(String sysLanguage) {
        this.sysLanguage = sysLanguage;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
