/*
 * Shows the user's preferred interface languages as a list, lets the user pick one, and on
 * confirmation saves it and restarts the phrasebook screen in a new task. onCreate loads the
 * stored language codes and current choice from SharedClass. It then waits for the first global
 * layout to size the app bar around the floating done button and to fill CountryAdapter with
 * display names. The adapter reserves position 0 for a spacer header, so row p shows name p and
 * code p-1 of preferred_lang_list. A row tap only changes select_lang, the highlight and the
 * applied language; nothing is persisted until the done button runs selectLang.
 */
package com.drabetia.indonesian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Language picker screen; select_lang holds the pending choice, and preferred_lang holds the
 * choice loaded at start.
 */
public class LanguageSetting extends DialogActivityClass2 {
    /**
     * Created inside the one-shot layout listener, so it stays null until the first layout pass
     * has run.
     */
    CountryAdapter country_adapter;
    /**
     * create is set true in onCreate and cleared in onStart.
     */
    boolean reload=false,create=false;
    /**
     * Request code checked in onActivityResult; only a RESULT_OK result with this code refreshes
     * the labels.
     */
    final int LEARN_SETTNG=1;
    float content_w=0f;
    RecyclerView parent;
    /**
     * Language codes in display order; index i matches adapter row i+1 and lang_str_list entry i+1
     * once the header is inserted.
     */
    ArrayList<String> preferred_lang_list;
    /**
     * Display names built from preferred_lang_list; the adapter inserts an empty header entry at
     * index 0 of this same list object.
     */
    ArrayList<String> lang_str_list;
    String preferred_lang;
    String select_lang;
    /**
     * TextView of the row currently drawn in the highlight colour, recoloured back when another
     * row is tapped.
     */
    TextView selected;
    /**
     * Cleared on every touch and on most key presses.
     */
    boolean back_press;
    /**
     * Builds the screen, or forwards straight to Phrasebook when launched with the "start" extra;
     * any exception is logged and the screen is left as built so far.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // On a restore from saved state, the system default locale is recorded before
            // super.onCreate runs. The static flag limits this to the first time per process.
            if(savedInstanceState!=null){
                if(!SharedClass.get_default_lang){
                    SharedClass.default_lang= Locale.getDefault().toString();
                    SharedClass.default_country= Locale.getDefault().getCountry();
                    SharedClass.get_default_lang=true;
                }
            }
            super.onCreate(savedInstanceState);
            // Launch-through path: opens Phrasebook in a fresh task with no animation, finishes
            // this activity and returns before any layout is inflated.
            if(getIntent().getBooleanExtra("start",false)){
                Intent intent = new Intent(this, Phrasebook.class);
                intent.putExtra("start",false);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                try {
                    overridePendingTransition(0,0);
                }catch (Exception e){}
                finish();
                return;
            }
            // Large screens let the user rotate; otherwise the orientation set elsewhere stays in
            // force.
            if(SharedClass.isLargeScreen(this)){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
            create=true;
            back_press=false;
            setContentView(R.layout.language_selector);
            setActionBar();
            parent = findViewById(R.id.container);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            // Row count changes do not resize the RecyclerView itself, which lets it skip full
            // relayouts on adapter updates.
            parent.setHasFixedSize(true);
            parent.setItemAnimator(new DefaultItemAnimator());

            parent.setLayoutManager(layoutManager);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            // The up button shows a close icon and goes through onBackPressed, see
            // onOptionsItemSelected.
            actionBar.setHomeAsUpIndicator(R.drawable.abc_ic_clear_material);
            AppBarLayout appBarLayout = findViewById(R.id.appbar);
            RoundedBitmapDrawable roundedImageDrawable = RoundedBitmapDrawableFactory.create(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.icon_parrot));
            roundedImageDrawable.setCircular(true);
            ImageView icon=findViewById(R.id.icon);
            icon.setImageDrawable(roundedImageDrawable);
            TextView text= findViewById(R.id.title);
            text.setText(text.getText().toString().toUpperCase());
            text=(TextView)findViewById(R.id.stick_btn).findViewById(R.id.stick_text);
            text.setText(R.string.done);
            text.setText(text.getText().toString().toUpperCase());
            // The done button is the only path that saves the choice.
            findViewById(R.id.stick_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectLang();
                }
            });
            // Work here needs measured view heights, which exist only after the first layout. The
            // adapter is also built here, after preferred_lang_list has been loaded further down
            // in onCreate.
            getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try{
                        // Removing the listener first makes it one-shot, so later layouts do not
                        // rebuild the adapter or grow the app bar again. Older APIs use the
                        // deprecated remove call, which is also the fallback on error.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }else{
                            getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }catch (NoSuchMethodError | Exception e){
                        getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    GradientDrawable gd = new GradientDrawable();
                    // A radius of half the button height gives round ends; for example, a height
                    // of 96 px gives a radius of 48 (integer division).
                    gd.setCornerRadius(findViewById(R.id.stick_btn).getHeight()/2);
                    gd.setColor(getResources().getColor(R.color.theme_color));
                    TextView text=(TextView)findViewById(R.id.stick_btn).findViewById(R.id.stick_text);
                    text.setBackgroundDrawable(gd);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) findViewById(R.id.appbar).getLayoutParams();
                    // The app bar is made half a button taller than the title block, so the done
                    // button straddles its lower edge; for example, 200 + 96/2 = 248 px.
                    params.height=findViewById(R.id.title_wrapper).getHeight()+findViewById(R.id.stick_btn).getHeight()/2;
                    findViewById(R.id.appbar).setLayoutParams(params);
                    CollapsingToolbarLayout.LayoutParams params2 = (CollapsingToolbarLayout.LayoutParams)findViewById(R.id.toolbar).getLayoutParams();
                    // Toolbar and title are lifted by the same half button height so they stay
                    // clear of the overlapping button.
                    params2.bottomMargin=findViewById(R.id.stick_btn).getHeight()/2;
                    findViewById(R.id.toolbar).setLayoutParams(params2);
                    CollapsingToolbarLayout.LayoutParams params3 = (CollapsingToolbarLayout.LayoutParams)findViewById(R.id.title).getLayoutParams();
                    params3.bottomMargin=findViewById(R.id.stick_btn).getHeight()/2;
                    findViewById(R.id.title).setLayoutParams(params3);
                    // Maps each stored code to its localized string resource, matching
                    // case-insensitively; "en"/"en_US" and "es"/"es_ES" share one label.
                    lang_str_list = new ArrayList<>();
                    String res="";
                    for (String lang:preferred_lang_list) {
                        if(lang.equalsIgnoreCase("fr"))
                            res=getString(R.string.fr);
                        else if(lang.equalsIgnoreCase("zh_Hant"))
                            res=getString(R.string.zh_hant);
                        else if(lang.equalsIgnoreCase("zh_Hans"))
                            res=getString(R.string.zh_hans);
                        else if(lang.equalsIgnoreCase("de"))
                            res=getString(R.string.de);
                        else if(lang.equalsIgnoreCase("it"))
                            res=getString(R.string.it);
                        else if(lang.equalsIgnoreCase("ja"))
                            res=getString(R.string.ja);
                        else if(lang.equalsIgnoreCase("ko"))
                            res=getString(R.string.ko);
                        else if(lang.equalsIgnoreCase("nl"))
                            res=getString(R.string.nl);
                        else if(lang.equalsIgnoreCase("tr"))
                            res=getString(R.string.tr);
                        else if(lang.equalsIgnoreCase("pt"))
                            res=getString(R.string.pt);
                        else if(lang.equalsIgnoreCase("ru"))
                            res=getString(R.string.ru);
                        else if(lang.equalsIgnoreCase("el"))
                            res=getString(R.string.el);
                        else if(lang.equalsIgnoreCase("en")||lang.equalsIgnoreCase("en_US"))
                            res=getString(R.string.en);
                        else if(lang.equalsIgnoreCase("en_GB"))
                            res=getString(R.string.en_gb);
                        else if(lang.equalsIgnoreCase("es")||lang.equalsIgnoreCase("es_ES"))
                            res=getString(R.string.es);
                        else if(lang.equalsIgnoreCase("es_LA"))
                            res=getString(R.string.es_la);
                        else if(lang.equalsIgnoreCase("ar"))
                            res=getString(R.string.ar);
                        else if(lang.equalsIgnoreCase("th"))
                            res=getString(R.string.th);
                        else if(lang.equalsIgnoreCase("ms"))
                            res=getString(R.string.ms);
                        else if(lang.equalsIgnoreCase("vi"))
                            res=getString(R.string.vi);
                        else if(lang.equalsIgnoreCase("id"))
                            res=getString(R.string.id);
                        else if(lang.equalsIgnoreCase("hi"))
                            res=getString(R.string.hi);
                        else if(lang.equalsIgnoreCase("da"))
                            res=getString(R.string.da);
                        else if(lang.equalsIgnoreCase("sv"))
                            res=getString(R.string.sv);
                        else if(lang.equalsIgnoreCase("fi"))
                            res=getString(R.string.fi);
                        else if(lang.equalsIgnoreCase("nb"))
                            res=getString(R.string.nb);
                        else if(lang.equalsIgnoreCase("pl"))
                            res=getString(R.string.pl);
                        else if(lang.equalsIgnoreCase("hr"))
                            res=getString(R.string.hr);
                        else if(lang.equalsIgnoreCase("cs"))
                            res=getString(R.string.cs);
                        else if(lang.equalsIgnoreCase("he"))
                            res=getString(R.string.he);
                        else if(lang.equalsIgnoreCase("fa"))
                            res=getString(R.string.fa);
                        else if(lang.equalsIgnoreCase("bn"))
                            res=getString(R.string.bn);
                        // Adds one name per code, keeping index alignment with
                        // preferred_lang_list.
                        lang_str_list.add(res);
                    }
                    // The constructor inserts the header entry into lang_str_list itself, so the
                    // list grows by one here.
                    country_adapter = new CountryAdapter(LanguageSetting.this,lang_str_list,(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                    parent.setAdapter(country_adapter);
                    country_adapter.notifyDataSetChanged();
                }
            });
            // Runs before the layout listener fires, so the list is ready when names are built.
            preferred_lang_list=SharedClass.getPreferredLanguageList(this);
            preferred_lang=SharedClass.getPreferredLanguageSetting(this);
            // If the stored choice is not in the list, the first code is used; an empty list
            // throws here and is logged by the catch below.
            if(!preferred_lang_list.contains(preferred_lang))
                preferred_lang=preferred_lang_list.get(0);
            select_lang=preferred_lang;
        }
        catch (Exception e){
            SharedClass.appendLog(e);
        }
    }

    /**
     * Calls updateUI each time the window regains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus)
            updateUI();
    }

    /**
     * Releases the lists, adapter and view references; the adapter's clearAll sees the
     * already-emptied shared list and skips clearing it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        parent=null;
        if(preferred_lang_list!=null)
            preferred_lang_list.clear();
        preferred_lang_list=null;
        if(lang_str_list!=null)
            lang_str_list.clear();
        lang_str_list=null;
        if(country_adapter!=null)
            country_adapter.clearAll();
        country_adapter=null;
        selected=null;
    }

    /**
     * Labels are refreshed on every start so they follow the language currently applied.
     */
    @Override
    public void onStart(){
        super.onStart();
        create=false;
        updateText();
        SharedClass.appendLog("Lang Start");
    }

