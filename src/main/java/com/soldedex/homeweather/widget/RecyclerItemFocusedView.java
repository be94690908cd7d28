package com.soldedex.homeweather.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.soldedex.homeweather.R;
import com.soldedex.homeweather.drawable.FocusedDrawable;

/**
 * View whose background is always the focus frame drawable, whatever is passed to setBackground.
 */
public class RecyclerItemFocusedView extends View
{
    /**
     * The context the view was built with.
     */
    private Context context;

    public RecyclerItemFocusedView(Context context)
    {
        super(context);
        this.context = context;
    }

    public RecyclerItemFocusedView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    public RecyclerItemFocusedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    // Ignores the given background and always uses the focus frame drawable.
    @Override
    public void setBackground(Drawable background)
    {

        // A new frame is built on every call, sized from the px904 and px120 dimensions. View's
        // own context is used: the constructor calls this before the field is set.
        FocusedDrawable focusDrawable = new FocusedDrawable(getContext(), getContext().getResources().getDimension(R.dimen.px904), getContext().getResources().getDimension(R.dimen.px120));

        // View.setBackground exists only from JELLY_BEAN (API 16), so older versions use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            super.setBackground(focusDrawable);

        }
        else
        {
            setBackgroundDrawable(focusDrawable);

        }

    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }
}
