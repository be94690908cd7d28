/*
 * A feedback screen showing a two-column menu of eight toggleable issue items and a submit button,
 * which reports each chosen issue as an analytics event. onCreate wires the grid, the adapter's
 * click and focus listeners, and the button's focus listener. The item click listener flips one
 * boolean field per menu position and shows or hides that item's arrow icon as a check mark.
 * onClick reads the same eight fields: with none set it only shows a toast, without network it
 * shows an error toast, and otherwise it sends one event per set field and opens SettingActivity.
 */
package com.soldedex.homeweather.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.soldedex.homeweather.R;
import com.soldedex.homeweather.adapter.MenuAdapter;
import com.soldedex.homeweather.application.MyApplication;
import com.soldedex.homeweather.util.WheelUtils;
import com.soldedex.homeweather.util.AnalyticsHelper;
import com.soldedex.homeweather.util.NetworkUtils;
import com.soldedex.homeweather.widget.ToastHelper;

public class CustomerFeedbackActivity extends BaseActivity implements View.OnClickListener
{

    private TextView titleView;
    private RecyclerView menuRecycler;


    private MenuAdapter menuAdapter;

    private Button feedbackButton;
    private RelativeLayout feedbackLayout;
    /**
     * Shown only while the submit button holds focus; the button's focus listener toggles it.
     */
    private RelativeLayout focusedOkLayout;
    /**
     * The application object supplies the analytics tracker and receives the back-pressed flag;
     * both it and the tracker are set in onCreate, so onClick depends on onCreate having run.
     */
    private MyApplication app;
    private Tracker tracker;
    /**
     * One selection flag per menu position 0 to 7, all false at start; each is flipped by the item
     * click listener and read by onClick. After a send the flags are not cleared.
     */
    private boolean wrongLocation = false;
    private boolean lackingLanguages = false;
    private boolean lackingLocations = false;
    private boolean appCrash = false;
    private boolean slowLoading = false;
    private boolean inaccurateData = false;
    private boolean interfaceAbnormal = false;
    private boolean failedBroadcast = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_customer_feedback_menu);
        titleView = ((TextView) findViewById(R.id.customer_feedback));
        menuRecycler = ((RecyclerView) findViewById(R.id.recycler_customer_feedback_menu));
        feedbackButton = ((Button) findViewById(R.id.customerFeedbackButton));
        feedbackButton.setOnClickListener(this);
        feedbackLayout = ((RelativeLayout) findViewById(R.id.feedback));
        focusedOkLayout = ((RelativeLayout) findViewById(R.id.rl_foused_item_ok_feedback));

        app = ((MyApplication) getApplication());
        tracker = this.app.getTracker();

        titleView.setText(R.string.str_customer_feedback);

        // Two items per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getBaseContext(), 2);
        menuRecycler.setLayoutManager(layoutManager);
        menuRecycler.addItemDecoration(new RecyclerView.ItemDecoration()
        {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
            {
                // The same offset is applied on all four sides, so neighbouring items are
                // separated by twice that value and the outer edge gets it once.
                outRect.set(WheelUtils.px2dip(CustomerFeedbackActivity.this, R.dimen.px_26),
                        WheelUtils.px2dip(CustomerFeedbackActivity.this, R.dimen.px_26),
                        WheelUtils.px2dip(CustomerFeedbackActivity.this, R.dimen.px_26),
                        WheelUtils.px2dip(CustomerFeedbackActivity.this, R.dimen.px_26));
            }
        });


        menuAdapter = new MenuAdapter(this);
        // Must come before setAdapter, because RecyclerView refuses to change stable-id mode once
        // the adapter has registered observers.
        menuAdapter.setHasStableIds(true);
        menuRecycler.setAdapter(menuAdapter);
        menuRecycler.setItemAnimator(null);

        menuAdapter.setOnItemClickListener(new SettingActivity.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                // The arrow icon serves as the check mark. Its visibility is flipped together with
                // the matching flag, so a tap on position 3 sets appCrash to true and shows the
                // icon, and a second tap resets both. Positions outside 0 to 7 match no case and
                // change nothing.
                ImageView iv = (ImageView) view.findViewById(R.id.icon_setting_arrow);
                switch (position)
                {
                    case 0:
                        if (wrongLocation)
                        {
                            iv.setVisibility(View.INVISIBLE);
                            wrongLocation = false;
                        }
                        else
                        {
                            iv.setVisibility(View.VISIBLE);
                            wrongLocation = true;

                        }

                        break;
                    case 1:
                        if (lackingLanguages)
                        {
                            iv.setVisibility(View.INVISIBLE);
                            lackingLanguages = false;
                        }
                        else
                        {
                            iv.setVisibility(View.VISIBLE);
                            lackingLanguages = true;
                        }
                        break;
                    case 2:
                        if (lackingLocations)
                        {
                            iv.setVisibility(View.INVISIBLE);
                            lackingLocations = false;
                        }
                        else
                        {
                            iv.setVisibility(View.VISIBLE);
                            lackingLocations = true;
                        }
                        break;
                    case 3:
                        if (appCrash)
                        {
                            iv.setVisibility(View.INVISIBLE);
                            appCrash = false;
                        }
                        else
                        {
                            iv.setVisibility(View.VISIBLE);
                            appCrash = true;
                        }
                        break;
                    case 4:
                        if (slowLoading)
                        {
                            iv.setVisibility(View.INVISIBLE);
                            slowLoading = false;
                        }
                        else
                        {
                            iv.setVisibility(View.VISIBLE);
                            slowLoading = true;
                        }
                        break;

                    case 5:
                        if (inaccurateData)
                        {
                            iv.setVisibility(View.INVISIBLE);
                            inaccurateData = false;
                        }
                        else
                        {
                            iv.setVisibility(View.VISIBLE);
                            inaccurateData = true;
                        }
                        break;
                    case 6:
                        if (interfaceAbnormal)
                        {
                            iv.setVisibility(View.INVISIBLE);
                            interfaceAbnormal = false;
                        }
                        else
                        {
                            iv.setVisibility(View.VISIBLE);
                            interfaceAbnormal = true;
                        }
                        break;
                    case 7:
                        if (failedBroadcast)
                        {
                            iv.setVisibility(View.INVISIBLE);
                            failedBroadcast = false;
                        }
                        else
                        {
                            iv.setVisibility(View.VISIBLE);
                            failedBroadcast = true;
                        }
                        break;
                }

            }
        });

        menuAdapter.setOnItemFocusChangeListener(new SettingActivity.OnItemFocusListener()
        {
            @Override
            public void onItemFocusChanged(View view, boolean hasFocus, int position)
            {
                // The focused item is highlighted and the item losing focus is restored; the two
                // helpers undo each other.
                if (hasFocus)
                {
                    applyItemFocus(view);
                }
                else
                {
                    resetItemFocus(view);
                }

            }
        });

        feedbackButton.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                if (hasFocus)
                {
                    // Focused, the button text grows from the px32 size to px36, and the OK layout
                    // appears beside it.
                    feedbackButton.setTextSize(WheelUtils.px2dip(getBaseContext(), R.dimen.px36));
                    feedbackButton.setBackgroundResource(R.drawable.shape_rectangle_setting_focused_feedback);
                    focusedOkLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    focusedOkLayout.setVisibility(View.INVISIBLE);
                    feedbackButton.setBackgroundResource(R.drawable.shape_rectangle_setting_normal_feedback);
                    feedbackButton.setTextSize(WheelUtils.px2dip(getBaseContext(), R.dimen.px32));
                }
            }
        });


    }

    @Override
    public void onClick(View view)
    {

        // At least one issue must be chosen before anything is sent; otherwise only the
        // no-selection toast is shown.
        if (wrongLocation || lackingLanguages || lackingLocations || appCrash || slowLoading
                || inaccurateData || interfaceAbnormal || failedBroadcast)
        {
            // Without network nothing is sent and the flags are kept, so the user can retry with
            // the same choices.
            if (!NetworkUtils.isNetworkAvailable(this))
            {
                ToastHelper.makeText(this, getResources().getString(R.string.about_network_request_error), Toast.LENGTH_SHORT).show();
            }
            else
            {
                // One event is sent per set flag, always in this fixed order. For example, with
                // slowLoading and interfaceAbnormal set, "SlowLoading" is sent first and
                // "InterfaceAbnormal" second, both under the "customerFeedback" category.
                if (wrongLocation)
                {
                    AnalyticsHelper.sendDeviceInfoEvents(this.tracker, this.app, "customerFeedback", "WrongLocation");
                }

                if (lackingLanguages)
                {
                    AnalyticsHelper.sendDeviceInfoEvents(this.tracker, this.app, "customerFeedback", "LackingCoverageOfLanguages");
                }

                if (lackingLocations)
                {
                    AnalyticsHelper.sendDeviceInfoEvents(this.tracker, this.app, "customerFeedback", "LackingCoverageOfLocations");
                }

                if (appCrash)
                {
                    AnalyticsHelper.sendDeviceInfoEvents(this.tracker, this.app, "customerFeedback", "APPCrash");
                }

                if (slowLoading)
                {
                    AnalyticsHelper.sendDeviceInfoEvents(this.tracker, this.app, "customerFeedback", "SlowLoading");
                }

                if (inaccurateData)
                {
                    AnalyticsHelper.sendDeviceInfoEvents(this.tracker, this.app, "customerFeedback", "InaccurateData");
                }

                if (interfaceAbnormal)
                {
                    AnalyticsHelper.sendDeviceInfoEvents(this.tracker, this.app, "customerFeedback", "InterfaceAbnormal");
                }

                if (failedBroadcast)
                {
                    AnalyticsHelper.sendDeviceInfoEvents(this.tracker, this.app, "customerFeedback", "FailedBroadcast");
                }
                // Runs only after the events have been handed to the helper, then confirms with
                // the success toast.
                startActivity(new Intent(this, SettingActivity.class));
                ToastHelper.makeText(getBaseContext(), getApplication().getResources().getString(R.string.customer_feedback_success), Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            ToastHelper.makeText(getBaseContext(), getApplication().getResources().getString(R.string.customer_feedback_no_one), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // The flag is set after super.onBackPressed, which finishes this activity by default, so
        // it is recorded on the shared application object while the screen is already closing.
        this.app.setBackPressed(true);
    }

    private void resetItemFocus(View view)
    {
        // The item view must contain all three of these ids, or the lookups below return null and
        // the calls on them fail.
        RelativeLayout focusedLayout = (RelativeLayout) view.findViewById(R.id.rl_foused_item_feedback);
        RelativeLayout itemLayout = (RelativeLayout) view.findViewById(R.id.rl_item_feedback);
        TextView titleText = (TextView) view.findViewById(R.id.txt_setting_item_feedback);


        focusedLayout.setVisibility(View.INVISIBLE);
        itemLayout.setBackgroundResource(R.drawable.shape_rectangle_setting_normal_feedback);
        // Unfocused item titles use the px28 size; applyItemFocus raises them to px32.
        titleText.setTextSize(WheelUtils.px2dip(this, R.dimen.px28));

    }

    private void applyItemFocus(View view)
    {
        RelativeLayout focusedLayout = (RelativeLayout) view.findViewById(R.id.rl_foused_item_feedback);
        RelativeLayout itemLayout = (RelativeLayout) view.findViewById(R.id.rl_item_feedback);
        TextView titleText = (TextView) view.findViewById(R.id.txt_setting_item_feedback);

        // Shows the item's focus layer and switches it to the focused background, the same
        // drawable the submit button uses when focused.
        focusedLayout.setVisibility(View.VISIBLE);
        itemLayout.setBackgroundResource(R.drawable.shape_rectangle_setting_focused_feedback);
        titleText.setTextSize(WheelUtils.px2dip(this, R.dimen.px32));

    }
}
