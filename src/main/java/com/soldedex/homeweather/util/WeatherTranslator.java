/*
 * Converts English weather wording into localized text drawn from the app's string resources. Both
 * static methods run a chain of if/else tests where the first match wins, then read the chosen
 * resource through the given Context. They share no state, so they can be called in any order and
 * from any place that has a Context. translateCondition classifies a single string and hands back
 * any unmatched input as it came. translateDescription branches first on the main condition group.
 * For clouds, rain, thunderstorm, drizzle and snow it then refines by description and falls back
 * to a label for that group.
 */
package com.soldedex.homeweather.util;

import android.content.Context;

import com.soldedex.homeweather.R;

/**
 * Holds only static methods and no fields, so no instance is needed; the Context is used just to
 * reach its Resources for string lookup.
 */
public class WeatherTranslator {

    // Maps an English weather condition to its localized string; unmatched values are returned unchanged.
    public static String translateCondition(Context context, String condition) {
        // Comparisons are case-insensitive and test the whole string, not a substring, so "CLEAR"
        // matches but "clear skies" does not; a null condition throws NullPointerException on this
        // first call.
        if (condition.equalsIgnoreCase("Clear") || condition.equalsIgnoreCase("Clear sky")) {
            // The parameter is reassigned rather than a new local being used, so the one return
            // statement at the end serves both matched and unmatched input; getString yields the
            // text for the device's current locale.
            condition = context.getResources().getString(R.string.str_clear);
        } else if (condition.equalsIgnoreCase("few clouds") || condition.equalsIgnoreCase("scattered clouds") || condition.equalsIgnoreCase("Overcast")) {
            condition = context.getResources().getString(R.string.str_overcast);
        } else if (condition.equalsIgnoreCase("Clouds") || condition.equalsIgnoreCase("overcast clouds") || condition.equalsIgnoreCase("broken clouds")) {
            condition = context.getResources().getString(R.string.str_clouds);
        } else if (condition.equalsIgnoreCase("light intensity drizzle") || condition.equalsIgnoreCase("light intensity drizzle rain") || condition.equalsIgnoreCase("light intensity shower rain") || condition.equalsIgnoreCase("Clear to Rain")) {
            condition = context.getResources().getString(R.string.str_clear_to_rain);
        } else if (condition.equalsIgnoreCase("Light Rain")) {
            condition = context.getResources().getString(R.string.str_drizzle);
        } else if (condition.equalsIgnoreCase("moderate rain") || condition.equalsIgnoreCase("shower rain")) {
            condition = context.getResources().getString(R.string.str_moderate_rain);
        } else if (condition.equalsIgnoreCase("heavy intensity rain") || condition.equalsIgnoreCase("very heavy rain")) {
            condition = context.getResources().getString(R.string.str_heavy_rain);
        } else if (condition.equalsIgnoreCase("extreme rain") || condition.equalsIgnoreCase("heavy intensity shower rain") || condition.equalsIgnoreCase("ragged shower rain")) {
            condition = context.getResources().getString(R.string.str_torrential_rain);
        } else if (condition.equalsIgnoreCase("Thunderstorm with Light Rain") || condition.equalsIgnoreCase("Thunderstorm") || condition.equalsIgnoreCase("Thunderstorm with Rain") || condition.equalsIgnoreCase("Thunderstorm with Heavy Rain") ||
                condition.equalsIgnoreCase("Thunderstorm with Light Drizzle") || condition.equalsIgnoreCase("Thunderstorm with Drizzle") || condition.equalsIgnoreCase("Thunderstorm with Heavy Drizzle")) {
            condition = context.getResources().getString(R.string.str_thunderstorm);
        } else if (condition.equalsIgnoreCase("Light Thunderstorm") || condition.equalsIgnoreCase("Heavy Thunderstorm") || condition.equalsIgnoreCase("Ragged Thunderstorm")) {
            // Only the intensity-qualified names without "with" map to the plural
            // str_thunderstorms key.
            condition = context.getResources().getString(R.string.str_thunderstorms);
        } else if (condition.equalsIgnoreCase("Drizzle") || condition.equalsIgnoreCase("drizzle rain") || condition.equalsIgnoreCase("shower drizzle")) {
            condition = context.getResources().getString(R.string.str_drizzle);
        } else if (condition.equalsIgnoreCase("heavy intensity drizzle") || condition.equalsIgnoreCase("shower rain and drizzle")) {
            condition = context.getResources().getString(R.string.str_moderate_rain);
        } else if (condition.equalsIgnoreCase("heavy intensity drizzle rain") || condition.equalsIgnoreCase("heavy shower rain and drizzle") || condition.equalsIgnoreCase("Heavy Rain")) {
            condition = context.getResources().getString(R.string.str_heavy_rain);
        } else if (condition.equalsIgnoreCase("light intensity drizzle") || condition.equalsIgnoreCase("light intensity drizzle rain")) {
            condition = context.getResources().getString(R.string.str_clear_to_rain);
        } else if (condition.equalsIgnoreCase("Light Snow") || condition.equalsIgnoreCase("Sleet")) {
            condition = context.getResources().getString(R.string.str_light_snow);
        } else if (condition.equalsIgnoreCase("Light Shower Snow") || condition.equalsIgnoreCase("Snow") || condition.equalsIgnoreCase("Moderate Snow")) {
            condition = context.getResources().getString(R.string.str_moderate_snow);
        } else if (condition.equalsIgnoreCase("Shower Snow")) {
            condition = context.getResources().getString(R.string.str_heavy_snow);
        } else if (condition.equalsIgnoreCase("Heavy Snow") || condition.equalsIgnoreCase("Heavy Shower Snow") || condition.equalsIgnoreCase("Blizzard")) {
            condition = context.getResources().getString(R.string.str_blizzard);
        } else if (condition.equalsIgnoreCase("Shower Sleet") || condition.equalsIgnoreCase("Light Rain and Snow") || condition.equalsIgnoreCase("Rain and Snow")) {
            condition = context.getResources().getString(R.string.str_rain_and_snow);
        } else if (condition.equalsIgnoreCase("freezing rain")) {
            condition = context.getResources().getString(R.string.str_freezing_rain);
        } else if (condition.equalsIgnoreCase("Mist") || condition.equalsIgnoreCase("Fog") || condition.equalsIgnoreCase("Fog")) {
            condition = context.getResources().getString(R.string.str_atmosphere);
        } else if (condition.equalsIgnoreCase("Smoke") || condition.equalsIgnoreCase("Haze")) {
            condition = context.getResources().getString(R.string.str_haze);
        } else if (condition.equalsIgnoreCase("Squalls")) {
            condition = context.getResources().getString(R.string.str_wind);
        } else if (condition.equalsIgnoreCase("Tornado")) {
            condition = context.getResources().getString(R.string.str_tornado);
        } else if (condition.equalsIgnoreCase("Dust") || condition.equalsIgnoreCase("Volcanic Ash")) {
            condition = context.getResources().getString(R.string.str_dust);
        } else if (condition.equalsIgnoreCase("Sand") || condition.equalsIgnoreCase("Sand, Dust Whirls")) {
            condition = context.getResources().getString(R.string.str_sand);
        } else if (condition.equalsIgnoreCase("Frost")) {
            condition = context.getResources().getString(R.string.Frost);
        } else if (condition.equalsIgnoreCase("Graupel")) {
            condition = context.getResources().getString(R.string.Graupel);
        } else if (condition.equalsIgnoreCase("Violent Storm") || condition.equals("Torrential Rain")) {
            condition = context.getResources().getString(R.string.str_torrential_rain);
        } else if (condition.equalsIgnoreCase("Light Breeze") || condition.equalsIgnoreCase("Gentle Breeze") || condition.equalsIgnoreCase("Moderate Breeze") || condition.equalsIgnoreCase("Fresh Breeze") || condition.equalsIgnoreCase("Strong Breeze") || condition.equalsIgnoreCase("High Wind, Near Gale") || condition.equalsIgnoreCase("Gale")) {
            condition = context.getResources().getString(R.string.str_wind);
        } else if (condition.equalsIgnoreCase("Hurricane") || condition.equalsIgnoreCase("Severe Gale") || condition.equalsIgnoreCase("Storm")) {
            condition = context.getResources().getString(R.string.str_tornado);
        } else if (condition.equalsIgnoreCase("Hail")) {
            condition = context.getResources().getString(R.string.str_hail);
        } else if (condition.equalsIgnoreCase("Hurricane") || condition.equalsIgnoreCase("Windy")) {
            condition = context.getResources().getString(R.string.str_wind);
        } else if (condition.equalsIgnoreCase("Tornado") || condition.equalsIgnoreCase("Tropical Storm")) {
            condition = context.getResources().getString(R.string.str_tornado);
        } else if (condition.equals("Moderate Gale")) {
            condition = context.getResources().getString(R.string.Moderate_Gale);
        } else if (condition.equals("Fresh Gale")) {
            condition = context.getResources().getString(R.string.Fresh_Gale);
        } else if (condition.equals("Strong Gale")) {
            condition = context.getResources().getString(R.string.Strong_Gale);
        } else if (condition.equals("Whole Gale")) {
            condition = context.getResources().getString(R.string.Whole_Gale);
        } else if (condition.equals("Storm")) {
            condition = context.getResources().getString(R.string.Storm);
        } else if (condition.equals("Hurricane")) {
            condition = context.getResources().getString(R.string.Hurricane);
        } else if (condition.equals("Tornado")) {
            condition = context.getResources().getString(R.string.Tornado);
        } else if (condition.equals("Mist")) {
            condition = context.getResources().getString(R.string.Mist);
        } else if (condition.equals("Haze")) {
            condition = context.getResources().getString(R.string.Haze);
        } else if (condition.equals("Fog")) {
            condition = context.getResources().getString(R.string.Fog);
        } else if (condition.equals("Hail")) {
            condition = context.getResources().getString(R.string.Hail);
        } else if (condition.equals("Dust")) {
            condition = context.getResources().getString(R.string.Dust);
        } else if (condition.equals("Overcast")) {
            condition = context.getResources().getString(R.string.Overcast);
        } else if (condition.equals("Clouds")) {
            condition = context.getResources().getString(R.string.str_clouds);
        }
        // Returns either the looked-up resource text or, if no branch matched, the same String
        // reference that was passed in.
        return condition;
    }

