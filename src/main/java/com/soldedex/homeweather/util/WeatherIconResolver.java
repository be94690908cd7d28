/*
 * Maps weather condition text to Android drawable resource IDs or to small integer codes, and
 * reports whether the current moment lies between sunrise and sunset. Each mapping is a chain of
 * string comparisons, most of them case-insensitive, tested top to bottom, so the first matching
 * branch wins and any string that matches nothing reaches a fixed fallback value. The icon methods
 * that take sunrise and sunset choose day or night variants with an inclusive window test, and can
 * first replace the supplied date with the current time in epoch seconds. All methods are static
 * and hold no state: each call reads only its arguments and, where stated, the system clock.
 */
package com.soldedex.homeweather.util;

import android.util.Log;

import com.soldedex.homeweather.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Stateless helper holding only static methods. Large and small icon lookups use parallel branch
 * chains with the same phrase groups, so a phrase added to one lookup is not seen by the others
 * unless it is added to each.
 */
public class WeatherIconResolver {

    /**
     * Picks an icon from the broad condition group alone, with no day/night choice. It returns
     * cleard for Clear, for any label the switch does not list, and for any case variant of a
     * listed label, since only the default branch ignores case.
     */
    public static int getIconForMain(String main) {
        // Starting value and result for every string that reaches the default branch without
        // matching "Moderate Breeze", so unknown groups show the clear day icon.
        int resource = R.drawable.cleard;
        // A switch on a String compares with equals, so labels must match exactly, including case.
        // A null main throws NullPointerException here before any case is tried.
        switch (main) {
            case "Clear":
                resource = R.drawable.cleard;
                break;
            case "Clouds":
                resource = R.drawable.cloudyd;
                break;
            case "Rain":
                resource = R.drawable.moderate_rain;
                break;
            case "Thunderstorm":
                resource = R.drawable.thunder;
                break;

            case "Drizzle":
                resource = R.drawable.drizzle;
                break;

            case "Snow":
                resource = R.drawable.snow;
                break;

            // Four labels fall through to one shared assignment, so Atmosphere, Mist, Haze and Fog
            // all show the same atmosphere icon.
            case "Atmosphere":
            case "Mist":
            case "Haze":
            case "Fog":
                resource = R.drawable.atmosphere;
                break;

            default:
                // This is the only comparison in the method that ignores case. Worked trace:
                // "moderate breeze" reaches default and gets wind; "clouds" also reaches default,
                // fails this test, and keeps cleard from the starting value.
                if (main.equalsIgnoreCase("Moderate Breeze")) {
                    resource = R.drawable.wind;
                }
                break;
        }
        return resource;
    }