    /**
     * Any touch resets back_press before normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        back_press=false;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Finishes without saving; SharedClass supplies the slide-out animation.
     */
    @Override
    public void onBackPressed() {
        finish();
        SharedClass.slideOutTransition(this,true);
    }

    /**
     * Both branches hand the key to the superclass. back_press is left untouched only for the back
     * key while SharedClass.pending is false; exceptions are ignored.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try{
            if(keyCode == KeyEvent.KEYCODE_BACK && SharedClass.pending==false) {
                return super.onKeyDown(keyCode, event);
            }
        }catch (Exception e){}
        back_press=false;
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the activity title and re-reads the title, done and promote strings from resources,
     * upper-casing the first two. Views missing from the layout are skipped by the null checks.
     */
    private void updateText(){
        setTitle("");
        try {
            TextView desc=(TextView)findViewById(R.id.title);
            if(desc!=null) {
                desc.setText(R.string.app_name2);
                desc.setText(desc.getText().toString().toUpperCase());
            }
            // If stick_btn were absent, the chained lookup would throw, and the empty catch would
            // skip the remaining labels.
            desc=(TextView)findViewById(R.id.stick_btn).findViewById(R.id.stick_text);
            if(desc!=null) {
                desc.setText(R.string.done);
                desc.setText(desc.getText().toString().toUpperCase());
            }
            desc=(TextView)findViewById(R.id.promote_title);
            if(desc!=null) {
                desc.setText(R.string.select_language);
            }
        }catch (Exception e){}
    }

