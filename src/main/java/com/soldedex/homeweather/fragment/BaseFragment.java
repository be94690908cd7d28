/*
 * Base fragment that splits setup into two hooks. initData runs from onCreate and createView
 * supplies the view from onCreateView, so a subclass reads its arguments before its view is built.
 * The host activity is kept in a public field for subclasses to use.
 */
package com.soldedex.homeweather.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment{

    public Activity activity;

    protected abstract View createView();

    protected abstract void initData();

    /**
     * Empty by default; subclasses override it to reload their content when something calls it.
     */
    public void onReload() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initData so subclasses can use activity there; createView runs later, from
        // onCreateView.
        activity = getActivity();
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater, container and saved state are not used here; the subclass's createView
        // alone decides how the view is built.
        View view = createView();
        return view;
    }

}
