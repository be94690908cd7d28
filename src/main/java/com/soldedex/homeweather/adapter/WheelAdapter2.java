/*
 * Builds wheel views for WheelItemData entries. It creates a WheelItem only when no view is
 * offered for reuse and otherwise casts the reused view back. It then sets the image from the
 * item's id and the text from its name, both taken from the inherited items list.
 */
package com.soldedex.homeweather.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.soldedex.homeweather.cache.WheelItemData;
import com.soldedex.homeweather.widget.WheelItem;

public class WheelAdapter2 extends WheelAdapter<WheelItemData> {
    private Context context;

    public WheelAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public View createItemView(int position, View reuseView, ViewGroup parent) {
        WheelItem wheelItem;
        if (reuseView==null){
            wheelItem = new WheelItem(context,position);
        }else{
            // A reused view must be a WheelItem or the cast throws ClassCastException.
            wheelItem =(WheelItem)reuseView;
        }
        wheelItem.setImage(items.get(position).getId());
        wheelItem.setText(items.get(position).getName());
        return wheelItem;
    }
}
