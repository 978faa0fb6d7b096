/*
 * Shows the premium-upgrade dialog and hands the user's choice back to the launching screen as an
 * activity result. The "has_ads" extra picks one of two layouts. The default layout offers up to
 * three buttons: watch an ad, buy one language, or buy all languages. The other layout offers only
 * the buy-all button. Prices and the currency code come in as intent extras and are shown through
 * a currency NumberFormat. Each button finishes with RESULT_OK and an "action" code (1 ad, 2 all,
 * 3 single), plus "scenario" when it was passed in; back and the top-left close button finish with
 * RESULT_OK and no "action".
 */
package com.drabetia.indonesian;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class InAppDialog2 extends DialogActivityClass {

    /**
     * Set to 0 and not changed anywhere in this class.
     */
    int view_h = 0;

    /**
     * True selects the layout with several purchase options; filled from the "has_ads" extra and
     * true when that extra is absent.
     */
    boolean normal = true;


    NumberFormat format;

    /**
     * Price of the buy-all product from "price_num"; it stays 0 unless the "price" string extra is
     * present and non-empty.
     */
    double price = 0;
    /**
     * Price of the single-language product from "price_num2"; it is also the per-language baseline
     * for the saving shown on the buy-all button.
     */
    double price2 = 0;
    String currency = "";
    String price_str = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Captures the device locale into the shared fields only when state is being restored and
        // no default language has been recorded yet; a first start (null bundle) skips this.
        if(!SharedClass.get_default_lang&&savedInstanceState!=null) {
            SharedClass.default_lang = Locale.getDefault().toString();
            SharedClass.default_country = Locale.getDefault().getCountry();
            SharedClass.get_default_lang = true;
        }

        super.onCreate(savedInstanceState);

        // The layout must be chosen before the findViewById calls below, because each layout
        // contains a different set of views.
        normal = getIntent().getBooleanExtra("has_ads",true);

        if(normal) {
            setContentView(R.layout.iap_dialog);
        }else{
            // The screen orientation is locked only for large screens in the buy-all-only layout.
            if(isLarge) {
                // SCREEN_ORIENTATION_LOCKED exists from API 18, so older devices keep the default
                // orientation.
                if (Build.VERSION.SDK_INT >= 18) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                }
            }
            setContentView(R.layout.iap_dialog2);
        }

        setActionBar();

        //Add the close button on top-left too
        ActionBar mActionBar = getSupportActionBar();
        // The Up arrow is replaced by a clear (X) icon; a tap reaches onOptionsItemSelected as
        // android.R.id.home and closes the dialog like back.
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setHomeAsUpIndicator(R.drawable.abc_ic_clear_material);

        // The shading view is made visible only below Lollipop; on API 21 and above it keeps the
        // visibility set in the layout.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            findViewById(R.id.shading).setVisibility(View.VISIBLE);
        }

        setTitle(getString(R.string.upgrade_to_premium));

        // Decodes the app icon and wraps it so it is drawn clipped to a circle.
        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.icon_parrot));
        circularBitmapDrawable.setCircular(true);

        ((ImageView)findViewById(R.id.icon)).setImageDrawable(circularBitmapDrawable);

        String currency = "";

        if(getIntent().getStringExtra("currency")!=null){
            currency = getIntent().getStringExtra("currency");
        }

        // Currency formatter for the device locale; its currency is replaced only when a non-empty
        // "currency" code is supplied. Currency.getInstance throws for a code that is not a valid
        // ISO 4217 code.
        final NumberFormat format = NumberFormat.getCurrencyInstance();

        if(currency.length()>0){
            format.setCurrency(Currency.getInstance(currency));
        }


        // Default layout: set up the ad, single-language and all-languages buttons.
        if(normal) {

            View watch_ad_button = findViewById(R.id.btn_watch_ad);
            TextView title_view = (TextView) watch_ad_button.findViewById(R.id.bottom_text);

            title_view.setText(R.string.ads_unlock);
            title_view.setVisibility(View.VISIBLE);

            // Each label is set from a resource and then read back and upper-cased, so the shown
            // text is the upper-case form of the localized string.
            title_view.setText(title_view.getText().toString().toUpperCase());

            title_view = (TextView) watch_ad_button.findViewById(R.id.desc);
            title_view.setText(R.string.one_time);
            title_view.setVisibility(View.VISIBLE);


            title_view = (TextView) watch_ad_button.findViewById(R.id.details);
            title_view.setText(R.string.trial);
            title_view.setVisibility(View.VISIBLE);
            title_view.setText(title_view.getText().toString().toUpperCase());

            title_view = (TextView) watch_ad_button.findViewById(R.id.price);
            title_view.setText(R.string.free);
            title_view.setVisibility(View.VISIBLE);


            // Action 1 tells the caller that the user chose to watch an ad.
            watch_ad_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent();

                    Bundle extra = new Bundle();
                    extra.putInt("action", 1);

                    if (getIntent().getStringExtra("scenario") != null) {
                        SharedClass.appendLog("openScenario " + getIntent().getStringExtra("scenario"));
                        extra.putString("scenario", getIntent().getStringExtra("scenario"));
                    }

                    i.putExtras(extra);
                    setResult(RESULT_OK, i);
                    finish();

                }
            });

            View single_button = findViewById(R.id.btn_upgrade_single);

            // The promo formatter is built here but no text below is formatted with it.
            String currency_promo = "";

            if(getIntent().getStringExtra("currency_promo")!=null){
                currency_promo = getIntent().getStringExtra("currency_promo");
            }

            NumberFormat format_promo = NumberFormat.getCurrencyInstance();

            if(currency_promo.length()>0){
                format_promo.setCurrency(Currency.getInstance(currency_promo));
            }


            // The single-language button is shown only when a "lang" extra is given; otherwise it
            // is hidden.
            if (getIntent().getStringExtra("lang") != null) {
                title_view = (TextView) single_button.findViewById(R.id.price);

                // A "check price" placeholder stays unless a non-empty "price2" string arrives;
                // the number shown comes from "price_num2" (0 if that extra is missing).
                title_view.setText(R.string.check_price);
                if (getIntent().getStringExtra("price2") != null && !getIntent().getStringExtra("price2").equals("")) {

                    price2 = getIntent().getDoubleExtra("price_num2", 0);

                    title_view.setText(format.format(price2));
                }
                title_view.setVisibility(View.VISIBLE);


                title_view = (TextView) single_button.findViewById(R.id.desc);
                // Every '%' is stripped from upgrade_price, leaving only the surrounding text.
                title_view.setText(getString(R.string.upgrade_price).replace("%", ""));

                title_view.setVisibility(View.VISIBLE);

                title_view = (TextView) single_button.findViewById(R.id.bottom_text);
                title_view.setText(R.string.promo_text);
                title_view.setVisibility(View.VISIBLE);
                title_view.setText(title_view.getText().toString().toUpperCase());

                title_view = (TextView) single_button.findViewById(R.id.details);

                // Builds a string resource name from the first two letters of "lang", lower-cased,
                // so "en_US" looks up "en_name". "lang" needs at least two characters, or
                // substring throws.
                title_view.setText(getString(SharedClass.getResource(this, getIntent().getStringExtra("lang").substring(0, 2).toLowerCase() + "_name", "string")));

                title_view.setVisibility(View.VISIBLE);
                title_view.setText(title_view.getText().toString().toUpperCase());

                single_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent i = new Intent();

                        Bundle extra = new Bundle();
                        // Action 3 tells the caller that the single-language product was chosen.
                        extra.putInt("action", 3);

                        if (getIntent().getStringExtra("scenario") != null) {
                            SharedClass.appendLog("openScenario " + getIntent().getStringExtra("scenario"));
                            extra.putString("scenario", getIntent().getStringExtra("scenario"));
                        }

                        i.putExtras(extra);
                        setResult(RESULT_OK, i);
                        finish();

                    }
                });

            } else {
                single_button.setVisibility(View.GONE);
            }

            View all_button = findViewById(R.id.btn_upgrade_all);

            title_view = (TextView) all_button.findViewById(R.id.price);
            title_view.setText(R.string.check_price);

            // price is read only when the "price" string is non-empty, so a missing price shows as
            // 0 in the currency format.
            if (getIntent().getStringExtra("price") != null && !getIntent().getStringExtra("price").equals("")) {

                getIntent().getStringExtra("price");
                price = getIntent().getDoubleExtra("price_num", 0);

            }

            // Per-language cost of the bundle: the total price divided by the number of entries in
            // array_language_product. For example, 20.00 over 10 entries gives 2.00. An empty
            // array would divide by zero and give Infinity or NaN.
            double normalized_price = price / getResources().getStringArray(R.array.array_language_product).length;
            double normalized_price_promo = 0;

            if (getIntent().getStringExtra("price_promo") != null && !getIntent().getStringExtra("price_promo").equals("")) {

                getIntent().getStringExtra("price_promo");
                normalized_price_promo = getIntent().getDoubleExtra("price_num_promo", 0);

            }

            SharedClass.appendLog(price + " " + normalized_price + " " + getResources().getStringArray(R.array.array_language_product).length);

            title_view.setText(R.string.check_price);
            // The placeholder set just above is overwritten at once with the formatted price, even
            // when price is 0.
            title_view.setText(format.format(price));
            title_view.setVisibility(View.VISIBLE);

            title_view = (TextView) all_button.findViewById(R.id.desc);
            title_view.setText(getString(R.string.upgrade_price).replace("%", "").trim());
            title_view.setVisibility(View.VISIBLE);

            //Upgrade to save X% per language

            title_view = (TextView) all_button.findViewById(R.id.bottom_text);
            title_view.setText(R.string.promo_text);

            // The saving is shown only when both the per-language bundle cost and the
            // single-language price are positive, so price2 must already have been read in the
            // single-button block.
            if (normalized_price > 0 && price2 > 0) { //if list_price2 has been displayed on upgrade

                // Saving percent = (1 - normalized / single) * 100. With normalized 2.00 and
                // single 4.00 that is (1 - 0.5) * 100 = 50, shown as "50%" because %.0f rounds to
                // a whole number. A bundle dearer per language than the single product gives a
                // negative percent.
                double percent = normalized_price / price2;
                percent = 1 - percent;
                percent *= 100;
                title_view.setText(getString(R.string.save).replace("%", String.format("%.0f", percent) + "%") + " | " + format.format(normalized_price) + " " + getString(R.string.discount));

            }


            title_view.setVisibility(View.VISIBLE);
            title_view.setText(title_view.getText().toString().toUpperCase());


            title_view = (TextView) all_button.findViewById(R.id.details);
            // The language name comes from the first two letters of default_learn_lang, looked up
            // in the same way as for the single button.
            title_view.setText(getString(SharedClass.getResource(this, getString(R.string.default_learn_lang).substring(0, 2).toLowerCase() + "_name", "string")));
            title_view.setVisibility(View.VISIBLE);
            title_view.setText(title_view.getText().toString().toUpperCase());

            title_view = (TextView) all_button.findViewById(R.id.price_desc);
            title_view.setVisibility(View.GONE);


            all_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent();

                    Bundle extra = new Bundle();
                    // Action 2 tells the caller that the all-languages product was chosen.
                    extra.putInt("action", 2);

                    if (getIntent().getStringExtra("scenario") != null) {
                        SharedClass.appendLog("openScenario " + getIntent().getStringExtra("scenario"));
                        extra.putString("scenario", getIntent().getStringExtra("scenario"));
                    }

                    i.putExtras(extra);
                    setResult(RESULT_OK, i);
                    finish();

                }
            });

            title_view = (TextView) findViewById(R.id.desc_title);
            title_view.setText(R.string.about_premium);
            title_view.setText(title_view.getText().toString().toUpperCase());

        }else{

            // Buy-all-only layout: a single button whose text carries both the product name and
            // the price.
            View all_button = findViewById(R.id.btn_upgrade_all);

             AutoResizeTextView title_view = (AutoResizeTextView) all_button.findViewById(R.id.details);

            if (getIntent().getStringExtra("price") != null && !getIntent().getStringExtra("price").equals("")) {

                price_str = getIntent().getStringExtra("price");
                price = getIntent().getDoubleExtra("price_num", 0);
            }

            title_view.setSingleLine(false);
            // upgrade_price2's '%' is replaced by a line break and the language name, so the name
            // appears on its own line.
            title_view.setText(getString(R.string.upgrade_price2).replace("%", "\n" + getString(SharedClass.getResource(this, getString(R.string.default_learn_lang).substring(0, 2).toLowerCase() + "_name", "string"))).trim());

            // ": " and the formatted price are added only when a positive price arrived; otherwise
            // the text carries no price.
            if(price>0) {
                title_view.setText(getString(R.string.upgrade_price2).replace("%", "\n" + getString(SharedClass.getResource(this, getString(R.string.default_learn_lang).substring(0, 2).toLowerCase() + "_name", "string"))).trim() + ": " + format.format(price));
            }
            title_view.setMinTextSize(getResources().getDimension(R.dimen.text_size));

            View titleView = findViewById(R.id.btn_upgrade_all_wrapper);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView.getLayoutParams();

            // The button wrapper spans three quarters of the screen width, e.g. 810 px on a 1080
            // px wide screen.
            params.width = (int) (screen_w * 0.75);
            params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.content_margin2);
            // Large screens in portrait get twice the usual bottom margin.
            if(isLarge&&!SharedClass.isLandscape(this)){
                params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.content_margin2)*2;
            }

            findViewById(R.id.btn_upgrade_all_wrapper).setLayoutParams(params);

            title_view.setVisibility(View.VISIBLE);
            title_view.setText(title_view.getText().toString().toUpperCase());

            all_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent();

                    Bundle extra = new Bundle();
                    extra.putInt("action", 2);

                    if (getIntent().getStringExtra("scenario") != null) {
                        SharedClass.appendLog("openScenario " + getIntent().getStringExtra("scenario"));
                        extra.putString("scenario", getIntent().getStringExtra("scenario"));
                    }

                    i.putExtras(extra);
                    setResult(RESULT_OK, i);
                    finish();

                }
            });

        }

        // The three feature rows are filled the same way in both layouts, so each layout needs
        // btn_feature1 to btn_feature3.
        View my_view = findViewById(R.id.btn_feature1);

        ImageView icon = (ImageView) my_view.findViewById(R.id.icon);

        // Tints the feature icon in the theme colour through the shared helper.
        SharedClass.setTint(this, icon, R.drawable.feature_anything, R.color.theme_color, R.color.theme_color, R.color.theme_color, false);

        my_view.findViewById(R.id.icon).setVisibility(View.VISIBLE);
        TextView desc = (TextView) my_view.findViewById(R.id.icon_desc);
        desc.setGravity(Gravity.LEFT);
        desc.setText(R.string.feature1_title);
        desc.setVisibility(View.VISIBLE);
        desc = (TextView) my_view.findViewById(R.id.text1);
        desc.setText(R.string.feature1_desc);
        desc.setVisibility(View.VISIBLE);


        my_view = findViewById(R.id.btn_feature2);

        icon = (ImageView) my_view.findViewById(R.id.icon);

        SharedClass.setTint(this, icon, R.drawable.feature_noads , R.color.theme_color, R.color.theme_color, R.color.theme_color, false);

        my_view.findViewById(R.id.icon).setVisibility(View.VISIBLE);
        desc = (TextView) my_view.findViewById(R.id.icon_desc);
        desc.setGravity(Gravity.LEFT);
        desc.setText(R.string.feature2_title);
        desc.setVisibility(View.VISIBLE);
        desc = (TextView) my_view.findViewById(R.id.text1);
        desc.setText(R.string.feature2_desc);
        desc.setVisibility(View.VISIBLE);

        my_view = findViewById(R.id.btn_feature3);

        icon = (ImageView) my_view.findViewById(R.id.icon);

        SharedClass.setTint(this, icon, R.drawable.feature_offline , R.color.theme_color, R.color.theme_color, R.color.theme_color, false);

        my_view.findViewById(R.id.icon).setVisibility(View.VISIBLE);
        desc = (TextView) my_view.findViewById(R.id.icon_desc);
        desc.setGravity(Gravity.LEFT);
        desc.setText(R.string.feature3_title);
        desc.setVisibility(View.VISIBLE);
        desc = (TextView) my_view.findViewById(R.id.text1);
        desc.setText(R.string.feature3_desc);
        desc.setVisibility(View.VISIBLE);



    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);


    }



    @Override
    public void onDestroy() {

        SharedClass.appendLog("InAppDialog Destroy ");

        super.onDestroy();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

            SharedClass.appendLog("code " + requestCode);


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The locale may have changed, so the shared default language and country are read again
        // and marked as captured.
        super.onConfigurationChanged(newConfig);

        //Reset the default language
        SharedClass.default_lang = Locale.getDefault().toString();
        SharedClass.default_country = Locale.getDefault().getCountry();
        SharedClass.get_default_lang = true;

    }

    @Override
    public void onBackPressed() {

        // Closing sends RESULT_OK with an empty bundle; because there is no "action" key, the
        // caller can tell this apart from a button choice.
        Intent i = new Intent();

        Bundle extra = new Bundle();

        i.putExtras(extra);
        setResult(RESULT_OK, i);
        finish();
        // Runs the shared slide-out transition after finish().
        SharedClass.slideOutTransition(this,true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        switch (item.getItemId()) {

            // Respond to the action bar's Up/Home button
            case android.R.id.home:

                // The toolbar X goes through the same close path as the back key.
                onBackPressed();

                return true;

        }

            return super.onOptionsItemSelected(item);

    }

}
