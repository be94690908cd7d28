/*
 * Gives RecyclerView items horizontal offsets so that neighbours are separated while the outer
 * edges get none.
 */
package com.soldedex.homeweather.util;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView调整格子间距
 */

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    int spacing;//间距
    private  static int defaultSpacing=6;//默认间距

    public SpacingItemDecoration(Context context,int spacing){
        this.spacing = spacing;
    }

    /**
     * 设定每个item的左右间距
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager linearLayoutManager = parent.getLayoutManager();
        // A spacing of zero or less goes on the right edge only, so a negative value makes each
        // item overlap the next.
        if (spacing <= 0){
            outRect.right =spacing;
            outRect.left = 0;
        }else {
            // The last item gets spacing on its left, the first on its right, and middle items on
            // both sides, so each gap is twice the spacing: with spacing 6 and three items the
            // gaps are 12. A single item counts as the last.
            if (parent.getChildAdapterPosition(view) == linearLayoutManager.getItemCount()-1) {
                outRect.right =0;
                outRect.left = spacing;
            } else if (parent.getChildAdapterPosition(view) == 0) {
                outRect.right =spacing;
                outRect.left = 0;
            } else {
                outRect.right =spacing;
                outRect.left =spacing;
            }
        }
    }
}
