package com.drabetia.indonesian;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import java.util.Timer;
import java.util.TimerTask;

public class LearnerFragment extends FragmentClass {

	private Timer native_timer;
	private Handler native_timeouthandler; // handle Native Ads timeout
	private Handler native_refreshhandler; // handle Native Ads refresh after a click
	private String current_provider; //provider for current Ads
	private boolean ads_click; //check if an ads is clicked or not 
	private boolean get_native_ads; //true when no native ad request is pending
    private NativeAd admobAd;
    private NativeAdBase fbNativeAd;
    private AdLoader adLoader;
    private AdView adView;
	private boolean show_menu;
	private boolean card_mode;
	private long time_start;
	LearnerFragment f;
	public String learn_lang;
	Term opened_term;
	TermListAdapter term_adapter;
	TermCardAdapter term_card_adapter;
	boolean edit;
	boolean fav;
	boolean start;
	
	public void updateFav()
	{
		if(fav && term_adapter!=null){
			//save the favourite positions in the background, starting from position 1
			Runnable runnable = new Runnable() {
				public void run() {
					if(term_adapter==null) return;
					int i = 1;
					Term last = null;
					try{
						for(; i<term_adapter.getItemCount2(); i++){
							SharedClass.appendLog("update fav " + i + " " + term_adapter.getItem(i).getId() + " " + term_adapter.getItemViewType(i));
							if(last!=null)
								SharedClass.appendLog("update fav " + i + " last " + last.getId());
							SharedClass.helper.updateFav(term_adapter.getItem(i), learn_lang, i);
							last = term_adapter.getItem(i);
							last.setPosition(i);
							if(term_adapter.getItemViewType(i)!=0)
								last = null;
						}
					}catch(Exception e){
					}
				}
			};
			new Thread(runnable).start();
		}
	}
	
	public void generateAds()
	{
		if(SharedClass.pro){
			hideAds();
			return;
		}
		if(!show_menu) return;
		
		current_provider = "";
		get_native_ads = true;

		if(!isCard()){
			if(term_adapter!=null)
				if(opened_term!=null)
					term_adapter.hideAdView(opened_term);;			
		}else{
			if(term_card_adapter!=null)
				if(opened_term!=null)
					term_card_adapter.hideAdView(opened_term);
		}
		
		//get native ad provider
		current_provider = NativeAdsController.getNativeAdsProvider();
		generateAds(current_provider);		
	}
	
	public void generateAds(String provider)
	{
		if(SharedClass.pro){
			hideAds();
			return;
		}
		if(!get_native_ads) return;
		if(!show_menu) return;

        if(fbNativeAd!=null){
            fbNativeAd.unregisterView();
            fbNativeAd.destroy();
        }
        fbNativeAd = null;

        if(admobAd!=null)
            admobAd.destroy();
        admobAd = null;
        adLoader = null;
		
		current_provider = provider;
		ads_click = false;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());;
		int ads_count = preferences.getInt("ads_count", 1);
		if(current_provider.length()>0){
	   		if(SharedClass.isFullTracker)
    			sendTrackerEvent("Native Ad behavior", "Native ad request counter", "" + ads_count, 0);
			
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("ads_count", ads_count + 1);
			editor.commit();
			
	        //send analytic log if fail to load ads view
	       	try{
		        TimerTask timeoutTask = new TimerTask() {
		        	public void run() {
		        		if(!get_native_ads){
		        			get_native_ads = true;
            		   		if(SharedClass.isFullTracker){
		        				SharedClass.sendTrackerEvent(getActivity(), "Native Ad behavior", "Fail to receive " + current_provider  + " native Ad", "Timeout", Build.VERSION.SDK_INT);
		        			}
	        	        	if(current_provider.equals("Flurry")){
		        	        }else if(current_provider.equals("Facebook")){
	        	        		if(fbNativeAd!=null){
	        	        			fbNativeAd.unregisterView();
	        	        			fbNativeAd.destroy();
	        	        		}
								fbNativeAd = null;
	        	        	}else if(current_provider.equals("Admob")){
	        	        		
	        	        	}
		        			if(native_timeouthandler!=null){
		        		    	Message message = new Message();
		        		    	native_timeouthandler.sendMessage(message);
		        			}		        			
		        		}
		        	}
		         };
	        	 if(native_timer!=null)
	        		 native_timer.cancel();			         			 
	        	 native_timer = new Timer();
		         native_timer.schedule(timeoutTask, SharedClass.native_timeout);    	       	
        	}catch(Exception e){
        	}
		}
        
