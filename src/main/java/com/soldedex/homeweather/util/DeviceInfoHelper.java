/*
 * Fills the application's shared event-category bean with device and location attributes for
 * analytics, then stores the bean back on the application. Each field is written only while it
 * still holds the string "NULL", so the first value found sticks and later calls leave it alone. A
 * field whose source is empty stays "NULL" for the next call to try.
 */
package com.soldedex.homeweather.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.soldedex.homeweather.application.MyApplication;
import com.soldedex.homeweather.bean.GAEventCategoryBean;

import java.util.Locale;

/**
 * 设备信息参数
 */

public class DeviceInfoHelper {
    /**
     * 填充设备信息
     */
    public static void fillDeviceInfo(Context context, MyApplication weatherAppContext, String country, String province, String city) {
        GAEventCategoryBean categoryBean = weatherAppContext.getEventCategory();
        if (categoryBean.getMacAddress().equals("NULL")) {//机器码地址
            // The MAC text joins the eth0 and wlan0 addresses with a dash, and it is set when at
            // least one of them is non-empty.
            String ethAddress = MacUtils.getMacAddress("eth0");
            String wlanAddress = MacUtils.getMacAddress("wlan0");
            if (!TextUtils.isEmpty(ethAddress) || !TextUtils.isEmpty(wlanAddress)) {
                categoryBean.setMacAddress(ethAddress + "-" + wlanAddress);//机器码地址
            }
        }
        if (categoryBean.getDeviceType().equals("NULL")) {//设备类型
            String brand = Build.BRAND;
            String model = Build.MODEL;
            if (!TextUtils.isEmpty(brand) || !TextUtils.isEmpty(model)) {
                categoryBean.setDeviceType(brand + "-" + model);//手机品牌、型号
            }
        }
        if (categoryBean.getPlatform().equals("NULL")) {//平台
            categoryBean.setPlatform(PrefsUtils.getStringPref(context, "platform", "soldedex"));
        }
        if (categoryBean.getSysLanguage().equals("NULL")) {//系统语言
            String language = Locale.getDefault().getLanguage();
            if (!TextUtils.isEmpty(language)) {
                categoryBean.setSysLanguage(language);
            }
        }
        if (categoryBean.getCountry().equals("NULL")) {//国家
            if (!TextUtils.isEmpty(country))
                categoryBean.setCountry(country);
        }
        if (categoryBean.getAddress().equals("NULL")) {//地址
            // The address needs all three of country, province and city; if any of them is empty
            // the address stays unfilled, whereas country alone is enough for the country field.
            if (!TextUtils.isEmpty(country) && !TextUtils.isEmpty(province) && (!TextUtils.isEmpty(city))) {
                categoryBean.setAddress(country + "-" + province + "-" + city);
            }
        }
        weatherAppContext.setEventCategory(categoryBean);//保存
    }
}
