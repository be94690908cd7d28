/*
 * Lets a remote-control user move a highlight across the wheel views in wheelContainer with the
 * left and right keys. On the centre key or a touch release it opens MainActivity and closes
 * itself. The wheel being left gets one border colour and the highlighted wheel gets the other,
 * and both have their background drawable cleared. The city read from addressInfo goes to
 * MainActivity as the "cityId" extra.
 */
package com.soldedex.homeweather.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.soldedex.homeweather.R;
import com.soldedex.homeweather.bean.AddressInfo;
import com.soldedex.homeweather.widget.WheelViewOld;

import java.util.List;

public class AddCitiesActivity extends Activity {

    private LinearLayout wheelContainer;
    private int wheelCount = 0;
    /**
     * Index in wheelContainer of the highlighted wheel; -1 means none, and both arrow branches
     * need it to be at least 0, so no move happens until it is set.
     */
    private int selectedIndex = -1;

    private AddressInfo addressInfo = new AddressInfo();
    private List<String> countryList = null;
    private List<String> provinceList = null;
    private List<String> cityList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcities);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // left 21
            case 21:
                // Left needs a wheel to the left and an index still inside the container: with
                // wheelCount 3 and selectedIndex 2, wheel 2 gets the plain border, the index drops
                // to 1 and wheel 1 gets the highlight border.
                if (selectedIndex > 0) {
                    if (selectedIndex <= wheelCount - 1) {
                        WheelViewOld childAt = (WheelViewOld) wheelContainer.getChildAt(selectedIndex);
                        childAt.setColorStrBorder("#0288ce");
                        childAt.setBackgroundDrawable(null);
                        selectedIndex--;
                        childAt = (WheelViewOld) wheelContainer.getChildAt(selectedIndex);
                        childAt.setColorStrBorder("#4169e1");
                        childAt.setBackgroundDrawable(null);
                    }
                }
                break;
            // right 22
            case 22:
                if (selectedIndex >= 0) {
                    // Keeps the increment in range: with wheelCount 3 the index stops at 2.
                    if (selectedIndex < wheelCount - 1) {
                        WheelViewOld childAt = (WheelViewOld) wheelContainer.getChildAt(selectedIndex);
                        childAt.setColorStrBorder("#0288ce");
                        childAt.setBackgroundDrawable(null);
                        selectedIndex++;
                        childAt = (WheelViewOld) wheelContainer.getChildAt(selectedIndex);
                        childAt.setColorStrBorder("#4169e1");
                        childAt.setBackgroundDrawable(null);
                    }
                }
                break;
            // 23 is the D-pad centre key; finish() takes this screen off the back stack so
            // returning from MainActivity does not land here.
            case 23:
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("cityId", addressInfo.getCity());
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
        // Every key, handled or not, still goes on to the default Activity handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap (its release) that reaches the activity leaves for MainActivity, the same as the
        // centre key.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("cityId", addressInfo.getCity());
            startActivity(intent);
            finish();
        }
        return super.onTouchEvent(event);
    }

}