    /**
     * Chooses an icon from the group in main, refined by the detailed description inside the
     * Clear, Clouds, Rain, Thunderstorm, Drizzle and Snow groups. The caller supplies the
     * day/night decision as isDaytime, unlike the timed variant below, which can compute it. main
     * must not be null. description is dereferenced only inside groups that test it, so a null
     * description throws only when main names one of those groups.
     */
    public static int getIconForDescription(String main, String description, boolean isDaytime) {
        // Starting value that survives only when main is Rain or Drizzle and the description
        // matches none of their phrases, since those two groups have no closing else. Every other
        // path overwrites it.
        int weatherIcon = R.drawable.moderate_rain;

        // "calm" is handled as clear sky here, so it also gets the day or night clear icon.
        if (main.equalsIgnoreCase("Clear") || main.equalsIgnoreCase("calm")) {
            weatherIcon = isDaytime ? R.drawable.cleard : R.drawable.clearn;

        } else if (main.equalsIgnoreCase("Clouds")) {
            // Light cloud cover uses one icon with no day/night split. Any other Clouds
            // description, including an empty string, gets the day or night cloudy icon.
            if (description.equalsIgnoreCase("few clouds") || description.equalsIgnoreCase("scattered clouds")) {
                weatherIcon = R.drawable.cloudy;
            } else {
                weatherIcon = isDaytime ? R.drawable.cloudyd : R.drawable.cloudyn;
            }

        } else if (main.equalsIgnoreCase("Rain")) {
            // These three light-intensity phrases are the only Rain descriptions that depend on
            // isDaytime. Every other Rain icon below is the same by day and by night.
            if (description.equalsIgnoreCase("light intensity shower rain") || description.equalsIgnoreCase("light intensity drizzle") ||
                    description.equalsIgnoreCase("light intensity drizzle rain")) {
                weatherIcon = isDaytime ? R.drawable.cloud_to_rain_day : R.drawable.cloud_to_rain_night;
            } else if (description.equalsIgnoreCase("Light Rain")) {
                weatherIcon = R.drawable.light_rain;
            } else if (description.equalsIgnoreCase("moderate rain") || description.equalsIgnoreCase("shower rain")) {
                weatherIcon = R.drawable.moderate_rain;
            } else if (description.equalsIgnoreCase("heavy intensity rain") || description.equalsIgnoreCase("very heavy rain")) {
                weatherIcon = R.drawable.heavy_rain;
            } else if (description.equalsIgnoreCase("extreme rain") || description.equalsIgnoreCase("heavy intensity shower rain")
                    || description.equalsIgnoreCase("ragged shower rain")) {
                weatherIcon = R.drawable.very_heavy_rain;
            }
        } else if (main.equalsIgnoreCase("Thunderstorm")) {
            // All seven "Thunderstorm with ..." phrases share the thunder icon. The closing else
            // also gives thunder, so only the three phrases in the next test change the result.
            if (description.equalsIgnoreCase("Thunderstorm with Light Rain") || description.equalsIgnoreCase("Thunderstorm") ||
                    description.equalsIgnoreCase("Thunderstorm with Rain") || description.equalsIgnoreCase("Thunderstorm with Heavy Rain") || description.equalsIgnoreCase("Thunderstorm with Light Drizzle") ||
                    description.equalsIgnoreCase("Thunderstorm with Drizzle") || description.equalsIgnoreCase("Thunderstorm with Heavy Drizzle")) {
                weatherIcon = R.drawable.thunder;
            } else if (description.equalsIgnoreCase("Light Thunderstorm") || description.equalsIgnoreCase("Heavy Thunderstorm") ||
                    description.equalsIgnoreCase("Ragged Thunderstorm")) {
                weatherIcon = R.drawable.thunderstorm;
            } else
                weatherIcon = R.drawable.thunder;

        } else if (main.equalsIgnoreCase("Drizzle")) {
            // An unmatched Drizzle description has no else and keeps the moderate_rain starting
            // value. For example, "light intensity drizzle" under main Drizzle ends as
            // moderate_rain, while under main Rain it gets the cloud_to_rain icon.
            if (description.equalsIgnoreCase("Drizzle") || description.equalsIgnoreCase("drizzle rain") ||
                    description.equalsIgnoreCase("shower drizzle")) {
                weatherIcon = R.drawable.light_rain;
            } else if (description.equalsIgnoreCase("heavy intensity drizzle") || description.equalsIgnoreCase("shower rain and drizzle")) {
                weatherIcon = R.drawable.moderate_rain;
            } else if (description.equalsIgnoreCase("heavy intensity drizzle rain") || description.equalsIgnoreCase("heavy shower rain and drizzle")) {
                weatherIcon = R.drawable.heavy_rain;
            }
        } else if (main.equalsIgnoreCase("Snow")) {
            // Snow descriptions climb in intensity from light_snow to very_heavy_snow. Mixed
            // precipitation and freezing rain have their own icons, and any other Snow description
            // falls back to moderate_snow.
            if (description.equalsIgnoreCase("Light Snow") || description.equalsIgnoreCase("Sleet")) {
                weatherIcon = R.drawable.light_snow;
            } else if (description.equalsIgnoreCase("Light Shower Snow") || description.equalsIgnoreCase("Snow")) {
                weatherIcon = R.drawable.moderate_snow;
            } else if (description.equalsIgnoreCase("Shower Snow")) {
                weatherIcon = R.drawable.heavy_snow;
            } else if (description.equalsIgnoreCase("Heavy Snow") || description.equalsIgnoreCase("Heavy Shower Snow")) {
                weatherIcon = R.drawable.very_heavy_snow;
            } else if (description.equalsIgnoreCase("Shower Sleet") || description.equalsIgnoreCase("Light Rain and Snow") || description.equalsIgnoreCase("Rain and Snow")) {
                weatherIcon = R.drawable.rain_and_snow;
            } else if (description.equalsIgnoreCase("freezing rain")) {
                weatherIcon = R.drawable.freezing_rain;
            } else
                weatherIcon = R.drawable.moderate_snow;

        } else if (main.equalsIgnoreCase("Mist") || main.equalsIgnoreCase("Fog")) {
            // From here on the branches test main only and ignore description, so any description
            // is accepted for these groups.
            weatherIcon = R.drawable.atmosphere;
        } else if (main.equalsIgnoreCase("Smoke") || main.equalsIgnoreCase("Haze")) {
            weatherIcon = R.drawable.icon_haze;
        } else if (main.equalsIgnoreCase("Squalls")) {
            weatherIcon = R.drawable.wind;
        } else if (main.equalsIgnoreCase("Tornado")) {
            weatherIcon = R.drawable.tornado;
        } else if (main.equalsIgnoreCase("Dust") || main.equalsIgnoreCase("Volcanic Ash")) {
            weatherIcon = R.drawable.dust_whirls;
        } else if (main.equalsIgnoreCase("Sand") || main.equalsIgnoreCase("Sand, Dust Whirls")) {
            weatherIcon = R.drawable.sand_dust;
        } else if (main.equalsIgnoreCase("Violent Storm")) {
            weatherIcon = R.drawable.very_heavy_rain;
        } else if (main.equalsIgnoreCase("Light Breeze") || main.equalsIgnoreCase("Gentle Breeze") || main.equalsIgnoreCase("Moderate Breeze") ||
                main.equalsIgnoreCase("Fresh Breeze") || main.equalsIgnoreCase("Strong Breeze") || main.equalsIgnoreCase("High Wind, Near Gale") ||
                main.equalsIgnoreCase("Gale")) {
            weatherIcon = R.drawable.wind;
        } else if (main.equalsIgnoreCase("Hurricane") || main.equalsIgnoreCase("Severe Gale") || main.equalsIgnoreCase("Storm")) {
            weatherIcon = R.drawable.tornado;
        } else if (main.equalsIgnoreCase("Hail")) {
            weatherIcon = R.drawable.hail;
        } else if (main.equalsIgnoreCase("Hurricane") || main.equalsIgnoreCase("Windy")) {
            weatherIcon = R.drawable.wind;
        } else if (main.equalsIgnoreCase("Tornado") || main.equalsIgnoreCase("Tropical Storm")) {
            weatherIcon = R.drawable.tornado;
        } else
            weatherIcon = R.drawable.cleard;

        return weatherIcon;
    }

