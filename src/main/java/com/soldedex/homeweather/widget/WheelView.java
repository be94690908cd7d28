/*
 * A ListView made into a wheel with the selected item in the middle row. setWheelAdapter and
 * setWheelData may come in either order; both end by putting the selection at the top, which the
 * adapter's padding turns into the centre. Every path that changes the selection (data, touch, a
 * fling ending, the up and down keys) goes through selectItem, which centres the row, reloads a
 * joined wheel and tells the listener. Because the joined wheel's setWheelData in turn selects its
 * own first item, a chain of joined wheels refreshes down the line in one call.
 */
package com.soldedex.homeweather.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldedex.homeweather.adapter.WheelAdapter;
import com.soldedex.homeweather.address.ReadAddressInfoDao;
import com.soldedex.homeweather.util.WheelUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 转轮控件：一个显示 visibleItems 行的列表，选中的条目在中间一行。
 * The adapter pads each end with visibleItems / 2 blank rows, so item i sits in row
 * i + visibleItems / 2 and is centred when row i is the first visible row. With three rows the
 * selected item is always child 1. Up and down move the selection, centre or enter clicks it.
 * A wheel joined to another reloads that wheel from the city data whenever its selection changes:
 * the selected country's provinces, or with setDoubleSubDatas(true) the selected province's cities.
 */
public class WheelView extends ListView {

    /**
     * 转轮的样式
     */
    public static class WheelStyle {
        /**
         * Text size of the rows, in sp.
         */
        public int textSize = 16;
    }

    public interface OnWheelItemSelectedListener {
        void onItemSelected(int position, Object item);
    }

    public interface OnWheelItemClickListener {
        void onItemClick(int position, Object item);
    }

    private WheelAdapter wheelAdapter;
    private List wheelData;
    private WheelStyle style = new WheelStyle();
    /**
     * Every row is laid out at the same itemHeight, and the visible row count fixes the padding,
     * the offset in the click listener and the measured height.
     */
    private int visibleItems = 3;
    /**
     * Zero until the first measure; generateDefaultLayoutParams falls back to WRAP_CONTENT until
     * then.
     */
    private int itemHeight = 0;
    /**
     * Index into wheelData, not into the adapter's padded rows.
     */
    private int selection = 0;

    private WheelView joinedWheel;
    private String language;
    private boolean doubleSubDatas = false;

