package com.drabetia.indonesian;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Random;

public class SharedClass {
	//native ad
	public final static String ADMOB_NATIVE_ID="ADMOB_NATIVE_ID";
	public final static String FACEBOOK_NATIVE_ID="FACEBOOK_NATIVE_ID";
	public final static String FLURRY_NATIVE_ID="FLURRY_NATIVE_ID";
	public final static String MOPUB_NATIVE_ID="MOPUB_NATIVE_ID";
	public final static String ADMOB_STANDARD_ID="ADMOB_STANDARD_ID";
	public final static String ADMOB_INTERSTITIAL_ID="ADMOB_INTERSTITIAL_ID";
	public final static String ADMOB_REWARDED_VIDEO_ID="ADMOB_REWARDED_VIDEO_ID";
	public final static String FACEBOOK_NATIVE_BANNER_ID="FACEBOOK_NATIVE_BANNER_ID";
	public final static String FACEBOOK_NATIVE_RECTANGLE_ID="FACEBOOK_NATIVE_RECTANGLE_ID";
	public final static String FLURRY_NATIVE_BANNER_ID="FLURRY_NATIVE_BANNER_ID";
	public final static String FLURRY_NATIVE_RECTANGLE_ID="FLURRY_NATIVE_RECTANGLE_ID";
	public final static String MOPUB_NATIVE_BANNER_ID="MOPUB_NATIVE_BANNER_ID";
	public final static String MOPUB_NATIVE_RECTANGLE_ID="MOPUB_NATIVE_RECTANGLE_ID";
	public final static String ADMOB_NATIVE_RECTANGLE_ID="ADMOB_NATIVE_RECTANGLE_ID";
	public final static String ADMOB_NATIVE_BANNER_ID="ADMOB_NATIVE_BANNER_ID";
	public final static String ADS_CONFIG_LINK="ADS_CONFIG_LINK";
	public static String ads_config_link="";

	public static String admob_native_id="";
	public static String facebook_native_id="";
	public static String flurry_native_id="";
	public static String admob_standard_id="";
	public static String admob_interstitial_id="";
	public static String admob_rewarded_video_id="";
	public static String mopub_native_id="";
	public static String facebook_native_rectangle_id="";
	public static String facebook_native_banner_id="";
	public static String flurry_native_rectangle_id="";
	public static String flurry_native_banner_id="";
	public static String mopub_native_rectangle_id="";
	public static String mopub_native_banner_id="";
	public static String admob_native_rectangle_id="";
	public static String admob_native_banner_id="";


	public static final String DIALOG_SHOW_COUNT="dialog_show_count";
	public static int dialog_show_count=2;

	public static boolean has_splash_screen = false;
	public static final String CONFIG_INFO ="config";
	public static int btn_circle_width=5;

	public static boolean pro=true;
	public static boolean show_phonetic=false;
	public static int reward_ad_limit=0;
	public static int max_menu_item=7;

	public static boolean internal=false;
	public static boolean parent_control=false;
	public static boolean long_press=false;
	public static boolean hide_row=false;
	public static boolean auto_play=true;
	public static boolean pending=false;
	public static boolean support_billing=false;
	public static int user_type=-1;
	public static final String platform="";

	public static final String ONLINE_TRANSLATE_LINK="translate";
	public static final String ONLINE_TRANSLATE_LINK2="translate2";
	public static String onlineTranslateLink;
	public static String onlineTranslateLink2;
	
	public static final String ONLINE_SOUND_LINK="ttsLink";
	public static final String ONLINE_SOUND_LINK2="ttsLink2";
	public static String onlineSoundLink;
	public static String onlineSoundLink2;
	public static final String SHARE_LINK="share";
	public static String shareLink="";
	public static final String APP_LINK="review";
	public static String appLink="";
	public static final String FEEDBACK_EMAIL="email";
	public static String feedback_email="";
	public static final String DICT_LINK="dictLink";
	public static String dictLink="";
	public static final String TWIT_PAGE="twitPage";
	public static String twitPage="";
	public static final String FB_PAGE="fbPage";
	public static String fbPage="";
	public static final String HOMEPAGE="homepage";
	public static String homePage="";
	public static final String INSTAGRAM_PAGE="instagramPage";
	public static String instagram_page="";
	public static final String POLICY_LINK="policyLink";
	public static String policyLink="";
	public static final String VOICE_TYPE="voice_type";
	public static String voice_type="m";
	public static final String VOICE_KEY="voice_key";
	public static String voice_key;
	public static final String TRANSLATE_KEY="translate_key";
	public static String translate_key;
	public static boolean rated=false;
	public static final String TAP_COUNT="tap_count";
	public static int tap_count=0;
	public static boolean feedback_send=false;
	public static int like_app=0;
	public static final String FB_COUNT="fb_count";

