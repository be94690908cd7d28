/*
 * Checks the city data that the app opens at start through ReadAddressInfoDao's static lookups.
 * These cover the country list, id lookups through CityListeners callbacks, names by language, and
 * province and city lists. Each cityId call registers a listener, calls updateCityId, and removes
 * the listener again, so the id comes back through the same callback the app uses.
 */
package com.soldedex.homeweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.soldedex.homeweather.address.ReadAddressInfoDao;
import com.soldedex.homeweather.bean.AddressInfo;
import com.soldedex.homeweather.bean.RealmCountriesBean;
import com.soldedex.homeweather.listener.CityListeners;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The city data as the app's start opens it, and ReadAddressInfoDao's lookups in it. */
@RunWith(RobolectricTestRunner.class)
public class CityDataTest {

    /** Before the app object is made: its start checks for an update on the server setting. */
    @BeforeClass
    public static void server() {
        AppDriver.startServer();
    }

    @Test
    public void appStartOpensTheCityData() {
        List<String> countries = new ArrayList<>();
        // The countries are compared as an ordered list, so these lookups must keep the data's
        // order.
        for (RealmCountriesBean country : ReadAddressInfoDao.queryCountries()) {
            countries.add(country.getEnglishName());
        }
        assertEquals(Arrays.asList("China", "United Kingdom", "United States", "France", "Japan",
                "Singapore", "United Arab Emirates"), countries);
        assertTrue(ReadAddressInfoDao.isRealmFileExist(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void updateCityIdMatchesEnglishNames() {
        assertEquals("1816670", cityId("China", "Beijing", "Beijing"));
        // Country, province and city match whatever their case, as "united states"/"new york" and
        // "SHENZHEN" show.
        assertEquals("5128638", cityId("United States", "united states", "new york"));
        assertEquals("1795565", cityId("China", "guangdong", "SHENZHEN"));
        // partial: the data's name inside the given one
        assertEquals("1809858", cityId("China", "Guangdong Sheng", "Guangzhou Shi"));
        assertEquals("2643743", cityId("United Kingdom", "England", "Greater London"));
    }

    @Test
    public void updateCityIdSearchesChinaInsideTheProvince() {
        // For China the city is looked up only inside the given province, so Beijing is not found
        // under Shanghai.
        assertEquals("", cityId("China", "Shanghai", "Beijing"));
        // Hong Kong is searched like a country outside China: all its provinces
        assertEquals("1795565", cityId("China", "Hong Kong", "Shenzhen"));
    }

    @Test
    public void updateCityIdMissGivesEmptyId() {
        // A country, province or city that is not in the data, or an empty city, gives an empty
        // id, not null.
        assertEquals("", cityId("Germany", "Berlin", "Berlin"));
        assertEquals("", cityId("France", "France", "Lyon"));
        assertEquals("", cityId("France", "France", ""));
    }

    @Test
    public void findAddressInfoGivesNamesInLanguage() {
        AddressInfo en = ReadAddressInfoDao.findAddressInfo("en", "1809858");
        assertEquals(Arrays.asList("China", "Guangdong", "Guangzhou"), Arrays.asList(en.getCountry(), en.getProvince(), en.getCity()));
        AddressInfo zh = ReadAddressInfoDao.findAddressInfo("zh", "2643123");
        assertEquals(Arrays.asList("英国", "英国", "曼彻斯特"), Arrays.asList(zh.getCountry(), zh.getProvince(), zh.getCity()));
        // An unknown id still gives an AddressInfo object, but its city is null.
        assertNull(ReadAddressInfoDao.findAddressInfo("en", "42").getCity());
    }

    @Test
    public void listProvincesAndCities() {
        assertEquals(Arrays.asList("Beijing", "Shanghai", "Guangdong", "Hong Kong", "Sichuan"),
                ReadAddressInfoDao.listProvinces("en", "China"));
        // A country whose only province has the country's own name lists just that one entry.
        assertEquals(Arrays.asList("美国"), ReadAddressInfoDao.listProvinces("zh", "美国"));
        assertEquals(Arrays.asList("Guangzhou", "Shenzhen"), ReadAddressInfoDao.listCities("en", "Guangdong"));
        assertEquals(Arrays.asList("纽约", "洛杉矶"), ReadAddressInfoDao.listCities("zh", "美国"));
    }

    /** The id that updateCityId hands its listeners. */
    private static String cityId(String country, String province, String city) {
        // A one-element array lets the anonymous listener write the result. It stays null if
        // updateCityId returns before calling the listener, so the asserts rely on a synchronous
        // callback.
        final String[] found = {null};
        CityListeners.CityListener listener = new CityListeners.CityListener() {
            @Override
            public void onLocationCityFound(String cityID) {
                found[0] = cityID;
            }

            @Override
            public void onAddedCityFound(String cityID) {
            }
        };
        // The listener is removed right after the call, so listeners from earlier calls never
        // receive later ids.
        CityListeners.getInstance().addListener(listener);
        ReadAddressInfoDao.updateCityId(country, province, city);
        CityListeners.getInstance().removeListener(listener);
        return found[0];
    }
}
