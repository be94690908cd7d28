/*
 * Sends analytics hits through a Google Analytics Tracker: one event for each device attribute
 * plus a combined label, and a screen view. The device attributes come from the application's
 * event-category bean, which DeviceInfoHelper fills in beforehand.
 */
package com.soldedex.homeweather.util;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.soldedex.homeweather.application.MyApplication;
import com.soldedex.homeweather.bean.GAEventCategoryBean;

/**
 * 发送统计数据
 */

public class AnalyticsHelper {

    /**
     * 发送设备信息
     */
    public static void sendDeviceInfoEvents(Tracker mTracker, MyApplication weatherAppContext, String category, String action) {
        GAEventCategoryBean categoryBean = weatherAppContext.getEventCategory();
        String deviceId = "DeviceId:"
                + categoryBean.getMacAddress();//机器地址串
        String platform = categoryBean.getPlatform();
        // Each labelled id is built before the "NULL" check below, so it keeps the raw value; only
        // the combined label gets the field name instead. For example, platform "NULL" and
        // language "en" give Platform_NULL and SysLanguage:en, while the combined label starts
        // Platform:en.
        String platformId = "Platform_" + platform;//平台
        if ("NULL".equals(platform)) {
            platform = "Platform";
        }
        String sysLanguage = categoryBean.getSysLanguage();//系统语言
        String sysLanguageId = "SysLanguage:" + sysLanguage;
        if ("NULL".equals(sysLanguage)) {
            sysLanguage = "SysLanguage";
        }
        String deviceType = categoryBean.getDeviceType();
        String deviceTypeId = "DeviceType:" + deviceType;//设备类型
        if ("NULL".equals(deviceType)) {
            deviceType = "DeviceType";
        }
        String country = "Country:" + categoryBean.getCountry();//国家id
        String address = categoryBean.getAddress();
        String addressId = "Address:" + address;//地址id
        if ("NULL".equals(address)) {
            address = "Address";
        }
        String combine = platform + ":" + sysLanguage + ":" + deviceType
                + ":" + address;
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        String[] events = new String[]{deviceId, platformId,
                sysLanguageId, deviceTypeId, country, addressId, combine};
        // One builder is reused: each pass replaces the label and sends a separate event with the
        // same category and action, so seven hits go out per call.
        for (int i = 0; i < events.length; i++) {

            builder = builder.setLabel(events[i]);
            mTracker.send(builder
                    .setCategory(category).setAction(action)
                    .build());
        }
    }

    /**
     * 发送界面名字
     */
    public static void sendScreenName(Tracker tracker, String screenName) {
        // The tracker keeps the screen name, so the screen-view hit sent next carries it.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
