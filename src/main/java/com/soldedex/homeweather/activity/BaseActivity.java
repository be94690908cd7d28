package com.soldedex.homeweather.activity;

import android.app.Activity;

/**
 * Common base of the search and feedback screens.
 */
public class BaseActivity extends Activity {
}
