/*
 * Shows a two-row menu of weather data sources and marks the one the app currently uses. The
 * constructor maps the stored data-source key to selectedIndex. On bind, that row requests focus,
 * takes the focused style and reports its index to the host, which must be a
 * DataResSettingActivity. Titles come from string resources chosen by position. Clicks and focus
 * changes are forwarded with the position stored in the view tag.
 */
package com.soldedex.homeweather.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldedex.homeweather.R;
import com.soldedex.homeweather.activity.DataResSettingActivity;
import com.soldedex.homeweather.activity.SettingActivity;
import com.soldedex.homeweather.application.MyApplication;
import com.soldedex.homeweather.util.WheelUtils;

public class SettingMenuAdapter extends RecyclerView.Adapter {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Only its length is used here, as the item count.
     */
    private String[] items = new String[]{"OpenWeather","彩云天气"};

    private SettingActivity.OnItemClickListener itemClickListener;

    private SettingActivity.OnItemFocusListener itemFocusListener;

    /**
     * A new value set through the setter takes effect on the next bind.
     */
    private int selectedIndex = 0;

    private MyApplication app;
    private String dataSource;


    public SettingMenuAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        app = ((MyApplication) context.getApplicationContext());

        // getDataResource must not return null. The first key string selects row 0, the second
        // selects row 1, and any other value keeps row 0.
        dataSource = app.getDataResource();

        if(dataSource.equals("openWeather")){
            selectedIndex = 0;
        }else if(dataSource.equals("caiYun")){
            selectedIndex = 1;
        }

    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setOnItemClickListener(SettingActivity.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemFocusListener(SettingActivity.OnItemFocusListener listener) {
        this.itemFocusListener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recyclerview_setting_menu_item, parent, false);
        SettingViewHolder viewHolder = new SettingViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply the positions.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setFocusable(true);
        holder.itemView.setTag(position);
        SettingViewHolder viewHolder = (SettingViewHolder) holder;
        // Positions past 1 keep the title already on the recycled holder.
        switch (position) {
            case 0:
                viewHolder.titleView.setText(R.string.str_open_weather);
                break;
            case 1:
                viewHolder.titleView.setText(R.string.str_caiyun);
                break;
            default:

        }

        // Only the selected row is restyled. Casting the context throws unless it is a
        // DataResSettingActivity.
        if (selectedIndex == position) {
            holder.itemView.requestFocus();
            viewHolder.focusedLayout.setVisibility(View.VISIBLE);
            viewHolder.itemLayout.setBackgroundResource(R.drawable.shape_rectangle_setting_focused);
            // The size comes from WheelUtils.px2dip applied to the px36 dimension resource id.
            viewHolder.titleView.setTextSize(WheelUtils.px2dip(context, R.dimen.px36));
            viewHolder.arrowIcon.setVisibility(View.VISIBLE);
            ((DataResSettingActivity) context).setSelectedPosition(selectedIndex);
        }

        // Reads the tag at click time, so the index comes from the latest bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, (Integer) v.getTag());
                }
            }
        });

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (itemFocusListener != null) {
                    itemFocusListener.onItemFocusChanged(v, hasFocus, (Integer) v.getTag());
                }
            }
        });



    }

    /**
     * Each new holder starts with the overlay and arrow hidden and the normal background.
     */
    class SettingViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout focusedLayout;
        public RelativeLayout itemLayout;
        public TextView titleView;
        public ImageView arrowIcon;



        public SettingViewHolder(View itemView) {
            super(itemView);
            focusedLayout = (RelativeLayout) itemView.findViewById(R.id.rl_foused_item);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            titleView = (TextView) itemView.findViewById(R.id.txt_setting_item);
            arrowIcon = (ImageView) itemView.findViewById(R.id.icon_setting_arrow);



            focusedLayout.setVisibility(View.INVISIBLE);
            itemLayout.setBackgroundResource(R.drawable.shape_rectangle_setting_normal);
            arrowIcon.setVisibility(View.INVISIBLE);

        }
    }

}