    /**
     * Same phrase table as getIconForDescription, except that day or night comes from comparing
     * date with the sunrise and sunset window. When isDaytime is true, the caller's date is
     * discarded in favour of the clock. Unlike the flag-only version, the Rain and Drizzle groups
     * here end with an explicit moderate_rain else.
     */
    public static int getIconForDescriptionAndTime(String main, String description, boolean isDaytime, long date, long sunrise, long sunset) {
        // Starting value, overwritten on every path because each group below ends with an else.
        int weatherIcon = R.drawable.moderate_rain;
        // When the flag is set, the current time (in seconds) replaces the given date
        if (isDaytime) {
            Calendar currentCalendar = Calendar.getInstance();
            // Integer division truncates the milliseconds, so 1700000000999 ms becomes 1700000000.
            // The window test below is only consistent when sunrise and sunset use the same
            // epoch-second unit. With isDaytime false, date is used exactly as passed, so the
            // caller must keep its units equal to those of sunrise and sunset.
            date = currentCalendar.getTimeInMillis() / 1000;
        }

        if (main.equalsIgnoreCase("Clear") || main.equalsIgnoreCase("calm")) {
            // The window includes both ends. With sunrise 1000 and sunset 5000, date 5000 gives
            // cleard and 5001 gives clearn. If sunset is below sunrise, no date can satisfy both
            // tests, so the night icon is chosen.
            weatherIcon = (date >= sunrise && date <= sunset) ? R.drawable.cleard : R.drawable.clearn;
        } else if (main.equalsIgnoreCase("Clouds")) {
            if (description.equalsIgnoreCase("few clouds") || description.equalsIgnoreCase("scattered clouds")) {
                weatherIcon = R.drawable.cloudy;
            } else {
                // Only broken or overcast cloud descriptions reach here and use the window. Few
                // and scattered clouds above use a single icon.
                weatherIcon = (date >= sunrise && date <= sunset) ? R.drawable.cloudyd : R.drawable.cloudyn;
            }
        } else if (main.equalsIgnoreCase("Rain")) {
            if (description.equalsIgnoreCase("light intensity shower rain") || description.equalsIgnoreCase("light intensity drizzle") ||
                    description.equalsIgnoreCase("light intensity drizzle rain")) {
                // The same inclusive window decides the light-shower icons, so a date that equals
                // sunset still counts as day.
                weatherIcon = (date >= sunrise && date <= sunset) ? R.drawable.cloud_to_rain_day : R.drawable.cloud_to_rain_night;
            } else if (description.equalsIgnoreCase("Light Rain")) {
                weatherIcon = R.drawable.light_rain;
            } else if (description.equalsIgnoreCase("moderate rain") || description.equalsIgnoreCase("shower rain")) {
                weatherIcon = R.drawable.moderate_rain;
            } else if (description.equalsIgnoreCase("heavy intensity rain") || description.equalsIgnoreCase("very heavy rain")) {
                weatherIcon = R.drawable.heavy_rain;
            } else if (description.equalsIgnoreCase("extreme rain") || description.equalsIgnoreCase("heavy intensity shower rain")
                    || description.equalsIgnoreCase("ragged shower rain")) {
                weatherIcon = R.drawable.very_heavy_rain;
            } else
                weatherIcon = R.drawable.moderate_rain;

        } else if (main.equalsIgnoreCase("Thunderstorm")) {
            if (description.equalsIgnoreCase("Thunderstorm with Light Rain") || description.equalsIgnoreCase("Thunderstorm") ||
                    description.equalsIgnoreCase("Thunderstorm with Rain") || description.equalsIgnoreCase("Thunderstorm with Heavy Rain") || description.equalsIgnoreCase("Thunderstorm with Light Drizzle") ||
                    description.equalsIgnoreCase("Thunderstorm with Drizzle") || description.equalsIgnoreCase("Thunderstorm with Heavy Drizzle")) {
                weatherIcon = R.drawable.thunder;
            } else if (description.equalsIgnoreCase("Light Thunderstorm") || description.equalsIgnoreCase("Heavy Thunderstorm") ||
                    description.equalsIgnoreCase("Ragged Thunderstorm")) {
                weatherIcon = R.drawable.thunderstorm;
            } else
                weatherIcon = R.drawable.thunder;

        } else if (main.equalsIgnoreCase("Drizzle")) {
            if (description.equalsIgnoreCase("Drizzle") || description.equalsIgnoreCase("drizzle rain") ||
                    description.equalsIgnoreCase("shower drizzle")) {
                weatherIcon = R.drawable.light_rain;
            } else if (description.equalsIgnoreCase("heavy intensity drizzle") || description.equalsIgnoreCase("shower rain and drizzle")) {
                weatherIcon = R.drawable.moderate_rain;
            } else if (description.equalsIgnoreCase("heavy intensity drizzle rain") || description.equalsIgnoreCase("heavy shower rain and drizzle")) {
                weatherIcon = R.drawable.heavy_rain;
            } else
                weatherIcon = R.drawable.moderate_rain;
        } else if (main.equalsIgnoreCase("Snow")) {
            if (description.equalsIgnoreCase("Light Snow") || description.equalsIgnoreCase("Sleet")) {
                weatherIcon = R.drawable.light_snow;
            } else if (description.equalsIgnoreCase("Light Shower Snow") || description.equalsIgnoreCase("Snow")) {
                weatherIcon = R.drawable.moderate_snow;
            } else if (description.equalsIgnoreCase("Shower Snow")) {
                weatherIcon = R.drawable.heavy_snow;
            } else if (description.equalsIgnoreCase("Heavy Snow") || description.equalsIgnoreCase("Heavy Shower Snow")) {
                weatherIcon = R.drawable.very_heavy_snow;
            } else if (description.equalsIgnoreCase("Shower Sleet") || description.equalsIgnoreCase("Light Rain and Snow") || description.equalsIgnoreCase("Rain and Snow")) {
                weatherIcon = R.drawable.rain_and_snow;
            } else if (description.equalsIgnoreCase("freezing rain")) {
                weatherIcon = R.drawable.freezing_rain;
            } else
                weatherIcon = R.drawable.moderate_snow;
        } else if (main.equalsIgnoreCase("Mist") || main.equalsIgnoreCase("Fog")) {
            // These single-label groups never read date, sunrise or sunset, so they return the
            // same icon at any hour.
            weatherIcon = R.drawable.atmosphere;
        } else if (main.equalsIgnoreCase("Smoke") || main.equalsIgnoreCase("Haze")) {
            weatherIcon = R.drawable.icon_haze;
        } else if (main.equalsIgnoreCase("Squalls")) {
            weatherIcon = R.drawable.wind;
        } else if (main.equalsIgnoreCase("Tornado")) {
            weatherIcon = R.drawable.tornado;
        } else if (main.equalsIgnoreCase("Dust") || main.equalsIgnoreCase("Volcanic Ash")) {
            weatherIcon = R.drawable.dust_whirls;
        } else if (main.equalsIgnoreCase("Sand") || main.equalsIgnoreCase("Sand, Dust Whirls")) {
            weatherIcon = R.drawable.sand_dust;
        } else if (main.equalsIgnoreCase("Violent Storm")) {
            weatherIcon = R.drawable.very_heavy_rain;
        } else if (main.equalsIgnoreCase("Light Breeze") || main.equalsIgnoreCase("Gentle Breeze") || main.equalsIgnoreCase("Moderate Breeze") ||
                main.equalsIgnoreCase("Fresh Breeze") || main.equalsIgnoreCase("Strong Breeze") || main.equalsIgnoreCase("High Wind, Near Gale") ||
                main.equalsIgnoreCase("Gale")) {
            weatherIcon = R.drawable.wind;
        } else if (main.equalsIgnoreCase("Hurricane") || main.equalsIgnoreCase("Severe Gale") || main.equalsIgnoreCase("Storm")) {
            weatherIcon = R.drawable.tornado;
        } else if (main.equalsIgnoreCase("Hail")) {
            weatherIcon = R.drawable.hail;
        } else if (main.equalsIgnoreCase("Hurricane") || main.equalsIgnoreCase("Windy")) {
            weatherIcon = R.drawable.wind;
        } else if (main.equalsIgnoreCase("Tornado") || main.equalsIgnoreCase("Tropical Storm")) {
            weatherIcon = R.drawable.tornado;
        } else
            weatherIcon = R.drawable.cleard;

        return weatherIcon;
    }

