/*
 * Turns each wheel entry into a WheelItem that shows the entry's toString text.
 */
package com.soldedex.homeweather.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.soldedex.homeweather.R;
import com.soldedex.homeweather.widget.WheelItem;

/**
 * 继承WheelAdapter，显示WheelItem
 */
public class TextWheelAdapter<T> extends WheelAdapter<T> {

    private Context context;

    public TextWheelAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View createItemView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast to WheelItem; a new one is built with the position.
        WheelItem wheelItem = (convertView == null) ? new WheelItem(context, position) : (WheelItem) convertView;
        String text = getItem(position).toString();
        // Text longer than 16 characters gets the str_space string appended after it.
        if (text.length() > 16) {
            wheelItem.setText(text + context.getResources().getString(R.string.str_space));
        } else {
            wheelItem.setText(text);
        }
        return wheelItem;
    }
}