	public static final String NATIVE_AD_LIMIT="nativeAdLimit";
	public static int native_ad_limit=100;
	public static int translateLimit=100;
	public static final String FULL_TRACKER="isFullTracker";

	public static final String TWIT_APPPAGE="twitAppPage";
	public static String twitAppPage="";
	public static final String FB_APPPAGE="fbAppPage";
	public static String fbAppPage="";



	public static boolean from_google=false;
	public static String install_source="";
	public static final String ADS_COUNT="ads_count";
	public static final String NATIVE_RANGE="nativeAdRange";
	public static final String NATIVE_RANGE_2="NATIVE_AD_RANGE";
	public static String native_ad_range="";
	public static final String NATIVE_AD_PROVIDER="nextAdProvider";
	public static final String IS_ASK_GDPR="isAskGDPR";
	public static boolean isAskGDPR=true;
	public static final String NATIVE_AD_PROVIDER_2="NEXT_AD_PROVIDER";
	public static String native_ad_provider="";
	public static final String CACHE_LIFE="cacheLife";
	public static int cacheLifeTime=180;
	public static boolean first_load=false;
	public static boolean get_default_lang=false;
	public static final String CACHE_DATE="cacheDate";
	public static String cacheDate="";
	
	public static final String SESSION_TIMEOUT="sessionTimeout";
	public static int session_timeout=4000;
	public static final String SOCKET_TIMEOUT="socketTimeout";
	public static int socket_timeout=1000;
	

	public static boolean app_opening=false;

	public static String default_country;
	public static String default_lang;
	public static String preferred_lang="en";
	public static String learn_lang="zh_Hant";

	public static int defaultDialogShowCount=2;
	public static int defaultCacheLifeTime=180;
	public static int defaultNativeAdLimit=100;

	public static final String VOICE_AD_LIMIT="videoAdLimit";
	public static final String REWARDED="rewarded";
	public static final String SOUND_VERSION="sound_version";
	public static final String DICT_APP="dictApp";
	public static final String default_voice="m";
	public static String dict_app="";
	public static final String NATIVE_LINE_LIMIT="nativeAdLine";
	public static final String NATIVE_TIMEOUT="nativeTimeout";
	public static int native_line_limit=4;
	public static int min_sdk=9;
	public static int cacheLimit=1000;
	public static int native_timeout=5000;
	public static final int sound_version=2;
	public static int version_major;
	public static int check_migrate_version=1240;



	public static boolean has_close_action=false;
	public static ArrayList<String> suggestionList;
	public static ArrayList<String> clicked_scenario;
	public static String click_scenario_str;


	//max number of suggest term
	public static int max_search_no=Integer.MAX_VALUE;

	public static int col_no=3;

	//max times to repeat scenario table
	public static int max_scenario_click=4;

	//define the slow and fast ratios
	public static float slow_ratio=-20;
	public static int sound_speed_index=2;
	public static float sound_speed=1.0f;
	public static float[] sound_speed_values={(float) -20,(float) -15,0,(float) 10,(float) 20};

	//define the size of the font
	public static float[] font_size_values={(float) 0.9,(float) 1.0,(float) 1.1,(float) 1.3};
	public static int font_size_index=1;

	public static int share_col_count=2;

	public static int screen_width=0;

	//control the period of showing interstitial
	public static int interstital_wait_time=1000;
	public static int interstitial_adview_time=15000;

	public static boolean search_fav=false;
	public static String search_scenario="";
	public static Term suggest_term;
	public static final int FB_SHARE=100;
	public static final int RATE_NOW=200;
	public static final int PURCHASE_RESULT=300;
	public static final int PURCHASE_DIALOG=400;
	public static final int PURCHASE_DIALOG2=1000;
	
	public static final int PERMISSION_RECORDER=500;
	public static final int SEARCH=600;
	public static final int SETTINGS=700;
	public static final int SUGGESTION=800;

	public static String package_name="";
	public static Activity currentActivity;
	public static Context mContext;

	public static String extra_path;
	public static final String sound_folder="sound";
	public static String record_folder="record/";
	public static String sound_filename="sound.wav";	
	public static String sound_filename2="sound2.wav";
	public static String sound_filename3="sound3.wav";
	public static String record_filename = "record.3gp";
	public static String record_filename2 = "record.mp4";
	public static int record_second=7;

	public static final String RECORD_SEND_THRESHOLD="recordSendThreshold";
	public static int default_record_send_threshold;
	public static int record_send_threshold;

	public static DataHelper helper;
	public static PhraseBean phrasebean;

	public static String pro_id="";
	public static BillingController biller;
	public static boolean has_config_info=false;
	public static boolean isFullTracker = true;


	public static final int HEADER_MP3=32;
	public static final int HEADER_WAV=44;


	public static Bundle fb_params;

