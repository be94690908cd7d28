/*
 * Shows a two-row language menu and marks the row for the app's current language. The constructor
 * maps the stored language code to selectedIndex. On bind, the matching row requests focus, takes
 * the focused style and reports its index to the hosting activity, which must be a
 * LanguageSettingActivity. Row titles come from string resources chosen by position. Clicks and
 * focus changes are forwarded with the position kept in the view tag.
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
import com.soldedex.homeweather.activity.LanguageSettingActivity;
import com.soldedex.homeweather.activity.SettingActivity;
import com.soldedex.homeweather.application.MyApplication;
import com.soldedex.homeweather.util.WheelUtils;

public class LanguageMenuAdapter extends RecyclerView.Adapter {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Only its length is used here, as the item count. The titles shown come from resources.
     */
    private String[] languageNames = new String[]{"English","中文"};

    /**
     * Public and changed through the setter. A new value affects only rows bound afterwards, so
     * the caller must trigger a rebind.
     */
    public int selectedIndex = 0;


    private SettingActivity.OnItemClickListener itemClickListener;

    private SettingActivity.OnItemFocusListener itemFocusListener;

    private MyApplication app;
    private String languageCode;


    public LanguageMenuAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        app = ((MyApplication) context.getApplicationContext());
        // getLanguage must not be null. "en" selects row 0, "zh" row 1, and any other code keeps
        // 0.
        languageCode = app.getLanguage();

        if(languageCode.equals("en")){
            selectedIndex = 0;
        }else if(languageCode.equals("zh")){
            selectedIndex = 1;
        }

    }

    /**
     * Stores the index without refreshing any row.
     */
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
        LanguageViewHolder viewHolder = new LanguageViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return languageNames.length;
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
        LanguageViewHolder viewHolder = (LanguageViewHolder) holder;
        // Positions past 1 keep whatever title the recycled holder already had.
        switch (position) {
            case 0:
                viewHolder.titleView.setText(R.string.str_language_en);
                break;
            case 1:
                viewHolder.titleView.setText(R.string.str_language_zh);
                break;
            default:

        }

        // Only the selected row gets the focused look. Other rows keep the state set by the holder
        // constructor or by earlier binds. Casting the context throws unless it is a
        // LanguageSettingActivity.
        if (selectedIndex == position) {
            holder.itemView.requestFocus();
            viewHolder.focusedLayout.setVisibility(View.VISIBLE);
            viewHolder.itemLayout.setBackgroundResource(R.drawable.shape_rectangle_setting_focused);
            // The text size comes from WheelUtils.px2dip applied to the px36 dimension resource
            // id.
            viewHolder.titleView.setTextSize(WheelUtils.px2dip(context, R.dimen.px36));
            viewHolder.arrowIcon.setVisibility(View.VISIBLE);
            ((LanguageSettingActivity) context).setFocusedPosition(selectedIndex);

        }

        // Reads the tag at click time, so the reported index is the one from the latest bind.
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
     * Each new holder starts in the normal style, with the focus overlay and arrow hidden.
     */
    class LanguageViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout focusedLayout;
        public RelativeLayout itemLayout;
        public TextView titleView;
        public ImageView arrowIcon;

        public LanguageViewHolder(View itemView) {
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