    /**
     * Matches one free-text condition against the detailed phrases and the broad group names in a
     * single chain, with no separate main and description. It adds labels the other lookups lack,
     * such as "Clear sky", "Heavy Rain", "Moderate Snow", "Blizzard" and the named gales. A null
     * condition throws NullPointerException at the first comparison.
     */
    public static int getIconForCondition(String condition, boolean isDaytime) {

        // Every branch, including the final else, reassigns this value, so the starting tornado
        // icon is never returned for an unmatched condition. Unmatched text gets cleard.
        int weatherIcon = R.drawable.tornado;
        if (condition.equalsIgnoreCase("Clear") || condition.equalsIgnoreCase("calm") || condition.equalsIgnoreCase("Clear sky")) {
            weatherIcon = isDaytime ? R.drawable.cleard : R.drawable.clearn;
        } else if (condition.equalsIgnoreCase("few clouds") || condition.equalsIgnoreCase("scattered clouds")
                || condition.equalsIgnoreCase("Overcast")) {
            weatherIcon = R.drawable.cloudy;
        } else if (condition.equalsIgnoreCase("Clouds") || condition.equalsIgnoreCase("overcast clouds")
                || condition.equalsIgnoreCase("broken clouds")) {
            // Only this cloud group and the clear and light-shower groups read isDaytime. Every
            // other condition returns the same icon by day and by night.
            weatherIcon = isDaytime ? R.drawable.cloudyd : R.drawable.cloudyn;
        } else if (condition.equalsIgnoreCase("light intensity shower rain") || condition.equalsIgnoreCase("light intensity drizzle") ||
                condition.equalsIgnoreCase("light intensity drizzle rain")) {
            weatherIcon = isDaytime ? R.drawable.cloud_to_rain_day : R.drawable.cloud_to_rain_night;
        } else if (condition.equalsIgnoreCase("Light Rain")) {
            weatherIcon = R.drawable.light_rain;
        } else if (condition.equalsIgnoreCase("moderate rain") || condition.equalsIgnoreCase("shower rain")) {
            weatherIcon = R.drawable.moderate_rain;
        } else if (condition.equalsIgnoreCase("heavy intensity rain") || condition.equalsIgnoreCase("very heavy rain")
                || condition.equalsIgnoreCase("Heavy Rain")) {
            weatherIcon = R.drawable.heavy_rain;
        } else if (condition.equalsIgnoreCase("extreme rain") || condition.equalsIgnoreCase("heavy intensity shower rain")
                || condition.equalsIgnoreCase("ragged shower rain") || condition.equals("Torrential Rain")) {
            weatherIcon = R.drawable.very_heavy_rain;
        } else if (condition.equalsIgnoreCase("Thunderstorm with Light Rain") || condition.equalsIgnoreCase("Thunderstorm") ||
                condition.equalsIgnoreCase("Thunderstorm with Rain") || condition.equalsIgnoreCase("Thunderstorm with Heavy Rain") || condition.equalsIgnoreCase("Thunderstorm with Light Drizzle") ||
                condition.equalsIgnoreCase("Thunderstorm with Drizzle") || condition.equalsIgnoreCase("Thunderstorm with Heavy Drizzle")) {
            weatherIcon = R.drawable.thunder;
        } else if (condition.equalsIgnoreCase("Light Thunderstorm") || condition.equalsIgnoreCase("Heavy Thunderstorm") ||
                condition.equalsIgnoreCase("Ragged Thunderstorm")) {
            weatherIcon = R.drawable.thunderstorm;
        } else if (condition.equalsIgnoreCase("Drizzle") || condition.equalsIgnoreCase("drizzle rain") ||
                condition.equalsIgnoreCase("shower drizzle")) {
            weatherIcon = R.drawable.light_rain;
        } else if (condition.equalsIgnoreCase("heavy intensity drizzle") || condition.equalsIgnoreCase("shower rain and drizzle")) {
            weatherIcon = R.drawable.moderate_rain;
        } else if (condition.equalsIgnoreCase("heavy intensity drizzle rain") || condition.equalsIgnoreCase("heavy shower rain and drizzle")) {
            weatherIcon = R.drawable.heavy_rain;
        } else if (condition.equalsIgnoreCase("Light Snow") || condition.equalsIgnoreCase("Sleet")) {
            weatherIcon = R.drawable.light_snow;
        } else if (condition.equalsIgnoreCase("Light Shower Snow") || condition.equalsIgnoreCase("Snow")
                || condition.equalsIgnoreCase("Moderate Snow")) {
            weatherIcon = R.drawable.moderate_snow;
        } else if (condition.equalsIgnoreCase("Shower Snow")) {
            weatherIcon = R.drawable.heavy_snow;
        } else if (condition.equalsIgnoreCase("Heavy Snow") || condition.equalsIgnoreCase("Heavy Shower Snow")
                || condition.equalsIgnoreCase("Torrential Snow") || condition.equalsIgnoreCase("Blizzard")) {
            weatherIcon = R.drawable.very_heavy_snow;
        } else if (condition.equalsIgnoreCase("Shower Sleet") || condition.equalsIgnoreCase("Light Rain and Snow") || condition.equalsIgnoreCase("Rain and Snow")) {
            weatherIcon = R.drawable.rain_and_snow;
        } else if (condition.equalsIgnoreCase("freezing rain")) {
            weatherIcon = R.drawable.freezing_rain;
        } else if (condition.equalsIgnoreCase("Mist") || condition.equalsIgnoreCase("Fog") || condition.equalsIgnoreCase("Atmosphere")) {
            weatherIcon = R.drawable.atmosphere;
        } else if (condition.equalsIgnoreCase("Smoke") || condition.equalsIgnoreCase("Haze")) {
            weatherIcon = R.drawable.icon_haze;
        } else if (condition.equalsIgnoreCase("Squalls") || condition.equalsIgnoreCase("Light air")
                || condition.equalsIgnoreCase("Light Breeze")) {
            weatherIcon = R.drawable.wind;
        } else if (condition.equalsIgnoreCase("Tornado")) {
            weatherIcon = R.drawable.tornado;
        } else if (condition.equalsIgnoreCase("Dust") || condition.equalsIgnoreCase("Volcanic Ash")) {
            weatherIcon = R.drawable.dust_whirls;
        } else if (condition.equalsIgnoreCase("Sand") || condition.equalsIgnoreCase("Sand, Dust Whirls")) {
            weatherIcon = R.drawable.sand_dust;
        } else if (condition.equalsIgnoreCase("Violent Storm")) {
            weatherIcon = R.drawable.very_heavy_rain;
        } else if (condition.equalsIgnoreCase("Light Breeze") || condition.equalsIgnoreCase("Gentle Breeze") || condition.equalsIgnoreCase("Moderate Breeze") ||
                condition.equalsIgnoreCase("Fresh Breeze") || condition.equalsIgnoreCase("Strong Breeze") || condition.equalsIgnoreCase("High Wind, Near Gale") ||
                condition.equalsIgnoreCase("Gale") || condition.equalsIgnoreCase("Moderate Gale") || condition.equalsIgnoreCase("Fresh Gale") ||
                condition.equalsIgnoreCase("Strong Gale") || condition.equalsIgnoreCase("Whole Gale")) {
            // The extended gale names ("Moderate Gale" through "Whole Gale") appear only in this
            // lookup and in getWeatherCode. The other icon methods send them to their fallback.
            weatherIcon = R.drawable.wind;
        } else if (condition.equalsIgnoreCase("Hurricane") || condition.equalsIgnoreCase("Severe Gale") || condition.equalsIgnoreCase("Storm")) {
            weatherIcon = R.drawable.tornado;
        } else if (condition.equalsIgnoreCase("Hail")) {
            weatherIcon = R.drawable.hail;
        } else if (condition.equalsIgnoreCase("Hurricane") || condition.equalsIgnoreCase("Windy")) {
            weatherIcon = R.drawable.wind;
        } else if (condition.equalsIgnoreCase("Tornado") || condition.equalsIgnoreCase("Tropical Storm")) {
            weatherIcon = R.drawable.tornado;
        } else {
            // Fallback for any unlisted condition, including an empty string: the clear day icon
            // whatever isDaytime says.
            weatherIcon = R.drawable.cleard;
        }
        return weatherIcon;
    }

