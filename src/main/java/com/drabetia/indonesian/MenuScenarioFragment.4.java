package com.drabetia.indonesian;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.Timer;
import java.util.TimerTask;

public class MenuScenarioFragment extends FragmentClass {
	
	private boolean show_menu=false;
	private ViewGroup adView_wrapper=null;
	private ViewGroup adView_wrapper2=null;
	private NativeAd admobAd=null;
	private NativeAd admobAd2=null;
	private boolean get_native_ads=false;
	private boolean get_native_ads2=false;
	private NativeAdFbBanner fbNativeAd=null;
	private NativeAdFbBanner fbNativeAd2=null;
	private Timer native_timer=null;
	private Timer native_timer2=null;
	private boolean ads_add1=false;
	private boolean ads_add2=false;
	private int recommend_index=-1;
	private int recommend_index2=-1;
	private String current_provider="";
	private String current_provider2="";
	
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
		int slot_width=(int) (parent_view.findViewById(R.id.menu_container).getWidth()-parent_view.findViewById(R.id.menu_container).getPaddingLeft()-parent_view.findViewById(R.id.menu_container).getPaddingRight()-(int)((0.0f/scale))*2);
		int slot_height=(int)(slot_width/SharedClass.col_no);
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
	
	private void getFBNativeAds(int slot)
	{
		if(getActivity()==null) return;
		if(SharedClass.pro) return;
		if(!SharedClass.checkConnection(getActivity())) return;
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
			if(fbNativeAd==null)
			{
				fbNativeAd = new NativeAdFbBanner(getActivity(),NativeAdsController.getNativeAdsId("Facebook",getString(R.string.facebook_id_native_category)));
			}
			Thread fb_native_thread=new Thread() {
				public void run() {
					super.run();
					if(fbNativeAd==null) return;
					NativeAdListener fb_listener=new NativeAdListener(){
						@Override
						public void onAdLoaded(Ad ad) {
							if(!current_provider.equals("Facebook")) return;
							if(fbNativeAd!=ad) return;
							if(get_native_ads) return;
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
		int slot_width=(int) (parent_view.findViewById(R.id.menu_container).getWidth()-parent_view.findViewById(R.id.menu_container).getPaddingLeft()-parent_view.findViewById(R.id.menu_container).getPaddingRight()-(int)((0.0f/scale))*2);
		int slot_height=(int)(slot_width/SharedClass.col_no);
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
	


}
