/*
 * Placeholder page shown while a city is being added. newInstance packs the insert position, id,
 * country, province and name into arguments; initData reads them back, and createView shows the
 * country and name. initData can also queue two Handler messages. One reports the insert to the
 * host through Callbacks. The other stores weather info through ReadAddressInfoDao, using the
 * application's language and weather map. Pending messages are dropped in onDestroy and onDetach,
 * so neither message runs after the fragment leaves.
 */
package com.soldedex.homeweather.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.soldedex.homeweather.R;
import com.soldedex.homeweather.address.ReadAddressInfoDao;
import com.soldedex.homeweather.application.MyApplication;

public class CityItemTempFragment extends BaseFragment {
    private String cityCountry;
    private String cityProvince;
    private String cityName;
    private String cityId;

    /**
     * Stays -1 only when there are no arguments; if the bundle lacks the key, getInt returns 0.
     */
    private int insertPosition = -1;

    private Callbacks callbacks;

    private MyApplication application;
    private TextView countryView;
    private TextView cityView;

    /**
     * Both messages are posted from initData with a 100 ms delay. what 1 reports the insert to
     * the activity, and what 2 stores weather info for the city.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    // Passes cityId into the parameter the interface names cityName.
                    callbacks.onCityInserted(insertPosition, cityId);

                    break;

                case 2:

                    ReadAddressInfoDao.addWeatherInfo(cityCountry, cityProvince, cityName,
                            application.getLanguage(), application.getWeatherInfoMap());

                    break;
            }

        }
    };

    /**
     * Keys must match those read in initData. Pass "" rather than null for values to skip,
     * because initData calls equals on them.
     */
    public static BaseFragment newInstance(int insertPosition, String cityId, String cityCountry, String cityProvince, String cityName) {
        CityItemTempFragment cityAddFragment = new CityItemTempFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("insertPosition", insertPosition);
        bundle.putString("cityId", cityId);
        bundle.putString("cityCountry", cityCountry);
        bundle.putString("cityProvince", cityProvince);
        bundle.putString("cityName", cityName);

        cityAddFragment.setArguments(bundle);

        return cityAddFragment;
    }

    @Override
    protected View createView() {
        View view = View.inflate(activity, R.layout.fragment_item_temp, null);
        countryView = (TextView) view.findViewById(R.id.txt_country);
        cityView = (TextView) view.findViewById(R.id.txt_city);

        // Both fields are already set, because initData ran in onCreate before onCreateView called
        // this.
        countryView.setText(cityCountry);
        cityView.setText(cityName);

        return view;
    }

    @Override
    protected void initData() {
        // activity is set by BaseFragment.onCreate just before initData is called.
        application = (MyApplication) activity.getApplication();

        if (getArguments() != null) {
            insertPosition = getArguments().getInt("insertPosition");
            cityId = getArguments().getString("cityId");
            cityCountry = getArguments().getString("cityCountry");
            cityProvince = getArguments().getString("cityProvince");
            cityName = getArguments().getString("cityName");

        }

        // Weather storage needs all three place parts. If any part is empty, only message 2 is
        // skipped.
        if (!cityCountry.equals("") && !cityProvince.equals("") && !cityName.equals("")) {
            handler.sendEmptyMessageDelayed(2, 100);
        }

        // Checked separately from the place parts, so an empty id with full place names sends only
        // the weather message.
        if (!cityId.equals("")) {
            handler.sendEmptyMessageDelayed(1, 100);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Callbacks) {

            callbacks = (Callbacks) activity;
        } else {
            throw new IllegalStateException("FragmentItem所在的Activity必须实现FragmentItem.Callbacks接口!");
        }
    }

    @Override
    public void onDestroy() {
        // A null token matches every pending message and callback, so neither delayed message
        // fires after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pending messages are removed before callbacks is cleared, so message 1 can never reach a
        // null callbacks.
        handler.removeCallbacksAndMessages(null);
        callbacks = null;
    }


    public interface Callbacks {

        void onCityInserted(int position, String cityName);
    }
}
