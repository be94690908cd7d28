/*
 * Fills five caption-and-value TextView pairs plus a travel-advice caption in one call: each
 * caption comes from a string resource, and each value is the raw number with a unit suffix.
 */
package com.soldedex.homeweather.Animationbackground;

import android.widget.TextView;

import com.soldedex.homeweather.R;

public class WeatherTextUpdater {

	/**
	 * Values are concatenated unformatted, so a humidity of 65.0 shows as 65.0% and a speed of 3.4
	 * as 3.4m/s.
	 */
	public static void fillWeatherLabels(TextView etHumidity,
			TextView tvHumidity, double humidity, TextView etPressure,
			TextView tvPressure, int pressure, TextView etTemp,
			TextView tvTemp, long temp, TextView etVisibility,
			TextView tvVisibility, double visibility, TextView etSpeed,
			TextView tvSpeed, double speed, TextView travelAdvise) {
		etHumidity.setText(humidity + "%");
		tvHumidity.setText(R.string.Humidity);
		travelAdvise.setText(R.string.travel_advice);
		etPressure.setText(pressure + "Pa");
		tvPressure.setText(R.string.pressure);
		etTemp.setText(temp + "℃");
		tvTemp.setText(R.string.temp);
		etVisibility.setText(visibility + "Km");
		tvVisibility.setText(R.string.visib);
		etSpeed.setText(speed + "m/s");
		tvSpeed.setText(R.string.speed);
	}
}