		get_native_ads = false;
		if(current_provider.equals("Facebook")){
			getFBNativeAds();				
		}else if(current_provider.equals("Admob")){	
			getAdmobNativeAds();
        }else if(current_provider.equals("Banner")){
			generateAdmobAds();
		}else if(provider.length()>0){
			if(native_timer!=null) native_timer.cancel();
			get_native_ads = true;
			generateAds(NativeAdsController.getNativeAdsProvider(provider));
		}else{
			generateAdmobAds();
		}
	}
	
	private void getAdmobNativeAds(){
		if(getActivity()==null)
			return;
		if(SharedClass.pro) return;//no native ads for pro
		if(!SharedClass.checkConnection(getActivity()))
			return;

		String native_id = NativeAdsController.getNativeAdsId("Admob", getString(R.string.native_ads_id_phrase));
		if(card_mode) native_id = NativeAdsController.getNativeAdsId("Admob", getString(R.string.native_ads_id_flashcard), true);

		NativeAdOptions adOptions = new NativeAdOptions.Builder().setReturnUrlsForImageAssets(true)
															.setRequestMultipleImages(false)
															.setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
																.setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
															.build();

		if(card_mode)
			adOptions = new NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
																  .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build())
							.build();

		if (adLoader == null) {
			adLoader = new AdLoader.Builder(getActivity(), native_id)
					.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
						@Override
						public void onNativeAdLoaded(NativeAd ad) {
							if (!current_provider.equals("Admob"))
								return;
							if (get_native_ads) return;
							if (native_timer != null)
								native_timer.cancel();
							native_timer = null;
							admobAd = ad;
							get_native_ads = true;

							if (SharedClass.isFullTracker) {
								sendTrackerEvent("Native Ad behavior", "Receive Admob Ad Title", admobAd.getHeadline().toString(), 1);
								long time_end = System.currentTimeMillis();
								long diff = time_end - time_start;
								sendTrackerEvent("Native Ad behavior", "Callback (Admob)", "" + (diff / 1000), time_end - time_start);
							}
							if (getActivity() != null)
								showAdmobAds();
						}
					}).withAdListener(new AdListener() {
						@Override
						public void onAdFailedToLoad(LoadAdError error) {
							if (!current_provider.equals("Admob"))
								return;
							if (get_native_ads) return;
							if (native_timer != null)
								native_timer.cancel();
							native_timer = null;
							get_native_ads = true;

							if (SharedClass.isFullTracker) {
								sendTrackerEvent("Native Ad behavior", "Fail to receive Admob native Ad", error.toString(), 1);
							}
							if (getActivity() != null)
								generateAds(NativeAdsController.getNativeAdsProvider(current_provider));
						}

						@Override
						public void onAdOpened() {
							ads_click = true;
						}
						
						@Override
						public void onAdClosed() {
							SharedClass.appendLog("ADmob onAdClosed " + current_provider);
							SharedClass.appendLog("ADmob onClicked " + current_provider);
					        //refresh the current Admob ad once the fragment is resumed
							try{
								TimerTask refreshTask = new TimerTask() {
									public void run() {
										if (!current_provider.equals("Admob"))
											return;
										SharedClass.appendLog("admob native_refreshhandler ");
										//wait while the fragment is paused
										for (int i = 0; i < Integer.MAX_VALUE && pause; i++) {}
										SharedClass.appendLog("admob native_refreshhandler 2");
										if (!current_provider.equals("Admob"))
											return;
						    	       	if(native_refreshhandler!=null){
											SharedClass.appendLog("admob native_refreshhandler ");
											Message message = new Message();
											native_refreshhandler.sendMessage(message);
										}else
											SharedClass.appendLog("admob native_refreshhandler null");
									}
						         };
								
								 new Timer().schedule(refreshTask, 500); 
							 }catch(Exception e){
								 SharedClass.appendLog(e);
							 }							
						}
					})
					.withNativeAdOptions(adOptions)
					.build();
		}

		Thread thread = new Thread() {
			public void run() {
				super.run();
			   	try{
					adLoader.loadAd(new AdRequest.Builder().build());
				}catch(Exception e){
					SharedClass.appendLog(e);
				}catch (NoClassDefFoundError er){
			   		
				}
			}
		};
		thread.start();
	}
	
	private void showAdmobAds(){
		if(SharedClass.pro) return;		
		if(getActivity()==null) return;
		if(!isAdded()) return;
		if(parent_view==null) return;
		if(getActivity().isFinishing()) return;		
		if(!show_menu) return;

		if(card_mode){
			showAdmobAds(null);
		}else{
			showAdmobAds(null);
		}					
	}
	
	private void showAdmobAds(Bitmap bg){
		if(SharedClass.pro) return;		
		if(getActivity()==null) return;
		if(!isAdded()) return;
		if(parent_view==null) return;
		if(getActivity().isFinishing()) return;		
		if(!show_menu) return;
        
		if(card_mode){
			try{
				NativeAdView admobAdView = new NativeAdView(getActivity());
				ViewGroup layout = NativeAdsController.generateAdmobAd3(getActivity(),admobAd,admobAdView, bg);
				if(layout!=null){
					if(term_card_adapter==null||f.opened_term==null) return;
					admobAdView.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
					term_card_adapter.addAdView(admobAdView,opened_term);
				}
				else generateAds(NativeAdsController.getNativeAdsProvider(current_provider));
			}catch(Exception e){
				SharedClass.appendLog(e);
			}		
		}else{
			try{
				NativeAdView admobAdView = new NativeAdView(getActivity());
				ViewGroup layout = NativeAdsController.generateAdmobAd2(getActivity(),admobAd,admobAdView);
				if(layout!=null){
					if(term_adapter==null||f.opened_term==null) return;

					admobAdView.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));
					term_adapter.addAdView(admobAdView, getString(R.string.ads),opened_term);												
				}
				else generateAds(NativeAdsController.getNativeAdsProvider(current_provider));
			}catch(Exception e){
				SharedClass.appendLog(e);
			}		
		}		
	}
	
	private void getFBNativeAds(){
		if (getActivity() == null) return;
		if(SharedClass.pro) return;//no native ads for pro
		if(!SharedClass.checkConnection(getActivity()))
        							return;
					
		if(!SharedClass.from_google){
			generateAds(NativeAdsController.getNativeAdsProvider(current_provider));
			return;
		}
		
		String native_id = NativeAdsController.getNativeAdsId("Facebook", getString(R.string.facebook_id_native_phrase));
		if(card_mode)
			native_id = NativeAdsController.getNativeAdsId("Facebook", getString(R.string.facebook_id_native_flashcard), true);
    			   
    	if(fbNativeAd==null){
			if(!card_mode)
        		fbNativeAd = new NativeAdFbBanner(getActivity(),native_id);
    		else
    			fbNativeAd = new NativeAdFb(getActivity(),native_id);
        }

		Thread thread = new Thread() {
			public void run() {
				super.run();
				if (fbNativeAd == null)
					return;
		    	NativeAdBase.NativeLoadAdConfig config = fbNativeAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
					@Override
					public void onError(Ad ad, final AdError adError) {
						if (!current_provider.equals("Facebook"))
							return;
						if (fbNativeAd != ad) return;
						if(get_native_ads) return;//ads loaded
						if(native_timer!=null)
							native_timer.cancel();			         			 
						native_timer = null;
						get_native_ads = true;
						
						if(fbNativeAd!=null){
							fbNativeAd.unregisterView();
							fbNativeAd.destroy();
						}
						fbNativeAd = null;
						if(SharedClass.isFullTracker)
							SharedClass.sendTrackerEvent(getActivity(),"Native Ad behavior", "Fail to receive Facebook native Ad", adError.getErrorMessage(), 1);
						if(getActivity()!=null)
							generateAds(NativeAdsController.getNativeAdsProvider(current_provider));
					}
			
					@Override
					public void onAdLoaded(Ad ad) {
						if (!current_provider.equals("Facebook"))
							return;
						if (fbNativeAd != ad) return;
						if(get_native_ads) return;//ads loaded
						if (ad.isAdInvalidated())
							return;

						if(native_timer!=null)
							native_timer.cancel();			         			 
						native_timer = null;
						get_native_ads = true;
						
						if(SharedClass.isFullTracker)
							SharedClass.sendTrackerEvent(getActivity(),"Native Ad behavior", "Receive Facebook native Ad Title", fbNativeAd.getAdHeadline(), 1);

						if (getActivity() != null)
							showFBNative();
					}
					
			    	@Override
			    	public void onLoggingImpression(Ad ad) {}
			    	
			    	@Override
			    	public void onMediaDownloaded(Ad ad) {}
			    	
			    	@Override
			    	public void onAdClicked(Ad ad) {
			    		ads_click = true;
			    		//refresh the current Facebook ad once the fragment is resumed
						try{
							TimerTask refreshTask = new TimerTask() {
								public void run() {
									if (!current_provider.equals("Facebook"))
										return;
									//wait while the fragment is paused
									for (int i = 0; i < Integer.MAX_VALUE && pause; i++) {}
									if (!current_provider.equals("Facebook"))
										return;
						    	    if(native_refreshhandler!=null){
										Message message = new Message();
										native_refreshhandler.sendMessage(message);
									}
								}
								
					         };
							
							 new Timer().schedule(refreshTask, 1000); 
						 }catch(Exception e){
							 SharedClass.appendLog(e);
						 }							
			    		
			    	}
				}).withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL).build();

                try {
					SharedClass.appendLog(getClass().getSimpleName() + " fbNativeAd.loadAd() " + fbNativeAd.isAdLoaded());
					fbNativeAd.loadAd(config);
				} catch (Exception e) {
					SharedClass.appendLog(e);
				}catch (NoClassDefFoundError er){
				}
			}
		};
		thread.start();
	}
	
	private void showFBNative(){
		if(SharedClass.pro) return;		
		if(getActivity()==null) return;
		if(!isAdded()) return;
		if(parent_view==null) return;
		if(getActivity().isFinishing()) return;		
		if(!show_menu) return;
		if(card_mode){
			showFBNative(null);
		}else{
			showFBNative(null);
		}
	}
	private void showFBNative(Bitmap bg){
		if(SharedClass.pro) return;		
		if(getActivity()==null) return;
		if(!isAdded()) return;
		if(parent_view==null) return;
		if(getActivity().isFinishing()) return;		
		if(!show_menu) return;
        
		if(card_mode){
			try{
				NativeAdLayout nativeAdLayout = new NativeAdLayout(getActivity());
				ViewGroup layout = NativeAdsController.generateFBNativeAd3(getActivity(), nativeAdLayout, (NativeAdFb)fbNativeAd, bg);
				if(layout!=null){
					if(term_card_adapter==null||f.opened_term==null) return;
					nativeAdLayout.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
					term_card_adapter.addAdView(nativeAdLayout,opened_term);
				}
				else generateAds(NativeAdsController.getNativeAdsProvider(current_provider));
			}catch(Exception e){
				SharedClass.appendLog(e);
			}		
		}else{
			try{
				NativeAdLayout nativeAdLayout = new NativeAdLayout(getActivity());
				ViewGroup layout = NativeAdsController.generateFBNativeAd2(getActivity(), nativeAdLayout, (NativeAdFbBanner) fbNativeAd);
				if(layout!=null){
					if(term_adapter==null||f.opened_term==null) return;

					nativeAdLayout.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));
					if(layout.getTag()!=null){
						if(layout.getTag().toString().length()>0)
							term_adapter.addAdView(nativeAdLayout, layout.getTag().toString(),opened_term);
						else
							term_adapter.addAdView(nativeAdLayout, "",opened_term);
					}else{
						term_adapter.addAdView(nativeAdLayout, "",opened_term);
					}	
				}
				else generateAds(NativeAdsController.getNativeAdsProvider(current_provider));
			}catch(Exception e){
				SharedClass.appendLog(e);
			}		
		}		
	}
	private void generateAdmobAds(){
		if(getActivity()==null) return;
		if(SharedClass.pro) return;//no ads for pro
		if(!SharedClass.checkConnection(getActivity()))
        							return;
		
        try{
			if(adView!=null) adView.destroy();
		}catch(Exception e){
        	
        }
        adView = null;

		generateAdmobAds2();
	}

}