	/*app control*/
	public static final String IAP_CONTROL="newIAP";
	public static int iap_type=0;
	public static int iap_control_threshold=0;
	public static final String IAP_TYPE="iapType";
	public static String public_key="";
	public static final String expansion_filename = "main.27.com.drabetia.phrasebook.obb";
	public static final String EXTRA_CUSTOM_TABS_SESSION = "android.support.customtabs.extra.SESSION";
	public static final String EXTRA_CUSTOM_TABS_TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR";

	public static final String STAR_RATING="starRatingKey";


	public static int default_socket_timeout=1000;
	public static int default_session_timeout=4000;
	public static int default_native_line_limit=4;
	public static int default_native_timeout=5000;

	//records a paid or refunded product in the database
	public static Handler updateDB_timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String id = data.getString("id");
			String action = data.getString("action");
			if(action!=null && SharedClass.helper!=null){
				if(action.equals("paid")){
					SharedClass.helper.updatePaidProduct(id);
				}else if(action.equals("refunded")){
					SharedClass.helper.refundPaidProduct(id);
				}
			}
		}
	};
	public static Handler purchaseresult_timeHandler = null;



	public static int getResource(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}



	public static void loadAdMobBanner(Activity activity, LinearLayout ad_layout){
		loadAdMobBanner( activity,  ad_layout,ad_layout.getWidth());
	}
	public static void loadAdMobBanner(Activity activity, LinearLayout ad_layout, int width){
		if(pro)return;



		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		float density = displaymetrics.density;


		//looks for the first connected network
		ConnectivityManager connectivityManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
		for (NetworkInfo netInfo : networkInfo) {
			if (netInfo.isConnected()) {
				break;
			}
		}

	}



	
	public static void appendLog(Exception e){
		StringWriter errors = new StringWriter();
		e.printStackTrace(new PrintWriter(errors));
		SharedClass.appendLog(errors.toString());

	}

	public static void dataInitialization(Context context){
		pro_id = context.getResources().getString(R.string.pro_name);
		getPreferences(context);

		if(phrasebean==null)
			loadDataXML(context);
		extra_path=getExtraSoundFilePath(context,getLearnLanguageSetting(context));
		File file=new File(extra_path);
		if(!file.exists())file.mkdir();

		File record_file=new File(extra_path+SharedClass.record_folder);
		if(!record_file.exists())record_file.mkdir();



		if(suggestionList==null){
			generateSuggestTermList(SharedClass.getLearnLanguageSetting(context),getPreferredLanguageSetting(context),context);
		}




		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String pref_version = prefs.getString("version", "");


		try {
			PackageInfo info;
			info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			String cur_version = info.versionName;
			if (pref_version.equals("")||!pref_version.equals(cur_version)){
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("version", cur_version);
				editor.commit();
			}

		} catch (Exception e1) {
		}

		native_ad_range=context.getString(R.string.native_seed);
		native_ad_provider=context.getString(R.string.native_provider);
		loadConfig((Activity) context);

		int sound_version_saved = prefs.getInt(SOUND_VERSION, 0);
		if(sound_version>sound_version_saved){
			clearAllSoundFiles2(extra_path);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(SOUND_VERSION, sound_version);
			editor.commit();

			appendLog("cleared sound");

		}
		setAdsParemeter(context);


	}
	public static void setAdsParemeter(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		if(!SharedClass.pro){
			if(SharedClass.iap_control_threshold == 100){
				iap_type = 1;
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt(IAP_TYPE, iap_type);
				editor.commit();

			}else if(SharedClass.iap_control_threshold == 0){
				iap_type = 0;
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt(IAP_TYPE, iap_type);
				editor.commit();

			}else{
				if(!prefs.contains(IAP_TYPE)){
					iap_type = 0;
					if((new Random()).nextInt(100)<(double)SharedClass.iap_control_threshold) iap_type = 1;

					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt(IAP_TYPE, iap_type);
					editor.commit();

					if(iap_type == 1){
						SharedClass.sendTrackerEvent((Activity) context, "New model", "Select new model", "", (long) 1);
					}else{
						SharedClass.sendTrackerEvent((Activity) context, "Current model", "Select current model", "", (long) 1);
					}

				}else{
					iap_type = prefs.getInt(IAP_TYPE, 0);
				}

			}
			

			boolean isLargeScreen=isLargeScreen( (Activity) context);

			if(isLargeScreen&&Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR2 ){
				iap_type = 0;

			}

			if(iap_type== 1 ){



				dialog_show_count = prefs.getInt(DIALOG_SHOW_COUNT, defaultDialogShowCount);
				if(dialog_show_count == 0) dialog_show_count = -1;
			}else{
				dialog_show_count=-1;

			}
		}else{
			dialog_show_count=-1;
			
		}

	}
}
