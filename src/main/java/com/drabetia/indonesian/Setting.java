/*
 * Settings screen that hosts a SettingFragment, can size its window as a centered dialog, and
 * manages the shared BillingController like the other screens. onCreate records the default locale
 * once on recreation and rebuilds shared data after recreation. It then replaces any existing
 * biller and installs the fragment. onBackPressed releases the biller early and sets clear_biller
 * so onDestroy does not release it again.
 */
package com.drabetia.indonesian;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Locale;

public class Setting extends ActivityClass {
    boolean reload = false;

    /**
     * Set by onBackPressed after it has released the biller, so onDestroy skips that step.
     */
    boolean clear_biller;

    /**
     * When true, onAttachedToWindow sizes the window like a dialog and a touch outside it finishes
     * the activity.
     */
    private boolean isDialog;

    @Override
    public void onResume(){

        super.onResume();
        if (SharedClass.biller==null) {
            if (!SharedClass.pro) {
                SharedClass.biller = new BillingController(this);
                SharedClass.biller.init(false, this);
                SharedClass.appendLog("recreate biller");
            }
        }

        SharedClass.appendLog("Setting Resume");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if(isDialog){
            View view = getWindow().getDecorView();
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The width is 80% of the shorter screen side and the height 55% of the longer one; on
            // a 1080x1920 display that gives 864 by 1056 pixels, whatever the orientation.
            lp.width = (int) (Math.min(dm.widthPixels,dm.heightPixels)*0.8);
            lp.height = (int) (Math.max(dm.widthPixels,dm.heightPixels)*0.55);
            lp.gravity = Gravity.CENTER;
            lp.dimAmount=0.5f;

            lp.alpha =1f;
            // Assigning flags replaces every existing window flag with FLAG_DIM_BEHIND alone.
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

            getWindowManager().updateViewLayout(view, lp);


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {
            SharedClass.appendLog("From Setting: Create");

            // The system locale is captured only once per process, and only on a restore, before
            // super.onCreate runs; for example "en_US" as default_lang and "US" as
            // default_country.
            if (!SharedClass.get_default_lang) {
                if (savedInstanceState != null) {
                    SharedClass.default_lang = Locale.getDefault().toString();
                    SharedClass.default_country = Locale.getDefault().getCountry();
                    SharedClass.get_default_lang = true;
                }
            }

            super.onCreate(savedInstanceState);

            // Only large screens follow the user's orientation choice.
            if (SharedClass.isLargeScreen(this))
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);


            FragmentManager fm = getSupportFragmentManager();
            SettingFragment dv;
            reload = false;
            clear_biller=false;

            if (savedInstanceState == null) {
                SharedClass.appendLog("From Setting: NULL State");
            } else {
                reload = true;
                // After recreation, static shared data may be gone, so the helper is rebuilt or
                // refreshed before dataInitialization.
                if (SharedClass.helper == null) {
                    SharedClass.helper = new DataHelper(getApplicationContext());
                } else {
                    SharedClass.helper.upateStatus();
                }
                SharedClass.dataInitialization(this);
                SharedClass.appendLog("From Setting: load Bundle");
            }

            setContentView(R.layout.setting_f);
            // Clears the previous screen's biller connection before replacing it; pro users are
            // left with the old reference.
            if (SharedClass.biller != null) {
                if (SharedClass.biller.getBiller() != null) {
                    SharedClass.biller.clear();
                }
            }
            if(!SharedClass.pro) {
                SharedClass.biller = new BillingController(this);
                SharedClass.biller.init(false);
            }
            // A new SettingFragment replaces the container's content every time onCreate runs,
            // including after recreation.
            dv = new SettingFragment();
            FragmentTransaction frFragmentTransaction = fm.beginTransaction();
            frFragmentTransaction.replace(R.id.main_fragment, dv);
            frFragmentTransaction.commit();
        }catch (Exception e){
            SharedClass.appendLog(e);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    public void onDestroy() {
        SharedClass.appendLog("Setting Destroy ");

        super.onDestroy();

        // This runs after super.onDestroy and only if onBackPressed has not already released the
        // biller.
        if (SharedClass.biller != null && !clear_biller) {
            if (!SharedClass.pro) {
                if (SharedClass.biller.getBiller() != null) {
                    SharedClass.biller.clear();
                }

                SharedClass.biller = null;
            }
        }

    }




    @Override
    public void onBackPressed() {

        if (SharedClass.biller != null) {
            if (!SharedClass.pro) {
                if (SharedClass.biller.getBiller() != null) {
                    SharedClass.biller.clear();
                }

                SharedClass.biller = null;
                clear_biller = true;
            }

        }

            slide=false;
            super.onBackPressed();
            SharedClass.slideOutTransition(this, true);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if(isDialog) {
            // a touch outside the window dismisses the dialog
            if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
                finish(); // dismiss our dialog

                return true;
            }
        }
        return super.onTouchEvent(event);
    }

}
