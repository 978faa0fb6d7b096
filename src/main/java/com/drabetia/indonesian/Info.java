/*
 * Hosts InfoFragment in a dialog-styled activity and passes on the launching intent's "target"
 * extra, which picks the site to show. It adds a toolbar with an Up button and shows the shading
 * view only below Lollipop. Any exception during setup is logged rather than thrown.
 */
package com.drabetia.indonesian;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class Info extends DialogActivityClass {

    /**
     * Set to true when the activity is recreated from a saved bundle; here it is only used to
     * choose the log message.
     */
    boolean reload = false;

    @Override
    public void onAttachedToWindow(){
        super.onAttachedToWindow();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {

            super.onCreate(savedInstanceState);

            reload = false;

            if (savedInstanceState == null) {
                SharedClass.appendLog("From Setting: NULL State");
            } else {

                reload = true;
                SharedClass.appendLog("From Setting: load Bundle");

            }

            setContentView(R.layout.main);

            // A new fragment is created and swapped into main_fragment on every onCreate, restores
            // included.
            InfoFragment se = new InfoFragment();
            Bundle extra = new Bundle();
            // The "target" extra is copied even when it is null; InfoFragment then shows its
            // default page.
            extra.putString("target", getIntent().getStringExtra("target"));

            se.setArguments(extra);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.main_fragment, se);
            fragmentTransaction.commit();

            // The action bar is set after setContentView, so the toolbar view exists by then.
            setActionBar();

            ActionBar mActionBar = getSupportActionBar();
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setHomeButtonEnabled(true);

            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                findViewById(R.id.shading).setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {

            // The exception is only logged, so a failure partway through leaves a partly built
            // screen open.
            SharedClass.appendLog(e);

        }

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);


    }

}
