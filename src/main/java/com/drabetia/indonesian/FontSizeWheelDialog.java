/*
 * Activity that shows an AlertDialog listing four font sizes and stores the one the user picks.
 * Each row is drawn at its own size and the current choice is checked. Picking a row, pressing
 * cancel, dismissing or cancelling all finish the activity with RESULT_OK, so the caller always
 * gets the same result and has to re-read the stored preference. If anything in onCreate throws,
 * the error is logged and no dialog appears.
 */
package com.drabetia.indonesian;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Locale;

public class FontSizeWheelDialog extends ActivityClass2 {

    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    boolean reload=false;

    /**
     * Set to true in onCreate, so onTouchEvent below always treats the activity as a dialog.
     */
    private boolean isDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try {
            SharedClass.appendLog("From FontSizeDialog: Create");
            isDialog=true;
            // The locale is captured only on a recreate, when a saved state exists, and only if it
            // was not captured earlier.
            if (!SharedClass.get_default_lang) {
                if (savedInstanceState != null)
                {
                    SharedClass.default_lang = Locale.getDefault().toString();
                    SharedClass.default_country = Locale.getDefault().getCountry();
                    SharedClass.get_default_lang = true;
                }
            }
            super.onCreate(savedInstanceState);

            reload = false;
            isScroll = false;

            // The stored preference is loaded before the adapter is built, so the check mark in
            // getView reads the current choice.
            SharedClass.getFontSizePreference(this);

            font_size_list = new ArrayList<String>();
            font_size_list.add(getString(R.string.font_size_small));
            font_size_list.add(getString(R.string.font_size_normal));
            font_size_list.add(getString(R.string.font_size_large));
            font_size_list.add(getString(R.string.font_size_extra_large));

            // A non-null saved state means the activity was recreated, which sets reload.
            if (savedInstanceState == null)
                SharedClass.appendLog("From FontSizeDialog: NULL State");
            else {
                reload = true;
                SharedClass.appendLog("From FontSizeDialog: load Bundle");
            }

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            final float scale = getResources().getDisplayMetrics().density;

            androidx.appcompat.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);


            builder.setTitle(R.string.font_size);
            builder.setNeutralButton(getResources().getString(R.string.cancel)
                    , new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            FontSizeWheelDialog.this.setResult(Activity.RESULT_OK);
                            FontSizeWheelDialog.this.finish();
                        }
                    });

            FontSizeAdapter sorting_adapter=new FontSizeAdapter(this, font_size_list);

            // Tapping a row saves its position (0 to 3, small to extra large) as the new
            // preference. AlertDialog then dismisses itself, and the dismiss listener finishes the
            // activity.
            builder.setAdapter(sorting_adapter, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which) {
                   SharedClass.setFontSizePreference(FontSizeWheelDialog.this,which);
                }
            });
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    FontSizeWheelDialog.this.setResult(Activity.RESULT_OK);
                    FontSizeWheelDialog.this.finish();
                }
            });

            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    FontSizeWheelDialog.this.setResult(Activity.RESULT_OK);
                    FontSizeWheelDialog.this.finish();
                }
            });

            androidx.appcompat.app.AlertDialog alertDialog = builder.create();


            // Dim settings are applied to the dialog window before show; assigning flags replaces
            // all of the window's flags with FLAG_DIM_BEHIND.
            WindowManager.LayoutParams lp =
                    alertDialog.getWindow().getAttributes();
            lp.dimAmount = 0.5f;
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            alertDialog.getWindow().setAttributes(lp);
            alertDialog.show();
        }catch(Exception e){
            SharedClass.appendLog(e);
        }

    }

    boolean isScroll;

    ArrayList<String> font_size_list;
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

    }

    FontSizeAdapter fontsize_adapter;

    @Override
    public void onDestroy() {
        SharedClass.appendLog("FontSizeDialog Destroy ");

        super.onDestroy();

        // The list is cleared and dropped after the platform teardown.
        if(font_size_list!=null)
            font_size_list.clear();
        font_size_list=null;
    }



    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        SharedClass.appendLog("code " + requestCode);

    }


    @Override
    public void onConfigurationChanged(Configuration config) {

        super.onConfigurationChanged(config);

        // After any configuration change the current default locale is copied into SharedClass
        // again.
        SharedClass.default_lang = Locale.getDefault().toString();
        SharedClass.default_country = Locale.getDefault().getCountry();
        SharedClass.get_default_lang = true;

    }

    private void updateText() {

    }
    public boolean onTouchEvent(MotionEvent event) {

        if(isDialog){
            // 4 is MotionEvent.ACTION_OUTSIDE: a touch outside the window finishes the activity
            // without setting a result.
            if(4==event.getAction())
            {
                finish();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * The items are held in size_list rather than passed to the ArrayAdapter, so getCount and
     * getView read from size_list.
     */
    private class FontSizeAdapter extends ArrayAdapter<String> {

        Context context;
        ArrayList<String> size_list;

        public FontSizeAdapter(Context context,ArrayList<String> arrayListString) {

            super(context,R.layout.font_size_layout);
            this.size_list=arrayListString;
            this.context=context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            if(convertView==null){
                LayoutInflater inflater=((Activity)this.context).getLayoutInflater();
                convertView=inflater.inflate(R.layout.font_size_layout,null, false);
            }

            // Padding is the material dialog padding on the left and right and half of it on top
            // and bottom.
            convertView.setPadding(getResources().getDimensionPixelSize(R.dimen.abc_dialog_padding_material), getResources().getDimensionPixelSize(R.dimen.abc_dialog_padding_material)/2, getResources().getDimensionPixelSize(R.dimen.abc_dialog_padding_material), getResources().getDimensionPixelSize(R.dimen.abc_dialog_padding_material)/2);

            CheckedTextView list_item= (CheckedTextView) convertView.findViewById(R.id.country_name);
            list_item.setText(this.size_list.get(position));

            // Text size is the per-position factor in SharedClass.font_size_values times 24 sp on
            // large screens or 22 sp otherwise; a factor of 1.25, for example, would give 30 sp or
            // 27.5 sp. font_size_values needs at least as many entries as the list.
            if (SharedClass.isLargeScreen(FontSizeWheelDialog.this))
            {
                list_item.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedClass.font_size_values[position] * 24);
            }
            else
                list_item.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedClass.font_size_values[position] * 22);

            // The check is cleared first because a recycled row can still carry the checked state
            // of an earlier position.
            list_item.setChecked(false);
            if(position==SharedClass.font_size_index)
                list_item.setChecked(true);
            return convertView;
        }

        /**
         * Drops the list and context; after this getCount would fail because size_list is null.
         */
        public void clear(){
            if(size_list!=null)
                size_list.clear();
            size_list=null;
            this.context=null;
        }

        @Override
        public int getCount() {

            return size_list.size();
        }

    }


}
