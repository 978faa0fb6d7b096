package com.drabetia.indonesian;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;

public class MenuScenarioFragment extends FragmentClass {

	boolean first_start;

	private float ads_width = 0;
	
	private AdView adView;
	private AdView adView_admob;	
	private AdLoader adLoader;

	private AdView adView2;
	private AdView adView_admob2;
	private AdLoader adLoader2;
	
	private ViewGroup adView_wrapper, adView_wrapper2;
	
	String selected_scenario;
	View selected_view;
	
	LinearLayout share_panel;
	Handler animateHandler, create_menu_Handler;
	
	Intent intent;

	View left_bg, right_bg, bottom_bg;
	String preferred_lang;
	Dialog promote_dialog;
	Term suggestTerm;
	VerticalViewPager viewPager;
	MenuAdapter menuAdapter;

	private boolean show_menu = false;
	
	private boolean finish_init = false;		
	

	private boolean finish_click = true;
	

	private NativeAd admobAd, admobAd2;
    private NativeAdFbBanner fbNativeAd, fbNativeAd2; 
    View suggestionView;
    int menu_page =0;
    boolean can_show_dialog = false;
	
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
			
			if (savedInstanceState == null) {
				SharedClass.appendLog("From MenuScenario: NULL State");
			} else {
				SharedClass.appendLog("From Scenario: load Bundle");
				menu_page = savedInstanceState.getInt("menu_page", 0);
			}
			
			create_menu_Handler = new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					if (SharedClass.phrasebean == null)
						return;
					
					// Stop the messages if it finished load the UI
					if (finish_init)
						return;
					
					SharedClass.appendLog("phrasebean HAS ");
					
					if (getActivity() == null)
						return;
					
					LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					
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
					int view_w = parent_view.findViewById(R.id.menu_container).getWidth() - parent_view.findViewById(R.id.menu_container).getPaddingLeft() - parent_view.findViewById(R.id.menu_container).getPaddingRight();
					int margin = (int)getResources().getDimension(R.dimen.content_margin_one);
					int screenWidthInPixels = (int) (metric * margin_vertical) * 2; // horizontal margins in pixels
					int cellWidth = (view_w - screenWidthInPixels) / SharedClass.col_no - margin * 2; // 3 colomn in one row


					int view_h = parent_view.findViewById(R.id.menu_container).getHeight();

					SharedClass.appendLog(" " + (view_w - screenWidthInPixels) + " " + screen_w);
					ads_width = cellWidth * SharedClass.col_no - (getResources().getDimension(R.dimen.content_margin) * 2); // minus margin x 2
					
					CategoryBean[] category_array =  SharedClass.phrasebean.getCategoryBeanArray();
					int r = 0;

					int layout_id = 0;
					
