package com.drabetia.indonesian;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.Timer;
import java.util.TimerTask;

public class MenuScenarioFragment extends FragmentClass  {
	private AdView adView_admob, adView_admob2;
    private ViewGroup adView_wrapper, adView_wrapper2;
	private Timer native_timer, native_timer2;
    private float ads_width = 0;
	private boolean show_menu = false, finish_init = false,  finish_click = true;
	private boolean get_native_ads = false, get_native_ads2 = false,  ads_add1 = false, ads_add2 = false;
	private String current_provider = "", current_provider2 = "";

	int menu_page = 0;

	boolean can_show_dialog = false;

	Term suggestTerm;
	VerticalViewPager viewPager;
	MenuAdapter menuAdapter;
	Handler create_menu_Handler;

    private void generateAdmobAds2(int mode) {
        if (SharedClass.pro) {
            hideAds();
            return;
        }

		if (!show_menu)
			return;

		if (parent_view.findViewById(R.id.menu_container) == null)
			return;

        if (mode == 1) {
			try {
				if (adView_admob != null)
					adView_admob.destroy();
			} catch (Exception e) { }
			adView_admob = null;
            adView_admob = AdsController.generateAds3(getActivity(), (ViewGroup)parent_view.findViewById(R.id.menu_container), "", false, ads_width);
            if (adView_admob != null) {
                adView_admob.setAdListener(new AdListener() {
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
					if (Build.VERSION.SDK_INT >= 16)
						parent_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					else
						parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} catch (NoSuchMethodError | Exception e) {
					parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}

				if (isLarge) {
					if (!finish_init) {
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
		final int padding = (int) (scale * 0);

		int padding_left = parent_view.findViewById(R.id.menu_container).getPaddingLeft();
		int padding_right = parent_view.findViewById(R.id.menu_container).getPaddingRight();
		int col_width = (parent_view.findViewById(R.id.menu_container).getWidth() - padding_left - padding_right - padding * 2) / SharedClass.col_no;
		showSuggestion(add_to_history, (ViewGroup) parent_view.findViewById(R.id.menu_container), col_width, 0);
	}

}
