/*
 * A wheel row: a horizontal, centred layout with an image, hidden until setImage is called, and
 * one line of white text. WheelView restyles the text by finding it through the tag 101.
 */
package com.soldedex.homeweather.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 转轮的条目：可选的图标和一行文字。
 * The text view carries the Integer tag 101, which AddCityActivity looks up.
 */
public class WheelItem extends LinearLayout {

    private ImageView imageView;
    private TextView textView;

    /**
     * position is the row the item is first built for. Rows are reused for other positions, where
     * only the image and the text change, so the item does not depend on it.
     */
    public WheelItem(Context context, int position) {
        super(context);
        // Horizontal with centred gravity, so the image, when shown, sits left of the text and
        // both are centred in the row.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        imageView = new ImageView(context);
        // GONE takes no space, so rows without an image centre only their text.
        imageView.setVisibility(View.GONE);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        textView = new TextView(context);
        // WheelView.applyStyle finds the text through this same tag to set the text size.
        textView.setTag(101);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        // Long text stays on one line and ends in an ellipsis instead of making the row taller.
        textView.setEllipsize(TextUtils.TruncateAt.END);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /**
     * Shows the image left of the text.
     */
    public void setImage(int resId) {
        imageView.setImageResource(resId);
        // Nothing here hides the image again, so a reused row keeps it visible.
        imageView.setVisibility(View.VISIBLE);
    }
}
