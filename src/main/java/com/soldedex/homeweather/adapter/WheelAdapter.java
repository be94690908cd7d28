package com.soldedex.homeweather.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.soldedex.homeweather.util.WheelUtils;

import java.util.List;

/**
 * 转轮的适配器
 */
public abstract class WheelAdapter<T> extends BaseAdapter {

    protected List<T> items = null;
    protected boolean cyclic = false;
    protected int visibleItems = 3;
    protected boolean selectable = false;
    private int selectedPosition = -1;

    /**
     * 创建Item样式的View，需要子类来实现
     *
     * @param position    条目项的索引
     * @param convertView 可复用的View，可能为空
     * @param parent      父布局View
     * @return 条目项需要的View
     */
    protected abstract View createItemView(int position, View convertView, ViewGroup parent);

    /**
     * 设置转轮要显示的条目集合
     *
     * @param items 要显示的条目集合
     * @return 当前适配器
     */
    public final WheelAdapter setItems(List<T> items) {
        this.items = items;
        super.notifyDataSetChanged();
        return this;
    }

    /**
     * Notifies only when the value actually changes.
     */
    public final WheelAdapter setSelectable(boolean selectable) {
        if (selectable != this.selectable) {
            this.selectable = selectable;
            super.notifyDataSetChanged();
        }
        return this;
    }

    /**
     * Does not notify, so the new enabled row shows only after the next refresh.
     */
    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Returning false while selectable makes the list ask isEnabled for each row.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return !selectable;
    }

    /**
     * 设置转轮显示的条目数目
     *
     * @param visibleItems 显示的条目数目
     * @return 当前适配器
     */
    public final WheelAdapter setVisibleItems(int visibleItems) {
        this.visibleItems = visibleItems;
        super.notifyDataSetChanged();
        return this;
    }

    /**
     * 设置转轮是否支持循环模式
     *
     * @param cyclic 支持与否
     * @return 当前适配器
     */
    public final WheelAdapter setCyclic(boolean cyclic) {
        if (cyclic != this.cyclic) {
            this.cyclic = cyclic;
            super.notifyDataSetChanged();
        }
        return this;
    }

    /**
     * 获取条目项的总数
     *
     * @return 条目项的总数
     */
    @Override
    public final int getCount() {
        // In non-cyclic mode, visibleItems / 2 blank rows pad each end so the first and last items
        // can reach the centre. For example, 5 items and 3 visible give 5 + 3 - 1 = 7 rows. Cyclic
        // mode reports Integer.MAX_VALUE rows and wraps them with modulo. No items give no rows in
        // either mode.
        return WheelUtils.isEmpty(items) ? 0 : (cyclic ? Integer.MAX_VALUE : items.size() + visibleItems - 1);
    }

    /**
     * 获取条目项
     *
     * @param position 条目项的索引
     * @return 条目项
     */
    @Override
    public final T getItem(int position) {
        // The index wraps with modulo. Returns null when there are no items.
        return WheelUtils.isEmpty(items) ? null : items.get(position % items.size());
    }

    /**
     * 获取条目项的id
     *
     * @param position 条目项的索引
     * @return 条目项的id
     */
    @Override
    public final long getItemId(int position) {
        return WheelUtils.isEmpty(items) ? position : position % items.size();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Maps an adapter row to an item index, or -1 for a padding row. With 3 visible and 5
        // items, rows 0 and 6 give -1 and rows 1 to 5 map to 0 to 4. items must be non-empty here.
        int newPosition = cyclic ? position % items.size() : ((position < (visibleItems / 2)) ? -1 :
                ((position >= (visibleItems / 2 + items.size())) ? -1 : position - visibleItems / 2));
        // Padding rows still get a view built from item 0, so they keep the row height. They are
        // hidden below.
        if (newPosition == -1) {
            view = createItemView(0, convertView, parent);
        } else {
            view = createItemView(newPosition, convertView, parent);
        }
        if (!cyclic) {
            if (newPosition == -1) {
                // INVISIBLE rather than GONE keeps the padding row's space.
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    /**
     * Only the selected row is enabled. In non-cyclic mode the selected item index is shifted by
     * the top padding.
     */
    @Override
    public boolean isEnabled(int position) {
        return selectable && (cyclic ? position % items.size() == selectedPosition :
                position == selectedPosition + visibleItems / 2);
    }

    /**
     * The setters call super.notifyDataSetChanged() themselves. final keeps subclasses from
     * overriding this.
     */
    @Deprecated
    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Deprecated
    @Override
    public final void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }
}
