/*
 * Supplies a RecyclerView with one row per string resource in items, so the row count is fixed by
 * that array. Binding makes each row focusable, stores its position as the view's tag, and wires
 * click and focus listeners. Those listeners read the tag back and pass it to the SettingActivity
 * listeners set from outside. The holder finds the row's views once and puts them in their normal
 * look when it is created.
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

/**
 * Rows of the feedback screen: one per category, in the order of CustomerFeedbackActivity's
 * switch. A chosen row shows its arrow icon.
 */
public class MenuAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;

    /**
     * A row's index here is the position handed to both listeners, so inserting or reordering
     * entries changes which category every later position means.
     */
    private int[] items = new int[]{
            R.string.str_feedback_wrong_location,
            R.string.str_feedback_lacking_languages,
            R.string.str_feedback_lacking_locations,
            R.string.str_feedback_app_crash,
            R.string.str_feedback_slow_loading,
            R.string.str_feedback_inaccurate_data,
            R.string.str_feedback_interface_abnormal,
            R.string.str_feedback_failed_broadcast};

    /**
     * Stays null until setOnItemClickListener is called; clicks arriving before that are ignored,
     * not queued, and the same holds for the focus listener below.
     */
    private SettingActivity.OnItemClickListener itemClickListener;

    private SettingActivity.OnItemFocusListener itemFocusListener;

    public MenuAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(SettingActivity.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemFocusChangeListener(SettingActivity.OnItemFocusListener listener) {
        this.itemFocusListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuViewHolder(inflater.inflate(R.layout.recyclerview_feedback_menu_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position; since items never changes length, each row keeps the same
        // id.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setFocusable(true);
        // The position is read back from the tag when an event fires, so a recycled view reports
        // the row it shows now, not the one it was created for.
        holder.itemView.setTag(position);
        ((MenuViewHolder) holder).titleView.setText(items[position]);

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

    class MenuViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.txt_setting_item_feedback);
            RelativeLayout focusedLayout = (RelativeLayout) itemView.findViewById(R.id.rl_foused_item_feedback);
            RelativeLayout itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_feedback);
            ImageView arrowIcon = (ImageView) itemView.findViewById(R.id.icon_setting_arrow);

            // These resets run only when a holder is created, not in onBindViewHolder, so a later
            // change made to these views stays with the view when it is reused for another row.
            focusedLayout.setVisibility(View.INVISIBLE);
            itemLayout.setBackgroundResource(R.drawable.shape_rectangle_setting_normal_feedback);
            arrowIcon.setVisibility(View.INVISIBLE);
        }
    }
}