    /**
     * Compares the current time in epoch seconds with sunrise and sunset, both ends included. The
     * arguments must therefore be epoch seconds, for example sunrise 1700000000 and sunset
     * 1700040000. Each call reads the clock afresh and writes one info log line with the three
     * values.
     */
    public static boolean isDaytime(long sunrise, long sunset) {
        long timeInSecs = Calendar.getInstance().getTimeInMillis() / 1000;

        // Logs the current seconds next to both bounds, so a wrong day/night result can be checked
        // against the raw numbers.
        Log.i("日出日落：", "getDayNight: " + timeInSecs + "====" + sunrise + "====" + sunset);
        // A current time equal to sunrise or to sunset counts as day. If sunset is below sunrise,
        // the result is always false.
        return timeInSecs >= sunrise && timeInSecs <= sunset;
    }

    /**
     * Does the same day check with clock strings in "HH:mm" form instead of epoch values. It
     * compares only the hour and minute of now with the two bounds. A bound that does not parse as
     * "HH:mm" makes the ParseException propagate to the caller instead of returning false.
     */
    public static boolean isTimeInRange(String sunrise, String sunset) throws ParseException {
        boolean valid = false;
        // SimpleDateFormat uses the default locale and time zone. Parsing only hours and minutes
        // puts all three values on the same base day, so their millisecond values compare as times
        // of day.
        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        // The current time is turned into hour and minute text and parsed back with the same
        // pattern, which drops the date and seconds. Like the bounds, now then sits on the base
        // day, so 14:07:59 becomes 14:07.
        String currentDate = DateUtils.formatTimestampWithPattern("HH:mm", Calendar.getInstance().getTimeInMillis());
        Date now = dateFormat.parse(currentDate);

        // Both bounds must parse with the same pattern. Text such as "6 AM" fails here.
        Date sunriseDate = dateFormat.parse(sunrise);
        Date sunsetDate = dateFormat.parse(sunset);

        long timeInMilli = now.getTime();

        // Inclusive on both ends, and minutes are the finest unit. With sunrise "06:30" and sunset
        // "18:45", a time of 18:45 gives true and 18:46 gives false. A window whose end comes
        // before its start, such as "22:00" to "06:00", never matches, because no time is both at
        // or after 22:00 and at or before 06:00.
        if ((timeInMilli >= sunriseDate.getTime() && timeInMilli <= sunsetDate.getTime())) {
            valid = true;
        }

        return valid;
    }


