/*
 * Empty class with no fields or methods.
 */
package com.soldedex.homeweather.bean;

public class WeatherInfo {
}
