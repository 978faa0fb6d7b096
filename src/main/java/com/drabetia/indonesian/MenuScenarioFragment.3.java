package com.drabetia.indonesian;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.Timer;
import java.util.TimerTask;

public class MenuScenarioFragment extends FragmentClass {
	private boolean show_menu=false, get_native_ads=false, get_native_ads2=false, ads_add1=false, ads_add2=false;
    private int recommend_index=-1, recommend_index2=-1;

    private ViewGroup adView_wrapper, adView_wrapper2;
    private NativeAdFbBanner fbNativeAd, fbNativeAd2;

    private AdLoader adLoader, adLoader2;
    private NativeAd admobAd, admobAd2;

    private Timer native_timer, native_timer2;
    private String current_provider="", current_provider2="";

	String dictionary_package;
	Intent intent;
	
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
		
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	if (!show_menu) return super.onOptionsItemSelected(item);
        switch (item.getItemId()) {

        	case R.id.setting_option: {
    			Intent intent=new Intent(getActivity(), Setting.class);
    			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			getActivity().startActivityForResult(intent,700);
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
				if (native_timer!=null) native_timer.cancel();
				native_timer=new Timer();
				native_timer.schedule(timeoutTask, SharedClass.native_timeout);
			} catch (Exception e) {
			}
        }

        SharedClass.appendLog("Ads 1 START "+current_provider);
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

		adView_wrapper.setVisibility(View.GONE);
		adView_wrapper2.setVisibility(View.GONE);

        if (SharedClass.showNativeAds()) {
            current_provider=NativeAdsController.getNativeAdsProvider();
            generateAds1(current_provider);
        }
        if (SharedClass.showNativeAds()) {
            current_provider2=NativeAdsController.getNativeAdsProvider();
            generateAds2(current_provider2);
        }
	}


	private void getAdmobNativeAds(final int ads_num) {
		if (getActivity()==null) return;
		if (SharedClass.pro) return;
		if (!SharedClass.checkConnection(getActivity())) return;
        if (ads_num==1) {
	        if (adLoader==null) {
	        	adLoader = new AdLoader.Builder(getActivity(), NativeAdsController.getNativeAdsId("Admob", getString(R.string.native_ads_id_category)))
	        	.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
					@Override
					public void onNativeAdLoaded(NativeAd ad) {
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

}