    private OnWheelItemSelectedListener selectedListener;
    private OnWheelItemClickListener clickListener;

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // NestedScrollView finds the wheel by this tag.
        setTag("com.wx.wheelview");
        setDivider(null);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setFocusable(true);
        // A touched row becomes the selection; touching the selected row clicks it.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Removes the padding: with three rows, tapping list row 4 selects item 3. Taps on
                // the blank rows fall outside the range and are ignored.
                int index = position - visibleItems / 2;
                if (index == selection) {
                    performWheelClick();
                } else if (index >= 0 && index < getItemTotal()) {
                    selectItem(index);
                }
            }
        });
        // After a drag or fling the wheel settles on the row nearest the centre.
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && getChildCount() > 0 && getItemTotal() > 0) {
                    // If more than half the first row has scrolled out, the next one is nearer the
                    // centre: with 60px rows and a top of -35, 35 > 30 and the index moves up one.
                    int index = getFirstVisiblePosition();
                    if (-getChildAt(0).getTop() > itemHeight / 2) {
                        index++;
                    }
                    // Clamping keeps an overscroll into the padding from choosing a row past
                    // either end.
                    selectItem(Math.max(0, Math.min(index, getItemTotal() - 1)));
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setStyle(WheelStyle style) {
        this.style = style;
        // Rows already shown are restyled now; new rows are restyled in onViewAdded.
        for (int i = 0; i < getChildCount(); i++) {
            applyStyle(getChildAt(i));
        }
        requestLayout();
    }

    public void setWheelAdapter(WheelAdapter adapter) {
        wheelAdapter = adapter;
        // The adapter needs the visible count before it gets the items, since its padding depends
        // on it.
        adapter.setVisibleItems(visibleItems);
        if (wheelData != null) {
            adapter.setItems(wheelData);
        }
        super.setAdapter(adapter);
        // Restores the selection in the new adapter, with no listener call and no joined reload.
        super.setSelection(selection);
    }

    /**
     * Fills the wheel and selects its first item.
     */
    public void setWheelData(List data) {
        wheelData = data;
        if (wheelAdapter != null) {
            wheelAdapter.setItems(data);
        }
        // Always selects the first item, even on empty data, so a joined wheel is cleared or
        // reloaded as well.
        selectItem(0);
    }

    /**
     * The selected item's index in the data.
     */
    public int getSelection() {
        return selection;
    }

    /**
     * From now on a change of this wheel's selection reloads the given wheel.
     */
    public void join(WheelView wheelView) {
        joinedWheel = wheelView;
    }

    /**
     * The language ("en" or "zh") of the names, used to reload the joined wheel.
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * false: this wheel lists countries and the joined wheel gets provinces; true: this wheel
     * lists provinces and the joined wheel gets cities.
     */
    public void setDoubleSubDatas(boolean doubleSubDatas) {
        this.doubleSubDatas = doubleSubDatas;
    }

    /**
     * The listener is told the current item at once, then every change of the selection.
     */
    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        selectedListener = listener;
        if (listener != null && getItemTotal() > 0) {
            // Nothing is sent when the wheel has no data.
            listener.onItemSelected(selection, wheelData.get(selection));
        }
    }

    public void setOnWheelItemClickListener(OnWheelItemClickListener listener) {
        clickListener = listener;
    }

    private int getItemTotal() {
        // Null data counts as zero items, so the checks below never touch a null list.
        return WheelUtils.isEmpty(wheelData) ? 0 : wheelData.size();
    }

    /**
     * Centres item index, reloads the joined wheel and tells the listener.
     */
    private void selectItem(int index) {
        selection = index;
        if (wheelAdapter != null) {
            wheelAdapter.setSelectedPosition(index);
        }
        // With the padding, making item index the first list row puts it in the centre row.
        super.setSelection(index);
        // Lays the rows out at once, so the listener already finds the item in the middle row.
        if (getHeight() > 0) {
            layoutChildren();
        }
        Object item = getItemTotal() > 0 ? wheelData.get(index) : null;
        if (joinedWheel != null && language != null) {
            List<String> subData;
            if (item == null) {
                // An empty wheel empties the joined wheel too, instead of leaving stale entries.
                subData = new ArrayList<>();
            } else if (doubleSubDatas) {
                subData = ReadAddressInfoDao.listCities(language, item.toString());
            } else {
                subData = ReadAddressInfoDao.listProvinces(language, item.toString());
            }
            // The joined wheel selects its own first item, which reloads the wheel joined to it,
            // if any.
            joinedWheel.setWheelData(subData);
        }
        // The listener is skipped when there is no item, so it never gets null.
        if (selectedListener != null && item != null) {
            selectedListener.onItemSelected(index, item);
        }
    }

    private void performWheelClick() {
        if (clickListener != null && getItemTotal() > 0) {
            clickListener.onItemClick(selection, wheelData.get(selection));
        }
    }

    private void applyStyle(View row) {
        View text = row.findViewWithTag(101);
        if (text instanceof TextView) {
            ((TextView) text).setTextSize(style.textSize);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (selection > 0) {
                    selectItem(selection - 1);
                }
                // The key is used up even at either end, so pressing past the first or last item
                // does not move focus out of the wheel.
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (selection < getItemTotal() - 1) {
                    selectItem(selection + 1);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                performWheelClick();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Keeps a scrolling parent from taking the wheel's drag; NestedScrollView gives it back.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The wheel is exactly visibleItems rows high. A fixed height is shared by the rows; otherwise
     * a row is twice the style's text size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        // Twice the text size in pixels: 16sp at a scaled density of 2 gives a 64px row.
        int textRow = (int) (2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, style.textSize,
                getResources().getDisplayMetrics()));
        if (mode == MeasureSpec.EXACTLY) {
            // An exact height of 180 with three rows gives 60px rows; AT_MOST 150 with a 64px text
            // row gives min(64, 50) = 50.
            itemHeight = size / visibleItems;
        } else if (mode == MeasureSpec.AT_MOST) {
            itemHeight = Math.min(textRow, size / visibleItems);
        } else {
            itemHeight = textRow;
        }
        for (int i = 0; i < getChildCount(); i++) {
            // Existing rows take the new height before the list lays them out.
            getChildAt(i).getLayoutParams().height = itemHeight;
        }
        // The list is measured exactly visibleItems rows high, whatever height the parent offered.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * visibleItems, MeasureSpec.EXACTLY));
    }

    /**
     * Rows come without layout params, so they all get the row height.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Rows made after the first measure already get the row height.
        return new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                itemHeight > 0 ? itemHeight : LayoutParams.WRAP_CONTENT, 0);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Each new row gets the current text size as it joins the list.
        applyStyle(child);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Puts the selection back at the top after a size change, so the selected item stays in
        // the middle row.
        super.setSelection(selection);
    }
}
