/*
 * Shows a four-row settings list (add city, language, data source and version), each row built
 * from string and drawable resources. The language code and data source are read from the
 * application object once, at construction. Every row is made focusable and tagged with its
 * position. Clicks and focus changes are forwarded, with that position, to listeners the settings
 * screen sets. Only the language can be changed afterwards, through setLanguageCode, and a new
 * value shows on the next bind.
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
import com.soldedex.homeweather.activity.SettingActivity;
import com.soldedex.homeweather.application.MyApplication;
import com.weather.version_checked_updata_library.util.AppInfo;

public class SettingAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private SettingActivity.OnItemClickListener itemClickListener;
    private SettingActivity.OnItemFocusListener itemFocusListener;
    private String languageCode;
    private String dataSource;
    private MyApplication app;
    /**
     * The array only sets the row count; the text shown comes from resources in onBindViewHolder.
     */
    private String[] settingItems = {"添加城市", "语言设置", "数据来源", "版本升级"};

    public SettingAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        app = (MyApplication) context.getApplicationContext();
        languageCode = app.getLanguage();
        dataSource = app.getDataResource();
    }

    @Override
    public long getItemId(int position) {
        // Positions never change, so they serve as stable ids.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setFocusable(true);
        // The tag is the row index that both listeners read back with an Integer cast.
        holder.itemView.setTag(position);

        SettingViewHolder setHolder = (SettingViewHolder) holder;
        switch (position) {
            case 0:
                setHolder.titleView.setText(R.string.str_add_city);
                setHolder.iconView.setBackgroundResource(R.drawable.icon_setting_add_city);
                setHolder.contentView.setText("");
                break;
            case 1:
                setHolder.titleView.setText(R.string.str_language_setting);
                setHolder.iconView.setBackgroundResource(R.drawable.icon_setting_language);
                // A code other than "zh" or "en" leaves the content text unchanged.
                if (languageCode.equals("zh")) {
                    setHolder.contentView.setText(R.string.str_language_zh);
                } else if (languageCode.equals("en")) {
                    setHolder.contentView.setText(R.string.str_language_en);
                }
                break;
            case 2:
                setHolder.titleView.setText(R.string.str_data_source);
                setHolder.iconView.setBackgroundResource(R.drawable.icon_setting_data_resource);
                // Only the data source row hides its arrow; no case here makes an arrow visible.
                setHolder.arrowView.setVisibility(View.GONE);
                if (dataSource.equals("openWeather")) {
                    setHolder.contentView.setText(R.string.str_open_weather);
                } else if (dataSource.equals("caiYun")) {
                    setHolder.contentView.setText(R.string.str_caiyun);
                }
                break;
            case 3:
                setHolder.titleView.setText(R.string.str_version_updata);
                setHolder.iconView.setBackgroundResource(R.drawable.icon_setting_version_upgrade);
                // The text is the version label, a space, and the version name reported by
                // AppInfo.
                setHolder.contentView.setText(app.getResources().getString(R.string.str_version_tag) + " " + AppInfo.getVersionName(app));
                break;
            default:
                break;
        }
        // A new listener is set on each bind and replaces the one from the holder's earlier
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a listener is set, clicks and focus changes are ignored.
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

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recyclerview_setting_item, parent, false);
        return new SettingViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return settingItems.length;
    }

    public void setItemClickListener(SettingActivity.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemFocusListener(SettingActivity.OnItemFocusListener itemFocusListener) {
        this.itemFocusListener = itemFocusListener;
    }

    /**
     * Only the bound text changes; the caller must rebind the language row to show it.
     */
    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    class SettingViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout focusedLayout;
        public RelativeLayout itemLayout;
        public TextView titleView;
        public ImageView iconView;
        public TextView contentView;
        public ImageView arrowView;

        public SettingViewHolder(View itemView) {
            super(itemView);

            focusedLayout = (RelativeLayout) itemView.findViewById(R.id.rl_foused_item);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            titleView = (TextView) itemView.findViewById(R.id.txt_setting_item);
            contentView = (TextView) itemView.findViewById(R.id.txt_setting_content_item);
            iconView = (ImageView) itemView.findViewById(R.id.icon_setting);
            arrowView = (ImageView) itemView.findViewById(R.id.icon_setting_arrow);

            // Each new row starts with the focused layout hidden and the normal background.
            focusedLayout.setVisibility(View.INVISIBLE);
            itemLayout.setBackgroundResource(R.drawable.shape_rectangle_setting_normal);
        }
    }
}
