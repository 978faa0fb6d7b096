/*
 * Shows the scenario menu as a grid of tappable tiles and fills up to two ad slots between the
 * rows. On small screens, updateMenu waits for the first layout pass so widths are known, then
 * posts a message to create_menu_Handler. That handler builds three-column blocks from
 * SharedClass.phrasebean and then calls generateAds. On large screens the same layout hook
 * installs MenuAdapter, a two-page pager with hand-placed scenario tiles on page 0 and a
 * rate/share card on page 1. generateAds picks a provider per slot, generateAds1/generateAds2
 * start a request guarded by a timeout Timer, and the Facebook, Admob native or banner callbacks
 * render into the first free wrapper or move the slot to another provider. Tile taps go through
 * ScenarioClickListener, which pushes a LearnerFragment or starts Learner.
 */
package com.drabetia.indonesian;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.Timer;
import java.util.TimerTask;

public class MenuScenarioFragment extends FragmentClass {
    /**
     * Filled in onActivityCreated from the stored settings. learn_lang picks the title resource
     * and decides whether the suggestion card shows a reading line. preferred_lang selects every
     * scenario title. dictionary_package is handed to SharedClass.openDict from the options menu.
     */
    String learn_lang, preferred_lang, dictionary_package;
    /**
     * One native loader per ad slot, built on first use in getAdmobNativeAds. generateAds1 and
     * generateAds2 set their slot's loader to null before each request, so every request builds a
     * new loader whose listeners check the slot's current state.
     */
    private AdLoader adLoader, adLoader2;
    /**
     * adView_admob and adView_admob2 are the banner views for slots 1 and 2, made by
     * generateAdmobAds2; each banner request destroys the slot's old view and makes a new one. All
     * four fields are paused, resumed, hidden and destroyed together by the lifecycle methods and
     * hideAds.
     */
    private AdView adView, adView_admob, adView_admob2, adView2;
    /**
     * Native ads delivered by the two loaders. Each is destroyed before its slot asks again and in
     * onDestroy, because a new load replaces the field.
     */
    private NativeAd admobAd, admobAd2;
    /**
     * Facebook native ads, one per slot. Every release here calls unregisterView before destroy,
     * so the ad lets go of the views it was bound to before it is discarded.
     */
    private NativeAdFbBanner fbNativeAd,fbNativeAd2;
    /**
     * One-shot timeout timers per slot, armed by generateAds1/generateAds2 with
     * SharedClass.native_timeout. A load, an error or onPause cancels them. A cancelled Timer
     * cannot schedule again, which is why each request creates a new Timer.
     */
    private Timer native_timer,native_timer2;
    /**
     * suggestion_card views that the small-screen builder inserts before the second and third
     * block of tiles. They start GONE and become visible only when showAdAnimate reveals an ad
     * placed in them.
     */
    private ViewGroup adView_wrapper, adView_wrapper2;
    /**
     * Width handed to AdsController for banner sizing, set by the small-screen builder. Example: a
     * 344 px cell, three columns and a content_margin of 16 px give 344 × 3 − 2 × 16 = 1000 px.
     */
    private float ads_width=0F;
    /**
     * Gate for the options menu and for all ad work: the ad methods and both handlers return early
     * while it is false. setShowMenu sets it. Opening a scenario or the suggestion on a small
     * screen clears it, because a LearnerFragment then covers this menu.
     */
    private boolean show_menu=false;
    /**
     * Set once the small-screen tiles or the large-screen pager adapter exist. Later build
     * messages then return at once, so refreshLayout and repeated layout passes neither rebuild
     * nor duplicate the menu.
     */
    private boolean finish_init=false;
    /**
     * Tap debounce for scenario tiles and the suggestion card. A tap clears it; setShowMenu(true)
     * sets it again, and so does onResume after a pause on large screens. While it is false
     * further taps are ignored, so a double tap cannot push two fragments.
     */
    private boolean finish_click=true;
    /**
     * True while slot 1 has no request in flight. generateAds1 starts only when it is true and
     * then clears it. The first of load, error or timeout to arrive sets it back, and every later
     * callback for the same request finds it true and returns, so only one outcome per request is
     * acted on.
     */
    private boolean get_native_ads=false;
    /**
     * Same role as get_native_ads, for slot 2.
     */
    private boolean get_native_ads2=false;
    /**
     * Records which wrapper is already filled. Whichever ad arrives first, from either slot, goes
     * into adView_wrapper and sets ads_add1. The next goes into adView_wrapper2 and sets ads_add2.
     * Once both are set, further ads are dropped. generateAds clears both flags.
     */
    private boolean ads_add1=false;
    private boolean ads_add2=false;
    Handler animateHandler;
    /**
     * Position parsed from the tag of the native ad view that was shown, reported in click events
     * as Recommend n with n = index + 1. Reset to -1 whenever its slot starts a request.
     */
    private int recommend_index=-1, recommend_index2=-1;
    /**
     * Provider name per slot. Facebook, Admob and Banner select a loader. Any other non-empty name
     * is passed to NativeAdsController.getNativeAdsProvider again. An empty string falls through
     * to a banner with no timeout. Every callback compares this name with its own provider, so a
     * response from a provider the slot has already left is ignored.
     */
    private String current_provider="", current_provider2="";
    /**
     * Suggestion card, inflated once by showSuggestion and afterwards only refreshed with new
     * text. No card is built or added while suggestTerm is null.
     */
    View suggestionView;
    Term suggestTerm;
    Intent intent;
    Dialog promote_dialog;
    /**
     * Label of the current large-screen choice: empty at creation, fav when favourites are opened,
     * search after ClearSelection.
     */
    String selected_scenario;
    /**
     * Receives the timeouts posted from Timer threads and handles them on the looper that the
     * no-argument Handler captured from the thread building the fragment. what 1 means slot 1; any
     * other value means slot 2. After checking that the fragment is attached, has a view, its
     * activity is not finishing and the menu is shown, it moves the slot to the provider
     * NativeAdsController derives from the one that timed out.
     */
    private Handler native_timeouthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isAdded())
                return;
            if (parent_view==null)
                return;
            if (getActivity()==null)
                return;
            if (getActivity().isFinishing())
                return;
            if (!show_menu)
                return;

            if(msg.what==1) {
                // The timer task has already set this flag; setting it again here lets
                // generateAds1 pass its guard. With an empty provider nothing more is tried for
                // the slot.
                get_native_ads=true;
                if(current_provider.length()>0)
                    generateAds1(NativeAdsController.getNativeAdsProvider(current_provider));
            }
            else{
                get_native_ads2=true;
                if(current_provider2.length()>0)
                    generateAds2(NativeAdsController.getNativeAdsProvider(current_provider2));
            }

            super.handleMessage(msg);
        }
    };
    /**
     * Refresh channel posted 500 ms after an ad is clicked, opened or closed. It ignores msg.what
     * and calls generateAds, which restarts both slots, after the same attachment checks as the
     * timeout handler but without the show_menu check; generateAds applies that check itself.
     */
    private Handler native_refreshhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isAdded())
                return;
            if (parent_view==null)
                return;
            if (getActivity()==null)
                return;
            if (getActivity().isFinishing())
                return;
            generateAds();
            super.handleMessage(msg);
        }
    };
    private long time_start;
    /**
     * Pager used only on large screens. It is looked up in onCreateView and gets its MenuAdapter
     * on the first layout pass in updateMenu.
     */
    VerticalViewPager viewPager;
    MenuAdapter menuAdapter;
    /**
     * Builds the small-screen menu on the UI thread. updateMenu and refreshLayout post empty
     * messages to it.
     */
    Handler create_menu_Handler;
    /**
     * Pager page restored from the saved state in onCreate and applied when the adapter is first
     * installed. Example: rotating while page 1 shows saves 1, and the new pager opens on page 1.
     */
    int menu_page=0;
    /**
     * Stays false until the build handler or updateMenu has made the menu visible.
     */
    boolean can_show_dialog=false;
    LinearLayout share_panel;
    /**
     * selected_view is the large-screen tile marked as selected; the touch listener lets events on
     * it pass through to normal handling. The three background views are only released in
     * onDestroy.
     */
    View selected_view, bottom_bg, left_bg, right_bg;
    /**
     * Set to true in onCreate and cleared by changeCategory.
     */
    boolean first_start;

    /**
     * Resumes the banner views paused in onPause, and hides all ads at once if the user has become
     * pro in the meantime. On large screens a scenario tap starts a separate activity and clears
     * finish_click, so returning from a pause is what makes the next tap work again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(adView!=null) {
            adView.resume();
        }
        if(adView_admob!=null)
            adView_admob.resume();

        if(SharedClass.pro){
            hideAds();
        }

        if(pause && isLarge)
            finish_click=true;
        SharedClass.appendLog("MenuScenario Resume");
        // pause is cleared last. The refresh timer tasks scheduled on ad clicks loop while it is
        // true and post their reload only once it becomes false.
        pause=false;
    }
    /**
     * Pauses the banners and cancels both timeouts. Setting both request flags to true makes any
     * load or error that arrives while paused stop at its guard. It also lets generateAds start
     * fresh requests later.
     */
    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        if(adView_admob!=null)
            adView_admob.pause();
        if(native_timer!=null)
            native_timer.cancel();
        native_timer=null;
        if(native_timer2!=null)
            native_timer2.cancel();
        native_timer2=null;
        get_native_ads2=true;
        get_native_ads=true;
        super.onPause();
    }

    /**
     * Reads the language settings and the dictionary package, sets the action-bar title and
     * reports the screen view before the menu is built.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        preferred_lang= SharedClass.getPreferredLanguageSetting(getActivity());
        learn_lang= SharedClass.getLearnLanguageSetting(getActivity());
        dictionary_package= SharedClass.getOpenDictionaryPackage(learn_lang, preferred_lang, getActivity());

        checkScreenWidth2();

        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            // Looks up a string named after the first two letters of learn_lang, lower-cased, plus
            // _name; a value starting with ja looks up ja_name. learn_lang needs at least two
            // characters for the substring. Any learn_lang starting with zh shows zh_name instead.
            String language_name = getString(SharedClass.getResource(getActivity(),learn_lang.substring(0,2).toLowerCase()+"_name", "string"));
            String title= learn_lang.startsWith("zh")? getString(R.string.zh_name): language_name;
            setTitle(title);
        }

        sendScreenView();

        // Under a Phrasebook host the menu is not built here. Under any other host updateMenu
        // waits for the first layout pass and then builds it.
        if(getActivity() instanceof Phrasebook){
        } else updateMenu();
    }
    /**
     * The inflated view is kept in parent_view. When the view is requested again, the same tree is
     * detached and returned, so the built tiles and ad wrappers are kept.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        if (parent_view != null) {
            // Do not inflate the layout again; detach it from its old parent and reuse it.
            if (parent_view.getParent() != null) {
                ((ViewGroup) parent_view.getParent()).removeView(parent_view);
            }
            return parent_view;
        }
        SharedClass.appendLog("Menu CreateView");
        // No dialogs until the new view has been filled.
        can_show_dialog=false;
        try {
            parent_view = inflater.inflate(R.layout.menu_scenario, container, false);
            // The whole container stays invisible until the build handler or updateMenu has
            // finished.
            if(parent_view.findViewById(R.id.container)!=null)
                parent_view.findViewById(R.id.container).setVisibility(View.INVISIBLE);

            // Small screens hide the tile area until it is filled. Large screens only need the
            // pager reference here; MenuAdapter builds the pages.
            if (!SharedClass.isLargeScreen(getActivity())) {
                parent_view.findViewById(R.id.menu_container).setVisibility(View.INVISIBLE);
            } else if(SharedClass.isLargeScreen(getActivity())){
                viewPager=(VerticalViewPager) parent_view.findViewById(R.id.menu_pager);
            }

            return parent_view;
        } catch (Exception ex) {
            // A failed inflation is logged and no view is returned.
            SharedClass.appendLog(ex);
            return null;
        }
    }
    /**
     * Touch handler for menu tiles. Touches on the selected tile return false and get normal
     * handling. Every other touch is consumed: the pressed look is cleared, the LearnerFragment in
     * main_fragment hides its keyboard, and on ACTION_UP a click is performed only when that
     * fragment reports ready. If main_fragment is not a LearnerFragment, the cast fails and the
     * event is swallowed without a click.
     */
    View.OnTouchListener ScenarioTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(selected_view!=null && selected_view==v)
                return false;

            v.setPressed(false);
            try {
                LearnerFragment fragment = (LearnerFragment) getFragmentManager()
                        .findFragmentById(R.id.main_fragment);
                if(fragment!=null) {
                    fragment.hideKeyboardOutside(true);
                    if(fragment.getReady()){
                        if(event.getAction()==MotionEvent.ACTION_UP)
                            v.performClick();
                    }
                }
            } catch (ClassCastException e) {
            }
            return true;
        }
    };

	/**
	 * Resets the selection and tap state, restores the pager page and defines the small-screen
	 * build handler. Any exception raised here is logged and swallowed.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			SharedClass.appendLog("From MenuScenario: Create");
			super.onCreate(savedInstanceState);
			first_start = true;
			setHasOptionsMenu(true);
			selected_view = null;
			selected_scenario = "";
			
			finish_init = false;
			finish_click = true;
			
			// A fresh start keeps page 0. A restore reads menu_page from the bundle written by
			// onSaveInstanceState.
			if (savedInstanceState == null) {
				SharedClass.appendLog("From MenuScenario: NULL State");
			} else {
				SharedClass.appendLog("From Scenario: load Bundle");
				menu_page = savedInstanceState.getInt("menu_page", 0);
			}
			
			// Builds the small-screen tile grid once the phrase data is loaded and the container
			// has been laid out. All sizes come from the live container width, so the message must
			// arrive after layout, which updateMenu arranges.
			create_menu_Handler = new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					// No phrase data yet: the message is dropped, and the menu stays invisible
					// until another message arrives.
					if (SharedClass.phrasebean == null)
						return;
					
					// Stop the messages if it finished load the UI
					if (finish_init)
						return;
					
					SharedClass.appendLog("phrasebean HAS ");
					
					if (getActivity() == null)
						return;
					
					LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					
					// Both branches use three columns. Small screens also use seven tiles per
					// block, which the placement rules below rely on: one tall and one square tile
					// in the first and third columns, and three squares in the middle.
					if (SharedClass.isLargeScreen(getActivity())) { 
						SharedClass.col_no = 3;
					}else
					{
						SharedClass.col_no = 3;
						SharedClass.max_menu_item = 7;
					}

					
					DisplayMetrics metrics = new DisplayMetrics();
			        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
					
					float metric = getResources().getDisplayMetrics().density;

					int margin_vertical = 0; 
					// Example: a 1080 px container with no padding and a content_margin_one of 8
					// px gives view_w 1080. Because margin_vertical is 0 the extra allowance is 0,
					// so cellWidth = 1080 / 3 − 16 = 344.
					int view_w = parent_view.findViewById(R.id.menu_container).getWidth() - parent_view.findViewById(R.id.menu_container).getPaddingLeft() - parent_view.findViewById(R.id.menu_container).getPaddingRight();
					int margin = (int)getResources().getDimension(R.dimen.content_margin_one);
					int screenWidthInPixels = (int) (metric * margin_vertical) * 2; // horizontal margins in pixels
					int cellWidth = (view_w - screenWidthInPixels) / SharedClass.col_no - margin * 2; // 3 colomn in one row


					int view_h = parent_view.findViewById(R.id.menu_container).getHeight();

					SharedClass.appendLog(" " + (view_w - screenWidthInPixels) + " " + screen_w);
					// The banner width spans three cells less two content margins, e.g. 344 × 3 −
					// 32 = 1000 with a 16 px margin.
					ads_width = cellWidth * SharedClass.col_no - (getResources().getDimension(R.dimen.content_margin) * 2); // minus margin x 2
					
					// Each category adds its own blocks to the same container, below the
					// suggestion card.
					CategoryBean[] category_array =  SharedClass.phrasebean.getCategoryBeanArray();
					int r = 0;

					int layout_id = 0;
					
					if (SharedClass.isLargeScreen(getActivity())) {
						
						finish_init = true;
					}
					else {

						
						ViewGroup menu_view = (ViewGroup)parent_view.findViewById(R.id.menu_container);
						// Clears any earlier tiles, then puts the suggestion card back on top if a
						// term is set.
						menu_view.removeAllViews();

						showSuggestion(true);
						
						for (r = 0; r < category_array.length; r++) {
							ScenarioBean[] array = category_array[r].getScenarioBeanArray(); 
														
							int limit = array.length;

							// Reorders the scenarios by getIndex into display order. index_array
							// remembers each display slot's position in the category array, so the
							// click listener finds the right bean. getIndex must return each value
							// 0..length−1 once: an index out of range throws, and a repeated index
							// overwrites a slot.
							ScenarioBean[] sorted_array = new ScenarioBean[array.length];
							int[] index_array =  new int[array.length];
							int index = 0;
							
							for (index = 0; index < array.length; index++) {
								sorted_array[array[index].getIndex()] = array[index];
								index_array[array[index].getIndex()] = index;
							}
														
							// Number of full seven-tile blocks. Example: 17 scenarios give 2 full
							// blocks (tiles 0-13) and a remainder of 3 laid out as plain squares.
							int target = limit / SharedClass.max_menu_item;
							int count = 0;
							LinearLayout mainLayout = null;
							LinearLayout linearLayout1 = null;
							LinearLayout linearLayout2 = null;
							LinearLayout linearLayout3 = null;
							
							int i = 0;
							for (i = 0; i < limit; i++) {

								// Each multiple of seven starts a block: a horizontal row of three
								// vertical columns. Before the second block the first ad wrapper
								// is inserted, and before the third the second, both hidden until
								// an ad fills them. With several categories the fields end up
								// holding the wrappers of the last category that reached those
								// blocks.
								if (i % SharedClass.max_menu_item == 0) {
									count++;
									LayoutParams lparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
									lparams.leftMargin = margin;
									lparams.rightMargin = margin;
									
									if (count == 2) {
										adView_wrapper = (ViewGroup) inflater.inflate(R.layout.suggestion_card, null); 
										menu_view.addView(adView_wrapper, lparams);
										adView_wrapper.setVisibility(View.GONE);
										
									}else if (count == 3) {
										adView_wrapper2 = (ViewGroup) inflater.inflate(R.layout.suggestion_card, null); 
										menu_view.addView(adView_wrapper2, lparams);
										adView_wrapper2.setVisibility(View.GONE);
										
									}
									
									mainLayout = new LinearLayout(getActivity());						
									mainLayout.setOrientation(LinearLayout.HORIZONTAL);

									linearLayout1 = new LinearLayout(getActivity());
									linearLayout1.setOrientation(LinearLayout.VERTICAL);

									linearLayout2 = new LinearLayout(getActivity());
									linearLayout2.setOrientation(LinearLayout.VERTICAL);

									linearLayout3 = new LinearLayout(getActivity());
									linearLayout3.setOrientation(LinearLayout.VERTICAL);

									mainLayout.addView(linearLayout1); 	// first column of menu
									mainLayout.addView(linearLayout2); 	// second column of menu
									mainLayout.addView(linearLayout3); 	// third column of menu

									menu_view.addView(mainLayout);

								}

								// Each tile is its own scenario layout. Its click goes to category
								// r and to the bean's position in the category array.
								View layout = inflater.inflate(R.layout.scenario, null);

								LinearLayout clickable_layout = (LinearLayout) layout.findViewById(R.id.item_withicon);
								float imageViewwidth = (float) (cellWidth) * 1;
								float imageViewheight = (float) (cellWidth) * 1;
								clickable_layout.setOnClickListener(new ScenarioClickListener(r,index_array[i]));

								ImageView imageView = (ImageView) layout.findViewById(R.id.item_icon);// for showing image

								int currentapiVersion = android.os.Build.VERSION.SDK_INT;
								layout_id = R.drawable.button;
								clickable_layout.setBackgroundResource(layout_id);
								// Small screens tighten the tile padding to half margins.
								if (!SharedClass.isLargeScreen(getActivity())) {
									RelativeLayout item_size_layout = (RelativeLayout) layout.findViewById(R.id.item_size); 
									int lpadding = (int)getResources().getDimension(R.dimen.content_margin_half);
									int tpadding = (int)getResources().getDimension(R.dimen.content_margin_half_small);
									int rpadding = (int)getResources().getDimension(R.dimen.content_margin_half);
									int bpadding = (int)getResources().getDimension(R.dimen.content_margin_half_small);
									item_size_layout.setPadding(lpadding,tpadding,rpadding,bpadding);
								}
								
								
								// Tiles after the last full block are squares placed by absolute
								// index modulo three. Example with 17 scenarios: tile 14 goes to
								// the third column (14 % 3 = 2), tile 15 to the first and tile 16
								// to the second.
								if (count > target) {
									
									LayoutParams lparams = new LayoutParams(cellWidth, cellWidth);
									lparams.leftMargin = margin;
									lparams.rightMargin = margin;
									
									if (i % SharedClass.col_no == 0) {		
										linearLayout1.addView(layout, lparams);
									} else if (i % SharedClass.col_no == 1) {
										linearLayout2.addView(layout, lparams);
									} else {		
										linearLayout3.addView(layout, lparams);
									}
									imageViewheight = cellWidth;

								} else { // the first and last one make it big
									// Within a full block the slot p = i % 7 decides the place. p
									// 0 is a double-height tile at the top of column one, and p 1
									// a square below it. p 2-4 are three squares in column two. p
									// 5 is a square and p 6 a double-height tile in column three,
									// so every column ends up three cells tall.
									if (i % SharedClass.max_menu_item == 0) {
										LayoutParams lparams = new LayoutParams(cellWidth, cellWidth*2);
										lparams.leftMargin = margin;
										lparams.rightMargin = margin;
										// Double-height tiles get an icon 1.5 cells tall, e.g. 516
										// px for a 344 px cell, and the bitmap below is decoded at
										// that height.
										imageViewheight = (float) (cellWidth) *1.5F;
										linearLayout1.addView(layout, lparams);
										// resize big imageview
										RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.findViewById(R.id.item_icon).getLayoutParams();
										layoutParams.height = (int) imageViewheight;
										layout.findViewById(R.id.item_icon).setLayoutParams(layoutParams);
									} else if (i % SharedClass.max_menu_item == SharedClass.max_menu_item - 1) {
										LayoutParams lparams = new LayoutParams(cellWidth, cellWidth*2);
										lparams.leftMargin = margin;
										lparams.rightMargin = margin;
										imageViewheight = (float) (cellWidth) *1.5F;
										linearLayout3.addView(layout, lparams);
										// resize big imageview
										RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.findViewById(R.id.item_icon).getLayoutParams();
										layoutParams.height = (int) imageViewheight;
										layout.findViewById(R.id.item_icon).setLayoutParams(layoutParams);
									} else if (i % SharedClass.max_menu_item < 2) {
										LayoutParams lparams = new LayoutParams(cellWidth, cellWidth);
										lparams.leftMargin = margin;
										lparams.rightMargin = margin;
										linearLayout1.addView(layout, lparams);
										
									} else if (i % SharedClass.max_menu_item > 4) {
										LayoutParams lparams = new LayoutParams(cellWidth, cellWidth);
										lparams.leftMargin = margin;
										lparams.rightMargin = margin;
										linearLayout3.addView(layout, lparams);
										
									} else {
										LayoutParams lparams = new LayoutParams(cellWidth, cellWidth);
										lparams.leftMargin = margin;
										lparams.rightMargin = margin;
										linearLayout2.addView(layout, lparams);
										
									}
								}
																
								// Decodes a bitmap sampled to the tile size; if that returns null,
								// the resource is set directly.
								Bitmap image_bitmap = SharedClass.decodeSampledBitmapFromResource(getActivity().getResources(), sorted_array[i].getImage(), imageViewwidth, imageViewheight);
								
								if (image_bitmap != null) {
									imageView.setImageBitmap(image_bitmap);
								} else {
									imageView.setImageResource(sorted_array[i].getImage());
								}
								
								TextView text = (TextView) layout.findViewById(R.id.item_text);
								text.setText(sorted_array[i].getTitle(preferred_lang));
								LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.findViewById(R.id.item_text).getLayoutParams();
								// The title row is 15 % of the cell high, e.g. 51 px for a 344 px
								// cell.
								layoutParams.height = (int) ((float) (cellWidth) * 0.15F);
								layout.findViewById(R.id.item_text).setLayoutParams(layoutParams);
								
							}
							
							// fill the last row with placeholder items
							if (limit % SharedClass.max_menu_item > 0) {
								// Fills the remainder row with question-mark tiles up to the next
								// multiple of three, counting from the remainder. Example: 16
								// scenarios leave 2, so one filler goes to position 2 in the third
								// column. A remainder of 3 or 6 adds none.
								for (i = limit % SharedClass.max_menu_item; i % SharedClass.col_no != 0; i++) {
									View layout = inflater.inflate(R.layout.scenario, null);
									LinearLayout clickable_layout = (LinearLayout) layout.findViewById(R.id.item_withicon);
									float imageViewwidth = (float) (cellWidth) * 1;
									float imageViewheight = (float) (cellWidth) * 1;
									// Filler tiles use -2, which ScenarioClickListener treats as
									// the like/rate entry.
									clickable_layout.setOnClickListener(new ScenarioClickListener(-2,-2)); 
									ImageView imageView = (ImageView) layout.findViewById(R.id.item_icon);// for showing image

									Bitmap image_bitmap = SharedClass.decodeSampledBitmapFromResource(getActivity().getResources(), R.drawable.question, imageViewwidth, imageViewheight);
									if (image_bitmap != null) {
										imageView.setImageBitmap(image_bitmap);
									} else {
										imageView.setImageResource(R.drawable.question);
									}
									
									TextView text = (TextView) layout.findViewById(R.id.item_text);
									text.setVisibility(View.GONE);
									if (!SharedClass.isLargeScreen(getActivity())) {
										RelativeLayout item_size_layout = (RelativeLayout) layout.findViewById(R.id.item_size); 
										int padding = (int)getResources().getDimension(R.dimen.content_margin_half);
										item_size_layout.setPadding(padding,padding,padding,padding);
									}
									
									int currentapiVersion = android.os.Build.VERSION.SDK_INT;
									// Fillers get the button background only below Honeycomb or
									// from Lollipop on, while real tiles always get it.
									if (currentapiVersion < android.os.Build.VERSION_CODES.HONEYCOMB
											|| currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
										layout_id = R.drawable.button;
										clickable_layout.setBackgroundResource(layout_id);
									}
									LayoutParams lparams = new LayoutParams(cellWidth, cellWidth);
									lparams.leftMargin = margin;
									lparams.rightMargin = margin;
									if (i % SharedClass.col_no == 1) {
										linearLayout2.addView(layout, lparams);
										
									} else if (i % SharedClass.col_no == 2) {
										linearLayout3.addView(layout, lparams);
										
									} else {
										linearLayout1.addView(layout, lparams);
									}
								}
							}
						} // end for each category
						
						// Marked as built before ads are requested, so any further build message
						// returns early. generateAds needs both wrappers, which exist only if some
						// category reached its third block, that is 15 or more scenarios.
						finish_init = true;
						
						generateAds();							

					}

					// Reveals the views hidden in onCreateView now that they have content. On
					// large screens this path only marks the build as done and shows the
					// container.
					if (parent_view.findViewById(R.id.container) != null) {
						parent_view.findViewById(R.id.container).setVisibility(View.VISIBLE);
					}
					if (parent_view.findViewById(R.id.menu_container) != null) {
						parent_view.findViewById(R.id.menu_container).setVisibility(View.VISIBLE);
					}
					
					// Dialogs may be shown from here on.
					can_show_dialog = true;

					super.handleMessage(msg);
				}

				

			};
		} catch (Exception e) {
			SharedClass.appendLog(e);
		}
	}
	
	
	/**
	 * Small screens open SearchLearner; large screens do nothing. The search request is reported
	 * as handled in both cases.
	 */
	public boolean onSearchRequested() {
		if (!SharedClass.isLargeScreen(getActivity())) {

			intent = new Intent(getActivity(), SearchLearner.class);
			intent.putExtra("search", true);
			startActivity(intent);
		}
		return true;
	}
	
	/**
	 * Clears the pending flag of every scenario that is still locked in the shared phrase data.
	 * Then it releases views and handlers and destroys every ad. native_refreshhandler is set to
	 * null, so refresh timer tasks that fire later skip their post, because they check it for null
	 * first.
	 */
	@Override
	public void onDestroy() {
		SharedClass.appendLog("MenuScenario Destroy ");
		
		
		if (SharedClass.phrasebean != null) {
			CategoryBean[] category_array =  SharedClass.phrasebean.getCategoryBeanArray();
			int r = 0;
			for (r = 0; r < category_array.length; r++) {
				ScenarioBean[] array = category_array[r].getScenarioBeanArray();  // for phrase bean
												
				int index = 0;				
				for (index = 0; index < array.length; index++) {
	            	if (!array[index].getUnlock())
	    				array[index].setPending(false);
				}
			}
		}
		
		share_panel = null;
		promote_dialog = null;
		
		left_bg = null;
		right_bg = null;
		bottom_bg = null;
		intent = null;
		animateHandler = null;
		create_menu_Handler = null;
		suggestTerm = null;
		
		if (adView != null)
			adView.destroy();
		adView = null;
		
		if (adView_admob != null)
			adView_admob.destroy();
		adView_admob = null;
		
		if (adView2 != null)
			adView2.destroy();
		adView2 = null;

		if (adView_admob2 != null)
			adView_admob2.destroy();
		adView_admob2 = null;
		
		adView_wrapper = null;
		adView_wrapper2 = null;
		suggestionView = null;
		adLoader = null;
		adLoader2 = null;
		
		if (admobAd != null)
			admobAd.destroy();
		admobAd = null;

		if (admobAd2 != null)
			admobAd2.destroy();
		admobAd2 = null;
		
		// Facebook ads are unbound from their views before being destroyed, as elsewhere in this
		// class.
		if (fbNativeAd != null) {
			fbNativeAd.unregisterView();
			fbNativeAd.destroy();
		}
		fbNativeAd = null;
		
		if (fbNativeAd2 != null) {
			fbNativeAd2.unregisterView();
			fbNativeAd2.destroy();
		}
		fbNativeAd2 = null;
		
		// Nulling the refresh handler makes pending click-refresh tasks end without posting.
		native_refreshhandler = null;
		
		// The adapter drops its context and inflater, and the pager drops its pages, before the
		// references are released.
		if (menuAdapter != null) {
			menuAdapter.clearAll();
		}
		menuAdapter = null;
				
        if (viewPager != null) {
        	viewPager.removeAllViews();
        }
        viewPager = null;
        
        // Requests garbage collection; the runtime may treat both calls as hints only.
        System.gc();
		Runtime.getRuntime().gc();
		super.onDestroy();
	}
	/**
	 * Only large screens have a pager, so only they save its page; onCreate reads it back as
	 * menu_page.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		SharedClass.appendLog("From MenuScario: onSaveInstanceState ");
        if (isLarge)
        	outState.putInt("menu_page", viewPager.getCurrentItem());
    }

	public void changeCategory(int catId, int scenario) {
		first_start = false;

	}

	/**
	 * Posts a build message. Once finish_init is set, the handler returns at once, so this only
	 * has an effect before the first successful build, e.g. when phrase data arrived after the
	 * first layout pass.
	 */
	public void refreshLayout() {
		Message m = new Message();		
		create_menu_Handler.sendMessage(m);
	}
	
	private void updateUI() {
		SharedClass.isLargeScreen(getActivity());
	}
	
	
	/**
	 * Drops the large-screen selection and records search as the current choice.
	 */
	public void ClearSelection() {
		selected_scenario = "search";
		if (selected_view != null)
			selected_view.setSelected(false);
		selected_view = null;
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu items for use in the action bar
		
		if (!show_menu)
			return;
		
		inflater.inflate(R.menu.menu_options, menu);
	}

	/**
	 * Runs each time the menu is prepared. It shows the settings, language and dictionary items.
	 * On large screens it hides the language item while the main LearnerFragment shows favourites.
	 * It recolours every title with theme_color3 through a span over the full text, and pro users
	 * lose the dictionary item.
	 */
	@Override
	public void onPrepareOptionsMenu (Menu menu) {
		if (!show_menu) return;
		if (getActivity()==null) return;
		menu.findItem(R.id.setting_option).setVisible(true);
		menu.findItem(R.id.lang_option).setVisible(true);
		menu.findItem(R.id.dict_option).setVisible(true);
		if (SharedClass.isLargeScreen(getActivity())) {
			try {
				LearnerFragment mainFragment=(LearnerFragment)getFragmentManager().findFragmentById(R.id.main_fragment);
				if (mainFragment!=null&&mainFragment.isFavourite()) {
					menu.findItem(R.id.lang_option).setVisible(false);
				}
			} catch (ClassCastException e) {}
		}
		for (int i=0;i<menu.size();i++) {
			MenuItem item=menu.getItem(i);
			String item_name=item.getTitle().toString();
			CharSequence item_name2=item_name;
			Spannable spannable = new SpannableString(item_name2);
			spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			item.setTitle(spannable);
		}
		if (SharedClass.pro) menu.findItem(R.id.dict_option).setVisible(false);
	}
		
    /**
     * While the menu is hidden, items go to the default handling. Settings, language and search
     * start through the activity with request codes SharedClass.SETTINGS, 900 and 600, so their
     * results arrive in the activity's onActivityResult, not in this fragment's.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	if (!show_menu) return super.onOptionsItemSelected(item);
        switch (item.getItemId()) {

        	case R.id.setting_option: {
    			Intent intent=new Intent(getActivity(), Setting.class);
    			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			getActivity().startActivityForResult(intent,SharedClass.SETTINGS);
    			SharedClass.slideInTransition(getActivity(), true);
        		return true;
        	}

        	case R.id.lang_option: {
    			Intent intent=new Intent(getActivity(), LanguageSetting.class);
    			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			getActivity().startActivityForResult(intent,900);
    			SharedClass.slideInTransition(getActivity(), true);
        		return true;
        	}

        	case R.id.search_option: {
                Intent intent=new Intent(getActivity(), SearchLearner.class);
            	intent.putExtra("search", true);
                getActivity().startActivityForResult(intent,600);
    			SharedClass.slideInTransition(getActivity());
            	return true;
        	}
            	
        	case R.id.dict_option:
        		SharedClass.openDict(getActivity(), dictionary_package);
        		return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Starts one native ad request for slot 1 with the given provider. It runs only while the slot
     * is idle and the menu is shown. It releases the previous ad and loader, counts the request,
     * arms a timeout and dispatches on the provider name. The provider callbacks end the request
     * and, on failure, call back here with the provider NativeAdsController derives from the
     * current one.
     */
    private void generateAds1(String ads) {
    	if (!get_native_ads) return;
    	if (!show_menu) return;
		recommend_index=-1;
        get_native_ads=false;
    	if (fbNativeAd!=null) {
    		fbNativeAd.unregisterView();
    		fbNativeAd.destroy();
    	}
    	fbNativeAd=null;
    	if (admobAd!=null) {
    		admobAd.destroy();
    	}
    	admobAd=null;
    	adLoader=null;
        current_provider=ads;
        // ads_count starts at 1 and grows by one per non-empty request from either slot. Example:
        // a stored 4 is reported as 4, and 5 is written back.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		int counter=sharedPref.getInt("ads_count", 1);
    	if (!current_provider.equals("")) {
            if (SharedClass.isFullTracker) {
			    sendTrackerEvent("Native Ad behavior","Native ad request counter",""+counter,0);
            }
			SharedPreferences.Editor editor2 = sharedPref.edit();
			editor2.putInt("ads_count", counter+1);
			editor2.commit();

			try {
				// Runs on the Timer thread after SharedClass.native_timeout ms if no outcome has
				// arrived. It claims the request by setting the flag first, so a late load or
				// error stops at its guard. It drops a pending Facebook ad and hands the provider
				// switch to the UI thread through native_timeouthandler with what 1.
				TimerTask timeoutTask = new TimerTask() {
					public void run() {
						if (!get_native_ads) {
							get_native_ads=true;
                            SharedClass.appendLog("NATIVE 1 TIMEOUT "+current_provider);
                            if (SharedClass.isFullTracker) SharedClass.sendTrackerEvent(getActivity(),"Native Ad behavior","Fail to receive "+current_provider+" native Ad","Timeout", Build.VERSION.SDK_INT);
                            if (current_provider.equals("Facebook")) {
                                if (fbNativeAd!=null) {
                                    fbNativeAd.unregisterView();
                                    fbNativeAd.destroy();
                                }
                                fbNativeAd=null;
                            }
                            if (native_timeouthandler!=null) {
                                Message msg=new Message();
                                msg.what=1;
                                native_timeouthandler.sendMessage(msg);
                            }
						}
					}
				};
				// Any earlier timeout for the slot is cancelled, so only the newest request can
				// time out.
				if (native_timer!=null) native_timer.cancel();
				native_timer=new Timer();
				native_timer.schedule(timeoutTask, SharedClass.native_timeout);
			} catch (Exception e) {
			}
        }

        SharedClass.appendLog("Ads 1 START "+current_provider);
    	// Facebook and Admob load native ads, and Banner loads a banner. An unknown non-empty name
    	// cancels the timer, marks the slot idle and recurses with the provider derived from it.
    	// An empty name also goes to the banner, with no timeout armed.
    	if (current_provider.equals("Facebook")) {
    		getFBNativeAds(1);
        } else if (current_provider.equals("Admob")) {
        	getAdmobNativeAds(1);
        } else if (current_provider.equals("Banner")) {
            generateAdmobAds(1);
        } else if (current_provider.length()>0) {
            if (native_timer!=null) native_timer.cancel();
            get_native_ads=true;
            generateAds1(NativeAdsController.getNativeAdsProvider(current_provider));
    	} else {
            generateAdmobAds(1);
        }
    }

    /**
     * Same flow as generateAds1 for slot 2. It uses its own flag, provider, ad fields and timer,
     * and posts what 2 on timeout.
     */
    private void generateAds2(String ads) {
        if (!get_native_ads2) return;
    	if (!show_menu) return;

        recommend_index2=-1;
        get_native_ads2=false;
    	if (fbNativeAd2!=null) {
    		fbNativeAd2.unregisterView();
    		fbNativeAd2.destroy();
    	}
    	fbNativeAd2=null;
    	if (admobAd2!=null) {
    		admobAd2.destroy();
    	}
    	admobAd2=null;
        adLoader2=null;
        current_provider2=ads;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        int counter=sharedPref.getInt("ads_count", 1);
        if (!current_provider2.equals("")) {
	        if (SharedClass.isFullTracker) {
                sendTrackerEvent("Native Ad behavior","Native ad request counter",""+counter,0);
            }
	        SharedPreferences.Editor editor2 = sharedPref.edit();
	        editor2.putInt("ads_count", counter+1);
	        editor2.commit();
	        try {
	        	// Timer-thread timeout for slot 2: claims the request, drops a pending Facebook ad
	        	// and posts what 2 to the UI thread.
	        	TimerTask timeoutTask = new TimerTask() {
					public void run() {
						if (!get_native_ads2) {
                            SharedClass.appendLog("NATIVE 2 TIMEOUT "+current_provider2);
                            get_native_ads2=true;
                            if (SharedClass.isFullTracker) SharedClass.sendTrackerEvent(getActivity(),"Native Ad behavior","Fail to receive "+current_provider2+" native Ad","Timeout", Build.VERSION.SDK_INT);
                            if (current_provider2.equals("Facebook")) {
                                if (fbNativeAd2!=null) {
                                    fbNativeAd2.unregisterView();
                                    fbNativeAd2.destroy();
                                }
                                fbNativeAd2=null;
                            }
                            if (native_timeouthandler!=null) {
                                Message msg=new Message();
                                msg.what=2;
                                native_timeouthandler.sendMessage(msg);
                            }
						}
					}
				};
				if (native_timer2!=null) native_timer2.cancel();
				native_timer2=new Timer();
				native_timer2.schedule(timeoutTask, SharedClass.native_timeout);
				
	        } catch (Exception e) {
	        }
        }

        SharedClass.appendLog("Ads 2 START "+current_provider2);
    	// Same dispatch as slot 1, using the slot 2 provider.
    	if (current_provider2.equals("Facebook")) {
    		getFBNativeAds(2);
        } else if (current_provider2.equals("Admob")) {
            getAdmobNativeAds(2);
        } else if (current_provider2.equals("Banner")) {
            generateAdmobAds(2);
        } else if (current_provider2.length()>0) {
            if (native_timer2!=null) native_timer2.cancel();
            get_native_ads2=true;
            generateAds2(NativeAdsController.getNativeAdsProvider(current_provider2));
    	} else {
            generateAdmobAds(2);
        }
    }
    
    /**
     * Restarts both ad slots of the small-screen menu. Large screens and a hidden menu are
     * skipped, and pro users get their ads hidden instead. Without both wrappers there is nowhere
     * to place ads. Both providers are cleared and both flags set idle, so the two requests below
     * can pass their guards.
     */
    public void generateAds() {
    	if (isLarge) return;
        if (!show_menu) return;
        if (SharedClass.pro) {
        	hideAds();
            return;
        }
        if (adView_wrapper==null) return;
        if (adView_wrapper2==null) return;
		
		current_provider="";
		current_provider2="";
        ads_add1=false;
        ads_add2=false;
        get_native_ads=true;
        get_native_ads2=true;

		// Wrappers stay hidden until an ad arrives; the first ad to arrive takes the first
		// wrapper.
		adView_wrapper.setVisibility(View.GONE);
		adView_wrapper2.setVisibility(View.GONE);

        // Each slot queries showNativeAds and the controller separately, so the two slots may get
        // different providers.
        if (SharedClass.showNativeAds()) {
            current_provider=NativeAdsController.getNativeAdsProvider();
            generateAds1(current_provider);
        }
        if (SharedClass.showNativeAds()) {
            current_provider2=NativeAdsController.getNativeAdsProvider();
            generateAds2(current_provider2);
        }
	}


	/**
	 * Loads an Admob native ad for the slot. A call with no activity, for a pro user or without a
	 * connection returns before loading. The request started by generateAds1/2 then stays pending,
	 * and its timeout moves the slot on.
	 */
	private void getAdmobNativeAds(final int ads_num) {
		if (getActivity()==null) return;
		if (SharedClass.pro) return;
		if (!SharedClass.checkConnection(getActivity())) return;
        if (ads_num==1) {
	        // The loader is built once per request, because generateAds1 nulls it first, using the
	        // category native ad unit from NativeAdsController.
	        if (adLoader==null) {
	        	adLoader = new AdLoader.Builder(getActivity(), NativeAdsController.getNativeAdsId("Admob", getString(R.string.native_ads_id_category)))
	        	.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
					@Override
					public void onNativeAdLoaded(NativeAd ad) {
						// Ignored if the slot has switched provider, or if a timeout or another
						// callback has already ended the request.
						if (!current_provider.equals("Admob")) return;
						if (get_native_ads) return;
				    	if (native_timer!=null) native_timer.cancel();
			            native_timer=null;
			            admobAd=ad;
		            	get_native_ads=true;
						if (SharedClass.isFullTracker) sendTrackerEvent("Native Ad behavior","Receive Admob Ad Title",admobAd.getHeadline().toString(),1);
                        if (getActivity()!=null) {
                            showAdmobAds(1);
                        }
					}
				}).withAdListener(new AdListener() {
					// When the ad's full-screen view closes, a refresh runs 500 ms later on a
					// Timer thread. It waits while the fragment is paused and then, if the slot
					// still uses Admob, posts to native_refreshhandler to restart both slots.
					public void onAdClosed() {
						SharedClass.appendLog("ADmob onAdClosed "+current_provider);
						SharedClass.appendLog("ADmob onClicked "+current_provider);
						try{
							TimerTask refreshTask=new TimerTask() {
								@Override
								public void run() {
									if (!current_provider.equals("Admob")) return;
									for (int i=0;i<Integer.MAX_VALUE&&pause;i++) {
									}
									if (!current_provider.equals("Admob")) return;
				            		if (native_refreshhandler!=null) {
				                        Message msg = new Message();
				                        native_refreshhandler.sendMessage(msg);
				                    }
								}
	                	};
					    Timer timer = new Timer();
						timer.schedule(refreshTask, 500);
					} catch(Exception e){
					}
						
					}

					@Override
					public void onAdFailedToLoad(LoadAdError e) {
						// On failure, the request ends and the slot moves to the next provider,
						// provided the fragment still has an activity.
						if (!current_provider.equals("Admob")) return;
						if (get_native_ads) return;
						if (native_timer!=null) native_timer.cancel();
			            native_timer=null;
			            get_native_ads=true;
                        if (getActivity()!=null) generateAds1(NativeAdsController.getNativeAdsProvider(current_provider));
					}

					@Override
					public void onAdOpened() {
					}
				}).withNativeAdOptions(new NativeAdOptions
						.Builder().setReturnUrlsForImageAssets(true)
		                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
		                .build())
	        	.build();
	        }
	        
	        // loadAd runs on a new thread. A NoClassDefFoundError from an absent ads library is
	        // swallowed, which leaves the timeout to end the request.
	        new Thread() {
	        	public void run() {
	        		super.run();
	        		try{
	        			if (adLoader!=null) adLoader.loadAd(new AdRequest.Builder().build());
                    } catch (Exception e) {
	        			SharedClass.appendLog(e);
					} catch (NoClassDefFoundError e) {
                    }
	        	}
	        }.start();
        } else {// ads_num=2
	        // Slot 2 mirrors slot 1 with its own loader, ad, flag and timer. Its refresh posts
	        // what 2, which the refresh handler treats like any other message.
	        if (adLoader2==null) {
	        	adLoader2 = new AdLoader.Builder(getActivity(), NativeAdsController.getNativeAdsId("Admob", getString(R.string.native_ads_id_category)))
	        	.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
					@Override
					public void onNativeAdLoaded(NativeAd ad) {
						if (!current_provider2.equals("Admob")) return;
						if (get_native_ads2) return;
				    	if (native_timer2!=null) native_timer2.cancel();
			            native_timer2=null;
			            admobAd2=ad;
		            	get_native_ads2=true;
						if (SharedClass.isFullTracker) sendTrackerEvent("Native Ad behavior","Receive Admob Ad Title",admobAd2.getHeadline().toString(),1);
                        if (getActivity()!=null) {
                            showAdmobAds(2);
                        }
					}
				}).withAdListener(new AdListener() {
					public void onAdClosed() {
						SharedClass.appendLog("ADmob onAdClosed "+current_provider);
						SharedClass.appendLog("ADmob onClicked "+current_provider);
						try { 
							TimerTask refreshTask=new TimerTask() {
								@Override
								public void run() {
									if (!current_provider2.equals("Admob")) return;
									for (int i=0;i<Integer.MAX_VALUE&&pause;i++) {
									}
									if (!current_provider2.equals("Admob")) return;
		                			if (native_refreshhandler!=null) {
		                                Message msg = new Message();
		                                msg.what=2;
		                                native_refreshhandler.sendMessage(msg);
		                            }
								}
	                	};
					    Timer timer = new Timer();
						timer.schedule(refreshTask, 500);
					} catch(Exception e){
                        SharedClass.sendTrackerEvent(getActivity(),"Native Ad behavior","User click Ad","Recommend "+(recommend_index2+1),1);
					}
					}

					@Override
					public void onAdFailedToLoad(LoadAdError e) {
						if (!current_provider2.equals("Admob")) return;
						if (get_native_ads2) return;
						if (native_timer2!=null) native_timer2.cancel();
			            native_timer2=null;
			            get_native_ads2=true;
                        if (getActivity()!=null)
                            generateAds2(NativeAdsController.getNativeAdsProvider(current_provider2));
					}

					@Override
					public void onAdOpened() {
					}
				}).withNativeAdOptions(new NativeAdOptions
						.Builder().setReturnUrlsForImageAssets(true)
		                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
		                .build())
	        	.build();
	        }
	        new Thread() {
		        	public void run() {
		        		super.run();
		        		try{
		        			if (adLoader2!=null) adLoader2.loadAd(new AdRequest.Builder().build());
                        } catch (Exception e) {
		        			SharedClass.appendLog(e);
					    } catch (NoClassDefFoundError e) {
	                    }
		        	}
	        	}.start();
        }
	}

	/**
	 * Renders the Admob native ad of the given slot into the first free wrapper and animates it
	 * in. The ad height is a third of the usable menu width: a 1080 px container with 24 px
	 * padding on each side gives (1080 − 48) / 3 = 344 px. If NativeAdsController builds no view,
	 * the slot moves to the next provider.
	 */
	private void showAdmobAds(int slot)
	{
		if(SharedClass.pro) return;
		if(getActivity()==null) return;
		if(!isAdded()) return;
		if(parent_view==null) return;
		if(getActivity().isFinishing()) return;
		if(!show_menu) return;
		DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		float scale = getResources().getDisplayMetrics().density;
		// The density term evaluates to zero, so the width is the container width minus its
		// horizontal padding.
		int slot_width=parent_view.findViewById(R.id.menu_container).getWidth()-parent_view.findViewById(R.id.menu_container).getPaddingLeft()-parent_view.findViewById(R.id.menu_container).getPaddingRight()-(int)((0.0f/scale))*2;
		int slot_height=slot_width/SharedClass.col_no;
		if(slot==1)
		{
			try
			{
				NativeAdView admob_native_ad_bg=new NativeAdView(getActivity());
				View adViewAdmob=NativeAdsController.generateAdmobAd(getActivity(),admobAd,admob_native_ad_bg,slot_height);
				if(adViewAdmob!=null)
				{
					admob_native_ad_bg.addView(adViewAdmob,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,slot_height));
				}else
				{
					generateAds1(NativeAdsController.getNativeAdsProvider(current_provider));
				}
				if(adViewAdmob!=null)
				{
					ViewGroup adView_add=null;
					// The slot number only chose which ad to render; placement is first come,
					// first served. The first ad fills adView_wrapper and the second
					// adView_wrapper2, and a third is dropped. The view's tag must parse as an
					// integer; otherwise the exception is logged and nothing is shown.
					if(!ads_add1 && !ads_add2)
					{
						adView_add=adView_wrapper;
						ads_add1=true;
						recommend_index=Integer.parseInt(adViewAdmob.getTag().toString());
					}else if(ads_add1 && !ads_add2)
					{
						adView_add=adView_wrapper2;
						ads_add2=true;
						recommend_index2=Integer.parseInt(adViewAdmob.getTag().toString());
					}else return;
					if(adView_add!=null)
					{
						adView_add.removeAllViews();
						adView_add.addView(admob_native_ad_bg,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,slot_height));
					}
					showAdAnimate(adView_add,slot_height);
				}else
				{
					generateAds1(NativeAdsController.getNativeAdsProvider(current_provider));
				}
			}catch(Exception e)
			{
				SharedClass.appendLog(e);
			}
		}else
		{
			try
			{
				NativeAdView admob_native_ad_bg=new NativeAdView(getActivity());
				View adViewAdmob=NativeAdsController.generateAdmobAd(getActivity(),admobAd2,admob_native_ad_bg,slot_height);
				if(adViewAdmob!=null)
				{
					admob_native_ad_bg.addView(adViewAdmob,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,slot_height));
				}else
				{
					generateAds2(NativeAdsController.getNativeAdsProvider(current_provider2));
				}
				if(adViewAdmob!=null)
				{
					ViewGroup adView_add=null;
					if(!ads_add1 && !ads_add2)
					{
						adView_add=adView_wrapper;
						ads_add1=true;
						recommend_index=Integer.parseInt(adViewAdmob.getTag().toString());
					}else if(ads_add1 && !ads_add2)
					{
						adView_add=adView_wrapper2;
						ads_add2=true;
						recommend_index2=Integer.parseInt(adViewAdmob.getTag().toString());
					}else return;
					if(adView_add!=null)
					{
						adView_add.removeAllViews();
						adView_add.addView(admob_native_ad_bg,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,slot_height));
					}
					showAdAnimate(adView_add,slot_height);
				}else
				{
					generateAds2(NativeAdsController.getNativeAdsProvider(current_provider2));
				}
			}catch(Exception e)
			{
				SharedClass.appendLog(e);
			}
		}
	}
	
	/**
	 * Loads a Facebook native ad for the slot on a background thread. A call with no activity, for
	 * a pro user or without a connection returns early and leaves the pending request to its
	 * timeout.
	 */
	private void getFBNativeAds(int slot)
	{
		if(getActivity()==null) return;
		if(SharedClass.pro) return;
		if(!SharedClass.checkConnection(getActivity())) return;
		// Facebook is skipped unless SharedClass.from_google is set. generateAds1/2 has already
		// cleared the slot's flag, so the nested call stops at its guard and the armed timeout
		// carries out the switch.
		if(!SharedClass.from_google)
		{
			if(slot==1)
			{
				generateAds1(NativeAdsController.getNativeAdsProvider(current_provider));
			}else
			{
				generateAds2(NativeAdsController.getNativeAdsProvider(current_provider));
			}
			return;
		}
		if(slot==1)
		{
			// A new ad object is made only when none is held; generateAds1 clears the field before
			// each request.
			if(fbNativeAd==null)
			{
				fbNativeAd = new NativeAdFbBanner(getActivity(),NativeAdsController.getNativeAdsId("Facebook",getString(R.string.facebook_id_native_category)));
			}
			Thread fb_native_thread=new Thread() {
				public void run() {
					super.run();
					if(fbNativeAd==null) return;
					// The callbacks compare the ad with the current field, so events from an ad
					// that a timeout has already replaced or destroyed are ignored.
					NativeAdListener fb_listener=new NativeAdListener(){
						@Override
						public void onAdLoaded(Ad ad) {
							if(!current_provider.equals("Facebook")) return;
							if(fbNativeAd!=ad) return;
							if(get_native_ads) return;
							// An invalidated ad is not shown, and the request stays open until the
							// timeout.
							if(ad.isAdInvalidated()) return;
							if(native_timer!=null) native_timer.cancel();
							native_timer=null;
							SharedClass.appendLog("FB 1 load");
							get_native_ads=true;
							if(SharedClass.isFullTracker) SharedClass.sendTrackerEvent(getActivity(),"Native Ad behavior","Receive Facebook native Ad Title",fbNativeAd.getAdHeadline(),(long)1);
							if(getActivity()==null) return;
							showFBNativeBanner(1);
						}
						
						@Override
						public void onError(Ad ad, AdError arg1) {
							if(!current_provider.equals("Facebook")) return;
							if(fbNativeAd!=ad) return;
							if(get_native_ads) return;
							if(native_timer!=null) native_timer.cancel();
							native_timer=null;
							get_native_ads=true;
							if(fbNativeAd!=null)
							{
								fbNativeAd.unregisterView();
								fbNativeAd.destroy();
							}
							fbNativeAd=null;
							SharedClass.appendLog("FB 1 fail");
							if(SharedClass.isFullTracker) SharedClass.sendTrackerEvent(getActivity(),"Native Ad behavior","Fail to receive Facebook native Ad",arg1.getErrorMessage(),(long)1);
							if(getActivity()==null) return;
							generateAds1(NativeAdsController.getNativeAdsProvider(current_provider));
						}
						
						// A click schedules a restart of both slots 500 ms later, once the
						// fragment is no longer paused. It also reports the ad position as
						// Recommend n: recommend_index 0 sends Recommend 1.
						@Override
						public void onAdClicked(Ad ad) {
							try
							{
								TimerTask reload_native_task=new TimerTask() {
									@Override
									public void run() {
										if(!current_provider.equals("Facebook")) return;
										// busy-wait while the fragment is paused
										for(int i=0;i<Integer.MAX_VALUE && pause;i++)
										{
											
										}
										if(!current_provider.equals("Facebook")) return;
										if(native_refreshhandler!=null)
										{
											Message msg=new Message();
											msg.what=1;
											native_refreshhandler.sendMessage(msg);
										}
									}
								};
								Timer reload_native_timer = new Timer();
								reload_native_timer.schedule(reload_native_task,500);
							}catch(Exception e)
							{
								
							}
							SharedClass.sendTrackerEvent(getActivity(),"Native Ad behavior","User click Ad","Recommend "+(recommend_index+1),(long)1);
						}
	
						@Override
						public void onLoggingImpression(Ad ad) {
						}
						
						@Override
						public void onMediaDownloaded(Ad ad) {
						}
						
					};
					// MediaCacheFlag.ALL asks the SDK to cache all of the ad's media as part of
					// the load.
					NativeAdBase.NativeLoadAdConfig fb_config=fbNativeAd.buildLoadAdConfig()
			                .withAdListener(fb_listener)
			                .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
			                .build();
					try
					{
						SharedClass.appendLog(getClass().getSimpleName()+" fbNativeAd.loadAd() "+fbNativeAd.isAdLoaded());
						fbNativeAd.loadAd(fb_config);
					}catch(Exception e)
					{
						SharedClass.appendLog(e);
					}catch(NoClassDefFoundError e)
					{}
				};
			};
			fb_native_thread.start();
		}else
		{
			// Slot 2 follows the same steps with fbNativeAd2, native_timer2 and get_native_ads2,
			// and its refresh posts what 2.
			if(fbNativeAd2==null)
			{
				fbNativeAd2 = new NativeAdFbBanner(getActivity(),NativeAdsController.getNativeAdsId("Facebook",getString(R.string.facebook_id_native_category)));
			}
			Thread fb_native_thread=new Thread() {
				public void run() {
					super.run();
					if(fbNativeAd2==null) return;
					NativeAdListener fb_listener=new NativeAdListener(){
						@Override
						public void onAdLoaded(Ad ad) {
							if(!current_provider2.equals("Facebook")) return;
							if(fbNativeAd2!=ad) return;
							if(get_native_ads2) return;
							if(ad.isAdInvalidated()) return;
							if(native_timer2!=null) native_timer2.cancel();
							native_timer2=null;
							SharedClass.appendLog("FB 2 load");
							get_native_ads2=true;
							if(SharedClass.isFullTracker) SharedClass.sendTrackerEvent(getActivity(),"Native Ad behavior","Receive Facebook native Ad Title",fbNativeAd2.getAdHeadline(),(long)1);
							if(getActivity()==null) return;
							showFBNativeBanner(2);
						}
						
						@Override
						public void onError(Ad ad, AdError arg1) {
							if(!current_provider2.equals("Facebook")) return;
							if(fbNativeAd2!=ad) return;
							if(get_native_ads2) return;
							if(native_timer2!=null) native_timer2.cancel();
							native_timer2=null;
							get_native_ads2=true;
							if(fbNativeAd2!=null)
							{
								fbNativeAd2.unregisterView();
								fbNativeAd2.destroy();
							}
							SharedClass.appendLog("FB 2 fail");
							fbNativeAd2=null;
							if(SharedClass.isFullTracker) SharedClass.sendTrackerEvent(getActivity(),"Native Ad behavior","Fail to receive Facebook native Ad",arg1.getErrorMessage(),(long)1);
							if(getActivity()!=null) generateAds2(NativeAdsController.getNativeAdsProvider(current_provider2));
						}
						
						@Override
						public void onAdClicked(Ad ad) {
							SharedClass.appendLog("fb click");
							try
							{
								TimerTask reload_native_task=new TimerTask() {
									@Override
									public void run() {
										if(!current_provider2.equals("Facebook")) return;
										// busy-wait while the fragment is paused
										for(int i=0;i<Integer.MAX_VALUE && pause;i++)
										{
											
										}
										if(!current_provider2.equals("Facebook")) return;
										if(native_refreshhandler!=null)
										{
											Message msg=new Message();
											msg.what=2;
											native_refreshhandler.sendMessage(msg);
										}
									}
								};
								Timer reload_native_timer = new Timer();
								reload_native_timer.schedule(reload_native_task,500);
							}catch(Exception e)
							{
								
							}
							SharedClass.sendTrackerEvent(getActivity(),"Native Ad behavior","User click Ad","Recommend "+(recommend_index2+1),(long)1);
						}
	
						@Override
						public void onLoggingImpression(Ad ad) {
						}
						
						@Override
						public void onMediaDownloaded(Ad ad) {
						}
						
					};
					NativeAdBase.NativeLoadAdConfig fb_config=fbNativeAd2.buildLoadAdConfig()
			                .withAdListener(fb_listener)
			                .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
			                .build();
					try
					{
						SharedClass.appendLog(getClass().getSimpleName()+" fbNativeAd.loadAd() "+fbNativeAd2.isAdLoaded());
						fbNativeAd2.loadAd(fb_config);
					}catch(Exception e)
					{
						SharedClass.appendLog(e);
					}catch(NoClassDefFoundError e)
					{}
				};
			};
			fb_native_thread.start();
		}
	}
	
	/**
	 * Renders the slot's Facebook ad through NativeAdsController into a NativeAdLayout, one third
	 * of the usable menu width high like the Admob view. It places the ad in the first free
	 * wrapper under the same first-come rule. If no view is built, the slot moves to the next
	 * provider.
	 */
	private void showFBNativeBanner(int slot)
	{
		if(SharedClass.pro) return;
		if(getActivity()==null) return;
		if(!isAdded()) return;
		if(parent_view==null) return;
		if(getActivity().isFinishing()) return;
		if(!show_menu) return;
		DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		float scale = getResources().getDisplayMetrics().density;
		int slot_width=parent_view.findViewById(R.id.menu_container).getWidth()-parent_view.findViewById(R.id.menu_container).getPaddingLeft()-parent_view.findViewById(R.id.menu_container).getPaddingRight()-(int)((0.0f/scale))*2;
		int slot_height=slot_width/SharedClass.col_no;
		if(slot==1)
		{
			try
			{
				NativeAdLayout fb_native_ad_bg=new NativeAdLayout(getActivity());
				View adViewAd=NativeAdsController.generateFBNativeAd(getActivity(), fb_native_ad_bg, fbNativeAd, slot_height);
				if(adViewAd!=null)
				{
					fb_native_ad_bg.addView(adViewAd,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,slot_height));	
					ViewGroup adView_add=null;
					if(!ads_add1 && !ads_add2)
					{
						adView_add=adView_wrapper;
						ads_add1=true;
						recommend_index=Integer.parseInt(adViewAd.getTag().toString());
					}else if(ads_add1 && !ads_add2)
					{
						adView_add=adView_wrapper2;
						ads_add2=true;
						recommend_index2=Integer.parseInt(adViewAd.getTag().toString());
					}else return;
					if(adView_add!=null)
					{
						adView_add.removeAllViews();
						adView_add.addView(fb_native_ad_bg,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,slot_height));
					}
					showAdAnimate(adView_add,slot_height);
				}else
				{
					generateAds1(NativeAdsController.getNativeAdsProvider(current_provider));
				}
			}catch(Exception e)
			{
				SharedClass.appendLog(e);
			}
		}else
		{
			try
			{
				NativeAdLayout fb_native_ad_bg=new NativeAdLayout(getActivity());
				View adViewAd=NativeAdsController.generateFBNativeAd(getActivity(), fb_native_ad_bg, fbNativeAd2, slot_height);
				if(adViewAd!=null)
				{
					fb_native_ad_bg.addView(adViewAd,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,slot_height));	
					ViewGroup adView_add=null;
					if(!ads_add1 && !ads_add2)
					{
						adView_add=adView_wrapper;
						ads_add1=true;
						recommend_index=Integer.parseInt(adViewAd.getTag().toString());
					}else if(ads_add1 && !ads_add2)
					{
						adView_add=adView_wrapper2;
						ads_add2=true;
						recommend_index2=Integer.parseInt(adViewAd.getTag().toString());
					}else return;
					if(adView_add!=null)
					{
						adView_add.removeAllViews();
						adView_add.addView(fb_native_ad_bg,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,slot_height));
					}
					showAdAnimate(adView_add,slot_height);
				}else
				{
					generateAds2(NativeAdsController.getNativeAdsProvider(current_provider2));
				}
			}catch(Exception e)
			{
				SharedClass.appendLog(e);
			}
		}
	}
	
	/**
	 * Banner path for a slot, used for the Banner provider and as the last resort when no provider
	 * is set. Pro users get ads hidden instead. The container must exist, because the banner is
	 * created against it.
	 */
	private void generateAdmobAds(final int slot)
	{
		if(SharedClass.pro) 
		{
			hideAds();
			return;
		}
		if(!show_menu) return;
		if(parent_view.findViewById(R.id.menu_container)==null) return;
		generateAdmobAds2(slot);
	}

    /**
     * Creates a fresh banner for mode 1 or 2 through AdsController and listens for its outcome.
     * Mode 1 passes ads_width for sizing; mode 2 uses the overload without a width.
     */
    private void generateAdmobAds2(int mode) {
        if (SharedClass.pro) {
            hideAds();
            return;
        }

		if (!show_menu)
			return;

		if (parent_view.findViewById(R.id.menu_container) == null)
			return;

        // Any earlier banner for the slot is destroyed first, and errors while destroying are
        // ignored.
        if (mode == 1) {
			try {
				if (adView_admob != null)
					adView_admob.destroy();
			} catch (Exception e) { }
			adView_admob = null;
            adView_admob = AdsController.generateAds3(getActivity(), (ViewGroup)parent_view.findViewById(R.id.menu_container), "", false, ads_width);
            if (adView_admob != null) {
                adView_admob.setAdListener(new AdListener() {
                    // Opening the ad schedules a restart of both slots 500 ms later, after the
                    // fragment is no longer paused, as long as the slot still runs the banner
                    // (provider Banner or empty).
                    @Override
					public void onAdOpened() {
						try {
							TimerTask timerTask = new TimerTask() {
								@Override
								public void run() {
									if (current_provider.length() > 0 && !current_provider.equals("Banner"))
										return;
									// wait while the fragment is paused
									for (int k = 0; k < Integer.MAX_VALUE; ++k) {
										if (!pause)
											break;
									}
									if (current_provider.length() > 0 && !current_provider.equals("Banner"))
										return;
									if (native_refreshhandler != null) {
										Message msg = new Message();
										msg.what = 1;
										native_refreshhandler.sendMessage(msg);
									}
								}
							};
							Timer timer = new Timer();
							timer.schedule(timerTask, 500);
						} catch (Exception e) {
						}
					}
					// Accepted only while the view and container exist, the provider is still
					// Banner or empty, and the request is open. It then ends the request, takes
					// the first free wrapper and shows the banner centred at the height
					// AdsController gives for ads_width.
					@Override
                    public void onAdLoaded() {
                        SharedClass.appendLog("admob rect loaded");

						if (adView_admob == null)
							return;

                        if (parent_view == null)
                            return;

						if (parent_view.findViewById(R.id.menu_container) == null)
							return;

						if (current_provider.length() > 0 && !current_provider.equals("Banner"))
							return;

						if (get_native_ads)
							return;

						if (native_timer != null)
							native_timer.cancel();
						native_timer = null;
						get_native_ads = true;
                        ViewGroup adsview = null;
						if (!ads_add1 && !ads_add2) {
							adsview = adView_wrapper;
							ads_add1 = true;
						} else if (ads_add1 && !ads_add2) {
							adsview = adView_wrapper2;
							ads_add2 = true;
						} else
							return;
                        // A View can have only one parent, so the banner is detached from any
                        // current parent before going into the wrapper.
                        if (adView_admob.getParent() != null)
                            ((ViewGroup)adView_admob.getParent()).removeView(adView_admob);
						if (adsview != null) {
							adsview.removeAllViews();
                            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    AdsController.getAdsHeight(getActivity(), ads_width));
                            params.gravity = Gravity.CENTER;
							adsview.addView(adView_admob, params);
                            showAdAnimate(adsview, AdsController.getAdsHeight(getActivity(), ads_width));
						}
                        if (adView_admob != null)
                            adView_admob.setVisibility(View.VISIBLE);
                    }
                    // When Banner was the chosen provider, a failure ends the request and moves to
                    // the next provider. With no provider the banner was the last resort: the
                    // request ends, and the banner and the wrapper it would have filled are
                    // hidden.
                    @Override
                    public void onAdFailedToLoad(LoadAdError errorCode) {
						if (current_provider.length() > 0) {
							if (!current_provider.equals("Banner"))
								return;

							if (get_native_ads)
								return;

							if (native_timer != null)
								native_timer.cancel();
							native_timer = null;
							get_native_ads = true;
							if (SharedClass.isFullTracker)
								sendTrackerEvent("Native Ad behavior", "Fail to receive Admob native Ad", errorCode.toString(), 1L);
							if (getActivity() != null)
								generateAds1(NativeAdsController.getNativeAdsProvider(current_provider));

							return;
						}

						if (get_native_ads)
							return;
						if (native_timer != null)
							native_timer.cancel();
						native_timer = null;
						get_native_ads = true;
                        SharedClass.appendLog("admob rect failed");
						if (adView_admob != null)
							adView_admob.setVisibility(View.GONE);
						ViewGroup adsview  = null;
						if (!ads_add1 && !ads_add2)
							adsview = adView_wrapper;
						else if (ads_add1 && !ads_add2)
							adsview = adView_wrapper2;
						else
							return;
						if (adsview != null)
							adsview.setVisibility(View.GONE);
                    }
                });
            }
        } else {
			// Mode 2 mirrors mode 1 with adView_admob2, native_timer2 and get_native_ads2, and its
			// refresh posts what 2.
			try {
				if (adView_admob2 != null)
					adView_admob2.destroy();
			} catch (Exception e) { }
			adView_admob2 = null;
            adView_admob2 = AdsController.generateAds3(getActivity(), (ViewGroup)parent_view.findViewById(R.id.menu_container), "");
            if (adView_admob2 != null) {
                adView_admob2.setAdListener(new AdListener() {
                    @Override
					public void onAdOpened() {
						try {
							TimerTask timerTask = new TimerTask() {
								@Override
								public void run() {
									if (current_provider2.length() > 0 && !current_provider2.equals("Banner"))
										return;
									// wait while the fragment is paused
									for (int k = 0; k < Integer.MAX_VALUE; ++k) {
										if (!pause)
											break;
									}
									if (current_provider2.length() > 0 && !current_provider2.equals("Banner"))
										return;
									if (native_refreshhandler != null) {
										Message msg = new Message();
										msg.what = 2;
										native_refreshhandler.sendMessage(msg);
									}
								}
							};
							Timer timer = new Timer();
							timer.schedule(timerTask, 500);
						} catch (Exception e) { }
					}
					@Override
                    public void onAdLoaded() {
                        SharedClass.appendLog("admob rect2 loaded");

						if (adView_admob2 == null)
							return;

						if (parent_view == null)
							return;

						if (parent_view.findViewById(R.id.menu_container) == null)
							return;

						if (current_provider2.length() > 0 && !current_provider2.equals("Banner"))
							return;

						if (get_native_ads2)
							return;


						if (native_timer2 != null)
							native_timer2.cancel();
						native_timer2 = null;
						get_native_ads2 = true;
						ViewGroup adsview = null;
						if (!ads_add1 && !ads_add2) {
							adsview = adView_wrapper;
							ads_add1 = true;
						} else if (ads_add1 && !ads_add2) {
							adsview = adView_wrapper2;
							ads_add2 = true;
						} else
							return;
						if (adView_admob2.getParent() != null)
							((ViewGroup)adView_admob2.getParent()).removeView(adView_admob2);

						if (adsview != null) {
							adsview.removeAllViews();
							final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
									AdsController.getAdsHeight(getActivity(), ads_width));
							params.gravity = Gravity.CENTER;
							adsview.addView(adView_admob2, params);
							showAdAnimate(adsview, AdsController.getAdsHeight(getActivity(), ads_width));
						}
						if (adView_admob2 != null)
							adView_admob2.setVisibility(View.VISIBLE);
					}
					@Override
                    public void onAdFailedToLoad(LoadAdError errorCode) {
						if (current_provider2.length() > 0) {
							if (!current_provider2.equals("Banner"))
								return;

							if (get_native_ads2)
								return;

							if (native_timer2 != null)
								native_timer2.cancel();
							native_timer2 = null;
							get_native_ads2 = true;
							if (SharedClass.isFullTracker)
								sendTrackerEvent("Native Ad behavior", "Fail to receive Admob native Ad", errorCode.toString(), 1L);
							if (getActivity() != null)
								generateAds2(NativeAdsController.getNativeAdsProvider(current_provider2));

							return;
						}

						if (get_native_ads2)
							return;
						if (native_timer2 != null)
							native_timer2.cancel();
						native_timer2 = null;
						get_native_ads2 = true;
						SharedClass.appendLog("admob rect2 failed");
						if (adView_admob2 != null)
							adView_admob2.setVisibility(View.GONE);
						ViewGroup adsview  = null;
						if (!ads_add1 && !ads_add2)
							adsview = adView_wrapper;
						else if (ads_add1 && !ads_add2)
							adsview = adView_wrapper2;
						else
							return;

						if (adsview != null)
							adsview.setVisibility(View.GONE);
					}
                });
            }
        }
    }

	/**
	 * Defers building to the first global layout pass so view sizes are known. The listener
	 * removes itself on its first callback, so each call leads to at most one build. Large screens
	 * install MenuAdapter once and show menu_page; small screens post a build message. The options
	 * menu is invalidated so its items follow show_menu.
	 */
	public void updateMenu() {
		if (getActivity() == null)
			return;

		if (parent_view == null)
			return;

		final ViewTreeObserver observer = parent_view.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				try {
					// API 16 renamed the removal method; the older name is used below that level
					// and as a fallback if the call throws.
					if (Build.VERSION.SDK_INT >= 16)
						parent_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					else
						parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} catch (NoSuchMethodError | Exception e) {
					parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}

				if (isLarge) {
					if (!finish_init) {
						// The adapter sizes its pages in its constructor from the pager's measured
						// size, so it can only be created here, after layout.
						menuAdapter = new MenuAdapter(getActivity(), (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE), MenuScenarioFragment.this);
						viewPager.setAdapter(menuAdapter);
						viewPager.setCurrentItem(menu_page);
						finish_init = true;
					}

					if (parent_view.findViewById(R.id.container) != null)
						parent_view.findViewById(R.id.container).setVisibility(View.VISIBLE);
					can_show_dialog = true;

				} else {
					Message msg = new Message();
					create_menu_Handler.sendMessage(msg);
				}
			}
		});

		if (getActivity() != null)
			getActivity().invalidateOptionsMenu();
	}

	/**
	 * Sets whether this menu is the visible page. Showing it again re-enables taps and removes the
	 * up arrow that opening a scenario turned on. A host that is not an AppCompatActivity makes
	 * the cast throw.
	 */
	public void setShowMenu(boolean f) {
		this.show_menu = f;
		if (f) {
			finish_click = true;
			if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
				ActionBar actionBar =  ((AppCompatActivity) getActivity()).getSupportActionBar();
				if (actionBar != null) {
					actionBar.setDisplayHomeAsUpEnabled(false);
					actionBar.setHomeButtonEnabled(false);
				}
			}
		}
	}

	public Term getSuggestTerm() {
		return suggestTerm;
	}

	public void setSuggestTerm(Term suggestTerm) {
		this.suggestTerm = suggestTerm;
	}

	/**
	 * Adds or refreshes the suggestion card at the top of the small-screen container. The card
	 * height equals one column width: a 1080 px container with 24 px padding on each side gives
	 * (1080 − 48) / 3 = 344. A card_width of 0 makes the card span the container.
	 */
	public void showSuggestion(boolean add_to_history) {
		if (parent_view == null)
			return;

		if (getActivity() == null)
			return;

		if (parent_view.findViewById(R.id.menu_container) == null)
			return;

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		float scale = getResources().getDisplayMetrics().density;
		// padding is always 0 here.
		final int padding = (int) (scale * 0);

		int padding_left = parent_view.findViewById(R.id.menu_container).getPaddingLeft();
		int padding_right = parent_view.findViewById(R.id.menu_container).getPaddingRight();
		int col_width = (parent_view.findViewById(R.id.menu_container).getWidth() - padding_left - padding_right - padding * 2) / SharedClass.col_no;
		showSuggestion(add_to_history, (ViewGroup) parent_view.findViewById(R.id.menu_container), col_width, 0);
	}

    /**
     * Creates the suggestion card on first use and refreshes its text on every call. item_height
     * sets the card and icon size. card_width 0 means full width; any other value is a fixed
     * width, and MenuAdapter passes three or four cards' width. The card is added only when
     * add_view is set and it has no parent, so it is inserted once and later calls just update it.
     */
    public void showSuggestion(boolean add_view, final ViewGroup views, int item_height, int card_width) {
        if (suggestTerm == null) {
            return;
        }
        if (parent_view == null) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (views == null) {
            return;
        }

        if (suggestionView == null) {
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            View addSuggestion = inflater
                    .inflate(R.layout.suggestion_card, null);
            suggestionView = addSuggestion;

            ViewGroup cardWrapper = (ViewGroup) addSuggestion.findViewById(R.id.card_wrapper);

            View resultView = inflater
                    .inflate(R.layout.suggestion, null);
            cardWrapper.addView(resultView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            // Ignored until finish_click is set again. Small screens push a LearnerFragment onto
            // page1_fragment with back-stack name suggest and hide this menu's options. Large
            // screens start Learner with request code SharedClass.SUGGESTION. Both pass id and
            // category -1 and the term id as opened. Failures are swallowed.
            addSuggestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!finish_click) {
                        return;
                    }
                    finish_click = false;
                    try {
                        if (!isLarge) {
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            Fragment myFragment = new LearnerFragment();
                            // Pass variables to fragment
                            Bundle bundle = new Bundle();
                            bundle.putString("name", getString(R.string.suggestion));
                            bundle.putInt("id", -1);
                            bundle.putInt("category", -1);
                            bundle.putString("filename", getString(R.string.suggestion));
                            bundle.putBoolean("search", false);
                            bundle.putBoolean("favourite", false);
                            bundle.putBoolean("unlock", true);
                            bundle.putBoolean("suggest", true);
                            bundle.putString("opened", suggestTerm.getId());
                            myFragment.setArguments(bundle);
                            fragmentTransaction.addToBackStack("suggest");
                            fragmentTransaction.add(R.id.page1_fragment, myFragment, "suggest");
                            fragmentTransaction.commit();
                            show_menu = false;
                            ((LearnerFragment) myFragment).setShowMenu(true);
                            ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                            bar.setDisplayHomeAsUpEnabled(true);
                            bar.setHomeButtonEnabled(true);
                            ((Phrasebook) getActivity()).updateTabTitle(getString(R.string.suggestion));
                        } else {
                            Intent intent = new Intent(getActivity(), Learner.class);
                            intent.putExtra("filename", getString(R.string.suggestion));
                            intent.putExtra("name", getString(R.string.suggestion));
                            intent.putExtra("opened", suggestTerm.getId());
                            intent.putExtra("id", -1);
                            intent.putExtra("category", -1);
                            intent.putExtra("unlock", true);
                            intent.putExtra("suggest", true);
                            intent.putExtra("favourite", false);
                            getActivity().startActivityForResult(intent, SharedClass.SUGGESTION);
                            SharedClass.slideInTransition(getActivity());
                        }
                    } catch (Exception e) {

                    }
                }
            });

            float adjust_dimension_factor = (float) 1.0;
            // The icon bitmap is decoded at item_height square, and the icon area is made 90 % as
            // wide, e.g. 309 px for 344.
            float dimension = (float) item_height * adjust_dimension_factor;
            ImageView cat_icon = (ImageView) addSuggestion
                    .findViewById(R.id.item_icon);

            RelativeLayout item_size = (RelativeLayout) addSuggestion
                    .findViewById(R.id.item_size);
            item_size.setPadding((int) getResources().getDimension(R.dimen.content_margin_half),
                    (int) getResources().getDimension(R.dimen.content_margin_half_small),
                    (int) getResources().getDimension(R.dimen.content_margin_half),
                    (int) getResources().getDimension(R.dimen.content_margin_half_small));
            Bitmap bmap = SharedClass.decodeSampledBitmapFromResource(
                    getActivity().getResources(),
                    R.drawable.suggestion, dimension,
                    dimension);
            if (bmap != null) {
                cat_icon.setImageBitmap(bmap);
            } else {
                cat_icon.setImageResource(R.drawable.suggestion);
            }

            TextView cat_title = (TextView) addSuggestion.findViewById(R.id.item_text);
            cat_title.setText(R.string.suggestion);

            LinearLayout.LayoutParams layoutParamsItemTitle = (LinearLayout.LayoutParams) addSuggestion
                    .findViewById(R.id.item_text).getLayoutParams();
            // The title row is 15 % of item_height.
            layoutParamsItemTitle.height = (int) ((float) item_height * 0.15f);
            addSuggestion.findViewById(R.id.item_text).setLayoutParams(layoutParamsItemTitle);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) addSuggestion
                    .findViewById(R.id.item_withicon).getLayoutParams();
            layoutParams.width = (int) (dimension * 0.9f);
            addSuggestion.findViewById(R.id.item_withicon).setLayoutParams(layoutParams);
        }


        TextView item_term = (TextView) suggestionView.findViewById(R.id.card_wrapper).findViewById(R.id.item_title);
        // Pipe separators are shown as slashes, e.g. a|b as a/b.
        item_term.setText(suggestTerm.getTerm().replace("|", "/"));
        TextView item_translate = (TextView) suggestionView.findViewById(R.id.card_wrapper).findViewById(R.id.item_translate);
        // When the translation field holds learn_lang itself, the reading is shown in its place.
        if (!suggestTerm.getTranslate().equals(learn_lang)) {
            item_translate.setText(suggestTerm.getTranslate().replace("|", "/"));
        } else {
            item_translate.setText(suggestTerm.getTranslatePinYin().replace("|", "/"));
        }
        TextView item_pinyin = (TextView) suggestionView.findViewById(R.id.card_wrapper).findViewById(R.id.item_pinyin);
        // A reading line appears only for languages with readings, with phonetics switched on and
        // a real translation present. The term and details columns then split 4:6; otherwise they
        // split 1:1.
        if (SharedClass.hasReading(learn_lang) && SharedClass.show_phonetic
                && !suggestTerm.getTranslate().equals(learn_lang)) {
            item_pinyin.setText(suggestTerm.getTranslatePinYin().replace("|", "/"));
            suggestionView.findViewById(R.id.card_wrapper).findViewById(R.id.item_pinyin).setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParamsTerm = (LinearLayout.LayoutParams) suggestionView.findViewById(R.id.item_title).getLayoutParams();
            layoutParamsTerm.weight = 4;
            suggestionView.findViewById(R.id.item_title).setLayoutParams(layoutParamsTerm);
            LinearLayout.LayoutParams layoutParamsTranslate = (LinearLayout.LayoutParams) suggestionView.findViewById(R.id.item_details_translate).getLayoutParams();
            layoutParamsTranslate.weight = 6;
            suggestionView.findViewById(R.id.item_details_translate).setLayoutParams(layoutParamsTranslate);
        } else {
            suggestionView.findViewById(R.id.card_wrapper).findViewById(R.id.item_pinyin).setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParamsTerm = (LinearLayout.LayoutParams) suggestionView.findViewById(R.id.item_title).getLayoutParams();
            layoutParamsTerm.weight = 1;
            suggestionView.findViewById(R.id.item_title).setLayoutParams(layoutParamsTerm);
            LinearLayout.LayoutParams layoutParamsTranslate = (LinearLayout.LayoutParams) suggestionView.findViewById(R.id.item_details_translate).getLayoutParams();
            layoutParamsTranslate.weight = 1;
            suggestionView.findViewById(R.id.item_details_translate).setLayoutParams(layoutParamsTranslate);
        }


        // Large portrait screens use smaller side margins, and half of that as top and bottom
        // margin. All other cases use content_margin_one with no vertical margin.
        int margin_size = (int) getResources().getDimension(R.dimen.content_margin_one);
        int margin_size_bottom = 0;
        if (isLarge) {
            if (!SharedClass.isLandscape(getActivity())) {
                margin_size = (int) getResources().getDimension(R.dimen.content_margin_small);
                margin_size_bottom = margin_size / 2;
            }
        }
        // Inserted at index 0 so the card heads the container or strip.
        if (add_view) {
            if (suggestionView.getParent() == null) {
                LinearLayout.LayoutParams lp;
                if (card_width == 0) {
                    lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, item_height);
                    lp.leftMargin = margin_size;
                    lp.rightMargin = margin_size;
                    lp.bottomMargin = margin_size_bottom;
                    lp.topMargin = margin_size_bottom;
                    views.addView(suggestionView, 0, lp);
                } else {
                    lp = new LinearLayout.LayoutParams(card_width, item_height);
                    lp.leftMargin = margin_size;
                    lp.rightMargin = margin_size;
                    lp.bottomMargin = margin_size_bottom;
                    lp.topMargin = margin_size_bottom;
                    views.addView(suggestionView, 0, lp);
                }
            }
        }
    }

    /**
     * Hides every banner view and both wrappers without destroying them; exceptions are logged.
     */
    public void hideAds() {
        try {
            if (adView_admob != null) {
                adView_admob.setVisibility(View.GONE);
            }
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
            if (adView_admob2 != null) {
                adView_admob2.setVisibility(View.GONE);
            }
            if (adView2 != null) {
                adView2.setVisibility(View.GONE);
            }
            if (adView_wrapper != null) {
                adView_wrapper.setVisibility(View.GONE);
            }
            if (adView_wrapper2 != null) {
                adView_wrapper2.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
    }

    /**
     * Reveals a filled ad wrapper. The wrapper's alpha goes from 0 to 1, and its first child
     * slides down from −100 px to 0, both over 200 ms. The animators are created against the
     * fragment and then retargeted to the views. Below API 11 the property animators are not
     * available, so the wrapper is just made visible.
     */
    protected void showAdAnimate(final ViewGroup ads_wrapper, int item) {
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 11) {
            ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
            fadeInAnim.setDuration(200);
            fadeInAnim.setTarget(ads_wrapper);
            fadeInAnim.start();
            ObjectAnimator translateYAnim = ObjectAnimator.ofFloat(this, "translationY", -100f, 0f);
            translateYAnim.setDuration(200);
            final View child0 = ads_wrapper.getChildAt(0);
            translateYAnim.setTarget(child0);
            translateYAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (ads_wrapper == null) {
                        return;
                    }
                    ads_wrapper.getChildCount();
                }
            });

            // The wrapper is made visible when the slide starts.
            translateYAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (ads_wrapper != null) {
                        ads_wrapper.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            translateYAnim.start();
        } else {
            if (ads_wrapper != null) {
                ads_wrapper.setVisibility(View.VISIBLE);
            }
        }
    }

    public void beforeSearch() {

    }

    public void afterSearch() {
    }

    public void unLockClick() {
    }

    /**
     * Always -1 for this menu.
     */
    public int getCategory() {
        return -1;
    }

    /**
     * Two-page adapter for the large-screen pager. Page 0 holds all scenario tiles in one of four
     * hand-placed layouts, chosen by orientation and use_case. Page 1 holds a card with rate,
     * recommend and more tiles. The constructor picks whichever candidate layout gives the larger
     * page area for the pager's measured size.
     */
    public class MenuAdapter extends PagerAdapter {
        private Activity mContext;
        private LayoutInflater inflater;
        private MenuScenarioFragment f;
        private MenuScenarioFragment fragment;
        /**
         * card_dimension is the tile side in px after padding is taken off. page_w and page_h size
         * the page-1 card. use_case 1 or 2 selects the layout and its filename order. padding is
         * each tile's side margin and padding2 its top and bottom margin.
         */
        int card_dimension;
        int page_w = 0;
        int page_h = 0;
        int padding = 0;
        int padding2 = 0;
        int use_case = 0;

        public MenuAdapter(Activity context, LayoutInflater inflater,
                           MenuScenarioFragment f) {
            mContext = context;
            this.inflater = inflater;
            this.f = f;

            // Portrait uses small margins with half of that vertically; landscape uses
            // content_margin_one at the sides and none vertically.
            padding = (int) getResources().getDimension(R.dimen.content_margin_small);
            padding2 = padding / 2;

            if (SharedClass.isLandscape(context)) {
                padding = (int) getResources().getDimension(R.dimen.content_margin_one);
                padding2 = 0;
                if (SharedClass.isFullTracker) {
                    sendTrackerEvent("Device Info", "Device Orientation", "Landscape view", 1L);
                }
            } else {
                if (SharedClass.isFullTracker) {
                    sendTrackerEvent("Device Info", "Device Orientation", "Portrait view", 1L);
                }
            }

            // h is the pager height and v its width, each less both paddings.
            float h = parent_view.findViewById(R.id.menu_pager).getHeight() - padding * 2;
            float v = parent_view.findViewById(R.id.menu_pager).getWidth() - padding * 2;

            // Two candidate layouts are sized to the pager; the one with the larger page area wins
            if (SharedClass.isLandscape(context)) {
                // Two row layout
                int two_row_card = (int) ((h) / (float) 5);
                // Landscape, two rows: the page is five cards high and seven wide; if seven cards
                // would be too wide, the width decides instead. Example: a 1920 × 1000 pager with
                // padding 16 gives h 968 and v 1888. The card is 968 / 5 = 193, seven cards take
                // 1351, which fits, so the page is 1319 × 840.
                int two_row_v_page_w = (two_row_card) * 7;
                int two_row_v_page_h;
                if (two_row_v_page_w > v) {
                    two_row_card = (int) ((v) / (float) 7);
                    two_row_v_page_h = (two_row_card) * 5 - padding * 2;
                    two_row_v_page_w = (int) v - padding * 2;
                } else {
                    two_row_v_page_w = two_row_v_page_w - padding * 2;
                    two_row_v_page_h = (int) h - padding * 8;
                }

                int two_row_area = two_row_v_page_w * two_row_v_page_h;

                // Three row layout
                int three_row_card = (int) ((h) / (float) 4);
                // Landscape, three rows: four cards high and eight wide. In the same example 968 /
                // 4 = 242 needs 1936, wider than 1888, so the card is 1888 / 8 = 236 and the page
                // is 1856 × 912.
                int three_row_v_page_w = (three_row_card) * 8;
                int three_row_v_page_h;
                if (three_row_v_page_w > v) {
                    three_row_card = (int) ((v) / (float) 8);
                    three_row_v_page_h = (three_row_card) * 4 - padding * 2;
                    three_row_v_page_w = (int) v - padding * 2;
                } else {
                    three_row_v_page_h = (int) h - padding * 8;
                    three_row_v_page_w = three_row_v_page_w - padding * 2;
                }

                int three_row_area = three_row_v_page_w * three_row_v_page_h;

                // The larger area wins, and a tie goes to the two-row layout. Example: 1856 × 912
                // = 1692672 beats 1319 × 840 = 1107960, so use_case 2 with a 236 px card.
                if (three_row_area > two_row_area) {
                    use_case = 2;
                    page_h = three_row_v_page_h;
                    page_w = three_row_v_page_w;
                    card_dimension = three_row_card;
                } else {
                    use_case = 1;
                    page_h = two_row_v_page_h;
                    page_w = two_row_v_page_w;
                    card_dimension = two_row_card;
                }

            } else {
                //Two column layout
                int two_column_card = (int) ((h) / (float) 6);
                // Portrait, two columns: six cards high and five wide, with the width deciding
                // when five cards do not fit. Example: a 1200 × 1800 pager with padding 8 gives h
                // 1784 and v 1184. Then 1784 / 6 = 297 needs 1485, which is too wide, so the card
                // is 1184 / 5 = 236 and the page is 1168 × 1400.
                int two_column_v_page_w = (two_column_card) * 5;
                int two_column_v_page_h;
                if (two_column_v_page_w > v) {
                    two_column_card = (int) ((v) / (float) 5);
                    two_column_v_page_h = (two_column_card) * 6 - padding * 2;
                    two_column_v_page_w = (int) v - padding * 2;
                } else {
                    two_column_v_page_w = two_column_v_page_w - padding * 2;
                    two_column_v_page_h = (int) h - padding * 8;
                }

                int two_column_area = two_column_v_page_w * two_column_v_page_h;

                // Three column layout
                int three_column_card = (int) ((h) / (float) 7);
                // Portrait, three columns: seven cards high and five wide. In the example 1784 / 7
                // = 254 needs 1270, too wide, so the card is again 236 and the page is 1168 ×
                // 1636. That is the larger area, so use_case 2.
                int three_column_v_page_w = (three_column_card) * 5;
                int three_column_v_page_h;
                if (three_column_v_page_w > v) {
                    three_column_card = (int) ((v) / (float) 5);
                    three_column_v_page_h = (three_column_card) * 7 - padding * 2;
                    three_column_v_page_w = (int) v - padding * 2;
                } else {
                    three_column_v_page_w = three_column_v_page_w - padding * 2;
                    three_column_v_page_h = (int) h - padding * 8;
                }

                int three_column_area = three_column_v_page_w * three_column_v_page_h;
                if (three_column_area > two_column_area) {
                    use_case = 2;
                    page_w = three_column_v_page_w;
                    page_h = three_column_v_page_h;
                    card_dimension = three_column_card;
                } else {
                    use_case = 1;
                    page_w = two_column_v_page_w;
                    page_h = two_column_v_page_h;
                    card_dimension = two_column_card;
                }
            }
            // Takes the tile's own side margins off, e.g. 236 − 2 × 16 = 204 in the landscape
            // example.
            card_dimension = card_dimension - padding * 2;
        }

		/**
		 * Builds page 0 as the scenario grid or page 1 as the share card, adds it to the pager and
		 * returns it as its own key. Returns null when there is no fragment or, on page 0, no
		 * phrase data.
		 */
		@Override	
		public Object instantiateItem(ViewGroup container, int position)
		{
            if (f == null)
                return null;
            
            View page = inflater.inflate(R.layout.menu_page, null);
            ViewGroup wrapper = (ViewGroup)page.findViewById(R.id.menu_container);
            wrapper.setPadding(padding, padding, padding, padding);
            if (position == 0) {
                PhraseBean pb = SharedClass.phrasebean;
                if (pb == null)
                    return null;
                CategoryBean[] allcb = pb.getCategoryBeanArray();
                // Display order comes from a filename array, with a second array for use_case 2.
                // Each scenario goes to the position of its filename. Every filename must be found
                // at a position below the category's scenario count, or the array store throws.
                // newArray keeps each slot's position in the category array for the click
                // listener.
                String[] scniofn = mContext.getResources().getStringArray(R.array.array_scenarios_filename);
                if (use_case == 2)
                    scniofn = mContext.getResources().getStringArray(R.array.array_scenarios_filename2);
                if (SharedClass.isLandscape(mContext)) {
                    for (int c_index = 0; c_index < allcb.length; c_index++) {
                        CategoryBean cb = allcb[c_index];
                        ScenarioBean[] allsb = cb.getScenarioBeanArray();
                        ScenarioBean[] distsb = new ScenarioBean[allsb.length];
                        int[] newArray = new int[allsb.length];
                        for (int sobi = 0; sobi < allsb.length; sobi++) {
                            ScenarioBean sb = allsb[sobi];
                            int sssobi = 0;
                            for (; sssobi < scniofn.length; sssobi++) {
                                if (scniofn[sssobi].equals(sb.getFilename()))
                                    break;
                            }
                            distsb[sssobi] = sb;
                            newArray[sssobi] = sobi;
                        }
                        allsb = distsb;
                        // Landscape two-row layout: each row has five columns, and the third is
                        // split into three horizontal strips (temp_layout8, 6, 7). count_item
                        // counts columns and steps only at the listed indices. Row 1: tile 0 fills
                        // column one, tiles 1-2 column two, tiles 3-5 the middle strip under the
                        // suggestion card, tiles 6-7 column four, and tile 8 column five. Tile 9
                        // opens row 2.
                        if (use_case == 1) {
                            int i = 0;
                            int count_item = 0;
                            int count_row = 0;
                            LinearLayout temp_layout = null;
                            LinearLayout temp_layout1 = null;
                            LinearLayout temp_layout2 = null;
                            LinearLayout temp_layout3 = null;
                            LinearLayout temp_layout4 = null;
                            LinearLayout temp_layout5 = null;
                            LinearLayout temp_layout6 = null;
                            LinearLayout temp_layout7 = null;
                            LinearLayout temp_layout8 = null;
                            for (i = 0; i < allsb.length; i++) {
                                boolean add_now = false;
                                boolean add_now2 = false;
                                if (i == 0) {
                                    add_now = true;
                                    add_now2 = true;
                                }
                                else {
                                    if (count_row == 1) {
                                        if (i == 1 || i == 3 || i == 6 || i == 8) {
                                            add_now2 = true;
                                        }
                                        else if (i == 9) {
                                            add_now = true;
                                            add_now2 = true;
                                        }
                                    }
                                    else if (count_row == 2) {
                                        // Row 2: tiles 9-10 in column one, 11-12 in column two,
                                        // 13-15 in the top strip, 16-18 in the second strip, 19-20
                                        // in column four, and 21 onward in column five.
                                        if (i == 11 || i == 13 || i == 19 || i == 21) {
                                            add_now2 = true;
                                        }
                                    }
                                }
                                if (add_now) {
                                    count_row++;
                                    temp_layout = new LinearLayout(mContext);
                                    temp_layout.setOrientation(LinearLayout.HORIZONTAL);
                                    temp_layout1 = new LinearLayout(mContext);
                                    temp_layout1.setOrientation(LinearLayout.VERTICAL);
                                    temp_layout2 = new LinearLayout(mContext);
                                    temp_layout2.setOrientation(LinearLayout.VERTICAL);
                                    temp_layout3 = new LinearLayout(mContext);
                                    temp_layout3.setOrientation(LinearLayout.VERTICAL);
                                    temp_layout8 = new LinearLayout(mContext);
                                    temp_layout8.setOrientation(LinearLayout.HORIZONTAL);
                                    temp_layout3.addView(temp_layout8);
                                    temp_layout6 = new LinearLayout(mContext);
                                    temp_layout6.setOrientation(LinearLayout.HORIZONTAL);
                                    temp_layout3.addView(temp_layout6);
                                    temp_layout7 = new LinearLayout(mContext);
                                    temp_layout7.setOrientation(LinearLayout.HORIZONTAL);
                                    temp_layout3.addView(temp_layout7);
                                    temp_layout4 = new LinearLayout(mContext);
                                    temp_layout4.setOrientation(LinearLayout.VERTICAL);
                                    temp_layout5 = new LinearLayout(mContext);
                                    temp_layout5.setOrientation(LinearLayout.VERTICAL);
                                    temp_layout.addView(temp_layout1);
                                    temp_layout.addView(temp_layout2);
                                    temp_layout.addView(temp_layout3);
                                    temp_layout.addView(temp_layout4);
                                    temp_layout.addView(temp_layout5);
                                    wrapper.addView(temp_layout);
                                    count_item = 0;
                                }
                                if (add_now2)
                                    count_item++;
                                LinearLayout whichLayout = null;
                                if (count_item == 2)
                                    whichLayout = temp_layout2;
                                else if (count_item == 3) {
                                    if (count_row == 1) {
                                        if (i < 3)
                                            whichLayout = temp_layout8;
                                        else if (i == 3) {
                                            whichLayout = temp_layout6;
                                            showSuggestion(true, temp_layout8, card_dimension, (card_dimension + 2*padding)*3-2*padding);
                                        }
                                        else
                                            whichLayout = temp_layout6;
                                    }
                                    else {
                                        // Tile 18 also puts a three-card-wide question card into
                                        // the bottom strip; tapping it turns the pager to page 1.
                                        if (i == 18) {
                                            // placeholder card spanning the three middle columns, opens the second page
                                            CardView card = new CardView(getActivity());
                                            card.setCardBackgroundColor(mContext.getResources().getColor(R.color.background_color));
                                            card.setRadius(mContext.getResources().getDimension(R.dimen.card_radius));
                                            card.setUseCompatPadding(true);
                                            card.setPreventCornerOverlap(false);
                                            card.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (viewPager != null) {
                                                        viewPager.setCurrentItem(1, true);
                                                    }
                                                }
                                            });
                                            LinearLayout temp = new LinearLayout(mContext);
                                            temp.setOrientation(LinearLayout.HORIZONTAL);
                                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                                            card.addView(temp, params);
                                            temp.setBackgroundResource(R.drawable.button);

                                            float card_icon_width = card_dimension*1.0f;
                                            ImageView icon = new ImageView(mContext);
                                            Bitmap card_glass = SharedClass.decodeSampledBitmapFromResource(getActivity().getResources(), R.drawable.question, card_icon_width, card_icon_width);
                                            if (card_glass != null)
                                                icon.setImageBitmap(card_glass);
                                            else
                                                icon.setImageResource(R.drawable.question);

                                            RelativeLayout rl = new RelativeLayout(mContext);
                                            rl.setPadding((int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half));
                                            rl.addView(icon, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                                            LinearLayout.LayoutParams rl_param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                                            rl_param.weight = 1;
                                            temp.addView(rl, rl_param);

                                            ImageView icon1 = new ImageView(mContext);
                                            Bitmap card_glass1 = SharedClass.decodeSampledBitmapFromResource(getActivity().getResources(), R.drawable.question, card_icon_width, card_icon_width);
                                            if (card_glass1 != null)
                                                icon1.setImageBitmap(card_glass1);
                                            else
                                                icon1.setImageResource(R.drawable.question);

                                            rl = new RelativeLayout(mContext);
                                            rl.setPadding((int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half));
                                            rl.addView(icon1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                                            rl_param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                                            rl_param.weight = 1;
                                            temp.addView(rl, rl_param);

                                            ImageView icon2 = new ImageView(mContext);
                                            Bitmap card_glass2 = SharedClass.decodeSampledBitmapFromResource(getActivity().getResources(), R.drawable.question, card_icon_width, card_icon_width);
                                            if (card_glass2 != null)
                                                icon2.setImageBitmap(card_glass2);
                                            else
                                                icon2.setImageResource(R.drawable.question);

                                            rl = new RelativeLayout(mContext);
                                            rl.setPadding((int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half));
                                            rl.addView(icon2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                                            rl_param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                                            rl_param.weight = 1;
                                            temp.addView(rl, rl_param);


                                            int dimen = card_dimension;
                                            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams((card_dimension + 2*padding)*3-2*padding, dimen);
                                            lp1.leftMargin = padding;
                                            lp1.rightMargin = padding;
                                            lp1.bottomMargin = padding2;
                                            lp1.topMargin = padding2;

                                            temp_layout7.addView(card, lp1);
                                            whichLayout = temp_layout6;
                                        }
                                        else if (i < 16)
                                            whichLayout = temp_layout8;
                                        else
                                            whichLayout = temp_layout6;
                                    }
                                }
                                else if (count_item == 4)
                                    whichLayout = temp_layout4;
                                else if (count_item == 5)
                                    whichLayout = temp_layout5;
                                else
                                    whichLayout = temp_layout1;
                                View vi = inflater.inflate(R.layout.scenario, null);
                                LinearLayout scenario_item_wrapper = vi.findViewById(R.id.item_withicon);
                                float card_icon_width, card_icon_length;
                                card_icon_width = card_dimension*1.0f;
                                card_icon_length = card_dimension*1.0f;
                                scenario_item_wrapper.setOnClickListener(new ScenarioClickListener(c_index, newArray[i]));
                                ImageView icon = vi.findViewById(R.id.item_icon);

                                scenario_item_wrapper.setBackgroundResource(R.drawable.button);

                                RelativeLayout rl = vi.findViewById(R.id.item_size);
                                rl.setPadding((int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half_small), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half_small));

                                if (count_item == 3) {
                                    int dimen = card_dimension;
                                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(dimen, dimen);
                                    lp1.leftMargin = padding;
                                    lp1.rightMargin = padding;
                                    lp1.topMargin = padding2;
                                    lp1.bottomMargin = padding2;
                                    whichLayout.addView(vi, lp1);
                                }
                                else {
                                    boolean is_two_in_one = false;
                                    // Double-height tiles here are the first tile, tile 10, the
                                    // last tile, and the first tile of row 1 column five and of
                                    // row 2 columns two and four. The squares beside them add up
                                    // to the same column height.
                                    if (i == 0 || i == 10 || i == allsb.length-1)
                                        is_two_in_one = true;
                                    else if (count_row == 1 && count_item == 5 && add_now2)
                                        is_two_in_one = true;
                                    else if (count_row == 2 && count_item == 2 && add_now2)
                                        is_two_in_one = true;
                                    else if (count_row == 2 && count_item == 4 && add_now2)
                                        is_two_in_one = true;

                                    if (is_two_in_one) {
                                        int dimen = card_dimension;
                                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(dimen, dimen * 2);

                                        if (padding2 > 0) {
                                            dimen = card_dimension;
                                            lp1 = new LinearLayout.LayoutParams(dimen, dimen * 2 + padding2 * 2);
                                        }

                                        lp1.leftMargin = padding;
                                        lp1.rightMargin = padding;
                                        lp1.topMargin = padding2;
                                        lp1.bottomMargin = padding2;
                                        card_icon_length = card_dimension*1.5f;

                                        whichLayout.addView(vi, lp1);
                                        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) vi.findViewById(R.id.item_icon).getLayoutParams();
                                        lp2.height = (int) card_icon_length;
                                        vi.findViewById(R.id.item_icon).setLayoutParams(lp2);
                                    }
                                    else {
                                        int dimen = card_dimension;
                                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(dimen, dimen);
                                        lp1.leftMargin = padding;
                                        lp1.rightMargin = padding;
                                        lp1.topMargin = padding2;
                                        lp1.bottomMargin = padding2;
                                        whichLayout.addView(vi, lp1);
                                    }
                                }

                                // Double-height tiles use the scenario's left image when it has
                                // one, decoded at card × 1.5 card. All others use the normal
                                // image.
                                if (card_icon_width != card_icon_length && allsb[i].getLeftImage() != 0) {
                                    Bitmap card_glass = SharedClass.decodeSampledBitmapFromResource(mContext.getResources(), allsb[i].getLeftImage(), card_icon_width, card_icon_length);
                                    if (card_glass != null)
                                        icon.setImageBitmap(card_glass);
                                    else
                                        icon.setImageResource(allsb[i].getLeftImage());
                                }
                                else {
                                    Bitmap card_glass = SharedClass.decodeSampledBitmapFromResource(mContext.getResources(), allsb[i].getImage(), card_icon_width, card_icon_length);
                                    if (card_glass != null)
                                        icon.setImageBitmap(card_glass);
                                    else
                                        icon.setImageResource(allsb[i].getImage());
                                }

                                TextView tv = vi.findViewById(R.id.item_text);
                                tv.setText(allsb[i].getTitle(preferred_lang));
                                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) vi.findViewById(R.id.item_text).getLayoutParams();
                                // The title row is 15 % of the card, e.g. 30 px for a 204 px card.
                                lp2.height = (int) (card_dimension*0.15f);
                                vi.findViewById(R.id.item_text).setLayoutParams(lp2);
                            }
                        }
                        else {
                            // Landscape three-row layout: five columns, with the third split into
                            // two strips. Row 1: tile 0 in column one, 1-2 in column two, 3-6 in
                            // the lower strip under a four-card-wide suggestion card, 7-8 in
                            // column four and 9 in column five. Row 2 starts at 10: 10-11 in
                            // column one, 12 in column two, 13-16 in the top strip, 17-20 in the
                            // bottom strip, 21 in column four, and 22 onward in column five.
                            boolean add_now = true;
                            boolean add_now2 = true;
                            LinearLayout temp_layout = null;
                            LinearLayout temp_layout1 = null;
                            LinearLayout temp_layout2 = null;
                            LinearLayout temp_layout3 = null;
                            LinearLayout temp_layout4 = null;
                            LinearLayout temp_layout5 = null;
                            LinearLayout temp_layout6 = null;
                            LinearLayout temp_layout7 = null;
                            int count_item = 0;
                            int count_row = 0;
                            for (int i = 0; i < allsb.length; i++) {
                                add_now = false;
                                add_now2 = false;
                                if (i == 0) {
                                    add_now = true;
                                    add_now2 = true;
                                }
                                else {
                                    if (count_row == 1) {
                                        if (i == 1 || i == 3 || i == 7 || i == 9) {
                                            add_now = false;
                                            add_now2 = true;
                                        }
                                        else if (i == 10) {
                                            add_now = true;
                                            add_now2 = true;
                                        }
                                    }
                                    else if (count_row == 2) {
                                        if (i == 12 || i == 13 || i == 21 || i == 22) {
                                            add_now = false;
                                            add_now2 = true;
                                        }
                                    }
                                }
                                if (add_now) {
                                    count_row++;
                                    temp_layout = new LinearLayout(mContext);
                                    temp_layout.setOrientation(LinearLayout.HORIZONTAL);
                                    temp_layout2 = new LinearLayout(mContext);
                                    temp_layout2.setOrientation(LinearLayout.VERTICAL);
                                    temp_layout3 = new LinearLayout(mContext);
                                    temp_layout3.setOrientation(LinearLayout.VERTICAL);
                                    temp_layout4 = new LinearLayout(mContext);
                                    temp_layout4.setOrientation(LinearLayout.VERTICAL);
                                    temp_layout1 = new LinearLayout(mContext);
                                    temp_layout1.setOrientation(LinearLayout.HORIZONTAL);
                                    temp_layout4.addView(temp_layout1);
                                    temp_layout6 = new LinearLayout(mContext);
                                    temp_layout6.setOrientation(LinearLayout.HORIZONTAL);
                                    temp_layout4.addView(temp_layout6);
                                    temp_layout5 = new LinearLayout(mContext);
                                    temp_layout5.setOrientation(LinearLayout.VERTICAL);
                                    temp_layout7 = new LinearLayout(mContext);
                                    temp_layout7.setOrientation(LinearLayout.VERTICAL);
                                    temp_layout.addView(temp_layout2);
                                    temp_layout.addView(temp_layout3);
                                    temp_layout.addView(temp_layout4);
                                    temp_layout.addView(temp_layout5);
                                    temp_layout.addView(temp_layout7);
                                    wrapper.addView(temp_layout);
                                    count_item = 0;
                                }

                                if (add_now2)
                                    count_item++;
                                LinearLayout whichLayout = null;
                                if (count_item == 2) {
                                    whichLayout = temp_layout3;
                                }
                                else if (count_item == 3) {
                                    if (count_row == 1) {
                                        if (i < 3)
                                            whichLayout = temp_layout1;
                                        else {
                                            if (i == 3)
                                                showSuggestion(true, temp_layout1, card_dimension, (card_dimension + 2 * padding) * 4 - 2 * padding);
                                            whichLayout = temp_layout6;
                                        }
                                    }
                                    else {
                                        if (i < 17)
                                            whichLayout = temp_layout1;
                                        else
                                            whichLayout = temp_layout6;
                                    }
                                }
                                else if (count_item == 4)
                                    whichLayout = temp_layout5;
                                else if (count_item == 5)
                                    whichLayout = temp_layout7;
                                else
                                    whichLayout = temp_layout2;
                                View vi = inflater.inflate(R.layout.scenario, null);
                                LinearLayout scenario_item_wrapper = vi.findViewById(R.id.item_withicon);
                                float card_icon_width, card_icon_length;
                                card_icon_width = card_dimension*1.0f;
                                card_icon_length = card_dimension*1.0f;
                                scenario_item_wrapper.setOnClickListener(new ScenarioClickListener(c_index, newArray[i]));
                                ImageView icon = vi.findViewById(R.id.item_icon);

                                scenario_item_wrapper.setBackgroundResource(R.drawable.button);

                                RelativeLayout rl = vi.findViewById(R.id.item_size);
                                rl.setPadding((int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half_small), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half_small));

                                if (count_item == 3) {
                                    int dimen = card_dimension;
                                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(dimen, dimen);
                                    lp1.leftMargin = padding;
                                    lp1.rightMargin = padding;
                                    lp1.topMargin = padding2;
                                    lp1.bottomMargin = padding2;
                                    whichLayout.addView(vi, lp1);
                                }
                                else {
                                    // Double-height tiles: columns one and five in row 1, and
                                    // columns two and four in row 2.
                                    boolean is_two_in_one = false;
                                    if (count_row == 1)
                                        if (count_item == 5 || count_item == 1)
                                            is_two_in_one = true;
                                    if (count_row == 2) {
                                        if (count_item == 2 || count_item == 4)
                                            is_two_in_one = true;
                                    }
                                    if (is_two_in_one) {
                                        int dimen = card_dimension;
                                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(dimen, dimen * 2);

                                        if (padding2 > 0) {
                                            dimen = card_dimension;
                                            lp1 = new LinearLayout.LayoutParams(dimen, dimen * 2 + padding2 * 2);
                                        }

                                        lp1.leftMargin = padding;
                                        lp1.rightMargin = padding;
                                        lp1.topMargin = padding2;
                                        lp1.bottomMargin = padding2;
                                        card_icon_length = card_dimension*1.5f;

                                        whichLayout.addView(vi, lp1);
                                        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) vi.findViewById(R.id.item_icon).getLayoutParams();
                                        lp2.height = (int) card_icon_length;
                                        vi.findViewById(R.id.item_icon).setLayoutParams(lp2);
                                    }
                                    else {
                                        int dimen = card_dimension;
                                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(dimen, dimen);
                                        lp1.leftMargin = padding;
                                        lp1.rightMargin = padding;
                                        lp1.topMargin = padding2;
                                        lp1.bottomMargin = padding2;
                                        whichLayout.addView(vi, lp1);
                                    }
                                }

                                if (card_icon_width != card_icon_length && allsb[i].getLeftImage() != 0) {
                                    Bitmap card_glass = SharedClass.decodeSampledBitmapFromResource(mContext.getResources(), allsb[i].getLeftImage(), card_icon_width, card_icon_length);
                                    if (card_glass != null)
                                        icon.setImageBitmap(card_glass);
                                    else
                                        icon.setImageResource(allsb[i].getLeftImage());
                                }
                                else {
                                    Bitmap card_glass = SharedClass.decodeSampledBitmapFromResource(mContext.getResources(), allsb[i].getImage(), card_icon_width, card_icon_length);
                                    if (card_glass != null)
                                        icon.setImageBitmap(card_glass);
                                    else
                                        icon.setImageResource(allsb[i].getImage());
                                }

                                TextView tv = vi.findViewById(R.id.item_text);
                                tv.setText(allsb[i].getTitle(preferred_lang));
                                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) vi.findViewById(R.id.item_text).getLayoutParams();
                                lp2.height = (int) (card_dimension*0.15f);
                                vi.findViewById(R.id.item_text).setLayoutParams(lp2);
                            }

                            // placeholder tile at the end of the last row, opens the second page
                            View vi = inflater.inflate(R.layout.scenario, null);
                            // The question tile goes into the fifth column of the last row, as one
                            // square card, and turns the pager to page 1.
                            View question_wrapper = vi.findViewById(R.id.item_withicon);
                            float card_icon_width = card_dimension*1.0f;
                            question_wrapper.setBackgroundResource(R.drawable.button);
                            question_wrapper.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (viewPager != null) {
                                        viewPager.setCurrentItem(1, true);
                                    }
                                }
                            });
                            ImageView icon = vi.findViewById(R.id.item_icon);
                            Bitmap card_glass = SharedClass.decodeSampledBitmapFromResource(getResources(), R.drawable.question, card_icon_width, card_icon_width);
                            if (card_glass != null)
                                icon.setImageBitmap(card_glass);
                            else
                                icon.setImageResource(R.drawable.question);
                            ((TextView) vi.findViewById(R.id.item_text)).setVisibility(View.GONE);
                            RelativeLayout rl = vi.findViewById(R.id.item_size);
                            rl.setPadding((int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half));
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                question_wrapper.setBackgroundResource(R.drawable.button);
                            int dimen = card_dimension;
                            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(dimen, dimen);
                            lp1.leftMargin = padding;
                            lp1.rightMargin = padding;
                            lp1.bottomMargin = padding2;
                            lp1.topMargin = padding2;
                            temp_layout7.addView(vi, lp1);
                        }
                    }
                }
                else {
                    // Portrait layouts reorder the scenarios the same way, then build rows of a
                    // left column, a middle column of horizontal strips and a right column.
                    for (int c_index = 0; c_index < allcb.length; c_index++) {
                        CategoryBean cb = allcb[c_index];
                        ScenarioBean[] allsb = cb.getScenarioBeanArray();
                        ScenarioBean[] distsb = new ScenarioBean[allsb.length];
                        int[] newArray = new int[allsb.length];
                        for (int sobi = 0; sobi < allsb.length; sobi++) {
                            ScenarioBean sb = allsb[sobi];
                            int sssobi = 0;
                            for (; sssobi < scniofn.length; sssobi++) {
                                if (scniofn[sssobi].equals(sb.getFilename()))
                                    break;
                            }
                            distsb[sssobi] = sb;
                            newArray[sssobi] = sobi;
                        }
                        allsb = distsb;
                        // Portrait layout with three middle strips. Row 1: tiles 0 and 1 on the
                        // left; the suggestion card heads the top strip; tiles 2-4 go in the
                        // second strip and 5-7 in the third; tiles 8 and 9 go on the right. Row 2
                        // starts at tile 10: 10-11 on the left, 12-14, 15-17 and 18-20 in the
                        // three strips, and 21 onward on the right.
                        if (use_case == 1) {
                            boolean add_now = true;
                            boolean add_now2 = true;
                            LinearLayout temp_layout = null;
                            LinearLayout temp_layout1 = null;
                            LinearLayout temp_layout2 = null;
                            LinearLayout temp_layout3 = null;
                            LinearLayout temp_layout4 = null;
                            LinearLayout temp_layout5 = null;
                            LinearLayout temp_layout7 = null;
                            int count_item = 0;
                            int count_row = 0;
                            for (int i = 0; i < allsb.length; i++) {
                                add_now = false;
                                add_now2 = false;
                                if (i == 0) {
                                    add_now = true;
                                    add_now2 = true;
                                }
                                else {
                                    if (count_row == 1) {
                                        if (i == 2 || i == 8) {
                                            add_now = false;
                                            add_now2 = true;
                                        }
                                        else if (i == 10) {
                                            add_now = true;
                                            add_now2 = true;
                                        }
                                    }
                                    else if (count_row == 2) {
                                        if (i == 12 || i == 21) {
                                            add_now = false;
                                            add_now2 = true;
                                        }
                                    }
                                }
                                if (add_now) {
                                    count_row++;
                                    temp_layout = new LinearLayout(mContext);
                                    temp_layout.setOrientation(LinearLayout.HORIZONTAL);
                                    temp_layout7 = new LinearLayout(mContext);
                                    temp_layout7.setOrientation(LinearLayout.VERTICAL);
                                    temp_layout2 = new LinearLayout(mContext);
                                    temp_layout2.setOrientation(LinearLayout.VERTICAL);
                                    temp_layout1 = new LinearLayout(mContext);
                                    temp_layout1.setOrientation(LinearLayout.HORIZONTAL);
                                    temp_layout2.addView(temp_layout1);
                                    temp_layout5 = new LinearLayout(mContext);
                                    temp_layout5.setOrientation(LinearLayout.HORIZONTAL);
                                    temp_layout2.addView(temp_layout5);
                                    temp_layout4 = new LinearLayout(mContext);
                                    temp_layout4.setOrientation(LinearLayout.HORIZONTAL);
                                    temp_layout2.addView(temp_layout4);
                                    temp_layout3 = new LinearLayout(mContext);
                                    temp_layout3.setOrientation(LinearLayout.VERTICAL);
                                    temp_layout.addView(temp_layout7);
                                    temp_layout.addView(temp_layout2);
                                    temp_layout.addView(temp_layout3);
                                    wrapper.addView(temp_layout);
                                    count_item = 0;
                                }

                                if (add_now2)
                                    count_item++;
                                LinearLayout whichLayout = null;
                                if (count_item == 2) {
                                    if (count_row == 1) {
                                        if (i < 5) {
                                            if (i < 2)
                                                whichLayout = temp_layout1;
                                            else {
                                                if (i == 2)
                                                    showSuggestion(true, temp_layout1, card_dimension, (card_dimension + 2 * padding) * 3 - 2 * padding);
                                                whichLayout = temp_layout5;
                                            }
                                        }
                                        else
                                            whichLayout = temp_layout4;
                                    }
                                    else {
                                        if (i < 18) {
                                            if (i < 15)
                                                whichLayout = temp_layout1;
                                            else
                                                whichLayout = temp_layout5;
                                        }
                                        else
                                            whichLayout = temp_layout4;
                                    }
                                }
                                else if (count_item == 3)
                                    whichLayout = temp_layout3;
                                else
                                    whichLayout = temp_layout7;
                                View vi = inflater.inflate(R.layout.scenario, null);
                                LinearLayout scenario_item_wrapper = vi.findViewById(R.id.item_withicon);
                                float card_icon_width, card_icon_length;
                                card_icon_width = card_dimension*1.0f;
                                card_icon_length = card_dimension*1.0f;
                                scenario_item_wrapper.setOnClickListener(new ScenarioClickListener(c_index, newArray[i]));
                                ImageView icon = vi.findViewById(R.id.item_icon);

                                scenario_item_wrapper.setBackgroundResource(R.drawable.button);

                                RelativeLayout rl = vi.findViewById(R.id.item_size);
                                rl.setPadding((int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half_small), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half_small));

                                if (count_item == 2) {
                                    int dimen = card_dimension;
                                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(dimen, dimen);
                                    lp1.leftMargin = padding;
                                    lp1.rightMargin = padding;
                                    lp1.topMargin = padding2;
                                    lp1.bottomMargin = padding2;
                                    whichLayout.addView(vi, lp1);
                                }
                                else {
                                    boolean is_two_in_one = false;
                                    // The first tile of each row on the left, and the first on the
                                    // right, are double-height; the second tile below each is
                                    // square, so the side columns match the three middle strips.
                                    if (add_now || (add_now2 && count_item == 3))
                                        is_two_in_one = true;
                                    if (is_two_in_one) {
                                        int dimen = card_dimension;
                                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(dimen, dimen * 2);

                                        // In portrait padding2 is non-zero, so a double-height
                                        // tile also covers the margins between the squares beside
                                        // it: a 220 px card with padding2 4 gives 2 × 220 + 2 × 4
                                        // = 448.
                                        if (padding2 > 0) {
                                            dimen = card_dimension;
                                            lp1 = new LinearLayout.LayoutParams(dimen, dimen * 2 + padding2 * 2);
                                        }

                                        lp1.leftMargin = padding;
                                        lp1.rightMargin = padding;
                                        lp1.topMargin = padding2;
                                        lp1.bottomMargin = padding2;
                                        card_icon_length = card_dimension*1.5f;

                                        whichLayout.addView(vi, lp1);
                                        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) vi.findViewById(R.id.item_icon).getLayoutParams();
                                        lp2.height = (int) card_icon_length;
                                        vi.findViewById(R.id.item_icon).setLayoutParams(lp2);
                                    }
                                    else {
                                        int dimen = card_dimension;
                                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(dimen, dimen);
                                        lp1.leftMargin = padding;
                                        lp1.rightMargin = padding;
                                        lp1.topMargin = padding2;
                                        lp1.bottomMargin = padding2;
                                        whichLayout.addView(vi, lp1);
                                    }
                                }

                                if (card_icon_width != card_icon_length && allsb[i].getLeftImage() != 0) {
                                    Bitmap card_glass = SharedClass.decodeSampledBitmapFromResource(mContext.getResources(), allsb[i].getLeftImage(), card_icon_width, card_icon_length);
                                    if (card_glass != null)
                                        icon.setImageBitmap(card_glass);
                                    else
                                        icon.setImageResource(allsb[i].getLeftImage());
                                }
                                else {
                                    Bitmap card_glass = SharedClass.decodeSampledBitmapFromResource(mContext.getResources(), allsb[i].getImage(), card_icon_width, card_icon_length);
                                    if (card_glass != null)
                                        icon.setImageBitmap(card_glass);
                                    else
                                        icon.setImageResource(allsb[i].getImage());
                                }

                                TextView tv = vi.findViewById(R.id.item_text);
                                tv.setText(allsb[i].getTitle(preferred_lang));
                                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) vi.findViewById(R.id.item_text).getLayoutParams();
                                lp2.height = (int) (card_dimension*0.15f);
                                vi.findViewById(R.id.item_text).setLayoutParams(lp2);
                            }
                        }
                        else {
                            // Same boundaries as the other portrait layout, but row 2 gets a
                            // fourth middle strip. At tile 18 a three-card-wide question card that
                            // opens page 1 is put there, and tiles 18 onward go into the third
                            // strip. Every left or right tile of row 2 is double-height.
                            int count_item = 0;
                            int count_row = 0;
                            boolean add_now = true;
                            LinearLayout temp_layout = null;
                            LinearLayout temp_layout1 = null;
                            LinearLayout temp_layout2 = null;
                            LinearLayout temp_layout3 = null;
                            LinearLayout temp_layout4 = null;
                            LinearLayout temp_layout5 = null;
                            LinearLayout temp_layout6 = null;
                            LinearLayout temp_layout7 = null;
                            for (int i = 0; i < allsb.length; i++) {
                                add_now = false;
                                boolean add_now2 = false;
                                if (i == 0) {
                                    add_now = true;
                                    add_now2 = true;
                                }
                                else {
                                    if (count_row == 1) {
                                        if (i == 2 || i == 8) {
                                            add_now = false;
                                            add_now2 = true;
                                        }
                                        else if (i == 10) {
                                            add_now = true;
                                            add_now2 = true;
                                        }
                                    }
                                    else if (count_row == 2) {
                                        if (i == 12 || i == 21) {
                                            add_now = false;
                                            add_now2 = true;
                                        }
                                    }
                                }
                                if (add_now) {
                                    count_row++;
                                    temp_layout = new LinearLayout(mContext);
                                    temp_layout.setOrientation(LinearLayout.HORIZONTAL);
                                    temp_layout7 = new LinearLayout(mContext);
                                    temp_layout7.setOrientation(LinearLayout.VERTICAL);
                                    temp_layout2 = new LinearLayout(mContext);
                                    temp_layout2.setOrientation(LinearLayout.VERTICAL);
                                    temp_layout1 = new LinearLayout(mContext);
                                    temp_layout1.setOrientation(LinearLayout.HORIZONTAL);
                                    temp_layout2.addView(temp_layout1);
                                    temp_layout5 = new LinearLayout(mContext);
                                    temp_layout5.setOrientation(LinearLayout.HORIZONTAL);
                                    temp_layout2.addView(temp_layout5);
                                    temp_layout4 = new LinearLayout(mContext);
                                    temp_layout4.setOrientation(LinearLayout.HORIZONTAL);
                                    temp_layout2.addView(temp_layout4);
                                    // Only row 2 gets the fourth strip that holds the question
                                    // card.
                                    if (count_row == 2) {
                                        temp_layout6 = new LinearLayout(mContext);
                                        temp_layout6.setOrientation(LinearLayout.HORIZONTAL);
                                        temp_layout2.addView(temp_layout6);
                                    }
                                    temp_layout3 = new LinearLayout(mContext);
                                    temp_layout3.setOrientation(LinearLayout.VERTICAL);
                                    temp_layout.addView(temp_layout7);
                                    temp_layout.addView(temp_layout2);
                                    temp_layout.addView(temp_layout3);
                                    wrapper.addView(temp_layout);
                                    count_item = 0;
                                }

                                if (add_now2)
                                    count_item++;
                                LinearLayout whichLayout = null;
                                if (count_item == 2) {
                                    if (count_row == 1) {
                                        if (i < 5) {
                                            if (i < 2)
                                                whichLayout = temp_layout1;
                                            else {
                                                if (i == 2)
                                                    showSuggestion(true, temp_layout1, card_dimension, (card_dimension + 2 * padding) * 3 - 2 * padding);
                                                whichLayout = temp_layout5;
                                            }
                                        }
                                        else
                                            whichLayout = temp_layout4;
                                    }
                                    else {
                                        if (i < 18) {
                                            if (i < 15)
                                                whichLayout = temp_layout1;
                                            else
                                                whichLayout = temp_layout5;
                                        }
                                        else {
                                            if (i == 18) {
                                                // placeholder card spanning the middle column, opens the second page
                                                CardView card = new CardView(getActivity());
                                                card.setCardBackgroundColor(mContext.getResources().getColor(R.color.background_color));
                                                card.setRadius(mContext.getResources().getDimension(R.dimen.card_radius));
                                                card.setUseCompatPadding(true);
                                                card.setPreventCornerOverlap(false);
                                                card.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (viewPager != null) {
                                                            viewPager.setCurrentItem(1, true);
                                                        }
                                                    }
                                                });
                                                LinearLayout temp = new LinearLayout(mContext);
                                                temp.setOrientation(LinearLayout.HORIZONTAL);
                                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                                                card.addView(temp, params);
                                                temp.setBackgroundResource(R.drawable.button);

                                                float card_icon_width = card_dimension*1.0f;
                                                ImageView icon = new ImageView(mContext);
                                                Bitmap card_glass = SharedClass.decodeSampledBitmapFromResource(getActivity().getResources(), R.drawable.question, card_icon_width, card_icon_width);
                                                if (card_glass != null)
                                                    icon.setImageBitmap(card_glass);
                                                else
                                                    icon.setImageResource(R.drawable.question);

                                                RelativeLayout rl = new RelativeLayout(mContext);
                                                rl.setPadding((int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half));
                                                rl.addView(icon, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                                                LinearLayout.LayoutParams rl_param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                                                rl_param.weight = 1;
                                                temp.addView(rl, rl_param);

                                                ImageView icon1 = new ImageView(mContext);
                                                Bitmap card_glass1 = SharedClass.decodeSampledBitmapFromResource(getActivity().getResources(), R.drawable.question, card_icon_width, card_icon_width);
                                                if (card_glass1 != null)
                                                    icon1.setImageBitmap(card_glass1);
                                                else
                                                    icon1.setImageResource(R.drawable.question);

                                                rl = new RelativeLayout(mContext);
                                                rl.setPadding((int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half));
                                                rl.addView(icon1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                                                rl_param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                                                rl_param.weight = 1;
                                                temp.addView(rl, rl_param);

                                                ImageView icon2 = new ImageView(mContext);
                                                Bitmap card_glass2 = SharedClass.decodeSampledBitmapFromResource(getActivity().getResources(), R.drawable.question, card_icon_width, card_icon_width);
                                                if (card_glass2 != null)
                                                    icon2.setImageBitmap(card_glass2);
                                                else
                                                    icon2.setImageResource(R.drawable.question);

                                                rl = new RelativeLayout(mContext);
                                                rl.setPadding((int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half));
                                                rl.addView(icon2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                                                rl_param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                                                rl_param.weight = 1;
                                                temp.addView(rl, rl_param);


                                                int dimen = card_dimension;
                                                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams((card_dimension + 2*padding)*3-2*padding, dimen);
                                                lp1.leftMargin = padding;
                                                lp1.rightMargin = padding;
                                                lp1.bottomMargin = padding2;
                                                lp1.topMargin = padding2;

                                                temp_layout6.addView(card, lp1);
                                            }
                                            whichLayout = temp_layout4;
                                        }
                                    }
                                }
                                else if (count_item == 3)
                                    whichLayout = temp_layout3;
                                else
                                    whichLayout = temp_layout7;
                                View vi = inflater.inflate(R.layout.scenario, null);
                                LinearLayout scenario_item_wrapper = vi.findViewById(R.id.item_withicon);
                                float card_icon_width, card_icon_length;
                                card_icon_width = card_dimension*1.0f;
                                card_icon_length = card_dimension*1.0f;
                                scenario_item_wrapper.setOnClickListener(new ScenarioClickListener(c_index, newArray[i]));
                                ImageView icon = vi.findViewById(R.id.item_icon);

                                scenario_item_wrapper.setBackgroundResource(R.drawable.button);

                                RelativeLayout rl = vi.findViewById(R.id.item_size);
                                rl.setPadding((int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half_small), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half_small));

                                if (count_item == 2) {
                                    int dimen = card_dimension;
                                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(dimen, dimen);
                                    lp1.leftMargin = padding;
                                    lp1.rightMargin = padding;
                                    lp1.topMargin = padding2;
                                    lp1.bottomMargin = padding2;
                                    whichLayout.addView(vi, lp1);
                                }
                                else {
                                    boolean is_two_in_one = false;
                                    // Row 1 doubles only the first tile of each side column; row 2
                                    // doubles every tile in its side columns.
                                    if (add_now || (add_now2 && count_item == 3) || (count_row == 2 && (count_item == 3 || count_item == 1)))
                                        is_two_in_one = true;
                                    if (is_two_in_one) {
                                        int dimen = card_dimension;
                                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(dimen, dimen * 2);

                                        if (padding2 > 0) {
                                            dimen = card_dimension;
                                            lp1 = new LinearLayout.LayoutParams(dimen, dimen * 2 + padding2 * 2);
                                        }

                                        lp1.leftMargin = padding;
                                        lp1.rightMargin = padding;
                                        lp1.topMargin = padding2;
                                        lp1.bottomMargin = padding2;
                                        card_icon_length = card_dimension*1.5f;

                                        whichLayout.addView(vi, lp1);
                                        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) vi.findViewById(R.id.item_icon).getLayoutParams();
                                        lp2.height = (int) card_icon_length;
                                        vi.findViewById(R.id.item_icon).setLayoutParams(lp2);
                                    }
                                    else {
                                        int dimen = card_dimension;
                                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(dimen, dimen);
                                        lp1.leftMargin = padding;
                                        lp1.rightMargin = padding;
                                        lp1.topMargin = padding2;
                                        lp1.bottomMargin = padding2;
                                        whichLayout.addView(vi, lp1);
                                    }
                                }

                                if (card_icon_width != card_icon_length && allsb[i].getLeftImage() != 0) {
                                    Bitmap card_glass = SharedClass.decodeSampledBitmapFromResource(mContext.getResources(), allsb[i].getLeftImage(), card_icon_width, card_icon_length);
                                    if (card_glass != null)
                                        icon.setImageBitmap(card_glass);
                                    else
                                        icon.setImageResource(allsb[i].getLeftImage());
                                }
                                else {
                                    Bitmap card_glass = SharedClass.decodeSampledBitmapFromResource(mContext.getResources(), allsb[i].getImage(), card_icon_width, card_icon_length);
                                    if (card_glass != null)
                                        icon.setImageBitmap(card_glass);
                                    else
                                        icon.setImageResource(allsb[i].getImage());
                                }

                                TextView tv = vi.findViewById(R.id.item_text);
                                tv.setText(allsb[i].getTitle(preferred_lang));
                                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) vi.findViewById(R.id.item_text).getLayoutParams();
                                lp2.height = (int) (card_dimension*0.15f);
                                vi.findViewById(R.id.item_text).setLayoutParams(lp2);
                            }
                        }
                    }
                }
            }
            else {
                CardView card = new CardView(getActivity());
                card.setCardBackgroundColor(mContext.getResources().getColor(R.color.background_color));
                card.setRadius(mContext.getResources().getDimension(R.dimen.card_radius));
                card.setUseCompatPadding(true);
                card.setPreventCornerOverlap(false);
                LinearLayout temp = new LinearLayout(mContext);
                temp.setGravity(Gravity.CENTER);

                View vi = inflater.inflate(R.layout.share_item, null);
                View vi3 = inflater.inflate(R.layout.share_item, null);
                View vi4 = inflater.inflate(R.layout.share_item, null);

                vi.findViewById(R.id.item_withicon).setBackgroundResource(R.drawable.button);
                vi3.findViewById(R.id.item_withicon).setBackgroundResource(R.drawable.button);
                vi4.findViewById(R.id.item_withicon).setBackgroundResource(R.drawable.button);

                // A preferred language starting with en gets the rate_experience2 wording; every
                // other language gets rate_experience.
                if (!preferred_lang.startsWith("en"))
                    ((TextView) vi.findViewById(R.id.item_text)).setText(R.string.rate_experience);
                else
                    ((TextView) vi.findViewById(R.id.item_text)).setText(R.string.rate_experience2);
                ((TextView) vi3.findViewById(R.id.item_text)).setText(R.string.recommend_to_fd);
                ((TextView) vi4.findViewById(R.id.item_text)).setText(R.string.more_more);

                // Opens a non-cancelable dialog with a five-star RatingBar and a not-now button.
                // The first rating change closes it and is tracked. More than three stars, with
                // SharedClass.compareStarRating false, leads to a store prompt; anything else
                // leads to a feedback prompt. Both follow-ups are non-cancelable and can only be
                // left through their two buttons.
                vi.findViewById(R.id.item_withicon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        View view = inflater.inflate(R.layout.center_dialog, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setView(view);

                        builder.setTitle(R.string.experience_title);
                        builder.setMessage(R.string.experience_msg);
                        view.findViewById(R.id.dialog_title).setVisibility(View.GONE);
                        view.findViewById(R.id.dialog_spacer).setVisibility(View.GONE);
                        view.findViewById(R.id.dialog_msg).setVisibility(View.GONE);
                        view.findViewById(R.id.dialog_msg).setPadding(0, 0, 0, (int)getResources().getDimension(R.dimen.content_margin));

                        ViewGroup viewgroup = (ViewGroup) view.findViewById(R.id.wrapper_content);

                        builder.setNeutralButton(R.string.not_now, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.cancel();
                            }
                        });

                        final AlertDialog alertDialog;
                        alertDialog = builder.create();

                        RatingBar ratingBar = new RatingBar(getActivity());
                        ratingBar.setNumStars(5);

                        ((LinearLayout) viewgroup).setGravity(Gravity.CENTER);
                        viewgroup.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
                        {
                            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
                            {
                                alertDialog.cancel();

                                sendTrackerEvent("Track rating", "Rate stars for user experience", ratingBar.getRating() + "", 1l);
                                // Example: four stars on a device where compareStarRating is false
                                // shows the store prompt; three stars shows the feedback prompt.
                                if (ratingBar.getRating() > 3.0 && !SharedClass.compareStarRating(mContext))
                                {
                                    DialogInterface.OnClickListener neutral_listener = new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            sendTrackerEvent("Track rating", "Tap later in Scenario", SharedClass.tap_count + "");
                                            dialog.cancel();
                                        }
                                    };

                                    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());

                                    String msg = getString(R.string.rate_msg);

                                    adb.setMessage(msg);
                                    adb.setTitle(getString(R.string.rate_result));

                                    final DialogInterface.OnClickListener positive_listener1 = new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            SharedClass.routeToAppStore(getActivity());
                                            sendTrackerEvent("Track rating", "Go app store in Scenario", SharedClass.tap_count + "");
                                            dialog.cancel();
                                        }
                                    };

                                    adb.setPositiveButton(getActivity().getResources().getString(R.string.rate_now), positive_listener1);
                                    adb.setNegativeButton(getActivity().getResources().getString(R.string.later), neutral_listener);
                                    AlertDialog dialog = adb.create();
                                    dialog.setCancelable(false);
                                    dialog.show();
                                }
                                else {
                                    DialogInterface.OnClickListener neutral_listener = new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            dialog.cancel();
                                        }
                                    };

                                    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());

                                    String msg = getString(R.string.feedback_msg);

                                    adb.setMessage(msg);
                                    adb.setTitle(getString(R.string.feedback_received));

                                    final DialogInterface.OnClickListener positive_listener1 = new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            // In the feedback template, $2 is replaced by the app
                                            // name followed by the id name in parentheses, and $1
                                            // by the comments string.
                                            SharedClass.sendFeedback(getActivity(), getString(R.string.feedback_email).replace("$2", getString(R.string.app_name2)+" ("+getString(R.string.id_name)+")").replace("$1", getString(R.string.comments)));
                                            sendTrackerEvent("Track rating", "Send comments in Scenario", SharedClass.tap_count + "", 1l);
                                            dialog.cancel();
                                        }
                                    };


                                    adb.setPositiveButton(getActivity().getResources().getString(R.string.send_feedback), positive_listener1);
                                    adb.setNegativeButton(getActivity().getResources().getString(R.string.no_thanks), neutral_listener);
                                    AlertDialog dialog = adb.create();
                                    dialog.setCancelable(false);
                                    dialog.show();
                                }
                            }
                        });

                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }
                });

                vi3.findViewById(R.id.item_withicon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shares the title with the two share sentences joined by a full stop and
                        // a space.
                        SharedClass.shareItem(mContext, getString(R.string.shareword_title), getString(R.string.shareword_word1) + ". " + getString(R.string.shareword_word3));
                    }
                });

                // More reuses the -2 like/rate entry of ScenarioClickListener.
                vi4.findViewById(R.id.item_withicon).setOnClickListener(new ScenarioClickListener(-2, -2));

                LinearLayout temp1 = null;
                int use_dimension = 0;
                // Landscape: three tiles side by side with equal weight. Icons are page_w × 0.55 /
                // 3, e.g. 340 px for a 1856 px page. Each tile is 2 × (content_margin +
                // content_margin) wider than its icon, e.g. 340 + 64 = 404 with a 16 px margin.
                if (SharedClass.isLandscape(mContext)) {
                    temp.setOrientation(LinearLayout.HORIZONTAL);
                    temp1 = new LinearLayout(mContext);
                    temp1.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams temp1_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    temp1_param.leftMargin = (int)getResources().getDimension(R.dimen.content_margin_half);
                    temp1_param.rightMargin = (int)getResources().getDimension(R.dimen.content_margin_half);

                    temp.addView(temp1);
                    use_dimension = (int) (page_w*0.55/3.0);
                    FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) vi.findViewById(R.id.item_withicon).getLayoutParams();
                    lp2.width = ((int)getResources().getDimension(R.dimen.content_margin) + (int)getResources().getDimension(R.dimen.content_margin))*2 + use_dimension;
                    vi.findViewById(R.id.item_withicon).setLayoutParams(lp2);

                    lp2 = (FrameLayout.LayoutParams) vi3.findViewById(R.id.item_withicon).getLayoutParams();
                    lp2.width = ((int)getResources().getDimension(R.dimen.content_margin) + (int)getResources().getDimension(R.dimen.content_margin))*2 + use_dimension;
                    vi3.findViewById(R.id.item_withicon).setLayoutParams(lp2);

                    lp2 = (FrameLayout.LayoutParams) vi4.findViewById(R.id.item_withicon).getLayoutParams();
                    lp2.width = ((int)getResources().getDimension(R.dimen.content_margin) + (int)getResources().getDimension(R.dimen.content_margin))*2 + use_dimension;
                    vi4.findViewById(R.id.item_withicon).setLayoutParams(lp2);

                    LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp3.weight = 1f;
                    lp3.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    temp1.addView(vi, lp3);

                    lp3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp3.weight = 1f;
                    lp3.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    temp1.addView(vi3, lp3);

                    lp3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp3.weight = 1f;
                    lp3.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    temp1.addView(vi4, lp3);
                }
                else {
                    // Portrait: recommend spans the top, and rate and more share the row below.
                    // Icons are page_w × 0.5 / 2, e.g. 292 px for a 1168 px page.
                    temp.setOrientation(LinearLayout.VERTICAL);
                    use_dimension = (int) (page_w*0.5/2.0);
                    LinearLayout.LayoutParams temp1_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    temp1_param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    temp.addView(vi3, temp1_param);

                    temp1 = new LinearLayout(mContext);
                    temp1.setOrientation(LinearLayout.HORIZONTAL);
                    temp1.setGravity(Gravity.CENTER);

                    temp.addView(temp1);
                    LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp3.leftMargin = (int)getResources().getDimension(R.dimen.content_margin_half);
                    lp3.rightMargin = (int)getResources().getDimension(R.dimen.content_margin_half);
                    lp3.weight = 1f;
                    lp3.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    temp1.addView(vi, lp3);

                    lp3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp3.leftMargin = (int)getResources().getDimension(R.dimen.content_margin_half);
                    lp3.rightMargin = (int)getResources().getDimension(R.dimen.content_margin_half);
                    lp3.weight = 1f;
                    lp3.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    temp1.addView(vi4, lp3);
                }

                // All three icons are sized to use_dimension and decoded at that size, with the
                // plain resource as fallback.
                RelativeLayout rl = vi.findViewById(R.id.item_size);
                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) rl.getLayoutParams();
                lp2.width = use_dimension;
                lp2.height = use_dimension;
                vi.findViewById(R.id.item_size).setLayoutParams(lp2);
                Bitmap card_glass = SharedClass.decodeSampledBitmapFromResource(mContext.getResources(), R.drawable.rating, use_dimension, use_dimension);
                if (card_glass != null)
                    ((ImageView) vi.findViewById(R.id.item_icon)).setImageBitmap(card_glass);
                else
                    ((ImageView) vi.findViewById(R.id.item_icon)).setImageResource(R.drawable.rating);

                rl = vi3.findViewById(R.id.item_size);
                lp2 = (LinearLayout.LayoutParams) rl.getLayoutParams();
                lp2.width = use_dimension;
                lp2.height = use_dimension;
                vi3.findViewById(R.id.item_size).setLayoutParams(lp2);
                card_glass = SharedClass.decodeSampledBitmapFromResource(mContext.getResources(), R.drawable.recommend, use_dimension, use_dimension);
                if (card_glass != null)
                    ((ImageView) vi3.findViewById(R.id.item_icon)).setImageBitmap(card_glass);
                else
                    ((ImageView) vi3.findViewById(R.id.item_icon)).setImageResource(R.drawable.recommend);

                rl = vi4.findViewById(R.id.item_size);
                lp2 = (LinearLayout.LayoutParams) rl.getLayoutParams();
                lp2.width = use_dimension;
                lp2.height = use_dimension;
                vi4.findViewById(R.id.item_size).setLayoutParams(lp2);
                card_glass = SharedClass.decodeSampledBitmapFromResource(mContext.getResources(), R.drawable.more, use_dimension, use_dimension);
                if (card_glass != null)
                    ((ImageView) vi4.findViewById(R.id.item_icon)).setImageBitmap(card_glass);
                else
                    ((ImageView) vi4.findViewById(R.id.item_icon)).setImageResource(R.drawable.more);

                card.addView(temp, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                // The card fills the page size the constructor chose, with the same tile margins.
                int dimen = page_w;
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(dimen, page_h);
                lp1.leftMargin = padding;
                lp1.rightMargin = padding;
                lp1.topMargin = padding2;
                lp1.bottomMargin = padding2;
                wrapper.addView(card, lp1);
            }

            // The page is added to the pager and used as its own key, which isViewFromObject
            // compares by identity.
            container.addView(page);
            return page;
		}

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View v, Object other) {
            return other == v;
        }
        /**
         * Releases the context and inflater when the fragment is destroyed.
         */
        public void clearAll() {
            fragment=null;
            mContext= null;
            inflater=null;
        }

        /**
         * Always two pages: the scenarios and the share card.
         */
        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Click handler shared by all menu tiles. It holds the category and the bean's position in
     * that category's array. index -2 opens the like/rate flow, -1 opens favourites, and 0 or more
     * opens a scenario.
     */
    class ScenarioClickListener implements View.OnClickListener {
        int index;
        int category;

        public ScenarioClickListener(int cat, int i) {
            index = i;
            category = cat;

        }

        @Override
        public void onClick(View v) {
            if (SharedClass.phrasebean == null) return;

            if (isLarge) generateAds();

            // like button
            if (index == -2) {
                // like_app 0 asks for a rating. like_app 1 shows the promote dialog once rated,
                // else the like dialog. like_app -1 shows promote once feedback has been sent,
                // else the feedback dialog. Other values do nothing.
                if (SharedClass.like_app == 0) {
                    SharedClass.openRateDialog(getActivity());
                } else if (SharedClass.like_app == 1) {
                    if (SharedClass.rated) SharedClass.openPromoteDialog(getActivity());
                    else SharedClass.openLikeDialog(getActivity());
                } else if (SharedClass.like_app == -1) {
                    if (SharedClass.feedback_send)
                        SharedClass.openPromoteDialog(getActivity());
                    else SharedClass.openFeedbackDialog(getActivity());
                }

            } else if (index == -1) {
                // Large screens load favourites into the LearnerFragment beside the menu and move
                // the selection to this tile, unless favourites are already shown. Nothing happens
                // until that fragment is ready, or when main_fragment holds another type. Small
                // screens start Learner in favourites mode.
                if (SharedClass.isLargeScreen(getActivity())) {
                    try {
                        LearnerFragment fragment = (LearnerFragment) getFragmentManager().findFragmentById(R.id.main_fragment);

                        if (fragment == null) {
                            return;
                        }
                        if (!fragment.getReady()) return;


                        if (!fragment.isFavourite()) {
                            v.setSelected(true);
                            if (selected_view != null)
                                selected_view.setSelected(false);
                            selected_scenario = "fav";
                            selected_view = v;

                            fragment.updateView(-1, -1, "", "", true, true);
                            SharedClass.appendLog("Fav Load " + getFragmentManager().getBackStackEntryCount());
                        } else if (fragment.getReady()) v.setSelected(true);
                    } catch (ClassCastException e) {
                        return;
                    }
                } else {
                    intent = new Intent(getActivity(), Learner.class);
                    intent.putExtra("favourite", true);

                    getActivity().startActivity(intent);
                }
            } else if (index >= 0) {
                // Debounced by finish_click. The bean is looked up by category and array position,
                // which the builders took from newArray or index_array, and the visit is recorded
                // before navigating.
                if (!finish_click) return;
                finish_click = false;
                ScenarioBean tmp_sb = SharedClass.phrasebean.getCategoryBeanArray()[category].getScenarioBeanArray()[index];
               SharedClass.addClickedScenario(getActivity(),tmp_sb.getSid());

                if (!isLarge) {
                    //add play fragment to back stack and show play fragment on top screen
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    LearnerFragment lf = new LearnerFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("name", tmp_sb.getTitle(preferred_lang));
                    bundle.putInt("id", index);

                    bundle.putInt("category", category);
                    bundle.putString("filename", tmp_sb.getSid());
                    bundle.putBoolean("search", false);
                    bundle.putBoolean("favourite", false);
                    bundle.putBoolean("unlock", tmp_sb.getUnlock());
                    bundle.putBoolean("card", SharedClass.getShowCard(getActivity()));
                    lf.setArguments(bundle);

                    // Added on page1_fragment over the menu with back-stack name learn, so Back
                    // returns to the menu. The menu's options are then hidden, the up arrow is
                    // shown and the tab takes the scenario title; failures here are swallowed.
                    fragmentTransaction.addToBackStack("learn");
                    fragmentTransaction.add(R.id.page1_fragment, lf, "learn");

                    try {
                        fragmentTransaction.commit();
                        show_menu = false;
                        lf.setShowMenu(true);
                        AppCompatActivity as = ((AppCompatActivity) getActivity());
                        ActionBar ab = as.getSupportActionBar();
                        ab.setDisplayHomeAsUpEnabled(true);
                        ab.setHomeButtonEnabled(true);
                        ((Phrasebook) getActivity()).updateTabTitle(tmp_sb.getTitle(preferred_lang));

                        if (getActivity() != null) getActivity().invalidateOptionsMenu();

                    } catch (Exception e) {
                        // ignored
                    }
                } else {

                        // Large screens start Learner with request code 600, passing the same
                        // values as extras.
                        Intent intent = new Intent(getActivity(), Learner.class);
                        intent.putExtra("filename", tmp_sb.getSid());
                        intent.putExtra("name", tmp_sb.getTitle(preferred_lang));
                        intent.putExtra("id", index);
                        intent.putExtra("category", category);
                        intent.putExtra("unlock", tmp_sb.getUnlock());
                        intent.putExtra("favourite", false);
                    intent.putExtra("card",SharedClass.getShowCard(getActivity()));
                        getActivity().startActivityForResult(intent,600);
                        SharedClass.slideInTransition(getActivity());

                }

            }
        }
    }
}
