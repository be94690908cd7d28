/*
 * Page fragment for one city, whose name comes from the "city_name" argument read in initData. Its
 * view holds a ViewFlipper, and createView records that flipper's child count. Results arrive as
 * Handler messages. what 1 carries today's weather, which showTodayWeather formats into five page
 * text views. what 3 carries a forecast, and what 2 and what 4 show failure toasts. The host
 * activity must implement Callbacks, and onAttach enforces this.
 */
package com.soldedex.homeweather.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.soldedex.homeweather.R;
import com.soldedex.homeweather.bean.JsonForecastWeather;
import com.soldedex.homeweather.bean.SinaTodayWeatherData;

public class CityItemFragment extends BaseFragment implements View.OnKeyListener {

    /**
     * Stays empty when no arguments are set; getString yields null if the bundle lacks
     * "city_name".
     */
    private String cityName = "";
    private int pageIndex = 0;
    /**
     * Number of ViewFlipper children, read once when the view is created.
     */
    private int childCount = 0;

    private ViewFlipper viewFlipper;
    private TextView mainPageText;
    private TextView firstPageText;
    private TextView secondPageText;
    private TextView thirdPageText;
    private TextView fourthPageText;

    private Callbacks callbacks;                              //获取所属Activity回调接口实例

    /**
     * Created without a Looper, so it dispatches on the looper of the thread that constructs the
     * fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    // For what 1, msg.obj must be a SinaTodayWeatherData, otherwise the cast
                    // throws ClassCastException.
                    SinaTodayWeatherData sinaData = (SinaTodayWeatherData) msg.obj;
                    showTodayWeather(sinaData);

                    break;

                case 2:

                    Toast.makeText(getContext(),"当前天气加载失败",Toast.LENGTH_SHORT).show();

                    break;
                case 3:

                    // For what 3, msg.obj must be a JsonForecastWeather, otherwise the cast throws
                    // ClassCastException.
                    JsonForecastWeather forecastData = (JsonForecastWeather) msg.obj;
                    showForecast(forecastData);
                    break;

                case 4:

                    Toast.makeText(getContext(),"天气预报加载失败",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected View createView() {
        View view = View.inflate(activity, R.layout.fragment_item, null);
        //添加控制的layout
        viewFlipper = (ViewFlipper) view.findViewById(R.id.mViewFlipper);

        childCount = viewFlipper.getChildCount();

        return view;
    }


    public void showForecast(JsonForecastWeather jsonForecastWeather) {

    }

    /**
     * Each page line shows one field: country and name, then the description of the first weather
     * entry, then the current, minimum and maximum temperature. An empty weather list throws
     * IndexOutOfBoundsException.
     */
    public void showTodayWeather(SinaTodayWeatherData sinaData) {

        mainPageText.setText("主页面：" + cityName + "，" + sinaData.getSys().getCountry()+"-"+sinaData.getName());
        firstPageText.setText("下拉第一页：" + cityName + "，天气：" + sinaData.getWeather().get(0).getDescription());
        secondPageText.setText("下拉第二页：" + cityName + "，当前温度：" + sinaData.getMain().getTemp());
        thirdPageText.setText("下拉第三页：" + cityName + "，最低温度：" + sinaData.getMain().getTemp_min());
        fourthPageText.setText("下拉第四页：" + cityName + "，最高温度：" + sinaData.getMain().getTemp_max());

    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            cityName = getArguments().getString("city_name");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throwing here makes a host without Callbacks fail as soon as the fragment attaches, not
        // at first use.
        if (activity instanceof Callbacks) {

            callbacks = (Callbacks) activity;
        } else {
            throw new IllegalStateException("FragmentItem所在的Activity必须实现FragmentItem.Callbacks接口!");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so the fragment does not hold on to the activity it was detached
        // from.
        callbacks = null;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:

                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    break;
            }
        }
        // Always returns false, so no key event is consumed and each one passes on to other
        // handlers.
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {


            Log.i("CityItemFragment", "get pic data for show");

        }
    }

    /**
     * Declares no methods; it only marks which activities may host this fragment.
     */
    public interface Callbacks {

    }
}
