/*
 * Reads every country, province and city from the default Realm on each call and turns matches
 * into AddressInfo objects carrying the id and both language names. searchCity delivers the list
 * on the caller's thread, while query serializes it with Gson for the service. Matching is a full
 * scan with no index, so its cost grows with the number of cities stored.
 */
package com.soldedex.homeweather.api;

import android.util.Log;

import com.google.gson.Gson;
import com.soldedex.homeweather.bean.AddressInfo;
import com.soldedex.homeweather.bean.RealmCitiesBean;
import com.soldedex.homeweather.bean.RealmCountriesBean;
import com.soldedex.homeweather.bean.RealmProvincesBean;
import com.soldedex.homeweather.observer.LocationNotifier;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 城市搜索：在城市数据中按城市名查找
 * 查找顺序同 ReadAddressInfoDao：先相等（不分大小写），找不到时再找包含
 */
public class CitySearchApi {

    private static final String TAG = "CitySearchApi";

    /**
     * 按应用语言（"zh" 或 "en"）的城市名搜索，结果交给 LocationNotifier 的监听者
     */
    public static void searchCity(String language, String query) {
        LocationNotifier.getInstance().notifyResults(findCities(language, query));
    }

    /**
     * WeatherService 的查询：中英文城市名都查，结果以 JSON 数组文本返回，找不到时为 "[]"
     */
    public static String query(String platform, String key, String city) {
        Log.d(TAG, "query() called with: platform = [" + platform + "], key = [" + key + "], city = [" + city + "]");
        // A null language makes findCities compare both the Chinese and the English name.
        return new Gson().toJson(findCities(null, city));
    }

    /**
     * language 为 null 时中英文名都比较；空的名字不匹配任何城市
     */
    private static List<AddressInfo> findCities(String language, String name) {
        List<AddressInfo> exact = new ArrayList<>();
        List<AddressInfo> partial = new ArrayList<>();
        // A null or blank name returns the empty list at once, without opening Realm.
        if (name == null || name.trim().equals("")) {
            return exact;
        }
        // Locale.ROOT keeps case folding independent of the device locale; "  Paris " becomes
        // "paris".
        String lower = name.trim().toLowerCase(Locale.ROOT);
        Realm realm = Realm.getDefaultInstance();
        for (RealmCountriesBean country : realm.where(RealmCountriesBean.class).findAll()) {
            for (RealmProvincesBean province : country.getProvinces()) {
                for (RealmCitiesBean city : province.getCities()) {
                    boolean isExact = false;
                    boolean isPartial = false;
                    String[] names = language == null ? new String[]{city.getLocalizeName(), city.getEnglishName()}
                            : new String[]{language.equals("zh") ? city.getLocalizeName() : city.getEnglishName()};
                    for (String cityName : names) {
                        if (cityName == null) {
                            continue;
                        }
                        String cityLower = cityName.toLowerCase(Locale.ROOT);
                        isExact |= cityLower.equals(lower);
                        // Containment is checked both ways: query "san" matches "santiago", and
                        // query "new york city" matches "new york". Empty names are skipped
                        // because "" is contained in every string.
                        isPartial |= !cityLower.equals("") && (cityLower.contains(lower) || lower.contains(cityLower));
                    }
                    if (isExact) {
                        exact.add(toAddressInfo(country, province, city));
                    } else if (isPartial && exact.isEmpty()) {
                        partial.add(toAddressInfo(country, province, city));
                    }
                }
            }
        }
        // Closed here because each getDefaultInstance call must be paired with a close.
        realm.close();
        return exact.isEmpty() ? partial : exact;
    }

    private static AddressInfo toAddressInfo(RealmCountriesBean country, RealmProvincesBean province, RealmCitiesBean city) {
        AddressInfo info = new AddressInfo();
        // Only the id and the zh and en names are set; country, province, city and lonAndLat stay
        // null.
        info.setCityId(city.getId());
        info.setZhCountry(country.getLocalizeName());
        info.setZhProvince(province.getLocalizeName());
        info.setZhCity(city.getLocalizeName());
        info.setEnCountry(country.getEnglishName());
        info.setEnProvince(province.getEnglishName());
        info.setEnCity(city.getEnglishName());
        return info;
    }
}