    /**
     * Maps the same condition phrases as getIconForCondition to integer codes instead of
     * drawables, giving one code to each phrase group. Codes run from 0 to 29 in branch order,
     * with 31 for the plain drizzle group and 30 for anything unmatched. A phrase accepted by
     * getIconForCondition but not listed here, such as "Blizzard" or "Atmosphere", gets 30.
     */
    public static int getWeatherCode(String condition) {
        // 0 is both the starting value and the Clear code, but every path reassigns the value, so
        // an unmatched condition gets 30, not 0.
        int weatherIcon = 0;
        if (condition.equalsIgnoreCase("Clear") || condition.equalsIgnoreCase("calm") || condition.equalsIgnoreCase("Clear sky")) {
            weatherIcon = 0;
        } else if (condition.equalsIgnoreCase("few clouds") || condition.equalsIgnoreCase("scattered clouds")) {
            weatherIcon = 1;
        } else if (condition.equalsIgnoreCase("Clouds") || condition.equalsIgnoreCase("Overcast") || condition.equalsIgnoreCase("overcast clouds")
                || condition.equalsIgnoreCase("broken clouds")) {
            weatherIcon = 2;
        } else if (condition.equalsIgnoreCase("light intensity shower rain") || condition.equalsIgnoreCase("light intensity drizzle") ||
                condition.equalsIgnoreCase("light intensity drizzle rain")) {
            weatherIcon = 3;
        } else if (condition.equalsIgnoreCase("Light Rain")) {
            weatherIcon = 4;
        } else if (condition.equalsIgnoreCase("moderate rain") || condition.equalsIgnoreCase("shower rain")) {
            weatherIcon = 5;
        } else if (condition.equalsIgnoreCase("heavy intensity rain") || condition.equalsIgnoreCase("very heavy rain")
                || condition.equalsIgnoreCase("Heavy Rain")) {
            weatherIcon = 6;
        } else if (condition.equalsIgnoreCase("extreme rain") || condition.equalsIgnoreCase("heavy intensity shower rain")
                || condition.equalsIgnoreCase("ragged shower rain") || condition.equals("Torrential Rain")) {
            weatherIcon = 7;
        } else if (condition.equalsIgnoreCase("Thunderstorm with Light Rain") || condition.equalsIgnoreCase("Thunderstorm") ||
                condition.equalsIgnoreCase("Thunderstorm with Rain") || condition.equalsIgnoreCase("Thunderstorm with Heavy Rain") || condition.equalsIgnoreCase("Thunderstorm with Light Drizzle") ||
                condition.equalsIgnoreCase("Thunderstorm with Drizzle") || condition.equalsIgnoreCase("Thunderstorm with Heavy Drizzle")) {
            weatherIcon = 8;
        } else if (condition.equalsIgnoreCase("Light Thunderstorm") || condition.equalsIgnoreCase("Heavy Thunderstorm") ||
                condition.equalsIgnoreCase("Ragged Thunderstorm")) {
            weatherIcon = 9;
        } else if (condition.equalsIgnoreCase("Drizzle") || condition.equalsIgnoreCase("drizzle rain") ||
                condition.equalsIgnoreCase("shower drizzle")) {
            // The plain drizzle group gets 31, outside the otherwise sequential numbering, while
            // the heavier drizzle groups that follow take 10 and 11.
            weatherIcon = 31;
        } else if (condition.equalsIgnoreCase("heavy intensity drizzle") || condition.equalsIgnoreCase("shower rain and drizzle")) {
            weatherIcon = 10;
        } else if (condition.equalsIgnoreCase("heavy intensity drizzle rain") || condition.equalsIgnoreCase("heavy shower rain and drizzle")) {
            weatherIcon = 11;
        } else if (condition.equalsIgnoreCase("Light Snow") || condition.equalsIgnoreCase("Sleet")) {
            weatherIcon = 12;
        } else if (condition.equalsIgnoreCase("Light Shower Snow") || condition.equalsIgnoreCase("Snow")
                || condition.equalsIgnoreCase("Moderate Snow")) {
            weatherIcon = 13;
        } else if (condition.equalsIgnoreCase("Shower Snow")) {
            weatherIcon = 14;
        } else if (condition.equalsIgnoreCase("Heavy Snow") || condition.equalsIgnoreCase("Heavy Shower Snow")
                || condition.equalsIgnoreCase("Torrential Snow")) {
            weatherIcon = 15;
        } else if (condition.equalsIgnoreCase("Shower Sleet") || condition.equalsIgnoreCase("Light Rain and Snow") || condition.equalsIgnoreCase("Rain and Snow")) {
            weatherIcon = 16;
        } else if (condition.equalsIgnoreCase("freezing rain")) {
            weatherIcon = 17;
        } else if (condition.equalsIgnoreCase("Mist") || condition.equalsIgnoreCase("Fog")) {
            weatherIcon = 18;
        } else if (condition.equalsIgnoreCase("Smoke") || condition.equalsIgnoreCase("Haze")) {
            weatherIcon = 19;
        } else if (condition.equalsIgnoreCase("Squalls") || condition.equalsIgnoreCase("Light air")
                || condition.equalsIgnoreCase("Light Breeze")) {
            weatherIcon = 20;
        } else if (condition.equalsIgnoreCase("Tornado")) {
            weatherIcon = 21;
        } else if (condition.equalsIgnoreCase("Dust") || condition.equalsIgnoreCase("Volcanic Ash")) {
            weatherIcon = 22;
        } else if (condition.equalsIgnoreCase("Sand") || condition.equalsIgnoreCase("Sand, Dust Whirls")) {
            weatherIcon = 23;
        } else if (condition.equalsIgnoreCase("Violent Storm")) {
            weatherIcon = 24;
        } else if (condition.equalsIgnoreCase("Light Breeze") || condition.equalsIgnoreCase("Gentle Breeze") || condition.equalsIgnoreCase("Moderate Breeze") ||
                condition.equalsIgnoreCase("Fresh Breeze") || condition.equalsIgnoreCase("Strong Breeze") || condition.equalsIgnoreCase("High Wind, Near Gale") ||
                condition.equalsIgnoreCase("Gale") || condition.equalsIgnoreCase("Moderate Gale") || condition.equalsIgnoreCase("Fresh Gale") ||
                condition.equalsIgnoreCase("Strong Gale") || condition.equalsIgnoreCase("Whole Gale")) {
            weatherIcon = 25;
        } else if (condition.equalsIgnoreCase("Hurricane") || condition.equalsIgnoreCase("Severe Gale") || condition.equalsIgnoreCase("Storm")) {
            weatherIcon = 26;
        } else if (condition.equalsIgnoreCase("Hail")) {
            weatherIcon = 27;
        } else if (condition.equalsIgnoreCase("Windy")) {
            weatherIcon = 28;
        } else if (condition.equalsIgnoreCase("Tornado") || condition.equalsIgnoreCase("Tropical Storm")) {
            weatherIcon = 29;
        } else {
            // Fallback code for any unrecognised condition, including an empty string.
            weatherIcon = 30;
        }

        return weatherIcon;
    }

