/*
 * Looks up countries, provinces and cities in the Realm city database and turns them into city
 * ids, display names, coordinates and weather-list entries. Each method opens the default Realm
 * and walks its nested country, province and city lists. Every method except queryCountries closes
 * the Realm before returning; queryCountries hands its live results to the caller. updateCityId
 * and addWeatherInfo do not return the city id they find. They report it through CityListeners,
 * updateCityId on the location channel and addWeatherInfo on the added-city channel. Bean field
 * names such as EnglishName, LocalizeName and id are passed to queries as strings, so they must
 * match the bean fields exactly.
 */
package com.soldedex.homeweather.address;

import android.content.Context;
import android.util.Log;

import com.soldedex.homeweather.R;
import com.soldedex.homeweather.bean.AddressInfo;
import com.soldedex.homeweather.bean.ElementWeatherInfo;
import com.soldedex.homeweather.bean.RealmCitiesBean;
import com.soldedex.homeweather.bean.RealmCountriesBean;
import com.soldedex.homeweather.bean.RealmProvincesBean;
import com.soldedex.homeweather.listener.CityListeners;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

//代码外部访问地区相关数据接口类
public class ReadAddressInfoDao {

    /**
     * Log tag, used by isRealmFileExist.
     */
    private static final String TAG = "ReadAddressInfoDao";

    /**
     * 通过英文的国家名、省份名和城市名查找cityId，并通知监听者
     * 查找顺序：先相等后包含
     */
    public static void updateCityId(String country, String province, String city) {
        // Every path below notifies the listeners once and closes this Realm. An empty cityId in
        // that notification means no city was matched.
        Realm realm = Realm.getDefaultInstance();

        String cityId = "";

        //首先在数据库中找相等的，没有的话再找包含
        RealmCountriesBean countriesBean = realm.where(RealmCountriesBean.class).equalTo("EnglishName", country).findFirst();
        // The country must match EnglishName exactly. An empty country name is rejected even if a
        // row matched it, and either miss sends the empty id through the final else branch.
        if (countriesBean != null && !country.equals("")) {
            RealmList<RealmProvincesBean> provinces = countriesBean.getProvinces();
            // The province is tried first as a case-insensitive equality and then, in the loop, as
            // a case-sensitive substring test in either direction. For example, the input
            // "Guangdong Province" contains the stored "Guangdong" and matches. The first province
            // in list order wins.
            RealmProvincesBean provincesBean = provinces.where().equalTo("EnglishName", province, Case.INSENSITIVE).findFirst();
            if (provincesBean == null){
                for (RealmProvincesBean province1 : provinces.where().findAll()) {
                    if (province1.getEnglishName().contains(province) ||
                            province.contains(province1.getEnglishName())) {
                        // An empty province name is contained in every stored name, so without
                        // this guard the first province would always be picked.
                        if (!province.equals("")) {
                            provincesBean = province1;
                            break;
                        }
                    }
                }
            }

            //中国（台湾、香港、澳门除外）在找到的省份内查找城市
            if (countriesBean.getEnglishName().equals("China") && provincesBean != null &&
                    !provincesBean.getEnglishName().equals("Taiwan") &&
                    !provincesBean.getEnglishName().equals("Hong Kong") &&
                    !provincesBean.getEnglishName().equals("Macao")) {
                // This branch runs only for China outside Taiwan, Hong Kong and Macao, and only
                // when a province matched. The city is searched only inside that province, first
                // by case-insensitive equality and then by substring. If no province matched, the
                // country-wide search in the else branch runs instead.
                RealmCitiesBean realmCitiesBean = provincesBean.getCities().where().equalTo("EnglishName", city, Case.INSENSITIVE).findFirst();
                if (realmCitiesBean == null) {
                    //通过普通的查找失败后，模糊查找
                    for (RealmCitiesBean candidate : provincesBean.getCities().where().findAll()) {
                        if (candidate.getEnglishName().contains(city) ||
                                city.contains(candidate.getEnglishName())) {
                            // Same empty-name guard as for provinces: an empty city would
                            // otherwise match the first candidate.
                            if (!city.equals("")) {
                                realmCitiesBean = candidate;
                                break;
                            }
                        }
                    }
                }

                // A miss inside the chosen province ends the search with an empty id, and the
                // other Chinese provinces are not tried.
                if (realmCitiesBean == null) {
                    CityListeners.getInstance().notifyLocationCityFound(cityId);
                    realm.close();
                    return;
                } else {
                    cityId = realmCitiesBean.getId();
                }

            } else {
                //遍历所有省份，先按城市名精确查找
                for (RealmProvincesBean provinceTemp : provinces.where().findAll()) {
                    // The inner break only leaves the city loop, so this check stops the province
                    // loop once an id is set. Exact, case-ignoring matches across all provinces
                    // are tried before any substring match.
                    if (cityId.equals("")) {
                        for (RealmCitiesBean cityTemp : provinceTemp.getCities().where().findAll()) {
                            if (cityTemp.getEnglishName().equalsIgnoreCase(city)) {
                                cityId = cityTemp.getId();
                                break;
                            }
                        }
                    } else {
                        break;
                    }
                }
                //精确查找失败后，再遍历所有省份按包含关系模糊查找
                if (cityId.equals("")) {
                    // This substring pass over every province of the country runs only when no
                    // exact name matched. The province matched earlier plays no part in this
                    // branch.
                    for (RealmProvincesBean provinceTemp : provinces.where().findAll()) {
                        if (cityId.equals("")) {  //避免第二层遍历（城市)的重复
                            for (RealmCitiesBean cityTemp : provinceTemp.getCities().where().findAll()) {
                                if (cityTemp.getEnglishName().contains(city) ||
                                        city.contains(cityTemp.getEnglishName())) {
                                    if (!city.equals("")) {
                                        cityId = cityTemp.getId();
                                        break;
                                    }
                                }
                            }
                        } else {
                            break;
                        }
                    }
                }
            }

            // cityId here holds the id found by either branch, or stays empty when both passes
            // failed.
            CityListeners.getInstance().notifyLocationCityFound(cityId);
            realm.close();
        } else {
            CityListeners.getInstance().notifyLocationCityFound(cityId);
            realm.close();
        }
    }