    // Maps a main condition and its description to a localized string; unmatched values return the description unchanged.
    public static String translateDescription(Context context, String condition, String description) {
        // The test is an OR across both arguments, so a "Clear sky" description wins under any
        // condition, ahead of every group check. condition.equalsIgnoreCase runs first and throws
        // if condition is null. A null description throws too, unless condition is "Clear" and
        // short-circuits the second test.
        if (condition.equalsIgnoreCase("Clear") || description.equalsIgnoreCase("Clear sky")) {
            description = context.getResources().getString(R.string.str_clear);
        } else if (condition.equalsIgnoreCase("Clouds")) {
            // For example ("Clouds", "few clouds") gives str_overcast, while ("Clouds", "overcast
            // clouds") or any other cloud wording gives str_clouds.
            if (description.equalsIgnoreCase("few clouds") || description.equalsIgnoreCase("scattered clouds")) {
                description = context.getResources().getString(R.string.str_overcast);
            } else {
                description = context.getResources().getString(R.string.str_clouds);
            }
        } else if (condition.equalsIgnoreCase("Rain")) {
            if (description.equalsIgnoreCase("light intensity shower rain")) {
                description = context.getResources().getString(R.string.str_clear_to_rain);
            } else if (description.equalsIgnoreCase("Light Rain")) {
                description = context.getResources().getString(R.string.str_drizzle);
            } else if (description.equalsIgnoreCase("moderate rain") || description.equalsIgnoreCase("shower rain")) {
                description = context.getResources().getString(R.string.str_moderate_rain);
            } else if (description.equalsIgnoreCase("heavy intensity rain") || description.equalsIgnoreCase("very heavy rain")) {
                description = context.getResources().getString(R.string.str_heavy_rain);
            } else if (description.equalsIgnoreCase("extreme rain") || description.equalsIgnoreCase("heavy intensity shower rain") || description.equalsIgnoreCase("ragged shower rain")) {
                description = context.getResources().getString(R.string.str_torrential_rain);
            } else {
                // Catch-all for rain descriptions not listed above, so unknown rain wording still
                // shows a rain label rather than English text.
                description = context.getResources().getString(R.string.str_rain);
            }
        } else if (condition.equalsIgnoreCase("Thunderstorm")) {
            if (description.equalsIgnoreCase("Thunderstorm with Light Rain") || description.equalsIgnoreCase("Thunderstorm") || description.equalsIgnoreCase("Thunderstorm with Rain") || description.equalsIgnoreCase("Thunderstorm with Heavy Rain") ||
                    description.equalsIgnoreCase("Thunderstorm with Light Drizzle") || description.equalsIgnoreCase("Thunderstorm with Drizzle") || description.equalsIgnoreCase("Thunderstorm with Heavy Drizzle")) {
                description = context.getResources().getString(R.string.str_thunderstorm);
            } else if (description.equalsIgnoreCase("Light Thunderstorm") || description.equalsIgnoreCase("Heavy Thunderstorm") || description.equalsIgnoreCase("Ragged Thunderstorm")) {
                description = context.getResources().getString(R.string.str_thunderstorms);
            } else {
                description = context.getResources().getString(R.string.str_thunderstorm);
            }
        } else if (condition.equalsIgnoreCase("Drizzle")) {
            if (description.equalsIgnoreCase("Drizzle") || description.equalsIgnoreCase("drizzle rain") || description.equalsIgnoreCase("shower drizzle")) {
                description = context.getResources().getString(R.string.str_drizzle);
            } else if (description.equalsIgnoreCase("heavy intensity drizzle") || description.equalsIgnoreCase("shower rain and drizzle")) {
                description = context.getResources().getString(R.string.str_moderate_rain);
            } else if (description.equalsIgnoreCase("heavy intensity drizzle rain") || description.equalsIgnoreCase("heavy shower rain and drizzle")) {
                description = context.getResources().getString(R.string.str_heavy_rain);
            } else if (description.equalsIgnoreCase("light intensity drizzle") || description.equalsIgnoreCase("light intensity drizzle rain")) {
                description = context.getResources().getString(R.string.str_clear_to_rain);
            } else {
                description = context.getResources().getString(R.string.str_drizzle);
            }
        } else if (condition.equalsIgnoreCase("Snow")) {
            if (description.equalsIgnoreCase("Light Snow") || description.equalsIgnoreCase("Sleet")) {
                description = context.getResources().getString(R.string.str_light_snow);
            } else if (description.equalsIgnoreCase("Light Shower Snow") || description.equalsIgnoreCase("Snow")) {
                description = context.getResources().getString(R.string.str_moderate_snow);
            } else if (description.equalsIgnoreCase("Shower Snow")) {
                description = context.getResources().getString(R.string.str_heavy_snow);
            } else if (description.equalsIgnoreCase("Heavy Snow") || description.equalsIgnoreCase("Heavy Shower Snow")) {
                description = context.getResources().getString(R.string.str_blizzard);
            } else if (description.equalsIgnoreCase("Shower Sleet") || description.equalsIgnoreCase("Light Rain and Snow") || description.equalsIgnoreCase("Rain and Snow")) {
                description = context.getResources().getString(R.string.str_rain_and_snow);
            } else if (description.equalsIgnoreCase("freezing rain")) {
                description = context.getResources().getString(R.string.str_freezing_rain);
            } else {
                description = context.getResources().getString(R.string.str_light_snow);
            }
        } else if (condition.equalsIgnoreCase("Mist") || condition.equalsIgnoreCase("Fog")) {
            description = context.getResources().getString(R.string.str_atmosphere);
        } else if (condition.equalsIgnoreCase("Smoke") || condition.equalsIgnoreCase("Haze")) {
            description = context.getResources().getString(R.string.str_haze);
        } else if (condition.equalsIgnoreCase("Squalls")) {
            description = context.getResources().getString(R.string.str_wind);
        } else if (condition.equalsIgnoreCase("Tornado")) {
            description = context.getResources().getString(R.string.str_tornado);
        } else if (condition.equalsIgnoreCase("Dust") || condition.equalsIgnoreCase("Volcanic Ash")) {
            description = context.getResources().getString(R.string.str_dust);
        } else if (condition.equalsIgnoreCase("Sand") || condition.equalsIgnoreCase("Sand, Dust Whirls")) {
            description = context.getResources().getString(R.string.str_sand);
        } else if (condition.equalsIgnoreCase("Violent Storm")) {
            description = context.getResources().getString(R.string.str_torrential_rain);
        } else if (condition.equalsIgnoreCase("Light Breeze") || condition.equalsIgnoreCase("Gentle Breeze") || condition.equalsIgnoreCase("Moderate Breeze") || condition.equalsIgnoreCase("Fresh Breeze") || condition.equalsIgnoreCase("Strong Breeze") || condition.equalsIgnoreCase("High Wind, Near Gale") || condition.equalsIgnoreCase("Gale")) {
            description = context.getResources().getString(R.string.str_wind);
        } else if (condition.equalsIgnoreCase("Hurricane") || condition.equalsIgnoreCase("Severe Gale") || condition.equalsIgnoreCase("Storm")) {
            description = context.getResources().getString(R.string.str_tornado);
        } else if (condition.equalsIgnoreCase("Hail")) {
            description = context.getResources().getString(R.string.str_hail);
        } else if (condition.equalsIgnoreCase("Hurricane") || condition.equalsIgnoreCase("Windy")) {
            description = context.getResources().getString(R.string.str_wind);
        } else if (condition.equalsIgnoreCase("Tornado") || condition.equalsIgnoreCase("Tropical Storm")) {
            description = context.getResources().getString(R.string.str_tornado);
        }
        // If the condition matched none of the branches, the description is returned as passed,
        // which may still be English text.
        return description;
    }
}