    /**
     * Same structure as getIconForDescriptionAndTime, but it returns the 60_60 drawable variants.
     * The Rain and Drizzle groups split the light-intensity phrases differently here. When
     * isDaytime is true, the current epoch seconds replace date before the inclusive sunrise and
     * sunset test. Otherwise date must already share the units of sunrise and sunset.
     */
    public static int getSmallIcon(String main, String description, boolean isDaytime, long date, long sunrise, long sunset) {
        // Starting value that survives only for a Drizzle description matching none of its four
        // tests, because that group has no closing else. Every other path overwrites it.
        int weatherIcon = R.drawable.clear_d60_60;
        if (isDaytime) {
            Calendar currentCalendar = Calendar.getInstance();
            // The current time is truncated to whole epoch seconds for the window test, as in
            // getIconForDescriptionAndTime.
            date = currentCalendar.getTimeInMillis() / 1000;
        }

        if (main.equalsIgnoreCase("Clear") || main.equalsIgnoreCase("calm")) {
            // Inclusive window: with sunrise 1000 and sunset 5000, date 1000 gives clear_d60_60
            // and date 999 gives clear_n60_60.
            weatherIcon = (date >= sunrise && date <= sunset) ? R.drawable.clear_d60_60 : R.drawable.clear_n60_60;
        } else if (main.equalsIgnoreCase("Clouds")) {
            if (description.equalsIgnoreCase("few clouds") || description.equalsIgnoreCase("scattered clouds")) {
                weatherIcon = R.drawable.cloudy60_60;
            } else {
                weatherIcon = (date >= sunrise && date <= sunset) ? R.drawable.cloudyd60_60 : R.drawable.cloudyn60_60;
            }
        } else if (main.equalsIgnoreCase("Rain")) {
            // Under main Rain, only this phrase gets the day or night shower icon. "light
            // intensity drizzle" under Rain falls to the closing else and gets moderate_rain60_60.
            if (description.equalsIgnoreCase("light intensity shower rain")) {
                weatherIcon = (date >= sunrise && date <= sunset) ? R.drawable.cloud_to_rain_day60_60 : R.drawable.cloud_to_rain_night60_60;
            } else if (description.equalsIgnoreCase("Light Rain")) {
                weatherIcon = R.drawable.light_rain60_60;
            } else if (description.equalsIgnoreCase("moderate rain") || description.equalsIgnoreCase("shower rain")) {
                weatherIcon = R.drawable.moderate_rain60_60;
            } else if (description.equalsIgnoreCase("heavy intensity rain") || description.equalsIgnoreCase("very heavy rain")) {
                weatherIcon = R.drawable.heavy_rain60_60;
            } else if (description.equalsIgnoreCase("extreme rain") || description.equalsIgnoreCase("heavy intensity shower rain")
                    || description.equalsIgnoreCase("ragged shower rain")) {
                weatherIcon = R.drawable.very_heavy_rain60_60;
            } else
                weatherIcon = R.drawable.moderate_rain60_60;
        } else if (main.equalsIgnoreCase("Thunderstorm")) {
            if (description.equalsIgnoreCase("Thunderstorm with Light Rain") || description.equalsIgnoreCase("Thunderstorm") ||
                    description.equalsIgnoreCase("Thunderstorm with Rain") || description.equalsIgnoreCase("Thunderstorm with Heavy Rain") || description.equalsIgnoreCase("Thunderstorm with Light Drizzle") ||
                    description.equalsIgnoreCase("Thunderstorm with Drizzle") || description.equalsIgnoreCase("Thunderstorm with Heavy Drizzle")) {
                weatherIcon = R.drawable.thunder60_60;
            } else if (description.equalsIgnoreCase("Light Thunderstorm") || description.equalsIgnoreCase("Heavy Thunderstorm") ||
                    description.equalsIgnoreCase("Ragged Thunderstorm")) {
                weatherIcon = R.drawable.thunderstorm60_60;
            } else
                weatherIcon = R.drawable.thunder60_60;
        } else if (main.equalsIgnoreCase("Drizzle")) {
            if (description.equalsIgnoreCase("Drizzle") || description.equalsIgnoreCase("drizzle rain") ||
                    description.equalsIgnoreCase("shower drizzle")) {
                weatherIcon = R.drawable.light_rain60_60;
            } else if (description.equalsIgnoreCase("heavy intensity drizzle") || description.equalsIgnoreCase("shower rain and drizzle")) {
                weatherIcon = R.drawable.moderate_rain60_60;
            } else if (description.equalsIgnoreCase("heavy intensity drizzle rain") || description.equalsIgnoreCase("heavy shower rain and drizzle")) {
                weatherIcon = R.drawable.heavy_rain60_60;
            } else if (description.equalsIgnoreCase("light intensity drizzle") || description.equalsIgnoreCase("light intensity drizzle rain")) {
                weatherIcon = (date >= sunrise && date <= sunset) ? R.drawable.cloud_to_rain_day60_60 : R.drawable.cloud_to_rain_night60_60;
            }
        } else if (main.equalsIgnoreCase("Snow")) {
            if (description.equalsIgnoreCase("Light Snow") || description.equalsIgnoreCase("Sleet")) {
                weatherIcon = R.drawable.light_snow60_60;
            } else if (description.equalsIgnoreCase("Light Shower Snow") || description.equalsIgnoreCase("Snow")) {
                weatherIcon = R.drawable.moderate_snow60_60;
            } else if (description.equalsIgnoreCase("Shower Snow")) {
                weatherIcon = R.drawable.heavy_snow60_60;
            } else if (description.equalsIgnoreCase("Heavy Snow") || description.equalsIgnoreCase("Heavy Shower Snow")) {
                weatherIcon = R.drawable.very_heavy_snow60_60;
            } else if (description.equalsIgnoreCase("Shower Sleet") || description.equalsIgnoreCase("Light Rain and Snow") || description.equalsIgnoreCase("Rain and Snow")) {
                weatherIcon = R.drawable.rain_and_snow60_60;
            } else if (description.equalsIgnoreCase("freezing rain")) {
                weatherIcon = R.drawable.freezing_rain60_60;
            } else
                weatherIcon = R.drawable.moderate_snow60_60;
        } else if (main.equalsIgnoreCase("Mist") || main.equalsIgnoreCase("Fog")) {
            // From here on only main is tested, and date, sunrise and sunset are ignored.
            weatherIcon = R.drawable.atmosphere60_60;
        } else if (main.equalsIgnoreCase("Smoke") || main.equalsIgnoreCase("Haze")) {
            weatherIcon = R.drawable.icon_haze60_60;
        } else if (main.equalsIgnoreCase("Squalls")) {
            weatherIcon = R.drawable.wind60_60;
        } else if (main.equalsIgnoreCase("Tornado")) {
            weatherIcon = R.drawable.tornado60_60;
        } else if (main.equalsIgnoreCase("Dust") || main.equalsIgnoreCase("Volcanic Ash")) {
            weatherIcon = R.drawable.dust_whirls60_60;
        } else if (main.equalsIgnoreCase("Sand") || main.equalsIgnoreCase("Sand, Dust Whirls")) {
            weatherIcon = R.drawable.sand_dust60_60;
        } else if (main.equalsIgnoreCase("Violent Storm")) {
            weatherIcon = R.drawable.very_heavy_rain60_60;
        } else if (main.equalsIgnoreCase("Light Breeze") || main.equalsIgnoreCase("Gentle Breeze") || main.equalsIgnoreCase("Moderate Breeze") ||
                main.equalsIgnoreCase("Fresh Breeze") || main.equalsIgnoreCase("Strong Breeze") || main.equalsIgnoreCase("High Wind, Near Gale") ||
                main.equalsIgnoreCase("Gale")) {
            weatherIcon = R.drawable.wind60_60;
        } else if (main.equalsIgnoreCase("Hurricane") || main.equalsIgnoreCase("Severe Gale") || main.equalsIgnoreCase("Storm")) {
            weatherIcon = R.drawable.tornado60_60;
        } else if (main.equalsIgnoreCase("Hail")) {
            weatherIcon = R.drawable.hail60_60;
        } else if (main.equalsIgnoreCase("Hurricane") || main.equalsIgnoreCase("Windy")) {
            weatherIcon = R.drawable.wind60_60;
        } else if (main.equalsIgnoreCase("Tornado") || main.equalsIgnoreCase("Tropical Storm")) {
            weatherIcon = R.drawable.tornado60_60;
        } else
            weatherIcon = R.drawable.clear_d60_60;

        return weatherIcon;
    }
}