    /**
     * 通过cityId找到城市所在的国家、省份、城市名（按语言）及经纬度
     */
    public static AddressInfo findAddressInfo(String language, String cityId) {
        // The scan walks every country and province in order until a city with the given id turns
        // up. The break checks at the top of each loop run before selectedCoun and selectedPro are
        // reassigned. So when the city is found, both still point at the country and province that
        // contain it.
        Realm realm = Realm.getDefaultInstance();

        RealmCitiesBean selectedCity = null;
        RealmProvincesBean selectedPro = null;
        RealmCountriesBean selectedCoun = null;
        // This object is returned even when nothing matched. An unknown id leaves all names and
        // the coordinates unset, and a language other than zh or en sets only the coordinates.
        AddressInfo addressInfo = new AddressInfo();
        AddressInfo.LonAndLat lonAndLat = new AddressInfo.LonAndLat();

        RealmResults<RealmCountriesBean> countries = realm.where(RealmCountriesBean.class).findAll();
        for (RealmCountriesBean country : countries){
            if (selectedCity != null){
                break;
            }
            selectedCoun = country;
            RealmResults<RealmProvincesBean> provinces = selectedCoun.getProvinces().where().findAll();
            for (RealmProvincesBean province : provinces){
                if (selectedCity != null){
                    break;
                }else {
                    selectedPro = province;
                }
                selectedCity = province.getCities().where().equalTo("id", cityId).findFirst();
            }
        }
        if (selectedCity != null){
            if (language.equals("zh")) {
                addressInfo.setCountry(selectedCoun.getLocalizeName());
                addressInfo.setProvince(selectedPro.getLocalizeName());
                addressInfo.setCity(selectedCity.getLocalizeName());
            } else if (language.equals("en")) {
                addressInfo.setCountry(selectedCoun.getEnglishName());
                addressInfo.setProvince(selectedPro.getEnglishName());
                addressInfo.setCity(selectedCity.getEnglishName());
            }

            lonAndLat.setLon(selectedCity.getLon());
            lonAndLat.setLat(selectedCity.getLat());
            addressInfo.setLonAndLat(lonAndLat);
        }

        realm.close();

        return addressInfo;
    }