    /**
     * Only the learn-settings request with RESULT_OK re-reads the preference and refreshes labels;
     * the re-read value is not stored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SharedClass.appendLog("code "+requestCode);
        if(requestCode==LEARN_SETTNG){
            if(resultCode== Activity.RESULT_OK){
                SharedClass.getPreferredLanguageSetting(this);
                updateText();
            }
        }
    }

    /**
     * The action bar home button behaves like back, closing the screen without saving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves select_lang as the preferred language and moves it to the front of the stored list.
     * For example, [en, fr, de] with de chosen becomes [de, en, fr]; remove before add keeps it
     * from appearing twice. It then logs tracker events and reopens Phrasebook as a new task.
     */
    private void selectLang(){
        SharedClass.setPreferredLanguage(this,select_lang);
        preferred_lang_list.remove(select_lang);
        preferred_lang_list.add(0,select_lang);
        SharedClass.setPreferredLanguageList(this,preferred_lang_list);
        try{
            // Tracker failures are swallowed so they cannot block saving and navigation.
            sendTrackerEvent("Language Preference","User Language",select_lang);
            sendTrackerEvent("Language Preference","Learn Language",SharedClass.getLearnLanguageSetting(this));
            // Pairs the language chosen when the screen opened (preferred_lang, not the new one)
            // with the learn language.
            sendTrackerEvent("Language Pattern",preferred_lang,SharedClass.getLearnLanguageSetting(this));
        }catch (Exception e){}
        Intent intent =new Intent(this,Phrasebook.class);
        intent.putExtra("first_page",false);
        intent.putExtra("start", false);
        // CLEAR_TASK with NEW_TASK drops the existing back stack, so Phrasebook starts fresh under
        // the new language.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
        slideInTransition();
    }