					if (SharedClass.isLargeScreen(getActivity())) {
						
						finish_init = true;
					}
					else {

						
						ViewGroup menu_view = (ViewGroup)parent_view.findViewById(R.id.menu_container);
						menu_view.removeAllViews();

						showSuggestion(true);
						
						for (r = 0; r < category_array.length; r++) {
							ScenarioBean[] array = category_array[r].getScenarioBeanArray(); 
														
							int limit = array.length;

							ScenarioBean[] sorted_array = new ScenarioBean[array.length];
							int[] index_array =  new int[array.length];
							int index = 0;
							
							for (index = 0; index < array.length; index++) {
								sorted_array[array[index].getIndex()] = array[index];
								index_array[array[index].getIndex()] = index;
							}
														
							int target = limit / SharedClass.max_menu_item;
							int count = 0;
							LinearLayout mainLayout = null;
							LinearLayout linearLayout1 = null;
							LinearLayout linearLayout2 = null;
							LinearLayout linearLayout3 = null;
							
							int i = 0;
							for (i = 0; i < limit; i++) {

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

								View layout = inflater.inflate(R.layout.scenario, null);

								LinearLayout clickable_layout = (LinearLayout) layout.findViewById(R.id.item_withicon);
								float imageViewwidth = (float) (cellWidth) * 1;
								float imageViewheight = (float) (cellWidth) * 1;
								clickable_layout.setOnClickListener(new ScenarioClickListener(r,index_array[i]));

								ImageView imageView = (ImageView) layout.findViewById(R.id.item_icon);// for showing image

								int currentapiVersion = android.os.Build.VERSION.SDK_INT;
								layout_id = R.drawable.button;
								clickable_layout.setBackgroundResource(layout_id);
								if (!SharedClass.isLargeScreen(getActivity())) {
									RelativeLayout item_size_layout = (RelativeLayout) layout.findViewById(R.id.item_size); 
									int lpadding = (int)getResources().getDimension(R.dimen.content_margin_half);
									int tpadding = (int)getResources().getDimension(R.dimen.content_margin_half_small);
									int rpadding = (int)getResources().getDimension(R.dimen.content_margin_half);
									int bpadding = (int)getResources().getDimension(R.dimen.content_margin_half_small);
									item_size_layout.setPadding(lpadding,tpadding,rpadding,bpadding);
								}
								
								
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
									if (i % SharedClass.max_menu_item == 0) {
										LayoutParams lparams = new LayoutParams(cellWidth, cellWidth*2);
										lparams.leftMargin = margin;
										lparams.rightMargin = margin;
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
																
								Bitmap image_bitmap = SharedClass.decodeSampledBitmapFromResource(getActivity().getResources(), sorted_array[i].getImage(), imageViewwidth, imageViewheight);
								
								if (image_bitmap != null) {
									imageView.setImageBitmap(image_bitmap);
								} else {
									imageView.setImageResource(sorted_array[i].getImage());
								}
								
								TextView text = (TextView) layout.findViewById(R.id.item_text);
								text.setText(sorted_array[i].getTitle(preferred_lang));
								LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.findViewById(R.id.item_text).getLayoutParams();
								layoutParams.height = (int) ((float) (cellWidth) * 0.15F);
								layout.findViewById(R.id.item_text).setLayoutParams(layoutParams);
								
							}
							
							// fill the last row with placeholder items
							if (limit % SharedClass.max_menu_item > 0) {
								for (i = limit % SharedClass.max_menu_item; i % SharedClass.col_no != 0; i++) {
									View layout = inflater.inflate(R.layout.scenario, null);
									LinearLayout clickable_layout = (LinearLayout) layout.findViewById(R.id.item_withicon);
									float imageViewwidth = (float) (cellWidth) * 1;
									float imageViewheight = (float) (cellWidth) * 1;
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
						
						finish_init = true;
						
						generateAds();							

					}

					if (parent_view.findViewById(R.id.container) != null) {
						parent_view.findViewById(R.id.container).setVisibility(View.VISIBLE);
					}
					if (parent_view.findViewById(R.id.menu_container) != null) {
						parent_view.findViewById(R.id.menu_container).setVisibility(View.VISIBLE);
					}
					
					can_show_dialog = true;

					super.handleMessage(msg);
				}

				

			};
		} catch (Exception e) {
			SharedClass.appendLog(e);
		}
	}
	
	
	public boolean onSearchRequested() {
		if (!SharedClass.isLargeScreen(getActivity())) {

			intent = new Intent(getActivity(), SearchLearner.class);
			intent.putExtra("search", true);
			startActivity(intent);
		}
		return true;
	}
	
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
		
		native_refreshhandler = null;
		
		if (menuAdapter != null) {
			menuAdapter.clearAll();
		}
		menuAdapter = null;
				
        if (viewPager != null) {
        	viewPager.removeAllViews();
        }
        viewPager = null;
        
        System.gc();
		Runtime.getRuntime().gc();
		super.onDestroy();
	}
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

	public void refreshLayout() {
		Message m = new Message();		
		create_menu_Handler.sendMessage(m);
	}
	
	private void updateUI() {
		SharedClass.isLargeScreen(getActivity());
	}
	
	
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
	
}