    /**
     * Returns every country as live RealmResults backed by the Realm instance opened on the next
     * line.
     */
    public static RealmResults<RealmCountriesBean> queryCountries() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<RealmCountriesBean> countries = realm.where(RealmCountriesBean.class).findAll();
        return countries;
    }

    /**
     * 通过国家，省，城市名寻找location，找不到时取第一个省份或城市
     * 再把location的信息通过TreeMap的结构保存起来
     */
    public static void addWeatherInfo(String country, String provinceName, String cityName, String language, TreeMap<String, ElementWeatherInfo> weatherInfoTreeMap) {
        RealmList<RealmProvincesBean> provinces;

        RealmCountriesBean selectedCoun;
        RealmCitiesBean selectedCity;
        RealmProvincesBean selectedPro;
        // cityId stays empty when language is neither zh nor en. In that case nothing is added to
        // the map and the listeners get an empty id.
        String cityId = "";
        Realm realm = Realm.getDefaultInstance();
        // zh matches on LocalizeName and en on EnglishName, all exact and case-sensitive. A
        // missing province falls back to the country's first province and that province's first
        // city. A known province with an unknown city gets that province's first city.
        if (language.equals("zh")) {
            selectedCoun = realm.where(RealmCountriesBean.class).equalTo("LocalizeName", country).findFirst();
            provinces = selectedCoun.getProvinces();
            selectedPro = provinces.where().equalTo("LocalizeName", provinceName).findFirst();
            if (selectedPro != null) {
                selectedCity = selectedPro.getCities().where().equalTo("LocalizeName", cityName).findFirst();
                if (selectedCity == null){  //未能在数据库中找到该地理名
                    // provinceName and cityName are overwritten with stored names, so the map
                    // entry shows the fallback location rather than the requested one.
                    provinceName = selectedPro.getLocalizeName();
                    selectedCity = selectedPro.getCities().where().findFirst();
                    cityName = selectedCity.getLocalizeName();
                }
            } else {  //未能在数据库中找到该地理名
                selectedPro = provinces.where().findFirst();
                provinceName = selectedPro.getLocalizeName();
                selectedCity = selectedPro.getCities().where().findFirst();
                cityName = selectedCity.getLocalizeName();
            }
            // The city id becomes the map key, so adding a city that is already in the map
            // replaces its entry.
            cityId = selectedCity.getId();
            putElementInfo(weatherInfoTreeMap, cityId, country, provinceName, cityName);
        } else if (language.equals("en")) {
            selectedCoun = realm.where(RealmCountriesBean.class).equalTo("EnglishName", country).findFirst();
            provinces = selectedCoun.getProvinces();
            selectedPro = provinces.where().equalTo("EnglishName", provinceName).findFirst();
            if (selectedPro != null) {
                selectedCity = selectedPro.getCities().where().equalTo("EnglishName", cityName).findFirst();
                if (selectedCity == null){  //未能在数据库中找到该地理名
                    provinceName = selectedPro.getEnglishName();
                    selectedCity = selectedPro.getCities().where().findFirst();
                    cityName = selectedCity.getEnglishName();
                }
            } else {
                selectedPro = provinces.where().findFirst();
                provinceName = selectedPro.getEnglishName();
                selectedCity = selectedPro.getCities().where().findFirst();
                cityName = selectedCity.getEnglishName();
            }
            cityId = selectedCity.getId();
            putElementInfo(weatherInfoTreeMap, cityId, country, provinceName, cityName);
        }
        CityListeners.getInstance().notifyAddedCityFound(cityId);
        realm.close();
    }

    /**
     * Builds a fresh entry with the location names and the R.drawable.cleard icon, leaving
     * temperature, status and description unset. Before adding it under cityId, it removes any
     * entry under the key "temp".
     */
    private static void putElementInfo(TreeMap<String, ElementWeatherInfo> weatherInfoTreeMap,
                                       String cityId, String country, String province, String city) {
        ElementWeatherInfo eleInfo = new ElementWeatherInfo();
        eleInfo.setCityCountry(country);
        eleInfo.setCityProvince(province);
        eleInfo.setCityName(city);
        eleInfo.setIconStatus(R.drawable.cleard);
        //把temp去掉后再加入
        weatherInfoTreeMap.remove("temp");
        weatherInfoTreeMap.put(cityId, eleInfo);
    }

    /**
     * Checks only for a file named cityList.realm directly under the app's internal files
     * directory, and logs the path and result at debug level.
     */
    public static boolean isRealmFileExist(Context context) {
        boolean isExist = false;
        String filePath = context.getFilesDir().getPath() + "/cityList.realm";
        File file = new File(filePath);
        if (file.exists()) {
            isExist = true;
        }
        Log.d(TAG, "isRealmFileExist() called with: filePath = [" + filePath + "],isExist=" + isExist);
        return isExist;
    }

    /**
     * Returns the province names of one country in the target language, matching the country by
     * exact name in that same language. An unknown language, an unknown country or a null province
     * list gives an empty list. The names are read into a plain ArrayList before the Realm closes,
     * so the list stays usable afterwards.
     */
    public static List<String> listProvinces(String targetLanguage, String countryName) {
        RealmCountriesBean countriesBean;
        RealmResults<RealmProvincesBean> rets;
        List<String> retProvinces = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();

        if (targetLanguage.equals("zh")) {
            countriesBean = realm.where(RealmCountriesBean.class).equalTo("LocalizeName", countryName).findFirst();
            if (countriesBean != null) {
                RealmList<RealmProvincesBean> listTemp = countriesBean.getProvinces();
                if (listTemp != null) {
                    rets = listTemp.where().findAll();
                    for (RealmProvincesBean ret : rets) {
                        retProvinces.add(ret.getLocalizeName());
                    }
                }
            }
        } else if (targetLanguage.equals("en")) {
            countriesBean = realm.where(RealmCountriesBean.class).equalTo("EnglishName", countryName).findFirst();
            if (countriesBean != null) {
                RealmList<RealmProvincesBean> listTemp = countriesBean.getProvinces();
                if (listTemp != null) {
                    rets = listTemp.where().findAll();
                    for (RealmProvincesBean ret : rets) {
                        retProvinces.add(ret.getEnglishName());
                    }
                }
            }
        }
        realm.close();
        return retProvinces;
    }

    /**
     * Matches the province by name across all countries and takes the first row found, so a
     * province name shared by two countries yields only one of them. Otherwise it behaves like
     * listProvinces, returning names in the target language or an empty list.
     */
    public static List<String> listCities(String targetLanguage, String provinceName) {
        RealmProvincesBean provinceBean;
        RealmResults<RealmCitiesBean> ret;
        List<String> retCities = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();

        if (targetLanguage.equals("zh")) {

            provinceBean = realm.where(RealmProvincesBean.class).equalTo("LocalizeName", provinceName).findFirst();

            if (provinceBean != null) {

                RealmList<RealmCitiesBean> listTemp = provinceBean.getCities();
                if (listTemp != null) {
                    ret = listTemp.where().findAll();

                    for (RealmCitiesBean cityTemp : ret) {
                        retCities.add(cityTemp.getLocalizeName());
                    }
                }
            }
        } else if (targetLanguage.equals("en")) {
            provinceBean = realm.where(RealmProvincesBean.class).equalTo("EnglishName", provinceName).findFirst();

            if (provinceBean != null) {

                RealmList<RealmCitiesBean> listTemp = provinceBean.getCities();
                if (listTemp != null) {
                    ret = listTemp.where().findAll();

                    for (RealmCitiesBean cityTemp : ret) {
                        retCities.add(cityTemp.getEnglishName());
                    }
                }
            }
        }
        realm.close();
        return retCities;
    }


}