    private void updateUI(){}

    /**
     * Adapter over display names with a spacer row at position 0; language codes come from the
     * activity's preferred_lang_list, offset by one.
     */
    public class CountryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Activity mContext;
        private ArrayList<String> country;
        private LayoutInflater inflater;
        /**
         * Stores the caller's list itself rather than a copy, so the header insertion below is
         * visible to the activity.
         */
        public CountryAdapter(Activity mContext,ArrayList<String> country,LayoutInflater inflater) {
            this.country = country;
            // position 0 is the header row
            country.add(0,"");
            this.mContext = mContext;
            this.inflater=inflater;
        }
        /**
         * Swaps in a new backing list as given: it adds no header entry and sends no change
         * notification, so callers must supply index 0 and notify.
         */
        public void updateList(ArrayList<String> lang_lsit){
            country=lang_lsit;
        }
        public String getItem(int position){
            return country.get(position);
        }
        /**
         * View type 0 (the header) gets an empty LinearLayout; any other type gets an inflated
         * language row.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh;
            if(viewType!=0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_size_layout2, parent, false);
                CountryViewHolder entryViewHolder = new CountryViewHolder(view);
                return entryViewHolder;
            } else {
                LinearLayout header = new LinearLayout(parent.getContext());
                vh = new HeaderHolder(header);
                return vh;
            }
        }
        /**
         * Includes the header row; returns 0 after clearAll nulls the list.
         */
        @Override
        public int getItemCount() {
            if(country!=null)
                return country.size();
            return 0;
        }
        /**
         * Position 0 only sizes the spacer. Other positions bind name p, code p-1, the highlight
         * state and a click handler.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            if(position==0){
                HeaderHolder header = (HeaderHolder) holder;
                // Spacer height is half the done button plus half a content margin, so the first
                // real row starts below the overlapping button.
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,findViewById(R.id.stick_btn).getHeight()/2+(int)getResources().getDimension(R.dimen.content_margin_half));
                header.itemView.setLayoutParams(params);
                return;
            }
            try{
                // Offset by one because the header occupies position 0 in the name list but not in
                // the code list.
                String lang =preferred_lang_list.get(position-1);
                CountryViewHolder entryViewHolder = (CountryViewHolder) holder;
                TextView view = entryViewHolder.text;
                view.setText(country.get(position));
                // The row matching the pending choice is highlighted and remembered as selected;
                // all other rows are reset, since recycled views may carry the old colour.
                if(select_lang.equals(lang)){
                    view.setTextColor(getResources().getColor(R.color.orange_color));
                    selected=view;
                }
                else {
                    view.setTextColor(getResources().getColor(R.color.theme_color));
                }
                // The code travels on the row view, so the click handler reads it back from the
                // tag instead of capturing the position.
                holder.itemView.setTag(lang);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the in-memory choice changes here; persisting waits for selectLang.
                        select_lang=((String) v.getTag());
                        // Restores the previous row to the normal colour before moving the
                        // highlight to the tapped row.
                        selected.setTextColor(getResources().getColor(R.color.theme_color));
                        selected=(TextView)v.findViewById(R.id.country_name);
                        selected.setTextColor(getResources().getColor(R.color.orange_color));
                        SharedClass.appendLog(select_lang+" click");
                        // Applies the tapped language immediately, then refreshes the header
                        // labels to match.
                        SharedClass.loadLangSetting(LanguageSetting.this,select_lang);
                        updateText();
                    }
                });
            }catch (Exception e){
                SharedClass.appendLog(e);
            }
        }
        /**
         * Drops all references and empties the backing list, which is the activity's
         * lang_str_list.
         */
        public void clearAll(){
            mContext=null;
            if(country!=null&&country.size()>0)
                country.clear();
            country=null;
            inflater=null;
        }
        /**
         * Uses the position as the item id.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }
        /**
         * Position 0 is the header type (0); every other position is a language row (1).
         */
        @Override
        public int getItemViewType(int position) {
            if(position==0)
                return 0;
            return 1;
        }
    }

    /**
     * Holds the row's name TextView, looked up once when the view is created.
     */
    class CountryViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        public CountryViewHolder(View itemView) {
            super(itemView);
            text=(TextView)itemView.findViewById(R.id.country_name);
        }
    }
    /**
     * Holds the spacer row; its height is set in onBindViewHolder.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }
}
