package com.drabetia.indonesian;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import javax.net.ssl.HttpsURLConnection;

public class SharedClass {
	//native ad
	public final static String ADMOB_NATIVE_ID="ADMOB_NATIVE_ID";
	/**
	 * The upper-case String constants below are preference key names; loadConfig reads the same
	 * keys as literals, getConfiguration removes them before storing fresh values, and the
	 * lower-case fields hold the values currently in effect.
	 */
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
	/**
	 * Base URL queried by getAdsConfiguration; loadConfig replaces it with the stored
	 * ADS_CONFIG_LINK value or, when that is empty, with the bundled default.
	 */
	public static String ads_config_link="";

	/**
	 * Ad unit identifiers copied from preferences by loadConfig; each stays an empty string when
	 * the downloaded configuration never supplied its key.
	 */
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
	/**
	 * Countdown of calls before the purchase screen or reward message is allowed;
	 * updateDialogShowCount lowers it while positive, and -1 means no countdown remains, which
	 * setAdsParemeter also sets for pro users and for iap_type 0.
	 */
	public static int dialog_show_count=2;

	public static boolean has_splash_screen = false;
	public static final String CONFIG_INFO ="config";
	public static int btn_circle_width=5;

	/**
	 * When true, loadAdMobBanner returns at once and setAdsParemeter skips choosing a purchase
	 * model and turns the countdown off.
	 */
	public static boolean pro=true;
	public static boolean show_phonetic=false;
	/**
	 * Upper bound, in percent, on the chance computed by showRewardAds; loadConfig fills it from
	 * the videoAdLimit key with 100 as default.
	 */
	public static int reward_ad_limit=0;
	public static int max_menu_item=7;

	/**
	 * When true, generateSuggestTermList keeps only the two term ids it names and skips every
	 * other term.
	 */
	public static boolean internal=false;
	public static boolean parent_control=false;
	/**
	 * getPreferences overwrites long_press with true and hide_row with false on each load instead
	 * of reading their stored keys, so saved values only last until the next call to
	 * getPreferences.
	 */
	public static boolean long_press=false;
	public static boolean hide_row=false;
	/**
	 * When false, playSound plays nothing but still sends its completion message;
	 * setHideRowPreference forces it back to true when rows are hidden.
	 */
	public static boolean auto_play=true;
	public static boolean pending=false;
	public static boolean support_billing=false;
	public static int user_type=-1;
	public static final String platform="";

	/**
	 * Keys and values for the translation links; loadConfig reads them with an empty default and
	 * no bundled fallback, so they stay empty until a configuration download stores them.
	 */
	public static final String ONLINE_TRANSLATE_LINK="translate";
	public static final String ONLINE_TRANSLATE_LINK2="translate2";
	public static String onlineTranslateLink;
	public static String onlineTranslateLink2;
	
	/**
	 * Same pattern for the text-to-speech links, read by loadConfig from the ttsLink and ttsLink2
	 * keys.
	 */
	public static final String ONLINE_SOUND_LINK="ttsLink";
	public static final String ONLINE_SOUND_LINK2="ttsLink2";
	public static String onlineSoundLink;
	public static String onlineSoundLink2;
	/**
	 * For the social, share, homepage, policy and feedback links, loadConfig falls back to the
	 * bundled string both when the key is missing and when the stored value is empty.
	 */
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
	/**
	 * Voice choice; getPreferences reloads it from voice_type with m as default, and setVoiceType
	 * saves it.
	 */
	public static String voice_type="m";
	public static final String VOICE_KEY="voice_key";
	public static String voice_key;
	public static final String TRANSLATE_KEY="translate_key";
	public static String translate_key;
	public static boolean rated=false;
	public static final String TAP_COUNT="tap_count";
	/**
	 * Persisted count of scenario taps, incremented by addClickedScenario; showRewardAds and
	 * showNativeAds map it to tiered ad chances, and the rating dialogs send it as an event label.
	 */
	public static int tap_count=0;
	public static boolean feedback_send=false;
	/**
	 * Answer from openRateDialog: 1 after Yes, -1 after No, and 0 once getPreferences resets it on
	 * a new major version.
	 */
	public static int like_app=0;
	public static final String FB_COUNT="fb_count";

	public static final String NATIVE_AD_LIMIT="nativeAdLimit";
	/**
	 * Upper bound in percent on the chance from showNativeAds, loaded from nativeAdLimit with
	 * defaultNativeAdLimit as default.
	 */
	public static int native_ad_limit=100;
	public static int translateLimit=100;
	public static final String FULL_TRACKER="isFullTracker";

	public static final String TWIT_APPPAGE="twitAppPage";
	public static String twitAppPage="";
	public static final String FB_APPPAGE="fbAppPage";
	public static String fbAppPage="";



	/**
	 * Set by loadConfig from the installer package name; from_google becomes true only for the
	 * platform store's installer, while install_source records whichever installer is reported.
	 */
	public static boolean from_google=false;
	public static String install_source="";
	public static final String ADS_COUNT="ads_count";
	public static final String NATIVE_RANGE="nativeAdRange";
	/**
	 * Two keys hold the native ad range: loadConfig prefers NATIVE_AD_RANGE, written by
	 * getAdsConfiguration, and uses nativeAdRange, written by getConfiguration, only when the
	 * first key is absent; the provider keys below follow the same rule.
	 */
	public static final String NATIVE_RANGE_2="NATIVE_AD_RANGE";
	public static String native_ad_range="";
	public static final String NATIVE_AD_PROVIDER="nextAdProvider";
	public static final String IS_ASK_GDPR="isAskGDPR";
	/**
	 * Defaults to true; getConfiguration stores false only when the downloaded value is exactly
	 * NO, and loadConfig falls back to true if reading the key throws.
	 */
	public static boolean isAskGDPR=true;
	public static final String NATIVE_AD_PROVIDER_2="NEXT_AD_PROVIDER";
	public static String native_ad_provider="";
	public static final String CACHE_LIFE="cacheLife";
	/**
	 * Cache lifetime loaded from cacheLife, defaulting to defaultCacheLifeTime when the key is
	 * missing or its downloaded value was empty.
	 */
	public static int cacheLifeTime=180;
	public static boolean first_load=false;
	public static boolean get_default_lang=false;
	public static final String CACHE_DATE="cacheDate";
	public static String cacheDate="";
	
	public static final String SESSION_TIMEOUT="sessionTimeout";
	/**
	 * Timeouts in milliseconds: every HTTP call here applies session_timeout as the read timeout
	 * and socket_timeout as the connect timeout; getConfiguration converts seconds to
	 * milliseconds, so sessionTimeout=2.5 is stored as 2500.
	 */
	public static int session_timeout=4000;
	public static final String SOCKET_TIMEOUT="socketTimeout";
	public static int socket_timeout=1000;
	

	public static boolean app_opening=false;

	/**
	 * Device country and language, shown only in the feedback mail body built by sendFeedback.
	 */
	public static String default_country;
	public static String default_lang;
	public static String preferred_lang="en";
	public static String learn_lang="zh_Hant";

	public static int defaultDialogShowCount=2;
	public static int defaultCacheLifeTime=180;
	public static int defaultNativeAdLimit=100;

	public static final String VOICE_AD_LIMIT="videoAdLimit";
	public static final String REWARDED="rewarded";
	/**
	 * Preference key remembering the sound_version whose cache was last cleared;
	 * dataInitialization compares it with the constant below.
	 */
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
	/**
	 * Raising this constant makes the next dataInitialization delete every file directly inside
	 * extra_path once, then store the new number so later starts skip the wipe.
	 */
	public static final int sound_version=2;
	public static int version_major=0;
	public static int check_migrate_version=1240;



	public static boolean has_close_action=false;
	/**
	 * Term ids offered as suggestions, built by generateSuggestTermList; dataInitialization builds
	 * it only while it is null, and a rebuild clears the same list object in place.
	 */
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
	/**
	 * Index into sound_speed_values, valid from 0 to 4; getPreferences and setSoundSpeedPreference
	 * copy the selected entry into sound_speed, so index 2 gives 0 and index 0 gives -20.
	 */
	public static int sound_speed_index=2;
	public static float sound_speed=1.0f;
	public static float[] sound_speed_values={(float) -20,(float) -15,0,(float) 10,(float) 20};

	//define the size of the font
	public static float[] font_size_values={(float) 0.9,(float) 1.0,(float) 1.1,(float) 1.3};
	/**
	 * Index into font_size_values, valid from 0 to 3; the default 1 selects the factor 1.0.
	 */
	public static int font_size_index=1;

	/**
	 * getShareList raises this to 3 when isLargeScreen is true; nothing here lowers it again.
	 */
	public static int share_col_count=2;// phone -2, tablet - 3

	public static int screen_width=0;

	//control the period of showing interstitial
	public static int interstital_wait_time=1000;
	public static int interstitial_adview_time=15000;

	public static boolean search_fav=false;
	public static String search_scenario="";
	public static Term suggest_term;
	public static final int FB_SHARE=100;
	/**
	 * Request codes for activity results: routeToAppStore uses RATE_NOW, and openInAppDialog
	 * passes the literals 1000 and 400, which equal PURCHASE_DIALOG2 and PURCHASE_DIALOG.
	 */
	public static final int RATE_NOW=200;
	public static final int PURCHASE_RESULT=300;
	public static final int PURCHASE_DIALOG=400;
	public static final int PURCHASE_DIALOG2=1000;
	
	public static final int PERMISSION_RECORDER=500;
	public static final int SEARCH=600;
	public static final int SETTINGS=700;
	public static final int SUGGESTION=800;

	public static String package_name="";
	/**
	 * Activity that both showAds overloads use for the connectivity service and their toast; it
	 * must be set before either overload runs.
	 */
	public static Activity currentActivity=null;
	/**
	 * Context stored by setContext; showRewardAds casts it to Activity to test for a large screen
	 * and skips the halving if that cast or test throws.
	 */
	public static Context mContext=null;

	/**
	 * Sound folder for the current learn language, ending in a slash; dataInitialization sets it
	 * and clearAllProcessedSoundFiles deletes from it.
	 */
	public static String extra_path;
	public static final String sound_folder="sound";
	/**
	 * Relative to extra_path; the trailing slash lets later code append file names directly.
	 */
	public static String record_folder="record/";
	public static String sound_filename="sound.wav";	
	public static String sound_filename2="sound2.wav";
	public static String sound_filename3="sound3.wav";
	public static String record_filename = "record.3gp";
	public static String record_filename2 = "record.mp4";
	public static int record_second=7;

	public static final String RECORD_SEND_THRESHOLD="recordSendThreshold";
	public static int default_record_send_threshold;
	/**
	 * Loaded by loadConfig from recordSendThreshold, defaulting to default_record_send_threshold,
	 * which keeps the int default of 0 unless other code assigns it.
	 */
	public static int record_send_threshold;

	/**
	 * Database helper; the paid/refunded handler and getPreferences check it for null before use.
	 */
	public static DataHelper helper;
	/**
	 * Decoded phrase data from loadDataXML; retrivalTerm returns null while it is null, but
	 * generateSuggestTermList dereferences it directly, so decoding must succeed before a
	 * suggestion list is built.
	 */
	public static PhraseBean phrasebean;

	public static String pro_id="";
	/**
	 * Billing helper; every use here checks it for null, so without it purchase does nothing and
	 * the purchase screen gets no price extras.
	 */
	public static BillingController biller=null;
	/**
	 * Mirrors the config preference, which getConfiguration sets true after any HTTP 200 response,
	 * verified or not.
	 */
	public static boolean has_config_info=false;
	/**
	 * loadConfig reads this with false as default; getConfiguration stores true for an empty value
	 * or for T in either case, and false for anything else.
	 */
	public static boolean isFullTracker = true;


	public static final int HEADER_MP3=32;
	public static final int HEADER_WAV=44;


	public static Bundle fb_params;

	/*app control*/
	public static final String IAP_CONTROL="newIAP";
	public static int iap_type=0;
	/**
	 * Percentage from the newIAP key (100 when absent) that setAdsParemeter turns into iap_type:
	 * 100 gives 1, 0 gives 0, and values in between draw once at random.
	 */
	public static int iap_control_threshold=0;
	public static final String IAP_TYPE="iapType";
	public static String public_key="";
	public static final String expansion_filename = "main.27.com.drabetia.phrasebook.obb";
	public static final String EXTRA_CUSTOM_TABS_SESSION = "android.support.customtabs.extra.SESSION";
	/**
	 * Custom-tab extra names; openNewApp writes the same strings as literals.
	 */
	public static final String EXTRA_CUSTOM_TABS_TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR";

	public static final String STAR_RATING="starRatingKey";


	public static int default_socket_timeout=1000;
	/**
	 * Fallbacks used when a downloaded timeout or line limit is empty, or when reading the stored
	 * values throws.
	 */
	public static int default_session_timeout=4000;
	public static int default_native_line_limit=4;
	public static int default_native_timeout=5000;

	//records a paid or refunded product in the database
	public static Handler updateDB_timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Handler() without a Looper binds to the thread that first initializes SharedClass;
			// messages need an id and an action of paid or refunded, and are dropped while helper
			// is null or the action is missing.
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



	/**
	 * Looks up a resource id by name and type in this package; getIdentifier returns 0 when
	 * nothing matches, and the zip and sound helpers pass that id straight to getInteger, which
	 * then throws.
	 */
	public static int getResource(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}



	public static void loadAdMobBanner(Activity activity, LinearLayout ad_layout){
		// Uses the layout's current width, which is 0 until the layout has been measured.
		loadAdMobBanner( activity,  ad_layout,ad_layout.getWidth());
	}
	public static void loadAdMobBanner(Activity activity, LinearLayout ad_layout, int width){
		// Pro users return before the display and network checks below.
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
		// Renders the full stack trace into a string and hands it to appendLog(String).
		StringWriter errors = new StringWriter();
		e.printStackTrace(new PrintWriter(errors));
		SharedClass.appendLog(errors.toString());

	}

	/**
	 * Must receive an Activity, because loadConfig and setAdsParemeter cast the context. The steps
	 * run in dependency order: settings, phrase data, sound folders, suggestions, version record,
	 * stored remote config, sound-cache check, then the purchase model, which needs the
	 * iap_control_threshold that loadConfig sets.
	 */
	public static void dataInitialization(Context context){
		pro_id = context.getResources().getString(R.string.pro_name);
		// Loads the user settings into the static fields before anything reads them.
		getPreferences(context);

		// Decodes the bundled phrase data only once per process; later calls reuse phrasebean.
		if(phrasebean==null)
			loadDataXML(context);
		// getExtraSoundFilePath trims the language at its first _ or -, so zh_Hant uses the zh
		// folder; if neither storage has a folder yet, it gets a new path from setSoundPath2.
		extra_path=getExtraSoundFilePath(context,getLearnLanguageSetting(context));
		File file=new File(extra_path);
		// mkdir creates only the last folder level, so the parent must already exist.
		if(!file.exists())file.mkdir();

		// extra_path ends with a slash, so this yields the record subfolder inside the sound
		// folder.
		File record_file=new File(extra_path+SharedClass.record_folder);
		if(!record_file.exists())record_file.mkdir();



		if(suggestionList==null){
			// Needs phrasebean; if loadDataXML failed above, this call throws.
			generateSuggestTermList(SharedClass.getLearnLanguageSetting(context),getPreferredLanguageSetting(context),context);
		}




		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String pref_version = prefs.getString("version", "");


		try {
			PackageInfo info;
			info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			String cur_version = info.versionName;
			// Stores the running versionName under version whenever it differs from the saved one;
			// a failed package lookup leaves the saved value untouched.
			if (pref_version.equals("")||!pref_version.equals(cur_version)){
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("version", cur_version);
				editor.commit();
			}

		} catch (Exception e1) {
		}

		// Bundled defaults are set first, so loadConfig replaces them only with stored values and
		// keeps these otherwise.
		native_ad_range=context.getString(R.string.native_seed);
		native_ad_provider=context.getString(R.string.native_provider);
		loadConfig((Activity) context);

		int sound_version_saved = prefs.getInt(SOUND_VERSION, 0);
		// The saved number is 0 on a fresh install, so with sound_version 2 the first start clears
		// the folder's files (subfolders such as record stay) and stores 2; later starts skip this
		// until the constant rises.
		if(sound_version>sound_version_saved){
			clearAllSoundFiles2(extra_path);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(SOUND_VERSION, sound_version);
			editor.commit();

			appendLog("cleared sound");

		}
		// Runs last because it reads iap_control_threshold, which loadConfig has just refreshed.
		setAdsParemeter(context);


	}
	/**
	 * Chooses and stores the purchase model for non-pro users, then sets dialog_show_count: only
	 * iap_type 1 keeps a positive countdown, and every other case disables it with -1.
	 */
	public static void setAdsParemeter(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		if(!SharedClass.pro){
			// Threshold 100 puts every user in model 1 and threshold 0 puts every user in model 0,
			// each overwriting any stored choice.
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
				// For thresholds in between, the draw happens only once per install: the result is
				// stored under iapType and reused on later starts.
				if(!prefs.contains(IAP_TYPE)){
					iap_type = 0;
					// nextInt(100) yields 0..99, so a threshold of 30 selects model 1 for the 30
					// values 0..29, a 30 percent chance.
					if((new Random()).nextInt(100)<(double)SharedClass.iap_control_threshold) iap_type = 1;

					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt(IAP_TYPE, iap_type);
					editor.commit();

					// Only the first draw sends a tracker event, so each install reports its model
					// once.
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

			// Large screens below API 18 always use model 0; this override is not written back to
			// preferences, so the stored choice stays as drawn.
			if(isLargeScreen&&Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR2 ){
				iap_type = 0;

			}

			if(iap_type== 1 ){



				// Model 1 resumes the saved countdown (default 2); a saved 0 becomes -1, the value
				// used for an exhausted countdown.
				dialog_show_count = prefs.getInt(DIALOG_SHOW_COUNT, defaultDialogShowCount);
				if(dialog_show_count == 0) dialog_show_count = -1;
			}else{
				dialog_show_count=-1;

			}
		}else{
			dialog_show_count=-1;
			
		}

	}

    /**
     * Copies the stored remote configuration into the static fields. Link values use the bundled
     * string both as the getString default and again when the stored value is empty. It only reads
     * preferences and the installer name, so it can be called again after getConfiguration to pick
     * up new values.
     */
    public static void loadConfig(Activity tempActivity) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(tempActivity);
        // True once getConfiguration has received any HTTP 200 response.
        has_config_info = pref.getBoolean("config", false);
        dictLink = pref.getString("dictLink", "");
        dict_app = pref.getString("dictApp", "");
        // Links without a bundled fallback stay empty until a configuration supplies them.
        onlineSoundLink = pref.getString("ttsLink", "");
        onlineSoundLink2 = pref.getString("ttsLink2", "");
        onlineTranslateLink = pref.getString("translate", "");
        onlineTranslateLink2 = pref.getString("translate2", "");

        // getString returns the default only for a missing key; the length check also covers a key
        // saved with an empty value.
        twitPage = pref.getString("twitPage", tempActivity.getString(R.string.twit_link));
        if (twitPage.length() == 0) {
            twitPage = tempActivity.getString(R.string.twit_link);
        }

        twitAppPage = pref.getString("twitAppPage", tempActivity.getString(R.string.twit_link_native));
        if (twitAppPage.length() == 0) {
            twitAppPage = tempActivity.getString(R.string.twit_link_native);
        }

        fbPage = pref.getString("fbPage", tempActivity.getString(R.string.fb_link));
        if (fbPage.length() == 0) {
            fbPage = tempActivity.getString(R.string.fb_link);
        }

        fbAppPage = pref.getString("fbAppPage", tempActivity.getString(R.string.fb_link_native));
        if (fbAppPage.length() == 0) {
            fbAppPage = tempActivity.getString(R.string.fb_link_native);
        }

        homePage = pref.getString("homepage", tempActivity.getString(R.string.bravolol_link));
        if (homePage.length() == 0) {
            homePage = tempActivity.getString(R.string.bravolol_link);
        }

        policyLink = pref.getString("policyLink", tempActivity.getString(R.string.policy_link));
        if (policyLink.length() == 0) {
            policyLink = tempActivity.getString(R.string.policy_link);
        }

        instagram_page = pref.getString("instagramPage", tempActivity.getString(R.string.instagram_link));
        if (instagram_page.length() == 0) {
            instagram_page = tempActivity.getString(R.string.instagram_link);
        }

        shareLink = pref.getString("share", tempActivity.getString(R.string.share_link));
        if (shareLink.length() == 0) {
            shareLink = tempActivity.getString(R.string.share_link);
        }

        feedback_email = pref.getString("email", tempActivity.getString(R.string.email_bravolol));
        if (feedback_email.length() == 0) {
            feedback_email = tempActivity.getString(R.string.email_bravolol);
        }

        // An empty review link makes getAppLink build a store link from the package name.
        appLink = pref.getString("review", "");

        native_line_limit = pref.getInt("nativeAdLine", default_native_line_limit);
        native_ad_limit = pref.getInt("nativeAdLimit", defaultNativeAdLimit);
        reward_ad_limit = pref.getInt("videoAdLimit", 100);

        record_send_threshold = pref.getInt("recordSendThreshold", default_record_send_threshold);

        // NATIVE_AD_RANGE from getAdsConfiguration takes precedence; getAdsConfiguration removes
        // it before reading each response, so the older nativeAdRange key or the bundled seed
        // applies when the latest ads response did not restore it.
        if (pref.contains("NATIVE_AD_RANGE")) {
            native_ad_range = pref.getString("NATIVE_AD_RANGE", tempActivity.getString(R.string.native_seed));
        } else {
            native_ad_range = pref.getString("nativeAdRange", tempActivity.getString(R.string.native_seed));
        }

        if (native_ad_range.length() == 0) {
            native_ad_range = tempActivity.getString(R.string.native_seed);
        }

        if (pref.contains("NEXT_AD_PROVIDER")) {
            native_ad_provider = pref.getString("NEXT_AD_PROVIDER", tempActivity.getString(R.string.native_provider));
        } else {
            native_ad_provider = pref.getString("nextAdProvider", tempActivity.getString(R.string.native_provider));
        }

        if (native_ad_provider.length() == 0) {
            native_ad_provider = tempActivity.getString(R.string.native_provider);
        }

        appendLog("load COnfig");

        ads_config_link = "";

        // The try guards against a value stored under this key with another type, which makes
        // getString throw ClassCastException.
        try {
            ads_config_link = pref.getString("ADS_CONFIG_LINK", tempActivity.getString(R.string.ads_config_link));
        } catch (Exception ex) {

        }

        if (ads_config_link.length() == 0) {
            ads_config_link = tempActivity.getString(R.string.ads_config_link);
        }

        // Defaults to false here, while getConfiguration stores true for an empty value.
        isFullTracker = pref.getBoolean("isFullTracker", false);

        voice_key = pref.getString("voice_key", "");
        translate_key = pref.getString("translate_key", "");

        cacheLifeTime = pref.getInt("cacheLife", defaultCacheLifeTime);
        cacheDate = pref.getString("cacheDate", "");

        // Ad unit ids default to empty strings when the configuration did not provide them.
        admob_native_id = pref.getString("ADMOB_NATIVE_ID", "");

        facebook_native_id = pref.getString("FACEBOOK_NATIVE_ID", "");

        flurry_native_id = pref.getString("FLURRY_NATIVE_ID", "");

        admob_standard_id = pref.getString("ADMOB_STANDARD_ID", "");

        admob_interstitial_id = pref.getString("ADMOB_INTERSTITIAL_ID", "");

        admob_rewarded_video_id = pref.getString("ADMOB_REWARDED_VIDEO_ID", "");
        mopub_native_id = pref.getString("MOPUB_NATIVE_ID", "");

        facebook_native_rectangle_id = pref.getString("FACEBOOK_NATIVE_RECTANGLE_ID", "");
        facebook_native_banner_id = pref.getString("FACEBOOK_NATIVE_BANNER_ID", "");
        flurry_native_rectangle_id = pref.getString("FLURRY_NATIVE_RECTANGLE_ID", "");
        flurry_native_banner_id = pref.getString("FLURRY_NATIVE_BANNER_ID", "");
        admob_native_rectangle_id = pref.getString("ADMOB_NATIVE_RECTANGLE_ID", "");
        admob_native_banner_id = pref.getString("ADMOB_NATIVE_BANNER_ID", "");

        cacheLifeTime = pref.getInt("cacheLife", defaultCacheLifeTime);
        cacheDate = pref.getString("cacheDate", "");


        try {
            // Without a stored newIAP value the threshold is 100, which setAdsParemeter turns into
            // model 1 for every non-pro user.
            iap_control_threshold = pref.getInt("newIAP", 100);
        } catch (Exception ex) {

        }

        try {
            // A stored value of the wrong type falls back to true, the same as the default.
            isAskGDPR = pref.getBoolean("isAskGDPR", true);
        } catch (Exception ex) {
            isAskGDPR = true;
        }


        // If any of the three reads throws, all three timeouts return to their defaults together.
        try {
            session_timeout = pref.getInt("sessionTimeout", default_session_timeout);
            appendLog("load COnfig s " + session_timeout);
            socket_timeout = pref.getInt("socketTimeout", default_socket_timeout);
            native_timeout = pref.getInt("nativeTimeout", default_native_timeout);
            appendLog("load COnfig s2 " + socket_timeout);
        } catch (Exception ex) {
            session_timeout = default_session_timeout;
            socket_timeout = default_socket_timeout;
            native_timeout = default_native_timeout;
        }

        try {
            // A null installer leaves both install fields at their previous values.
            String installerPackagename = tempActivity.getPackageManager().getInstallerPackageName(tempActivity.getPackageName());
            if (installerPackagename != null) {
                // Only the platform store's installer package sets from_google; any other
                // installer is only recorded in install_source.
                if (installerPackagename.equals("com.android.vending")) {
                    from_google = true;
                    install_source = installerPackagename;
                } else {
                    install_source = installerPackagename;
                }
            }
        } catch (Exception ex) {

        }
    }


    /**
     * Applies the stored preferred language to the JVM default locale and to the app's resource
     * configuration. Script codes map to regions: zh_Hans to zh-CN, zh_Hant to zh-TW, es_LA to
     * es-419, en_GB or en_UK to en-GB. Any other value is used as a bare language, so id becomes
     * Locale id with no country.
     */
    public static void loadLangSetting(Context tempContext) {
        String locale = getPreferredLanguageSetting(tempContext);
        appendLog("loadLangSetting " + locale);
        if (locale.equals("zh_Hans") || locale.equals("zh-Hans")) {
            Resources res = tempContext.getResources();
            // Change locale settings in the app.
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            Locale locale2 = new Locale("zh", "CN");
            Locale.setDefault(locale2);
            // API 24 and later use setLocale, while older releases assign the public locale field;
            // both are followed by updateConfiguration.
            if (Build.VERSION.SDK_INT >= 24) {
                conf.setLocale(locale2);
            } else {
                conf.locale = locale2;
            }
            res.updateConfiguration(conf, dm);
        } else if (locale.equals("zh_Hant") || locale.equals("zh-Hant")) {
            Resources res = tempContext.getResources();
            // Change locale settings in the app.
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            Locale locale2 = new Locale("zh", "TW");
            Locale.setDefault(locale2);
            if (Build.VERSION.SDK_INT >= 24) {
                conf.setLocale(locale2);
            } else {
                conf.locale = locale2;
            }
            res.updateConfiguration(conf, dm);
        } else if (locale.equals("es_LA")) {
            Resources res = tempContext.getResources();

            // Change locale settings in the app.
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            Locale locale2 = new Locale("es", "419");
            Locale.setDefault(locale2);
            if (Build.VERSION.SDK_INT >= 24) {
                conf.setLocale(locale2);
            } else {
                conf.locale = locale2;
            }
            res.updateConfiguration(conf, dm);
        } else if (locale.equals("es_ES")) {
            Resources res = tempContext.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            Locale locale2 = new Locale("es", "ES");
            Locale.setDefault(locale2);
            if (Build.VERSION.SDK_INT >= 24) {
                conf.setLocale(locale2);
            } else {
                conf.locale = locale2;
            }
            res.updateConfiguration(conf, dm);
        } else if (locale.equals("en_GB") || locale.equals("en_UK")) {
            Resources res = tempContext.getResources();
            // Change locale settings in the app.
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            Locale locale2 = new Locale("en", "GB");
            Locale.setDefault(locale2);
            if (Build.VERSION.SDK_INT >= 24) {
                conf.setLocale(locale2);
            } else {
                conf.locale = locale2;
            }
            res.updateConfiguration(conf, dm);
        } else if (locale.equals("en_US")) {
            Resources res = tempContext.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            Locale locale2 = new Locale("en", "US");
            Locale.setDefault(locale2);
            if (Build.VERSION.SDK_INT >= 24) {
                conf.setLocale(locale2);
            } else {
                conf.locale = locale2;
            }
            res.updateConfiguration(conf, dm);
        } else {
            Resources res = tempContext.getResources();
            // Change locale settings in the app.
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            Locale locale2 = new Locale(locale);
            Locale.setDefault(locale2);
            if (Build.VERSION.SDK_INT >= 24) {
                conf.setLocale(locale2);
            } else {
                conf.locale = locale2;
            }
            res.updateConfiguration(conf, dm);
        }
    }

    /**
     * Same mapping as the single-argument overload, but for an explicit code and without reading
     * the stored preference; setting must be non-null.
     */
    public static void loadLangSetting(Context tempContext, String setting) {
        if (setting.equals("zh_Hans") || setting.equals("zh-Hans")) {
            Resources res = tempContext.getResources();
            // Change locale settings in the app.
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            Locale locale2 = new Locale("zh", "CN");
            Locale.setDefault(locale2);
            if (Build.VERSION.SDK_INT >= 24) {
                conf.setLocale(locale2);
            } else {
                conf.locale = locale2;
            }
            res.updateConfiguration(conf, dm);
        } else if (setting.equals("zh_Hant") || setting.equals("zh-Hant")) {
            Resources res = tempContext.getResources();
            // Change locale settings in the app.
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            Locale locale2 = new Locale("zh", "TW");
            Locale.setDefault(locale2);
            if (Build.VERSION.SDK_INT >= 24) {
                conf.setLocale(locale2);
            } else {
                conf.locale = locale2;
            }
            res.updateConfiguration(conf, dm);
        } else if (setting.equals("es_LA")) {
            Resources res = tempContext.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            Locale locale2 = new Locale("es", "419");
            Locale.setDefault(locale2);
            if (Build.VERSION.SDK_INT >= 24) {
                conf.setLocale(locale2);
            } else {
                conf.locale = locale2;
            }
            res.updateConfiguration(conf, dm);
        } else if (setting.equals("es_ES")) {
            Resources res = tempContext.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            Locale locale2 = new Locale("es", "ES");
            Locale.setDefault(locale2);
            if (Build.VERSION.SDK_INT >= 24) {
                conf.setLocale(locale2);
            } else {
                conf.locale = locale2;
            }
            res.updateConfiguration(conf, dm);
        } else if (setting.equals("en_GB") || setting.equals("en_UK")) {
            Resources res = tempContext.getResources();
            // Change locale settings in the app.
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            Locale locale2 = new Locale("en", "GB");
            Locale.setDefault(locale2);
            if (Build.VERSION.SDK_INT >= 24) {
                conf.setLocale(locale2);
            } else {
                conf.locale = locale2;
            }
            res.updateConfiguration(conf, dm);
        } else if (setting.equals("en_US")) {
            Resources res = tempContext.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            Locale locale2 = new Locale("en", "US");
            Locale.setDefault(locale2);
            if (Build.VERSION.SDK_INT >= 24) {
                conf.setLocale(locale2);
            } else {
                conf.locale = locale2;
            }
            res.updateConfiguration(conf, dm);
        } else {
            Resources res = tempContext.getResources();
            // Change locale settings in the app.
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            // Values outside the listed codes become a language-only Locale, so pt gives pt with
            // no country.
            Locale locale2 = new Locale(setting);
            Locale.setDefault(locale2);
            if (Build.VERSION.SDK_INT >= 24) {
                conf.setLocale(locale2);
            } else {
                conf.locale = locale2;
            }

            res.updateConfiguration(conf, dm);
        }
    }

    /**
     * Decodes the bundled raw data file into phrasebean through Decoder; any exception is printed
     * and swallowed, leaving phrasebean as it was, which is null after a failed first load.
     */
    public static void loadDataXML(Context TemContext) {
        InputStream inputStream = TemContext.getResources().openRawResource(R.raw.data);
        try {
            phrasebean = (new Decoder(inputStream, TemContext)).getPhraseBean();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Scans every category, scenario, sub-scenario and term in order and returns the first match,
     * or null when nothing matches or no data is loaded. With version 1 the compared id is the
     * scenario id, an underscore and the term id, so scenario s1 and term t7 match s1_t7; other
     * versions compare the bare term id.
     */
    public static Term retrivalTerm(String tid, String source, String target, int version, Context tempContext) {

        if (phrasebean == null) {
            return null;
        }
        CategoryBean[] categoryBeans = phrasebean.getCategoryBeanArray();
        for (int categoryindex = 0; categoryindex < categoryBeans.length; categoryindex++) {
            ScenarioBean[] scenarioBeans = categoryBeans[categoryindex].getScenarioBeanArray();
            for (int sindex = 0; sindex < scenarioBeans.length; sindex++) {
                SubScenarioBean[] subScenarioBeans = scenarioBeans[sindex].getSubScenarioBeanArray();
                for (int ssindex = 0; ssindex < subScenarioBeans.length; ssindex++) {
                    for (int termindex = 0; termindex < subScenarioBeans[ssindex].getTermBeanArray().length; termindex++) {
                        TermBean term = subScenarioBeans[ssindex].getTermBeanArray()[termindex];
                        String id = term.getTid();
                        if (version == 1) {
                            id = scenarioBeans[sindex].getSid() + "_" + term.getTid();
                        }
                        if (id.equals(tid)) {
                            // The Term constructor receives target before source, the reverse of
                            // this method's parameter order; the scenario id is attached to the
                            // result.
                            Term temp = new Term(term, target, source, tempContext);
                            temp.setScenario(scenarioBeans[sindex].getSid());
                            return temp;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds suggestionList from terms whose flag is not R, whose parent is T, and whose titles
     * in both languages are at least 2 characters and within the length limit. The limit is 24
     * characters, or 12 for a language code equal to ja, ko, zh_hans or zh_hant; the comparison is
     * exact, so the case of the code matters.
     */
    public static void generateSuggestTermList(String targetlang, String sourcelang, Context tempContext) {
        int sour_length = 24;
        int tar_length = 24;

        if (sourcelang.equals("ja") || sourcelang.equals("ko") || sourcelang.equals("zh_hans") || sourcelang.equals("zh_hant")) {
            sour_length = 12;
        }

        if (targetlang.equals("ja") || targetlang.equals("ko") || targetlang.equals("zh_hans") || targetlang.equals("zh_hant")) {
            tar_length = 12;
        }

        // Clears the existing list in place, so references already handed out see the rebuilt
        // content.
        if (suggestionList != null) {
            suggestionList.clear();
        } else {
            suggestionList = new ArrayList<String>();
        }
        CategoryBean[] categoryBeans = phrasebean.getCategoryBeanArray();
        for (int categoryindex = 0; categoryindex < categoryBeans.length; categoryindex++) {
            ScenarioBean[] scenarioBeans = categoryBeans[categoryindex].getScenarioBeanArray();
            for (int sindex = 0; sindex < scenarioBeans.length; sindex++) {
                SubScenarioBean[] subScenarioBeans = scenarioBeans[sindex].getSubScenarioBeanArray();
                for (int ssindex = 0; ssindex < subScenarioBeans.length; ssindex++) {
                    for (int termindex = 0; termindex < subScenarioBeans[ssindex].getTermBeanArray().length; termindex++) {
                        TermBean term = subScenarioBeans[ssindex].getTermBeanArray()[termindex];
                        String id = term.getTid();
                        // In internal mode only the two named term ids pass.
                        if (internal&&!(id.equals("bas_gre_1") || id.equals("bas_gre_4"))) {
                            continue;
                        }

                        // Example: with sourcelang ja, a 15-character title exceeds the 12 limit
                        // and the term is skipped; a one-character title is always skipped.
                        if (!term.getFlag().equals("R") && term.getParent().equals("T")&&term.getTitle(sourcelang).length()>1&&term.getTitle(sourcelang).length()<=sour_length&&term.getTitle(targetlang).length()>1&&term.getTitle(targetlang).length()<=tar_length)
                        {
                            suggestionList.add(term.getTid());
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when the stored star-rating key equals the versionName without its last dot
     * segment, so 3.2.1 compares as 3.2; otherwise it stores that value and returns false. The
     * first call for each such version therefore returns false and later calls return true; a
     * versionName with no dot throws inside the try, and the method returns false without storing
     * anything.
     */
    public static boolean compareStarRating(Context tempContext) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(tempContext);
        try {
            PackageInfo pInfo = tempContext.getPackageManager().getPackageInfo(tempContext.getPackageName(), 0);
            String version = pInfo.versionName;
            appendLog(prefs.getString("starRatingKey", "") + "   +     " + version.substring(0, version.lastIndexOf(".")));
            if (prefs.getString("starRatingKey", "").equals(version.substring(0, version.lastIndexOf(".")))) {
                return true;
            } else {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("starRatingKey", version.substring(0, version.lastIndexOf(".")));
                editor.commit();
            }
        } catch (Exception ex) {
            appendLog(ex);
        }
        return false;
    }

    /**
     * Loads user settings into the static fields. The stored speed index is read only on API 23
     * and later; older releases keep the current sound_speed_index. A new major version resets the
     * rating state and sends one batch of device and settings events, which requires the context
     * to be an Activity.
     */
    public static void getPreferences(Context context){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        if (Build.VERSION.SDK_INT >= 23) {
            sound_speed_index = settings.getInt("speed", 2);
        }
        font_size_index =settings.getInt("font_size",1);
        auto_play = settings.getBoolean("auto_play", true);
        parent_control = settings.getBoolean("parent_control",false);

        // After a database upgrade the rating, like and feedback flags are cleared, so the rating
        // prompts can appear again.
        if(null!=helper && helper.getUpgraded())
        {
            setRated(context,false);
            setLikeApp(context,0);
            setFeedback(context,false);
        }
        // A stored index outside 0..4 throws ArrayIndexOutOfBoundsException here.
        sound_speed = sound_speed_values[sound_speed_index];

        show_phonetic = settings.getBoolean("show_phonetic", true);

        version_major = settings.getInt("version_major", 0);
        try {

            // The major number is the versionName part before the first dot, so 5.1.0 gives 5; a
            // non-numeric part raises NumberFormatException, which is caught and skips the block.
            int current_v = Integer.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName.split("\\.")[0]);
            // Runs on first launch, when the stored value is 0, and whenever the major number
            // rises; it stores the new major number and resets the rating state.
            if (version_major ==0 || version_major < current_v){

                SharedPreferences.Editor ed = settings.edit();
                ed.putInt("version_major", Integer.valueOf(context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionName.split("\\.")[0]));
                ed.commit();
                setRated(context,false);
                setLikeApp(context,0);
                setFeedback(context,false);

                sendTrackerEvent((Activity)context, "Device Info", "App Default Language",
                        Locale.getDefault().toString(), 1);
                sendTrackerEvent((Activity)context, "Device Info", "OS version",
                        Build.VERSION.RELEASE, 1);
                String manufacturer= Build.MANUFACTURER;
                String model= Build.MODEL;
                String device_type ="";
                // Model names that already begin with the manufacturer are used alone; otherwise
                // the capitalized manufacturer is prepended.
                if (model.startsWith(manufacturer))
                    device_type = capitalize(model);
                else
                    device_type =capitalize(manufacturer) +" "+model;
                sendTrackerEvent((Activity)context, "Device Info", "Device Type",
                        device_type, 1);
                sendTrackerEvent((Activity)context, "App Settings",
                        "Adjust Speak rate", sound_speed_index+"",
                        1);
                sendTrackerEvent((Activity) context, "App Settings",
                        "Adjust Play automatically", auto_play + "", 1);
                sendTrackerEvent((Activity) context, "App Settings", "Adjust Text size",
                        font_size_index + "", 1);
                sendTrackerEvent((Activity) context, "App Settings", "Parental Controls",
                        parent_control + "",1);
            }
        } catch (NumberFormatException nfe) {

        } catch (PackageManager.NameNotFoundException nnfe) {

        }

        rated = settings.getBoolean("rated",false);
        like_app = settings.getInt("like_app", 0);
        feedback_send = settings.getBoolean("feedback_send", false);

        hide_row = false;
        long_press = true;
        appendLog("get Map "+long_press+" "+hide_row+" "+pro);

        // The stored key is spelled max_scearnio, matching setMaxClickScenario; when it is absent
        // the field becomes -1, replacing its initial 4.
        max_scenario_click = settings.getInt("max_scearnio",-1);
        tap_count = settings.getInt("tap_count",0);

        voice_type = settings.getString("voice_type","m");


    }

    /**
     * Returns the stored preferred language, deriving and saving one on first use. The derivation
     * tests prefixes of the default Locale string in order, so specific codes are checked before
     * general ones: zh_HK before zh, en_GB before en, es_ES and es_US before es. A stored es or en
     * is returned as es_ES or en_US without rewriting the preference.
     */
    public static String getPreferredLanguageSetting(Context context){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        Locale userLocale = Locale.getDefault();
        String preferred_lang = settings.getString("preferred_lang", "");
        if (preferred_lang.equals("")) {
            if (userLocale.toString().startsWith("fr")) {
                preferred_lang = "fr";
            } else if (userLocale.toString().startsWith("zh_HK")) {
                if (Build.VERSION.SDK_INT >= 21) {
                    if (userLocale.getScript().startsWith("Hans")) {
                        preferred_lang = "zh_Hans";
                    } else {
                        preferred_lang = "zh_Hant";
                    }
                } else {
                    preferred_lang = "zh_Hant";
                }
            } else if (userLocale.toString().startsWith("zh_TW")) {
                preferred_lang = "zh_Hant";
            } else if (userLocale.toString().startsWith("zh_SG") || userLocale.toString().startsWith
                    ("zh_CN") || userLocale.toString().startsWith("zh")) {
                // Any remaining zh locale, including zh_SG and zh_CN, maps to simplified Chinese.
                preferred_lang="zh_Hans";
            } else if (userLocale.toString().startsWith("de")) {
                preferred_lang = "de";
            } else if (userLocale.toString().startsWith("it")) {
                preferred_lang = "it";
            } else if (userLocale.toString().startsWith("ja")) {
                preferred_lang = "ja";
            } else if (userLocale.toString().startsWith("ko")) {
                preferred_lang = "ko";
            } else if (userLocale.toString().startsWith("nl")) {
                preferred_lang = "nl";
            } else if (userLocale.toString().startsWith("tr")) {
                preferred_lang = "tr";
            } else if (userLocale.toString().startsWith("pt")) {
                preferred_lang = "pt";
            } else if (userLocale.toString().startsWith("ru")) {
                preferred_lang = "ru";
            } else if (userLocale.toString().startsWith("el")) {
                preferred_lang = "el";
            } else if (userLocale.toString().startsWith("en_UK") || userLocale.toString().startsWith("en_GB")) {
                preferred_lang = "en_GB";
            } else if (userLocale.toString().startsWith("en")) {
                // Every other English locale, such as en_AU, becomes en_US.
                preferred_lang = "en_US";
            } else if (userLocale.toString().startsWith("es_ES") || userLocale.toString().startsWith
                    ("es_US")) {
                preferred_lang = "es_ES";
            } else if (userLocale.toString().startsWith("es")) {
                preferred_lang = "es_LA";
            } else if (userLocale.toString().startsWith("ar")) {
                preferred_lang="ar";
            } else if (userLocale.toString().startsWith("th")) {
                preferred_lang="th";
            } else if (userLocale.toString().startsWith("ms")) {
                preferred_lang="ms";
            }else if (userLocale.toString().startsWith("vi")) {
                preferred_lang="vi";
            }else if (userLocale.toString().startsWith("id") || userLocale.toString().startsWith("in")) {
                // Java may report Indonesian with the legacy in code, so both id and in map to id.
                preferred_lang="id";
            }else if (userLocale.toString().startsWith("hi")) {
                preferred_lang="hi";
            }else if (userLocale.toString().startsWith("da")) {
                preferred_lang="da";
            }else if (userLocale.toString().startsWith("sv")) {
                preferred_lang="sv";
            }else if (userLocale.toString().startsWith("fi")) {
                preferred_lang="fi";
            }else if (userLocale.toString().startsWith("nb")) {
                preferred_lang="nb";
            }else if (userLocale.toString().startsWith("pl")) {
                preferred_lang="pl";
            }else if (userLocale.toString().startsWith("hr")) {
                preferred_lang="hr";
            }else if (userLocale.toString().startsWith("cs")) {
                preferred_lang="cs";
            }else if (userLocale.toString().startsWith("he")) {
                preferred_lang="he";
            }else if (userLocale.toString().startsWith("fa")) {
                preferred_lang="fa";
            }else if (userLocale.toString().startsWith("bn")) {
                preferred_lang="bn";
            }
            else {
                // Unlisted device languages fall back to the bundled default preferred language.
                preferred_lang = context.getString(R.string.default_preferred_lang);
            }
            // When the bundled learn language has no reading and the derived language equals it or
            // shares its es or en family, the bundled default preferred language is used instead,
            // so the two do not coincide.
            if(!hasReading(context.getString(R.string.default_learn_lang))){
                if(preferred_lang.equals(context.getString(R.string.default_learn_lang))){
                    preferred_lang=context.getString(R.string.default_preferred_lang);
                }
                else if(preferred_lang.startsWith("es")&&context.getString(R.string.default_learn_lang).startsWith("es") ||
                        preferred_lang.startsWith("en")&&context.getString(R.string.default_learn_lang).startsWith("en")){
                    preferred_lang=context.getString(R.string.default_preferred_lang);
                }
            }
            appendLog(userLocale.toString() + " Default lang =" + preferred_lang);
            // The derived value is saved, so later calls take the stored branch.
            setPreferredLanguage(context, preferred_lang);
        }
        else
        {
            // A stored bare es or en is widened only in the returned value; the saved value stays
            // as it was.
            if(preferred_lang.equals("es"))return "es_ES";
            else if(preferred_lang.equals("en"))return "en_US";
        }
        appendLog(userLocale.toString()+" Default lang ="+preferred_lang);
        return preferred_lang;
    }


    /**
     * Returns the stored learn language or the bundled default; when it shares the es or en family
     * with the preferred language it is replaced by the preferred one, so preferred en_GB with
     * learn en_US returns en_GB.
     */
    public static String getLearnLanguageSetting(Context context){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // May write the preferred language on first use, because getPreferredLanguageSetting saves
        // what it derives.
        String preferred = getPreferredLanguageSetting(context);
        String learn_lang = settings.getString("learn_lang",context.getString(R.string.default_learn_lang));
        if(preferred.startsWith("es")&&learn_lang.startsWith("es"))learn_lang = preferred;
        if(preferred.startsWith("en")&&learn_lang.startsWith("en"))learn_lang = preferred;
        return learn_lang;
    }


    /**
     * Saves the code as given; only a bare es or en is widened when read back.
     */
    public static void setPreferredLanguage(Context context,String s){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = settings.edit();
        ed.putString("preferred_lang", s);
        ed.commit();
    }

    public static void setLearnLanguage(Context context,String s){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = settings.edit();
        ed.putString("learn_lang", s);
        ed.commit();
    }


    /**
     * Returns the preferred-language choices. With no stored list it starts from the full bundled
     * array, removes the learn language's family when that language has no reading, and moves the
     * current preferred language to the front. With a stored pipe-separated list it keeps that
     * order, appends missing entries from a bundled array chosen by list size, widens es and en,
     * and removes the learn language's family the same way.
     */
    public static  ArrayList<String> getPreferredLanguageList(Context context){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String preferred_lang_list = settings.getString("preferred_lang_list", "");
        if(null==preferred_lang_list || preferred_lang_list.equals("")){
            String[] own =
                    context.getResources().getStringArray(R.array.array_preferred_language);
            ArrayList<String> shuffledList = new ArrayList<String>(Arrays.asList(own));

            String learn_lang = getLearnLanguageSetting(context);
            // Languages with a reading stay selectable even when they equal the learn language.
            if(!SharedClass.hasReading(learn_lang)){
                if(learn_lang.startsWith("zh")){
                    shuffledList.remove("zh_Hans");
                    shuffledList.remove("zh_Hant");
                }
                else if(learn_lang.startsWith("es")){
                    shuffledList.remove("es_ES");
                    shuffledList.remove("es_LA");
                }
                else if(learn_lang.startsWith("en")){
                    shuffledList.remove("en_US");
                    shuffledList.remove("en_GB");
                }
                else{
                    shuffledList.remove(learn_lang);
                }
            }
            String preferred = getPreferredLanguageSetting(context);
            // Moves the current choice to index 0 only if it survived the removal above.
            if(shuffledList.contains(preferred)){
                shuffledList.remove(preferred);
                shuffledList.add(0,preferred);
            }
            return shuffledList;
        }
        else {
            String[] target_languages =  preferred_lang_list.split("\\|");
            ArrayList<String> availableList = new ArrayList<String>(Arrays.asList(target_languages));
            // Stored lists with 32 or more entries are used as they are. Shorter ones pick the
            // array to merge by length: under 19 uses the 19 array, 19 uses the 20 array, 20 or 21
            // uses the 22 array, and 22 to 31 uses the 32 array.
            if(availableList.size()<32) {
                String[] own = context.getResources().getStringArray(R.array.array_preferred_language_32);
                if (target_languages.length < 19) {
                    own = context.getResources().getStringArray(R.array.array_preferred_language_19);
                } else if (target_languages.length < 20) {
                    own = context.getResources().getStringArray(R.array.array_preferred_language_20);
                } else if (target_languages.length < 22) {
                    own = context.getResources().getStringArray(R.array.array_preferred_language_22);
                }
                for (String lang : own) {
                    boolean found = false;
                    for (String target_language : availableList) {
                        // A stored entry matches a bundled one ignoring case, and a bare es or en
                        // also matches es_ES or en_US, so widened and bare forms are not added
                        // twice.
                        if (target_language.equalsIgnoreCase(lang) || (target_language.equals("es") && lang.equals("es_ES")) || (target_language.equals("en") && lang.equals("en_US")) ) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        if(!availableList.contains(lang)){
                            availableList.add(lang);
                        }
                    }
                }

            }
            // Widens bare es and en entries in place so the list uses the same codes as
            // getPreferredLanguageSetting.
            for(int i =0; i< availableList.size();i++){
                if(availableList.get(i).equals("es")){
                    availableList.set(i,"es_ES");

                }
                else  if(availableList.get(i).equals("en")){
                    availableList.set(i,"en_US");
                }
            }
            String learn_lang = getLearnLanguageSetting(context);
            if(!SharedClass.hasReading(learn_lang)){
                if(learn_lang.startsWith("zh")){
                    availableList.remove("zh_Hans");
                    availableList.remove("zh_Hant");
                }
                else if(learn_lang.startsWith("es")){
                    availableList.remove("es_ES");
                    availableList.remove("es_LA");
                }
                else if(learn_lang.startsWith("en")){
                    availableList.remove("en_US");
                    availableList.remove("en_GB");
                }
                else{
                    availableList.remove(learn_lang);
                }
            }
            return availableList;
        }
    }

    /**
     * Stores the list joined with |, so fr and de become fr|de; an empty list leaves the stored
     * value unchanged. Entries containing | would split apart when read back.
     */
    public static void setPreferredLanguageList(Context context,ArrayList<String> list){
        if(list.size()==0)return;
        String s = list.get(0);
        for(int i = 1; i<list.size();i++){
            s+="|"+list.get(i);
        }
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = settings.edit();
        ed.putString("preferred_lang_list", s);
        ed.commit();
    }


    /**
     * Returns the stored pipe-separated learn-language list with any bundled extra languages it
     * lacks appended, matched ignoring case, or the full bundled list when nothing is stored; the
     * merged result is not saved.
     */
    public static ArrayList<String> getLearnLanguagelist(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String language_list = settings.getString("learn_lang_list", "");
        String[] target_languages;
        if(null==language_list || language_list.equals("")){
            target_languages =
                    context.getResources().getStringArray(R.array.array_language);
        }
        else {

            String[] own = context.getResources().getStringArray(R.array.array_language_extra);
            String[] languages = language_list.split("\\|");

            for (String lang : own) {
                boolean found = false;
                for (String target_language : languages) {
                    if (target_language.equalsIgnoreCase(lang)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    language_list += "|" + lang;
                }
            }
            target_languages = language_list.split("\\|");


        }
        appendLog("get list " + target_languages.length);
        ArrayList<String> list = new ArrayList<String>(Arrays.asList(target_languages));
        return list;
    }

    /**
     * Same pipe-joined storage as setPreferredLanguageList, under learn_lang_list; an empty list
     * is ignored.
     */
    public static void setLearnLanguageList(Context context,ArrayList<String> list){
        if(list.size()==0)return;
        String s = list.get(0);
        for(int i = 1; i<list.size();i++){
            s+="|"+list.get(i);
        }
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = settings.edit();
        ed.putString("learn_lang_list", s);
        ed.commit();
    }

    /**
     * Counts one more tap and saves it immediately, which raises the ad chance tiers in
     * showRewardAds and showNativeAds.
     */
    public static void addClickedScenario(Context context,String tag){

        tap_count++;

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = settings.edit();
        ed.putInt("tap_count", tap_count);
        ed.commit();

    }
    /**
     * Stored under max_scearnio, the spelling getPreferences reads.
     */
    public static void setMaxClickScenario(Context context,int i){

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = settings.edit();
        ed.putInt("max_scearnio", i);
        ed.commit();
        max_scenario_click = i;
    }

    /**
     * Like the other setters here, it commits the preference first and then copies the value into
     * its static field, so code reading like_app sees the saved value.
     */
    public static void setLikeApp(Context context,int i){

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = settings.edit();
        ed.putInt("like_app", i);
        ed.commit();
        like_app = i;
    }
    public static void setFeedback(Context context,boolean b){

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = settings.edit();
        ed.putBoolean("feedback_send", b);
        ed.commit();
        feedback_send = b;
    }

    public static void setShowPhonetic(Context context,boolean b){

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = settings.edit();
        ed.putBoolean("show_phonetic", b);
        ed.commit();
        show_phonetic = b;
    }


    public static void setAutoPlay(Context context,boolean b){

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = settings.edit();
        ed.putBoolean("auto_play", b);
        ed.commit();
        auto_play = b;
    }
    public static void setParentControl(Context context,boolean b){

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = settings.edit();
        ed.putBoolean("parent_control", b);
        ed.commit();
        parent_control = b;
    }
    public static void setRated(Context context,boolean b){

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = settings.edit();
        ed.putBoolean("rated", b);
        ed.commit();
        rated = b;
    }

    /**
     * i must be 0..4; for example 0 selects -20 and 4 selects 20. The preference is saved before
     * the array lookup, so an out-of-range index is stored and then throws.
     */
    public static void setSoundSpeedPreference(Context context, int i) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = settings.edit();
        ed.putInt("speed", i);
        ed.commit();
        sound_speed_index = i;
        sound_speed = sound_speed_values[i];

    }

    /**
     * Re-reads the stored size so the field matches the preference, with 1 as default.
     */
    public static int getFontSizePreference(Context context){

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        font_size_index = settings.getInt("font_size", 1);
        return font_size_index;
    }

    public static void setFontSizePreference(Context context,int i) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = settings.edit();
        ed.putInt("font_size", i);
        ed.commit();
        font_size_index = i;
    }
    /**
     * Hiding rows also turns automatic playback on in the same commit; turning hide_row off leaves
     * auto_play unchanged.
     */
    public static void setHideRowPreference(Context context, boolean cb) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = settings.edit();
        ed.putBoolean("hide_row", cb);
         if(cb&&!auto_play){
             ed.putBoolean("auto_play",true);
             auto_play = true;
         }
        ed.commit();
        hide_row = cb;

    }

    public static void setLongPressPreference(Context context, boolean b) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = settings.edit();
        ed.putBoolean("long_press", b);
        ed.commit();
        long_press = b;

    }


    /**
     * Pops once for each entry counted at the start; popBackStackImmediate performs each pop at
     * once, so the stack is empty when the loop ends.
     */
    public static void clearBackStack(FragmentManager manager){

        for(int i=manager.getBackStackEntryCount();i>0;i--){
            manager.popBackStackImmediate();
        }

    }


    /**
     * Decides by inflating the large layout: a non-null result means true, and an exception or
     * null result means false; a null activity also gives false.
     */
    public static boolean isLargeScreen(Activity c){
        if (c == null)
            return false;

        DisplayMetrics metrics = new DisplayMetrics();
        c.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        try {
            View layout = c.getLayoutInflater().inflate(R.layout.large, null);
            if (layout==null) {
                return false;
            } else {
                return true;
            }
        }catch(Exception e){
            return false;
        }
    }

    /**
     * Same test using the large2 layout.
     */
    public static boolean isExtraLargeScreen(Activity c){
        if (c == null)
            return false;

        DisplayMetrics metrics = new DisplayMetrics();
        c.getWindowManager().getDefaultDisplay().getMetrics(metrics);


        try {
            View layout = c.getLayoutInflater().inflate(R.layout.large2, null);
            if (layout==null) {
                return false;
            } else {
                return true;
            }
        }catch(Exception e){
            return false;
        }

    }

    /**
     * A null context gives false; otherwise the current orientation is read from the resources
     * configuration.
     */
    public static boolean isLandscape(Context c)  {
        if (c == null)
            return false;
        return c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Asks whether the user likes the app. No records -1, marks feedback as sent and opens the
     * feedback dialog; Yes records 1, clears rated and opens the rate dialog; Not sure only sends
     * an event. Each choice sends a tracker event labeled with tap_count.
     */
    public static void openRateDialog(final Activity a){
        AlertDialog.Builder builder = new AlertDialog.Builder(a);
        builder.setMessage(a.getResources().getString(R.string.rate_dialog_msg));
        builder.setNegativeButton(a.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                sendTrackerEvent(a, "Track rating", "Don't like this app",
                        tap_count + "");
                dialog.dismiss();
                setLikeApp(a,-1);
                setFeedback(a,true);
                openFeedbackDialog(a);

            }
        });
        builder.setPositiveButton(a.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                sendTrackerEvent(a, "Track rating", "Like this app",
                        tap_count+"");
                dialog.dismiss();
                setLikeApp(a,1);
                // rated is cleared here; only Rate now in the following dialog sets it true.
                setRated(a, false);
                openLikeDialog(a);
            }
        });
        builder.setNeutralButton(a.getResources().getString(R.string.not_sure), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                sendTrackerEvent(a, "Track rating",
                        "No sure like this app or not", tap_count + "");
                dialog.dismiss();

            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    public static  void openLikeDialog(final Activity a){
        // like_or_rate 0 keeps the activity open after either answer.
        openLikeDialog(a, 0);
    }

	/**
	 * 
	 * @param activity
	 * @param like_or_rate
	 *            1 - also leave the activity once the dialog is answered
	 */
	public static void openLikeDialog(final Activity activity,
			final int like_or_rate) {
		// Offers Later or Rate now. Event labels say Settings when the activity is a Setting
		// screen and Scenario otherwise, and like_or_rate 1 calls onBackPressed after either
		// answer.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		// set title
		builder.setTitle("" + activity.getString(R.string.rate_result));
		builder.setMessage(activity.getResources().getString(
				R.string.like_dialog_msg));

		builder.setNegativeButton(activity.getResources().getString(
				R.string.later), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (activity instanceof Setting) {
					SharedClass.sendTrackerEvent(activity, "Track rating",
							"Tap later via Settings", "" + tap_count);
				} else {
					SharedClass.sendTrackerEvent(activity, "Track rating",
							"Tap later in Scenario", "" + tap_count);
				}
				dialog.dismiss();
				if (like_or_rate == 1) {
					// exit case
					activity.onBackPressed();
				}
			}
		});

		builder.setPositiveButton(activity.getResources().getString(
				R.string.rate_now), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (activity instanceof Setting) {
					SharedClass.sendTrackerEvent(activity, "Track rating",
							"Go app store via Settings", "" + tap_count);
				} else {
					SharedClass.sendTrackerEvent(activity, "Track rating",
							"Go app store in Scenario", "" + tap_count);
				}
				dialog.dismiss();

				// rated is saved before leaving for the store, so it stays set even if no store
				// app opens.
				setRated(activity, true);

				// go to app store
				SharedClass.routeToAppStore(activity);
				if (like_or_rate == 1) {
					// exit case
					activity.onBackPressed();
				}
			}
		});

		AlertDialog alertDialog = builder.create();

		alertDialog.show();
	}

	/**
	 * open dialog asking the user to send feedback
	 */
	public static void openFeedbackDialog(final Activity activity) {
		// Offers No thanks or Send feedback; both send a tracker event, and Send feedback opens a
		// mail composer through sendFeedback.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.feedback_dialog_title);
		builder.setMessage(activity.getResources().getString(
				R.string.feedback_dialog_msg));
		builder.setNegativeButton(activity.getResources().getString(
				R.string.no_thanks), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (activity instanceof Setting) {
					SharedClass.sendTrackerEvent(activity, "Track rating",
							"No feedback via Settings", "" + tap_count);
				} else {
					SharedClass.sendTrackerEvent(activity, "Track rating",
							"No feedback in Scenario", "" + tap_count);
				}
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(activity.getResources().getString(
				R.string.send_feedback),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (activity instanceof Setting) {
							SharedClass.sendTrackerEvent(activity,
									"Track rating",
									"Send feedback via Settings", "" + tap_count);
						} else {
							SharedClass.sendTrackerEvent(activity,
									"Track rating",
									"Send feedback in Scenario", "" + tap_count);
						}
						dialog.dismiss();
						SharedClass.sendFeedback(activity);
					}
				});

		AlertDialog alertDialog = builder.create();

		alertDialog.show();
	}

	/**
	 * open promotion dialog for promoting app
	 */
	public static Dialog openPromoteDialog(final Activity activity) {
		// open dialog box on center
		DisplayMetrics metrics = new DisplayMetrics();
		// Builds a dialog from center_dialog, fills its wrapper_content with follow buttons for
		// three social pages plus an OK button, and returns the shown dialog so the caller can
		// dismiss it.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		float scale = activity.getResources().getDisplayMetrics().density;

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.center_dialog, null);

		// create a new builder
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(layout);
		builder.setTitle(R.string.category_promote_title);
		builder.setMessage(R.string.category_promote_msg);
		// The layout's own title, spacer and message are hidden because the builder already
		// supplies the title and message.
		layout.findViewById(R.id.dialog_title).setVisibility(View.GONE);
		layout.findViewById(R.id.dialog_spacer).setVisibility(View.GONE);
		layout.findViewById(R.id.dialog_msg).setVisibility(View.GONE);
		layout.findViewById(R.id.dialog_msg).setPadding(0, 0, 0,
				(int) activity.getResources().getDimension(
						R.dimen.content_margin));

		ViewGroup wrapperContent = (ViewGroup) layout
				.findViewById(R.id.wrapper_content);
		// create the alert dialog
		final AlertDialog alertDialog = builder.create();

		Button btn_insta = (Button) inflater.inflate(R.layout.btn, null, false);
		btn_insta.setText(R.string.follow_instagram);
		btn_insta.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				SharedClass.sendTrackerEvent(activity, "Track social",
						"Follow us on Instagram", "" + tap_count);

				try {
					// With the app installed, the page link is rewritten to its /_u/ form and sent
					// to that package; otherwise the plain link opens in any viewer. Any failure
					// is ignored.
					if (isExist(activity.getString(R.string.instagram_name),
							activity)) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(instagram_page.replace(
										"www.instagram.com/",
										"www.instagram.com/_u/")));
						intent.setPackage(activity
								.getString(R.string.instagram_name));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(instagram_page));
						activity.startActivity(intent);
					}
				} catch (Exception e) {

				}
			}
		});
		wrapperContent.addView(btn_insta);

		Button btn_twitter = (Button) inflater.inflate(R.layout.btn, null,
				false);
		btn_twitter.setText(R.string.follow_twitter);
		btn_twitter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				SharedClass.sendTrackerEvent(activity, "Track social",
						"Follow us on Twitter", "" + tap_count);

				// Tries the app link only when the app is installed; a failure there falls through
				// to the web page below, which is started without a guard.
				if (isExist(activity.getString(R.string.twit_name), activity)) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(twitAppPage));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
						return;
					} catch (Exception e) {

					}
				}

				Intent intent = new Intent(Intent.ACTION_VIEW,
						android.net.Uri.parse(twitPage));
				activity.startActivity(intent);
			}
		});
		wrapperContent.addView(btn_twitter);

		Button btn_fb = (Button) inflater.inflate(R.layout.btn, null, false);
		btn_fb.setText(R.string.like_fb);
		btn_fb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				SharedClass.sendTrackerEvent(activity, "Track social",
						"Fan us on Facebook", "" + tap_count);

				// Same app-first, web-fallback order as the Twitter button.
				if (isExist(activity.getString(R.string.fb_package), activity)) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(fbAppPage));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);

						return;
					} catch (Exception e) {

					}
				}

				Intent intent = new Intent(Intent.ACTION_VIEW,
						android.net.Uri.parse(fbPage));
				activity.startActivity(intent);

			}
		});
		wrapperContent.addView(btn_fb);

		Button btn_cancel = (Button) inflater.inflate(R.layout.btn, null,
				false);
		btn_cancel.setText(R.string.ok);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		wrapperContent.addView(btn_cancel);

		alertDialog.show();
		return alertDialog;

	}

	/**
	 * open dialog for confirm app closing
	 */
	public static void openCloseDialog(final Activity activity) {
		// Confirms leaving: Yes dismisses the dialog and finishes the activity, No only dismisses.
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.center_dialog, null);
		alert.setView(layout);

		layout.findViewById(R.id.dialog_title).setVisibility(View.GONE);
		layout.findViewById(R.id.dialog_spacer).setVisibility(View.GONE);
		((TextView) layout.findViewById(R.id.dialog_msg))
				.setText(R.string.exit_msg);

		alert.setNegativeButton(activity.getResources().getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		alert.setPositiveButton(activity.getResources()
				.getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				activity.finish();
			}
		});

		AlertDialog alertDialog = alert.create();
		alertDialog.show();
			}

	/**
	 * Maps each channel name from the sharing array to a handler package name, or to the name
	 * itself for channels handled inside the app. Channels tied to an app are included only when a
	 * handler exists. The result is a HashMap, so callers cannot rely on the array's order.
	 */
	public static HashMap<String, String> getShareList(Activity activity,boolean isClip) {

		if (isLargeScreen(activity)) {
			SharedClass.share_col_count = 3; // tablet
		}

		HashMap<String, String> sharing_list_map = new HashMap<String, String>();

		String[] sharing_array = activity.getResources().getStringArray(
				R.array.sharing_array);

		for (int i = 0; i < sharing_array.length; i++) {
			if (sharing_array[i].equals("twitter")) {
				if (SharedClass.isExist(
						activity.getString(R.string.twit_name), activity)) {
					sharing_list_map.put(sharing_array[i],
							activity.getString(R.string.twit_name));
				}
			} else if (sharing_array[i].equals("weibo")) {
				if (SharedClass.isExist(
						activity.getString(R.string.weibo_name), activity)) {
					sharing_list_map.put(sharing_array[i],
							activity.getString(R.string.weibo_name));
				}
			} else if (sharing_array[i].equals("message")) {
				// Messaging needs the telephony feature and an activity that accepts an SMS probe
				// intent; the first resolving package is used.
				if (!activity
						.getPackageManager()
						.hasSystemFeature(
								"android.hardware.telephony"))
					continue;

				PackageManager pm = activity.getPackageManager();
				Uri smsToUri = Uri.parse("smsto:" + "1234");
				Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				smsIntent.putExtra("sms_body", "test");
				List<ResolveInfo> sms_check = pm.queryIntentActivities(
						smsIntent, 0);
				if (sms_check.size() > 0) {
					sharing_list_map.put(sharing_array[i],
							sms_check.get(0).activityInfo.packageName);
				}
			} else if (sharing_array[i].equals("mail")) {
				// Mail uses the first activity that resolves a mailto SENDTO intent.
				Intent email_intent = new Intent(Intent.ACTION_SENDTO);
				email_intent.setType("text/plain");
				email_intent.setData(Uri.parse("mailto:"));
				List<ResolveInfo> email_check = activity.getPackageManager()
						.queryIntentActivities(email_intent, 0);

				if (email_check.size() > 0) {
					sharing_list_map.put(sharing_array[i],
							email_check.get(0).activityInfo.packageName);
				}

			} else if (sharing_array[i].equals("copy")) {
					// copy appears only when the caller passes isClip as true.
					if(isClip)
					sharing_list_map.put(sharing_array[i], sharing_array[i]);
			} else {
				sharing_list_map.put(sharing_array[i], sharing_array[i]);
			}
		}
		return sharing_list_map;

	}

	/**
	 * Reports whether a package is installed: getPackageInfo throws NameNotFoundException for a
	 * missing package, and any exception counts as absent.
	 */
	public static boolean isExist(String pack_name,Context c) {
		PackageManager pm = c.getPackageManager();

		boolean pack_name_exist = false;
		try {
			pm.getPackageInfo(pack_name, PackageManager.GET_ACTIVITIES);
			pack_name_exist = true;
		} catch (Exception e) {
			pack_name_exist = false;
		}

		return pack_name_exist;
	}

	/**
	 * Wraps the bitmap in StreamDrawable, which draws it in a rounded rectangle inset by stroke
	 * pixels.
	 */
	public static Drawable getRoundedBg(Bitmap mBitmap, float cornerRadius,
			int stroke) {
		return new StreamDrawable(mBitmap, cornerRadius, stroke);

	}

	/**
	 * Returns a power-of-two sample size for BitmapFactory. Only when both sides exceed the
	 * request does it divide the smaller side by its requested size and round. The test (-n & n) -
	 * n isolates the lowest set bit and is zero only for powers of two; otherwise n drops to 2 to
	 * the floor of log2 n. Example: a 3000x2000 image with a 400x400 request gives round(5.0)=5,
	 * which becomes 4.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			float reqWidth, float reqHeight) {

		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight && width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			if (width > height) {
				// The division is in float because the requested sizes are floats, so 1000 over
				// 400 gives 2.5, which rounds to 3 and then drops to 2.
				inSampleSize = Math.round(height / reqHeight);
			} else {
				inSampleSize = Math.round(width / reqWidth);
			}
		}
		// round down to a power of two
		if (0 != (-1 * inSampleSize & inSampleSize) - inSampleSize)
			inSampleSize = (int) Math
					.pow(2.0,
							Math.floor(Math.log10(inSampleSize)
									/ Math.log10(2)));

		SharedClass.appendLog(height + " " + reqHeight
				+ " calculateInSampleSize " + inSampleSize);
		return inSampleSize;
	}

	/**
	 * Returns an alpha-only copy of the bitmap with its edges blurred by radius, usable as a glow
	 * or outline mask.
	 */
	public static Bitmap createOutline(Bitmap originalBitmap, float radius) {
		Paint outlinePaint = new Paint();
		BlurMaskFilter blurFilter = new BlurMaskFilter(radius,
				BlurMaskFilter.Blur.NORMAL);
		outlinePaint.setMaskFilter(blurFilter);
		Bitmap outlineBitmap = originalBitmap.extractAlpha(outlinePaint, null);

		return outlineBitmap;
	}

	/**
	 * Paints the bitmap's silhouette in one color: extractAlpha keeps only opacity, and drawing an
	 * alpha-only bitmap fills it with the paint's color. The output size comes from the
	 * BitmapDrawable's intrinsic size.
	 */
	public static Bitmap createShader(Bitmap bmp, int color) {
		Paint shaderPaint = new Paint();
		shaderPaint.setColor(color);
		Bitmap outlineBitmap = bmp.extractAlpha();

		BitmapDrawable drawable = new BitmapDrawable(bmp);
		int reflectionHeight = drawable.getIntrinsicHeight();
		int reflectionWidth = drawable.getIntrinsicWidth();
		Bitmap shaderBitmap = Bitmap.createBitmap(reflectionWidth,
				reflectionHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shaderBitmap);
		canvas.drawBitmap(outlineBitmap, 0, 0, shaderPaint);
		return shaderBitmap;
	}

	/**
	 * Same silhouette, first scaled to the view's current size; the view must be laid out, because
	 * a width or height of 0 makes the bitmap calls throw.
	 */
	public static Bitmap createShader(Bitmap bmp, int color, View view) {
		Paint shaderPaint = new Paint();
		shaderPaint.setColor(color);
		Bitmap scaledBmp = Bitmap.createScaledBitmap(bmp, view.getWidth(), view
				.getHeight(), false);
		Bitmap outlineBitmap = scaledBmp.extractAlpha();

		Bitmap shaderBitmap = Bitmap.createBitmap(view.getWidth(), view
				.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shaderBitmap);
		canvas.drawBitmap(outlineBitmap, 0, 0, shaderPaint);
		return shaderBitmap;
	}

	/**
	 * Renders a nine-patch resource stretched to the view's size into a new bitmap; the resource
	 * must be a nine-patch, or the cast throws.
	 */
	public static Bitmap getNinePatchBmp(Context context, int drawable,
			View view) {
		NinePatchDrawable patch = (NinePatchDrawable) context.getResources()
				.getDrawable(drawable);
		patch.setBounds(new Rect(0, 0, view.getWidth(), view.getHeight()));
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		patch.draw(canvas);
		return bitmap;
	}

	/**
	 * Decodes a raw image in two passes: the first only reads its size, and the second decodes
	 * with the computed sample size. Returns null if decoding fails or throws.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res,
			int resId, float reqWidth, float reqHeight) {
		Bitmap decodedBmp = null;
		try {
			InputStream inputStream = res.openRawResource(resId);
			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, decodeStream fills outWidth and outHeight and normally
			// returns null, so the recycle block below only acts if a bitmap came back.
			decodedBmp = BitmapFactory.decodeStream(inputStream, null, options);
			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, reqWidth,
					reqHeight);

			try {
				if (decodedBmp != null && !decodedBmp.isRecycled()) {
					SharedClass.appendLog("recycle");
					decodedBmp.recycle();
					decodedBmp = null;
					System.gc();
				}
			} catch (Exception e21) {

			}

			// request a bitmap with sample size
			options.inJustDecodeBounds = false;
			options.inPurgeable = true;

			// Rewinds the resource stream to its start so the second pass reads the whole image
			// again.
			inputStream.reset();
			decodedBmp = BitmapFactory.decodeStream(inputStream, null, options);

			if (decodedBmp == null)
				appendLog("null  bmp");
		} catch (Exception e) {
			appendLog(e);
		}
		return decodedBmp;

	}

	/**
	 * Opens the purchase screen unless the countdown is still above 1, in which case it counts
	 * down once and returns false. With a countdown of 2, the first call only lowers it to 1 and
	 * the next call opens the screen; with -1, every call opens it.
	 */
	public static boolean openInAppDialog(Activity activity) {
		if (activity != null) {
			if (dialog_show_count > 1) {
				updateDialogShowCount(activity);
				return false;
			}

			Intent intent = new Intent(activity, InAppDialog2.class);

			if(biller!=null){
				intent.putExtra("price", biller.getPrice());
				intent.putExtra("price_num", biller.getPriceNum());
				intent.putExtra("currency", biller.getCurrecny());
			}
			intent.putExtra("has_ads", false);

			// On large screens from API 18 the orientation is locked before the screen opens, so
			// it cannot rotate under the dialog.
			if(isLargeScreen(activity)&&Build.VERSION.SDK_INT>=18)
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

			// Request code 1000 matches PURCHASE_DIALOG2, and the top slide-in transition is
			// applied right after the launch.
			activity.startActivityForResult(intent, 1000);
			SharedClass.slideInTransition(activity,true);
			return true;
		}
		return false;

	}

	public static void openInAppDialog(Activity activity, final Handler handler,
			String title) {
		if (activity != null) {
			Intent intent = new Intent(activity, InAppDialog2.class);
			// Passes the scenario title to the purchase screen; the result arrives under request
			// code 400.
			intent.putExtra("scenario", title);

			if(biller!=null){
				intent.putExtra("price", biller.getPrice());
				intent.putExtra("price_num", biller.getPriceNum());
				intent.putExtra("currency", biller.getCurrecny());
			}
			
			activity.startActivityForResult(intent, 400);
			SharedClass.slideInTransition(activity,true);
		}

	}

	public static void openInAppDialog(Activity activity, final Handler handler) {
		// With an activity, the purchase screen opens for request code 400, as in the title
		// overload.
		if (activity != null) {
			Intent intent = new Intent(activity, InAppDialog2.class);
			if(biller!=null){
				intent.putExtra("price", biller.getPrice());
				intent.putExtra("price_num", biller.getPriceNum());
				intent.putExtra("currency", biller.getCurrecny());
			}
			activity.startActivityForResult(intent, 400);
			SharedClass.slideInTransition(activity,true);

		} else {
			SharedClass.currentActivity = activity;
			final AlertDialog alertDialog;
			final String lang = SharedClass.getLearnLanguageSetting(activity);
			try {
				// open dialog box on center
				DisplayMetrics metrics = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay()
						.getMetrics(metrics);

				float scale = activity.getResources().getDisplayMetrics().density;

				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View layout = inflater.inflate(R.layout.center_dialog,
						null);

				// create a new builder
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setView(layout);
				builder.setTitle(R.string.pro_title);
				layout.findViewById(R.id.dialog_title).setVisibility(View.GONE);
				layout.findViewById(R.id.dialog_spacer)
						.setVisibility(View.GONE);
				layout.findViewById(R.id.dialog_msg).setVisibility(View.GONE);
				layout.findViewById(R.id.dialog_msg).setPadding(0,
						0, 0, (int) (10 * scale));

				ViewGroup wrapperContent = (ViewGroup) layout
						.findViewById(R.id.wrapper_content);
				// create the alert dialog
				alertDialog = builder.create();

				Button btn_account = (Button) inflater.inflate(R.layout.btn,
						null, false);
				btn_account.setText(R.string.check_price);
				if(biller!=null&&!biller.getPrice().equals(""))
					btn_account.setText(activity.getString(R.string.upgrade_price).replace("%", biller.getPrice()));
				btn_account.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						purchase(lang);
					}
				});
				wrapperContent.addView(btn_account);

				Button btn_ad = (Button) inflater.inflate(R.layout.btn,
						null, false);
				btn_ad.setText(R.string.ads_unlock);
				btn_ad.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						showAds(handler);
					}
				});
				wrapperContent.addView(btn_ad,0);
				Button btn_cancel = (Button) inflater.inflate(R.layout.btn,
						null, false);
				btn_cancel.setText(R.string.cancel);
				btn_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
				wrapperContent.addView(btn_cancel);
				alertDialog.show();
			} catch (Exception e) {
			}

		}

	}


	/**
	 * Starts the purchase flow through biller; without a billing helper nothing happens.
	 */
	public static void purchase(String lang) {
		if(biller!=null)
		biller.startPurchase();
	}

	/**
	 * Checks every network for a connection; without one it shows a toast on currentActivity,
	 * otherwise it sends an empty message to handler.
	 */
	public static void showAds(Handler handler) {
		boolean isConnected = false;
		ConnectivityManager connMgr = (ConnectivityManager) currentActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		for (NetworkInfo ni : connMgr.getAllNetworkInfo()) {
			if (ni.isConnected()) {
				isConnected = true;
				break;
			}
		}

		if (!isConnected) {
			Toast.makeText(currentActivity, R.string.error_ads,
					Toast.LENGTH_SHORT).show();
		} else {
			if (handler != null) {
				Message msg = new Message();
				handler.sendMessage(msg);
			}

		}
	}

	/**
	 * Counts down while dialog_show_count is positive and returns false; at 0 or -1 it sends
	 * handler a message whose obj is Boolean true and returns true. Starting from 2, the first two
	 * calls return false and the third sends. A null handler also returns false.
	 */
	public static boolean showAds2(Handler handler,Context context) {
		if (dialog_show_count > 0) {
			updateDialogShowCount(context);
			return false;
		}
		if (handler != null) {
			Message msg = new Message();
			msg.obj = true;
			handler.sendMessage(msg);
			return true;
		}
return false;
	}
	
	/**
	 * Same connectivity check as showAds(Handler), but the message carries the scenario string so
	 * the receiver knows which scenario it concerns.
	 */
	public static void showAds(Handler handler,String scenario) {
		boolean isConnected = false;
		ConnectivityManager connMgr = (ConnectivityManager) currentActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		for (NetworkInfo ni : connMgr.getAllNetworkInfo()) {
			if (ni.isConnected()) {
				isConnected = true;
				break;
			}
		}

		SharedClass.appendLog("openScenario " + scenario);
		if (!isConnected) {
			Toast.makeText(currentActivity, R.string.error_ads,
					Toast.LENGTH_SHORT).show();
		} else {
			if (handler != null) {
				Message msg = new Message();
				msg.obj = scenario;
				handler.sendMessage(msg);
			}

		}
	}

	/**
	 * Detaches drawable callbacks across the view tree so drawables no longer reference the views,
	 * then empties each ViewGroup. AdapterView is skipped for removal because its removeAllViews
	 * throws UnsupportedOperationException.
	 */
	public static void unbindDrawables(View view) {
		if (view != null) {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			if (view instanceof ImageView) {
				if (((ImageView) view).getDrawable() != null) {
					((ImageView) view).getDrawable().setCallback(null);

				}
			}
			if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		}
	}

	/**
	 * Plays a raw sound with no completion handler.
	 */
	public static void playSound(Context c, int file_name) {
		playSound(c, file_name, null);

	}

    /**
     * Plays a raw resource and, when h is given, sends one empty message when playback ends or is
     * skipped because auto_play is off or the ringer is silent or on vibrate. If creating the
     * player throws, the error is logged and no message is sent.
     */
    public static void playSound(final Context context, final int sound, final Handler h) {
        if (!auto_play) {
            if (h != null)
                h.sendMessage(new Message());
            return;
        }
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        switch (audio.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                if (h != null)
                    h.sendMessage(new Message());
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                if (h != null)
                    h.sendMessage(new Message());
                break;
            default:
                // The player is created on a new thread without a Looper, so MediaPlayer posts its
                // completion callback to the main looper; the listener releases the player after
                // notifying.
                Runnable r = new Runnable() {
                    public void run() {
                        try {
                            MediaPlayer mp = MediaPlayer.create(context, sound);
                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    if (h != null)
                                        h.sendMessage(new Message());
                                    mp.release();
                                }
                            });
                            mp.start();
                        } catch (Exception e) {
                            appendLog(e);
                        }
                    }
                };
                new Thread(r).start();
                break;
        }
    }

    /**
     * Copies the logo asset into the app's external data folder, the parent of its files
     * directory, and returns a shareable Uri: a FileProvider content Uri on API 24 and later, a
     * file Uri on earlier releases. Returns null when external storage is not mounted or the copy
     * fails.
     */
    public static Uri getIconFile(Context context) {
        AssetManager assetManager = context.getAssets();
        @SuppressWarnings("unused")
        InputStream in = null;
        @SuppressWarnings("unused")
        OutputStream out = null;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            try {
                String welcome = "";
                welcome = Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName();
                if (Build.VERSION.SDK_INT >= 8) {
                    welcome = "";
                    welcome += context.getExternalFilesDir(null).getPath().replace("/files", "");
                }
                File icon = new File(welcome + "/logo.png");
                SharedClass.appendLog("icon path " + welcome);
                // An existing copy whose length differs from the fixed expected size is deleted
                // and written again.
                if (icon.exists() && icon.length() != 20256) {
                    icon.delete();
                }
                if (!icon.exists()) {
                    icon.getParentFile().mkdir();
                    try {
                        in = assetManager.open("logo.png");
                        out = new FileOutputStream(icon);
                        byte[] buffer = new byte[1024];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            ((FileOutputStream) out).write(buffer, 0, read);
                        }
                        in.close();
                        out.flush();
                        out.close();
                        SharedClass.appendLog("icon created");
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                if (Build.VERSION.SDK_INT >= 24) {
                    // The authority string must match the FileProvider declared for this package;
                    // otherwise getUriForFile throws and null is returned.
                    Uri photoURI = FileProvider.getUriForFile(context, "com.drabetia.indonesian.fileProvider", icon);
                    return photoURI;
                } else {
                    return Uri.fromFile(icon);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;

    }

    /**
     * Returns true when the term is listed in the exception terms as term_from, or when the
     * language pair is listed in the exception sounds as to_from. Every Chinese target is reduced
     * to zh first, so to zh_Hant with from ja checks zh_ja.
     */
    public static boolean isExceptional(Context context, String from, String to, String term) {
        if (to.startsWith("zh"))
            to = "zh";
        String[] array = context.getResources().getStringArray(R.array.array_exception_terms);
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(term + "_" + from))
                return true;
        }
        array = context.getResources().getStringArray(R.array.array_exception_sound);
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(to + "_" + from))
                return true;
        }
        return false;
    }
    /**
     * Treats a term as exceptional when either language's title is empty after trimming.
     */
    public static boolean isExceptional(Context context, TermBean b, String from, String to) {
        if (b.getTitle(from).trim().length() <= 0 || b.getTitle(to).trim().length() <= 0)
            return true;
        return false;
    }

    /**
     * Same blank-text test on a Term's text and translation.
     */
    public static boolean isExceptional(Context context, Term b) {
        if (b.getTerm().trim().length() <= 0 || b.getTranslate().trim().length() <= 0)
            return true;
        return false;
    }

    /**
     * Upper-cases only the first character and leaves the rest as given; null or empty gives an
     * empty string, and a string that already starts upper case is returned unchanged.
     */
    public static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Builds the mail subject from a template: $2 becomes the app name with its id in parentheses,
     * then $1 becomes the feedback prefix.
     */
    public static void sendFeedback(Context context) {
        String front = context.getString(R.string.feedback);
        String forme = context.getString(R.string.feedback_email);
        forme = forme.replace("$2", context.getString(R.string.app_name2) + " (" + context.getString(R.string.id_name) + ")")
                .replace("$1", front);
        sendFeedback(context, forme);
    }

    /**
     * Composes a feedback mail to feedback_email with device and language details in the body. The
     * body calls getPreferredLanguageSetting and getLearnLanguageSetting, which may save a derived
     * language. If no mail app handles the mailto intent, the exception is printed and nothing
     * opens.
     */
    public static void sendFeedback(Context context, String forme) {
        try {
            String msg = "";
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;

            if (model.startsWith(manufacturer)) {
                model = capitalize(model);
            } else {
                model = capitalize(manufacturer) + " " + model;
            }
            msg += context.getString(R.string.debug_msg) + "\n---------------------------------------------------";
            msg += "\nApp version: " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            msg += "\nModel: " + model;
            msg += "\nOS version: " + Build.VERSION.RELEASE;
            msg += "\nUser language: " + getPreferredLanguageSetting(context);
            msg += "\nLearning language: " + getLearnLanguageSetting(context);
            msg += "\nDevice language: " + default_lang;
            msg += "\nISO Country Code: " + default_country;
            msg += "\n\n";

            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{feedback_email});
            intent.putExtra(Intent.EXTRA_SUBJECT, "" + forme);
            intent.putExtra(Intent.EXTRA_TEXT, msg);
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Streams a raw sound through an AudioTrack on the calling thread as 16-bit stereo PCM at 90
     * percent of the native output rate, so it plays slower and lower than recorded; it blocks
     * until the whole file is written.
     */
    public static void testPlay(Context context, int sound) {

        AssetFileDescriptor afd = context.getResources().openRawResourceFd(sound);
        long length = 1;
        length = afd.getLength();
        // skip the header before the raw samples
        int bufSizeControl = 72;
        byte[] buffer = new byte[(int) length - bufSizeControl];
        try {
            InputStream is = context.getResources().openRawResource(sound);
            is.skip(bufSizeControl);
            int minBufferSize = AudioTrack.getMinBufferSize(AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC),
                    AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, AudioTrack.getNativeOutputSampleRate
                    (AudioManager.STREAM_MUSIC), AudioFormat.CHANNEL_CONFIGURATION_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);

            audioTrack.setPlaybackRate((int) (AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC) * 0.9f));
            int i = 0;
            int size = 0;
            size = (int) context.getResources().openRawResourceFd(sound).getLength();
            audioTrack.play();
            // Reads in 1024-byte chunks until the stream ends or the byte budget, taken from the
            // file length, runs out.
            while (size > 0
                    && (i = is.read(buffer, 0, 1024)) != -1) {
                audioTrack.write(buffer, 0, i);
                size -= i;
            }
            is.close();
            audioTrack.stop();
            audioTrack.release();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A bundled market link ending in = gets the package name appended as its value; any other
     * link is used as it stands.
     */
    public static String getShareLink(Context context) {
        String share = context.getString(R.string.market_link2);
        if (share.endsWith("="))
            share = context.getString(R.string.market_link2) + context.getPackageName();
        else
            share = context.getString(R.string.market_link2);
        return share;
    }

    /**
     * Returns the share link loaded by loadConfig, which falls back to the bundled share link.
     */
    public static String getShareLink2(Context context) {
        String share = shareLink;
        return share;
    }

    /**
     * Prefers the configured review link; when it is empty, the package name is appended to the
     * bundled market link.
     */
    public static String getAppLink(Context context) {
        String link = appLink;
        if (link.length() <= 0)
            link = context.getString(R.string.market_link) + context.getPackageName();
        return link;
    }

    /**
     * Opens the review link and expects a RATE_NOW result; if starting it throws, the link from
     * getShareLink is tried instead, without a guard.
     */
    public static void routeToAppStore(Activity context) {
        try {
            context.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(getAppLink(context))), RATE_NOW);
        } catch (Exception e) {
            context.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(getShareLink(context))), RATE_NOW);
        }
    }

    /**
     * Same fallback order, without expecting a result.
     */
    public static void routeToAppStore2(Activity context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getAppLink(context))));
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getShareLink(context))));
        }
    }

    /**
     * Picks a dictionary package by the prefix of the title language; for en titles the phrase
     * language decides instead, with eng_dict as the fallback. Languages without an entry return
     * an empty string. Example: title en_US with phrase fr gives the ef_dict string, and title da
     * gives an empty string.
     */
    public static String getDictionaryPackage(String title_lan, String phrase_lan, Context context) {
        String sPackage = context.getString(R.string.ec_dict);


        if (title_lan.startsWith("it")) {
            sPackage = context.getString(R.string.ei_dict);
        } else if (title_lan.startsWith("ja")) {
            sPackage = context.getString(R.string.ej_dict);
        } else if (title_lan.startsWith("ko")) {
            sPackage = context.getString(R.string.ek_dict);
        } else if (title_lan.startsWith("es")) {
            sPackage = context.getString(R.string.es_dict);
        } else if (title_lan.startsWith("en")) {
            sPackage = context.getString(R.string.eng_dict);

            if (phrase_lan.startsWith("zh")) {
                sPackage = context.getString(R.string.ec_dict);
            } else if (phrase_lan.startsWith("de")) {
                sPackage = context.getString(R.string.eg_dict);

            } else if (phrase_lan.startsWith("fr")) {
                sPackage = context.getString(R.string.ef_dict);

            } else if (phrase_lan.startsWith("el")) {
                sPackage = context.getString(R.string.ee_dict);

            } else if (phrase_lan.startsWith("nl")) {
                sPackage = context.getString(R.string.en_dict);

            } else if (phrase_lan.startsWith("tr")) {
                sPackage = context.getString(R.string.et_dict);


            } else if (phrase_lan.startsWith("ru")) {
                sPackage = context.getString(R.string.er_dict);

            } else if (phrase_lan.startsWith("pt")) {
                sPackage = context.getString(R.string.ep_dict);

            } else if (phrase_lan.startsWith("ja")) {
                sPackage = context.getString(R.string.ej_dict);

            } else if (phrase_lan.startsWith("ko")) {
                sPackage = context.getString(R.string.ek_dict);

            } else if (phrase_lan.startsWith("es")) {
                sPackage = context.getString(R.string.es_dict);

            } else if (phrase_lan.startsWith("it")) {
                sPackage = context.getString(R.string.ei_dict);

            } else if (phrase_lan.startsWith("ar")) {
                sPackage = context.getString(R.string.ea_dict);

            } else
                sPackage = context.getString(R.string.eng_dict);


        } else if (title_lan.startsWith("de")) {
            sPackage = context.getString(R.string.eg_dict);

        } else if (title_lan.startsWith("fr")) {
            sPackage = context.getString(R.string.ef_dict);

        } else if (title_lan.startsWith("zh")) {
            // Chinese titles get ec_dict for every phrase language.
            sPackage = context.getString(R.string.ec_dict);
            if (phrase_lan.startsWith("en")) {
                sPackage = context.getString(R.string.ec_dict);

            }
        } else if (title_lan.startsWith("nl")) {
            sPackage = context.getString(R.string.en_dict);

        } else if (title_lan.startsWith("ru")) {
            sPackage = context.getString(R.string.er_dict);

        } else if (title_lan.startsWith("tr")) {
            sPackage = context.getString(R.string.et_dict);


        } else if (title_lan.startsWith("pt")) {
            sPackage = context.getString(R.string.ep_dict);

        } else if (title_lan.startsWith("el")) {
            sPackage = context.getString(R.string.ee_dict);

        } else if (title_lan.startsWith("ar")) {
            sPackage = context.getString(R.string.ea_dict);

        }   else if (title_lan.startsWith("hi")) {
            sPackage = context.getString(R.string.ehi_dict);

        }   else if (title_lan.startsWith("id")) {
            sPackage = context.getString(R.string.eid_dict);

        }   else if (title_lan.startsWith("vi")) {
            sPackage = context.getString(R.string.evi_dict);

        }   else if (title_lan.startsWith("th")) {
            sPackage = context.getString(R.string.eth_dict);

        } else
            sPackage = "";

        return sPackage;
    }

    /**
     * Returns the configured dictionary app when loadConfig stored one, otherwise ec_dict; the
     * language arguments do not change the result.
     */
    public static String getOpenDictionaryPackage(String title_lan, String phrase_lan, Context context) {
        String sPackage = context.getString(R.string.ec_dict);

        if (dict_app != null && dict_app.length() > 0) {
            return dict_app;
        }
        return sPackage;
    }

    /**
     * Returns the configured dictionary link when present. Otherwise it chooses a bundled link by
     * language, like getDictionaryPackage, with extra pairings for de, fr and zh titles based on
     * the phrase language, and an empty string for languages without a link.
     */
    public static String getDictionaryPackageLink(String title_lan, String phrase_lan, Context context) {
        String sPackage = context.getString(R.string.ec_dict_link);

        if (dictLink != null && dictLink.length() > 0) {
            return dictLink;
        }

        if (title_lan.startsWith("it")) {
            sPackage = context.getString(R.string.ei_dict_link);
        } else if (title_lan.startsWith("ja")) {
            sPackage = context.getString(R.string.ej_dict_link);
        } else if (title_lan.startsWith("ko")) {
            sPackage = context.getString(R.string.ek_dict_link);
        } else if (title_lan.startsWith("es")) {
            sPackage = context.getString(R.string.es_dict_link);
        } else if (title_lan.startsWith("en")) {
            sPackage = context.getString(R.string.eng_dict_link);
            if (phrase_lan.startsWith("zh")) {
                sPackage = context.getString(R.string.ec_dict_link);


            } else if (phrase_lan.startsWith("de")) {
                sPackage = context.getString(R.string.eg_dict_link);

            } else if (phrase_lan.startsWith("fr")) {
                sPackage = context.getString(R.string.ef_dict_link);

            } else if (phrase_lan.startsWith("el")) {
                sPackage = context.getString(R.string.ee_dict_link);

            } else if (phrase_lan.startsWith("nl")) {
                sPackage = context.getString(R.string.en_dict_link);

            } else if (phrase_lan.startsWith("tr")) {
                sPackage = context.getString(R.string.et_dict_link);


            } else if (phrase_lan.startsWith("ru")) {
                sPackage = context.getString(R.string.er_dict_link);

            } else if (phrase_lan.startsWith("pt")) {
                sPackage = context.getString(R.string.ep_dict_link);

            } else if (phrase_lan.startsWith("ja")) {
                sPackage = context.getString(R.string.ej_dict_link);

            } else if (phrase_lan.startsWith("ko")) {
                sPackage = context.getString(R.string.ek_dict_link);

            } else if (phrase_lan.startsWith("es")) {
                sPackage = context.getString(R.string.es_dict_link);

            } else if (phrase_lan.startsWith("it")) {
                sPackage = context.getString(R.string.ei_dict_link);

            } else if (phrase_lan.startsWith("ar")) {
                sPackage = context.getString(R.string.ea_dict_link);

            } else {
                sPackage = context.getString(R.string.eng_dict_link);
            }

        } else if (title_lan.startsWith("de")) {

            // de titles with a zh phrase language get gc_dict_link; every other phrase language
            // gets eg_dict_link.
            sPackage = context.getString(R.string.eg_dict_link);

            if (phrase_lan.startsWith("zh")) {
                sPackage = context.getString(R.string.gc_dict_link);

            }

        } else if (title_lan.startsWith("fr")) {
            sPackage = context.getString(R.string.ef_dict_link);
            if (phrase_lan.startsWith("zh")) {
                sPackage = context.getString(R.string.fc_dict_link);

            }
        } else if (title_lan.startsWith("zh")) {
            sPackage = context.getString(R.string.ec_dict_link);
            if (phrase_lan.startsWith("en")) {
                sPackage = context.getString(R.string.ec_dict_link);

            } else if (phrase_lan.startsWith("fr")) {
                sPackage = context.getString(R.string.fc_dict_link);

            } else if (phrase_lan.startsWith("de")) {
                sPackage = context.getString(R.string.gc_dict_link);

            }


        } else if (title_lan.startsWith("nl")) {
            sPackage = context.getString(R.string.en_dict_link);

        } else if (title_lan.startsWith("ru")) {
            sPackage = context.getString(R.string.er_dict_link);

        } else if (title_lan.startsWith("tr")) {
            sPackage = context.getString(R.string.et_dict_link);


        } else if (title_lan.startsWith("pt")) {
            sPackage = context.getString(R.string.ep_dict_link);

        } else if (title_lan.startsWith("el")) {
            sPackage = context.getString(R.string.ee_dict_link);

        } else if (title_lan.startsWith("ar")) {
            sPackage = context.getString(R.string.ea_dict_link);

        }    else if (title_lan.startsWith("hi")) {
            sPackage = context.getString(R.string.ehi_dict_link);

        }    else if (title_lan.startsWith("id")) {
            sPackage = context.getString(R.string.eid_dict_link);

        }    else if (title_lan.startsWith("vi")) {
            sPackage = context.getString(R.string.evi_dict_link);

        }   else if (title_lan.startsWith("th")) {
            sPackage = context.getString(R.string.eth_dict_link);

        } else
            sPackage = "";

        return sPackage;
    }

    /**
     * Lists the exact codes treated as having a reading; matching is exact, so zh or en_AU return
     * false.
     */
    public static boolean hasReading(String lang) {
        if (lang.equals("en") || lang.equals("en_US") || lang.equals("en_GB") || lang.equals("en_UK") ||
                lang.equals("zh-Hant") || lang.equals("zh_Hant") || lang.equals("zh-Hans") || lang.equals("zh_Hans") ||
                lang.equals("ja") || lang.equals("ko") || lang.equals("ru") || lang.equals("el") || lang.equals("ar") ||
                lang.equals("th") || lang.equals("hi")
        ) {
            return true;
        } else
            return false;
    }

    /**
     * Below API 21 it returns false for el, ar, vi, tr and ru and true otherwise; from API 21 it
     * returns true only for the four Chinese codes.
     */
    public static boolean setTypeface(String lang) {
        if (Build.VERSION.SDK_INT < 21) {
            if (lang.equals("el") || lang.equals("ar") || lang.equals("vi") || lang.equals("tr")||lang.equals("ru")) {
                return false;
            }
        } else if (Build.VERSION.SDK_INT >= 21) {
            if (!lang.equals("zh-Hant") && !lang.equals("zh_Hant") && !lang.equals("zh-Hans") && !lang.equals("zh_Hans")) {
                return false;
            }
        }
        return true;
    }

    /**
     * nextDouble lies in [0,1), so values of 0.5 or more give a 50 percent chance.
     */
    public static boolean showSearchAds() {
        Random rand= new Random();
        double seed = rand.nextDouble();
        appendLog("seed=" + seed);
        if (seed >= 0.5)
            return true;
        return false;
    }

    /**
     * Turns tap_count into a percentage: 0 taps give 0, the value rises by 10 for every two taps
     * up to 60 at 11-12 taps, and 70 beyond that. Large screens halve it with integer division,
     * then reward_ad_limit caps it. Example: 5 taps give 30, or 15 on a tablet, so nextInt(100)
     * must fall in 0..14.
     */
    public static boolean showRewardAds() {
        long ratio = 0;
        if (tap_count <= 0)
            ratio = 0;
        else if (tap_count <= 2)
            ratio = 10;
        else if (tap_count <= 4)
            ratio = 20;
        else if (tap_count <= 6)
            ratio = 30;
        else if (tap_count <= 8)
            ratio = 40;
        else if (tap_count <= 10)
            ratio = 50;
        else if (tap_count <= 12)
            ratio = 60;
        else
            ratio = 70;


        try {
            if(mContext != null&&SharedClass.isLargeScreen((Activity) mContext))
                ratio = ratio/2;
        }catch(Exception e){

        }
        ratio = ratio > reward_ad_limit ? reward_ad_limit : ratio;
        Random rand= new Random();
        double seed = rand.nextInt(100);
        appendLog("seed=" + seed);
        if (seed < ratio) {
            return true;
        }
        return false;
    }

    /**
     * Same idea with steeper tiers: 10, 20, 40, 60, 80, then 100 above 10 taps, capped by
     * native_ad_limit. Example: 7 taps give 60, and with a limit of 50 the chance is 50 percent.
     */
    public static boolean showNativeAds() {
        long ratio = 0;
        if (tap_count <= 0)
            ratio = 0;
        else if (tap_count <= 2)
            ratio = 10;
        else if (tap_count <= 4)
            ratio = 20;
        else if (tap_count <= 6)
            ratio = 40;
        else if (tap_count <= 8)
            ratio = 60;
        else if (tap_count <= 10)
            ratio = 80;
        else
            ratio = 100;
        ratio = ratio > native_ad_limit ? native_ad_limit : ratio;
        Random rand= new Random();
        double seed = rand.nextInt(100);
        appendLog("seed=" + seed);
        if (seed < ratio) {
            return true;
        }
        return false;
    }

    /**
     * Returns true for seeds of 0.25 or more, a 75 percent chance.
     */
    public static boolean showAds() {
        Random rand= new Random();
        double seed = rand.nextDouble();
        appendLog("seed=" + seed);
        if (seed >= 0.25)
            return true;
        return false;
    }

    /**
     * Returns true only while the current time lies inside a fixed window whose bounds are set
     * field by field on copies of the current calendar.
     */
    public static boolean inPeriod() {
        Calendar cal = Calendar.getInstance();

        Calendar cal1 = Calendar.getInstance();
        cal1.set(Calendar.DAY_OF_MONTH, 23);
        cal1.set(Calendar.MONTH, Calendar.DECEMBER);
        cal1.set(Calendar.YEAR, 2014);
        cal1.set(Calendar.HOUR_OF_DAY, 0);
        cal1.set(Calendar.MINUTE, 0);
        cal1.set(Calendar.SECOND, 0);

        Calendar cal2 = Calendar.getInstance();
        cal2.set(Calendar.DAY_OF_MONTH, 29);
        cal2.set(Calendar.MONTH, Calendar.DECEMBER);
        cal2.set(Calendar.YEAR, 2014);
        cal2.set(Calendar.HOUR_OF_DAY, 23);
        cal2.set(Calendar.MINUTE, 59);
        cal2.set(Calendar.SECOND, 59);
        if (cal.getTimeInMillis() >= cal1.getTimeInMillis() && cal.getTimeInMillis() <= cal2.getTimeInMillis()) {
            return true;
        }
        return false;
    }

    /**
     * Looks only at the active network, unlike showAds, which scans all networks.
     */
    public static boolean checkConnection(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected())
            return true;
        return false;
    }

    /**
     * Builds an ad identifier from the bundled prefix, a fixed middle part and short codes for the
     * learn and preferred languages. zh_Hant becomes zht and zh_Hans becomes zhs; other codes keep
     * the part before the first _ or -, so learn zh_Hant with preferred en_GB yields the codes zht
     * and en.
     */
    public static String getAdsId(Context context) {

        String phrase = getLearnLanguageSetting(context);
        String title = getPreferredLanguageSetting(context);
        if (phrase.equals("zh_Hant"))
            phrase = "zht";
        else if (phrase.equals("zh_Hans"))
            phrase = "zhs";
        if (phrase.contains("_"))
            phrase = phrase.substring(0, phrase.indexOf("_"));
        else if (phrase.contains("-"))
            phrase = phrase.substring(0, phrase.indexOf("-"));
        if (title.equals("zh_Hant"))
            title = "zht";
        else if (title.equals("zh_Hans"))
            title = "zhs";
        if (title.contains("_"))
            title = title.substring(0, title.indexOf("_"));
        else if (title.contains("-"))
            title = title.substring(0, title.indexOf("-"));
        String ad_id = context.getString(R.string.ads_prefix) + "bvl_" + phrase + "_" + title + "_phrase_android";
        return ad_id;
    }

    /**
     * Reports whether a downloaded lang_pic.jpg of the expected size exists in the app's external
     * data folder or its internal data folder, checked in that order. Chinese variants share zh. A
     * file of the wrong size is deleted so it can be fetched again.
     */
    public static boolean hasZipFile(Context context, String lang) {
        if (lang.startsWith("zh"))
            lang = "zh";

        // The expected size comes from the integer resource named lang_size_zipped; a language
        // without one throws here.
        int size_zipped = context.getResources().getInteger(SharedClass.getResource(context, lang + "_size_zipped", "integer"));
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            try {
                String welcome = Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/";
                if (Build.VERSION.SDK_INT >= 8)
                    welcome = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/";
                File dir = new File(welcome);
                if (dir.exists()) {
                    String pic = dir + File.separator + lang + "_pic.jpg";
                    File file = new File(pic);
                    if (file.isFile()) {
                        if (file.length() == size_zipped)
                            return true;
                        else
                            file.delete();
                    }
                }
            } catch (Exception e) {
            }
        }
        String welcome = "/data/data/" + context.getPackageName() + "/";
        File dir = new File(welcome);
        if (dir.exists()) {
            String pic = dir + File.separator + lang + "_pic.jpg";
            File file = new File(pic);
            if (file.isFile()) {
                if (file.length() == size_zipped)
                    return true;
                file.delete();
            }
        }

        return false;
    }

    /**
     * Returns the folder, ending in a separator, that holds a lang_pic.jpg of the correct size
     * (external first, then internal), or an empty string; unlike hasZipFile it deletes nothing.
     */
    public static String getZipFile(Context context, String lang) {
        if (lang.startsWith("zh"))
            lang = "zh";

        int size_zipped = context.getResources().getInteger(SharedClass.getResource(context, lang + "_size_zipped", "integer"));
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            try {
                String welcome = Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/";
                if (Build.VERSION.SDK_INT >= 8)
                    welcome = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/";
                File dir = new File(welcome);
                if (dir.exists()) {
                    String pic = dir + File.separator + lang + "_pic.jpg";
                    File file = new File(pic);
                    if (file.isFile() && file.length() == size_zipped) {
                        return dir + File.separator;
                    }
                }
            } catch (Exception e) {
            }
        }
        String welcome = "/data/data/" + context.getPackageName() + "/";
        File dir = new File(welcome);
        if (dir.exists()) {
            String pic = dir + File.separator + lang + "_pic.jpg";
            File file = new File(pic);
            if (file.isFile() && file.length() == size_zipped) {
                return dir + File.separator;
            }
        }
        return "";
    }

    /**
     * Chooses where to unpack a language package: external storage if it is mounted and has more
     * than 1.1 times the zipped plus unzipped size free, else internal storage under the same
     * rule, else an empty string. Example: 40 MB zipped and 60 MB unpacked need more than 110 MB
     * free. The chosen folder is created if missing.
     */
    public static String setZipPath(Context context, String language) {

        if (language.startsWith("zh")) language = "zh";

        String state = Environment.getExternalStorageState();
        boolean _externalWritable = false;

        if (Environment.MEDIA_MOUNTED.equals(state)) {

            try {

                // Only checks that the external files directory can be resolved
                File sdCardRoot = Environment.getExternalStorageDirectory();
                String packageName = context.getPackageName();

                String externalPath =
                        sdCardRoot + "/Android/data/" + packageName + "/";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    externalPath =
                            context.getExternalFilesDir(null).getPath().replace("/files", "") + "/";
                }

                _externalWritable = true;

            } catch (Exception e) {
            }
        }

        int extraSupportedLangSize_zipped = context.getResources().getInteger(getResource(context,language + "_size_zipped","integer"));
        int extraSupportedLangSize = context.getResources().getInteger(getResource(context,language + "_size","integer"));
        double internalAvailableSpaceInBytes =
                (double) AvailableSpaceHandler.getInternalAvailableSpaceInBytes() * 1.0;
        double externalAvailableSpaceInBytes =
                (double) AvailableSpaceHandler.getExternalAvailableSpaceInBytes(context) * 1.0;

        if (_externalWritable && externalAvailableSpaceInBytes > 1.1 * (extraSupportedLangSize_zipped + extraSupportedLangSize)) {

            try {

                File sdCardRoot = Environment.getExternalStorageDirectory();
                String packageName = context.getPackageName();

                String externalPath = sdCardRoot + "/Android/data/" + packageName + "/";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    externalPath = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/";
                }

                File sdCardPathDir = new File(externalPath);

                if (!sdCardPathDir.exists())
                    sdCardPathDir.mkdirs();

                appendLog(externalPath + " sd");

                return externalPath;

            } catch (Exception e) {
            }
        }

        if (internalAvailableSpaceInBytes > 1.1 * (extraSupportedLangSize_zipped + extraSupportedLangSize)) {


            String internalPath = "/data/data/" + context.getPackageName() + "/";

            File rootPathDir = new File(internalPath);
            if (!rootPathDir.exists())
                rootPathDir.mkdirs();

            appendLog(internalPath + " root");

            return internalPath;
        }

        return "";
    }

    /**
     * Same choice as setZipPath, but only the zipped size times 1.1 must fit.
     */
    public static String setZipPath2(Context context, String language) {

        if (language.startsWith("zh")) language = "zh";

        String state = Environment.getExternalStorageState();
        boolean _externalWritable = false;

        if (Environment.MEDIA_MOUNTED.equals(state)) {

            try {

                // Only checks that the external files directory can be resolved
                File sdCardRoot = Environment.getExternalStorageDirectory();
                String packageName = context.getPackageName();

                String externalPath =
                        sdCardRoot + "/Android/data/" + packageName + "/";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    externalPath =
                            context.getExternalFilesDir(null).getPath().replace("/files", "") + "/";
                }

                _externalWritable = true;

            } catch (Exception e) {
            }
        }

        int extraSupportedLangSize_zipped = context.getResources().getInteger(getResource(context,language + "_size_zipped","integer"));
        int extraSupportedLangSize = context.getResources().getInteger(getResource(context,language + "_size","integer"));

        double internalAvailableSpaceInBytes =
                (double) AvailableSpaceHandler.getInternalAvailableSpaceInBytes() * 1.0;
        double externalAvailableSpaceInBytes =
                (double) AvailableSpaceHandler.getExternalAvailableSpaceInBytes(context) * 1.0;

        if (_externalWritable && externalAvailableSpaceInBytes > 1.1 *
                extraSupportedLangSize_zipped) {

            try {
                File sdCardRoot = Environment.getExternalStorageDirectory();
                String packageName = context.getPackageName();

                String externalPath =
                        sdCardRoot + "/Android/data/" + packageName + "/";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    externalPath =
                            context.getExternalFilesDir(null).getPath().replace("/files", "") + "/";
                }

                File sdCardPathDir = new File(externalPath);

                if (!sdCardPathDir.exists())
                    sdCardPathDir.mkdirs();

                return externalPath;

            } catch (Exception e) {
            }
        }

        if (internalAvailableSpaceInBytes > 1.1 *
                extraSupportedLangSize_zipped) {
            String internalPath = "/data/data/" + context.getPackageName() + "/";
            File rootPathDir = new File(internalPath);
            if (!rootPathDir.exists())
                rootPathDir.mkdirs();

            return internalPath;
        }

        return "";
    }

    /**
     * Returns true when a sound/<lang> folder exists on external storage or, failing that, in
     * internal storage; Chinese variants share zh. Only the folder's existence is checked, not its
     * contents.
     */
    public static boolean hasExtraSoundFile(Context context, String language) {

        if (language.startsWith("zh")) {
            language = "zh";
        }

        boolean _useExternal = false;

        String state = Environment.getExternalStorageState();
        appendLog(state + " hasExtraSoundFile "
                + ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE"));
        boolean _externalWritable = false;

        String path2 = "";

        if (Environment.MEDIA_MOUNTED.equals(state)) {

            try {

                File sdCardRoot = Environment.getExternalStorageDirectory();
                String packageName = context.getPackageName();

                String externalPath =
                        sdCardRoot + "/Android/data/" + packageName + "/sound/" + language + "/";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    externalPath =
                            context.getExternalFilesDir(null).getPath().replace("/files", "") + "/sound/" + language + "/";
                }

                path2 = externalPath;

                _externalWritable = true;

            } catch (Exception e) {
            }
        }

        if (_externalWritable && ("mounted".equals(state))) {

            try {
                File sdCardPathDir = new File(path2);

                if (sdCardPathDir.exists())
                    _useExternal = true;

            } catch (Exception e) {
            }
        }

        if (!_useExternal) {

            String internalPath = "/data/data/" + context.getPackageName() + "/sound/" + language + "/";
            File rootPathDir = new File(internalPath);
            if (rootPathDir.exists())
                _useExternal = true;
            else
                _useExternal = false;
        }

        return _useExternal;
    }

    /**
     * Returns the sound folder for the language trimmed at its first _ or -, so en_US uses en: an
     * existing external folder first, then an existing internal one, otherwise a new path from
     * setSoundPath2.
     */
    public static String getExtraSoundFilePath(Context context, String language) {

        if(language.contains("_"))
            language = language.substring(0,language.indexOf("_"));
        else if(language.contains("-"))
            language = language.substring(0,language.indexOf("-"));

        String path2;

        String state = Environment.getExternalStorageState();
        appendLog(state + " getExtraSoundFilePath "
                + ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE"));

        if (Environment.MEDIA_MOUNTED.equals(state)) {

            try {

                File sdCardRoot = Environment.getExternalStorageDirectory();
                String packageName = context.getPackageName();

                String externalPath =
                        sdCardRoot + "/Android/data/" + packageName + "/sound/" + language + "/";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    externalPath =
                            context.getExternalFilesDir(null).getPath().replace("/files", "") + "/sound/" + language + "/";
                }

                File sdCardPathDir = new File(externalPath);

                if (sdCardPathDir.exists())
                    return externalPath;

            } catch (Exception e) {
            }
        }

        String path = "/data/data/" + context.getPackageName() + "/sound/" + language + "/";
        File rootPathDir = new File(path);
        if (rootPathDir.exists())
            return path;

        path2 = setSoundPath2(context, language);

        return path2;
    }

    /**
     * When storage is mounted, creates and returns the external sound/<lang>/ folder; otherwise
     * creates only the internal sound/ parent and returns the language subpath below it without
     * creating it.
     */
    public static String setSoundPath2(Context context, String language) {

        if(language.contains("_"))
            language = language.substring(0,language.indexOf("_"));
        else if(language.contains("-"))
            language = language.substring(0,language.indexOf("-"));

        String path2;

        String state = Environment.getExternalStorageState();
        appendLog(state + " setSoundPath "
                + ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE"));

        if (Environment.MEDIA_MOUNTED.equals(state)) {

            try {

                File sdCardRoot = Environment.getExternalStorageDirectory();
                String packageName = context.getPackageName();

                String externalPath =
                        sdCardRoot + "/Android/data/" + packageName + "/sound/" + language + "/";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    externalPath =
                            context.getExternalFilesDir(null).getPath().replace("/files", "") + "/sound/" + language + "/";
                }

                File sdCardPathDir = new File(externalPath);

                if (!sdCardPathDir.exists())
                    sdCardPathDir.mkdirs();

                path2 = externalPath;

                return path2;

            } catch (Exception e) {
            }
        }

        String internalPath = "/data/data/" + context.getPackageName() + "/sound/";
        File rootPathDir = new File(internalPath);
        if (!rootPathDir.exists())
            rootPathDir.mkdirs();

        path2 = internalPath + language + "/";

        return path2;
    }

    /**
     * Picks a sound root by free space: external storage when it is mounted and has more than 1.1
     * times the language's unpacked size free, else internal storage with the same margin. Only
     * the sound/ root is created; the returned path adds the language folder.
     */
    public static String setSoundPath(Context context, String language) {

        if (language.startsWith("zh")) {
            language = "zh";
        }

        String state = Environment.getExternalStorageState();
        appendLog(state + " setSoundPath "
                + ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE"));
        boolean _externalWritable = false;

        String path = "";

        if (Environment.MEDIA_MOUNTED.equals(state)) {

            try {

                File sdCardRoot = Environment.getExternalStorageDirectory();
                String packageName = context.getPackageName();

                String externalPath =
                        sdCardRoot + "/Android/data/" + packageName + "/sound/";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    externalPath =
                            context.getExternalFilesDir(null).getPath().replace("/files", "") + "/sound/";
                }

                path = externalPath;

                _externalWritable = true;

            } catch (Exception e) {
            }
        }

        int extraSupportedLangSize = context.getResources().getInteger(getResource(context,language + "_size","integer"));

        double internalAvailableSpaceInBytes =
                (double) AvailableSpaceHandler.getInternalAvailableSpaceInBytes() * 1.0;
        double externalAvailableSpaceInBytes =
                (double) AvailableSpaceHandler.getExternalAvailableSpaceInBytes(context) * 1.0;

        if (_externalWritable && externalAvailableSpaceInBytes > 1.1 * extraSupportedLangSize) {

            try {

                File sdCardPathDir = new File(path);

                if (!sdCardPathDir.exists())
                    sdCardPathDir.mkdirs();

                return path + language + "/";

            } catch (Exception e) {
            }
        }

        if (internalAvailableSpaceInBytes > 1.1 * extraSupportedLangSize) {
            String internalPath = "/data/data/" + context.getPackageName() + "/sound/";
            File rootPathDir = new File(internalPath);
            if (!rootPathDir.exists())
                rootPathDir.mkdirs();

            path = internalPath + language + "/";
        } else {

            // With no room anywhere, shows a toast whose % is replaced by the required size (the
            // size times 1.1 as a double) and returns an empty string.
            String ext = context.getString(R.string.msg_no_space);
            ext = ext.replace("%", (extraSupportedLangSize * 1.1) + "");

            Toast.makeText(context, ext, Toast.LENGTH_SHORT).show();

            path = "";
        }

        return path;
    }

    /**
     * Creates zipPath/sound/ and returns zipPath/sound/<lang>/; zipPath must end with a separator,
     * as setZipPath's results do.
     */
    public static String setSoundPath(Context context, String language, String zipPath) {

        if (language.startsWith("zh")) {
            language = "zh";
        }

        File fileRoot = new File(zipPath + "sound/");
        if (!fileRoot.exists())
            fileRoot.mkdirs();

        return zipPath + "sound/" + language + "/";
    }

    /**
     * Case-insensitive test for membership in the bundled extra language array.
     */
    public static boolean isExtraLang(Context context, String language) {

        String[] extraSupportedLangs = context.getResources().getStringArray(R.array.array_language_extra);

        for (String extraSupportedLang : extraSupportedLangs) {
            if (extraSupportedLang.equalsIgnoreCase(language)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Launches the dictionary app with CLEAR_TOP when it is installed; otherwise asks whether to
     * open its store page through openNewApp. Any exception is ignored.
     */
    public static void openDict(final Activity activity, final String packageDict) {

        try {
            if (isExist(packageDict, activity)) {

                sendTrackerEvent(activity, "App Corner action", "Launch Dictionary App",
                        "" + Build.VERSION.RELEASE, 1);

                Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageDict);
                if (launchIntent != null) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(launchIntent);
                }
            } else {
                sendTrackerEvent(activity, "App Corner action", "Go to App Store",
                        "" + Build.VERSION.RELEASE, 1);

                AlertDialog.Builder builder =
                        new AlertDialog.Builder(activity);

                DialogInterface.OnClickListener onPositive = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                        openNewApp(activity, packageDict);
                    }
                };
                DialogInterface.OnClickListener onNeutral = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                };

                builder.setMessage(R.string.dict_msg);
                builder.setPositiveButton(activity.getString(R.string.dict_option_ok), onPositive);
                builder.setNeutralButton(activity.getString(R.string.dict_option_later), onNeutral);

                AlertDialog alert = builder.create();
                alert.setCancelable(true);
                alert.show();
            }

        } catch (Exception e) {

        }


    }

    /**
     * Opens the store page for a package by appending it to the bundled market link; if that
     * throws, it opens homePage instead, adding custom-tab extras from API 18 on for the session
     * and the theme toolbar color.
     */
    public static void openNewApp(Activity activity, String link) {
        try {

            sendTrackerEvent(activity, "Track rating", "Go to App Store New App", "", 1);

            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(activity.getString(R.string.market_link) + link)));

        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SharedClass.homePage));

            //add extras
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Bundle extras = new Bundle();
                extras.putBinder("android.support.customtabs.extra.SESSION", null);
                intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR",
                        activity.getResources().getColor(R.color.theme_color));
                intent.putExtras(extras);
            }

            activity.startActivity(intent);
        }
    }

    /**
     * Shows an update or new-app dialog from the map built by getConfiguration and returns false
     * only when a forced dialog (value 2) is shown. Nothing is offered unless minOS is positive
     * and the device SDK is at least minOS. When nothing is shown and showIfLatest is set, a
     * dialog states that the installed version is current.
     */
    public static boolean checkUpdateInformation(final Activity activity,
                                                 HashMap<String, String> info,
                                                 boolean showIfLatest) {
        boolean canExit = true;
        boolean success = true;

        int appUpdate = -1;
        int newAppUpdate = -1;
        int minOS = 0;
        String appLink = "";

        // Values are parsed with parseInt, so a non-numeric value throws out of this method.
        if (info.containsKey("appUpdate"))
            appUpdate = Integer.parseInt(info.get("appUpdate"));

        if (info.containsKey("newAppUpdate"))
            newAppUpdate = Integer.parseInt(info.get("newAppUpdate"));

        if (info.containsKey("minOS"))
            minOS = Integer.parseInt(info.get("minOS"));

        if (info.containsKey("appLink"))
            appLink = info.get("appLink");

        if (Build.VERSION.SDK_INT >= minOS && minOS > 0) {

            // The new-app offer takes precedence; it needs a positive newAppUpdate, a non-empty
            // appLink, and that package not yet installed.
            if (newAppUpdate > 0 &&
                    appLink.length() > 0 &&
                    !SharedClass.isExist(appLink, activity)) {

                String message = info.get("newAppMessage");

                final String link = info.get("appLink");

                // Without a message in the map, value 1 uses the optional upgrade text and any
                // other value the forced text.
                if (message == null) {
                    if (newAppUpdate == 1)
                        message = activity.getString(R.string.upgrade_alert);
                    else
                        message = activity.getString(R.string.upgrade_alert_force);
                }

                try {
                    // Use the Builder class for convenient dialog construction
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.upgrade_title);

                    // Value 2 leaves a single OK that opens the store, sets RESULT_OK with
                    // close=true and finishes the activity; the dialog is also made non-cancelable
                    // below.
                    if (newAppUpdate == 2) {
                        DialogInterface.OnClickListener onNeutral =
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        SharedClass.sendTrackerEvent(activity, "Track rating", "Tap Download New App", "2", 1);

                                        SharedClass.openNewApp(activity, link);

                                        Intent returnIntent = new Intent();
                                        activity.setResult(Activity.RESULT_OK, returnIntent);
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("close", true);
                                        returnIntent.putExtras(bundle);
                                        activity.finish();
                                    }
                                };

                        builder.setMessage(message).setNeutralButton(activity.getString(R.string.ok), onNeutral);
                        canExit = false;
                    } else {
                        DialogInterface.OnClickListener onPositive =
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        SharedClass.sendTrackerEvent(activity, "Track rating", "Tap Download New App", "1", 1);

                                        SharedClass.openNewApp(activity, link);
                                    }
                                };
                        DialogInterface.OnClickListener onNeutral =
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        SharedClass.sendTrackerEvent(activity, "Track rating", "Cancel Download New App", "1", 1);
                                        dialog.cancel();
                                    }
                                };

                        builder.setMessage(message)
                                .setPositiveButton(activity.getString(R.string.ok), onPositive).setNeutralButton(activity.getString(R.string.download_later), onNeutral);
                    }

                    AlertDialog dialog = builder.create();

                    // The optional dialog sends a cancel event on every dismissal, including after
                    // a button tap.
                    if (newAppUpdate == 2) {
                        dialog.setCancelable(false);
                    } else {
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                SharedClass.sendTrackerEvent(activity, "Track rating", "Cancel Download New App", "1", 1);
                            }
                        });
                    }

                    // A failure while showing is only logged and still counts as handled
                    try {
                        dialog.show();
                    } catch (Exception e) {
                        appendLog(e);
                    }
                } catch (Exception e) {
                    appendLog(e);
                    success = false;
                }

            } else if (appUpdate > 0 && info.containsKey("appUpdate")) {
                // The update path needs a positive appUpdate and an installed versionName that
                // differs from the fetched version string.
                String version = "";

                try {
                    PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                    version = pInfo.versionName;
                } catch (Exception e) {
                    appendLog(e);
                }

                if (!version.equals(info.get("version"))) {

                    if (appUpdate > 0 || showIfLatest) {

                        // true when the fetched version is not newer than the installed one
                        boolean latest = false;

                        // latest ends true when the fetched version is not newer. With different
                        // part counts, parts are compared left to right with missing parts as 0:
                        // fetched 2.1 against installed 2.0.5 finds 1 > 0 at the second part, so
                        // latest is false and the dialog appears.
                        if (!version.equals("")) {
                            String[] fetched_split = info.get("version").split("\\.");
                            String[] current_split = version.split("\\.");

                            if (fetched_split.length != current_split.length) {
                                latest = true;
                                for (int i = 0; i < Math.max(fetched_split.length, current_split.length); i++) {

                                    int version1 = 0;
                                    int version2 = 0;

                                    if (i < fetched_split.length) {
                                        version1 = Integer.parseInt(fetched_split[i]);
                                    }

                                    if (i < current_split.length) {
                                        version2 = Integer.parseInt(current_split[i]);
                                    }


                                    if (version1 > version2) {
                                        latest = false;
                                        break;
                                    }

                                    if (version1 < version2)
                                        break;

                                }
                            } else {
                                // With equal part counts the first three parts are compared as
                                // major, minor and patch; fetched 3.4.0 is newer than 3.3.9 at the
                                // minor part.
                                if (!((Integer.parseInt(fetched_split[0]) > Integer.parseInt(current_split[0])) ||
                                        (Integer.parseInt(fetched_split[0]) == Integer.parseInt(current_split[0]) &&
                                                (Integer.parseInt(fetched_split[1]) > Integer.parseInt(current_split[1]) ||
                                                        (Integer.parseInt(fetched_split[1]) == Integer.parseInt(current_split[1]) &&
                                                                Integer.parseInt(fetched_split[2]) > Integer.parseInt(current_split[2]))))))
                                    latest = true;
                            }
                        }

                        if (!latest) {

                            String message = activity.getString(R.string.update_alert).replace("$", info.get("version"));

                            try {
                                // Use the Builder class for convenient dialog construction
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setTitle(R.string.update_title);

                                // A forced update (2) offers a single OK that opens the store
                                // listing and finishes the activity with close=true; otherwise OK
                                // and Remind later are offered.
                                if (appUpdate == 2) {
                                    canExit = false;
                                    DialogInterface.OnClickListener onNeutral =
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                    SharedClass.sendTrackerEvent(activity, "Track rating", "Tap Update App", "2", 1);

                                                    SharedClass.routeToAppStore2(activity);

                                                    Intent returnIntent = new Intent();
                                                    activity.setResult(Activity.RESULT_OK, returnIntent);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putBoolean("close", true);
                                                    returnIntent.putExtras(bundle);
                                                    activity.finish();
                                                }
                                            };
                                    builder.setMessage(message).setNeutralButton(activity.getString(R.string.ok), onNeutral);

                                } else {
                                    DialogInterface.OnClickListener onPositive =
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                    SharedClass.sendTrackerEvent(activity, "Track rating", "Tap Update App", "1", 1);

                                                    SharedClass.routeToAppStore2(activity);
                                                }
                                            };
                                    DialogInterface.OnClickListener onNeutral =
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    SharedClass.sendTrackerEvent(activity, "Track rating", "Cancel Update App", "1", 1);
                                                    dialog.cancel();
                                                }
                                            };

                                    builder.setMessage(message)
                                            .setPositiveButton(activity.getString(R.string.ok), onPositive).setNeutralButton(activity.getString(R.string.remind_later), onNeutral);
                                }

                                AlertDialog dialog = builder.create();

                                if (appUpdate == 2) {
                                    dialog.setCancelable(false);
                                } else {
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            SharedClass.sendTrackerEvent(activity, "Track rating", "Cancel Update App", "1", 1);
                                        }
                                    });
                                }

                                dialog.show();
                            } catch (Exception e) {
                                appendLog(e);
                                success = false;
                            }
                        } else {
                            success = false;
                        }
                    } else {
                        success = false;
                    }
                } else {
                    success = false;
                }
            } else {
                success = false;
            }
        } else {
            success = false;
        }

        // Confirms that the installed version is current when nothing was shown and the caller
        // asked for that confirmation.
        if (!success && showIfLatest) {
            try {
                PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                String version = pInfo.versionName;

                // Use the Builder class for convenient dialog construction
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getString(R.string.version).replace("%", version));

                DialogInterface.OnClickListener onNeutral =
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        };

                builder.setMessage(R.string.version_latest)
                        .setNeutralButton(activity.getString(R.string.ok), onNeutral);

                AlertDialog dialog = builder.create();

                dialog.show();
            } catch (Exception e) {
                appendLog(e);
            }
        }

        return canExit;
    }

	/**
	 * Returns an upper-case country code: the SIM country when it has 1 to 3 characters, otherwise
	 * the network country on non-CDMA phones, otherwise the default locale's country. Telephony
	 * errors are printed and the locale value is kept.
	 */
	public static String getLocation(Context context)
	{
		String location = Locale.getDefault().getCountry();
		try
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String simCountryISO = tm.getSimCountryIso();
			if(simCountryISO != null && simCountryISO.length() <= 3 && simCountryISO.length() > 0)
			{
				location = simCountryISO.toUpperCase(Locale.US);
			}
			else
			{
				if(tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA)
				{
					String networkCountryISO = tm.getNetworkCountryIso();
					if(networkCountryISO != null && networkCountryISO.length() <= 3 && networkCountryISO.length() > 0)
					{
						location = networkCountryISO.toUpperCase(Locale.US);
					}
				}
			}
		}catch(Exception E)
		{
			E.printStackTrace();
		}
		return location;
	}
	
	/**
	 * Downloads the ad settings file and stores its native range and provider. Returns 0 when a
	 * file verified for this package was processed and -1 otherwise. It makes blocking network
	 * calls, so it must not run on the main thread.
	 */
	public static int getAdsConfiguration(Activity activity)
	{
		int result = -1;
		try
		{
			// The query carries the platform, the package, a fixed size of 3, the country from
			// getLocation and a tablet flag.
			String link = ads_config_link + "?device_type=android&app_bundle=" + activity.getPackageName() + "&size=3&country_code=" + getLocation(activity);
			if(isLargeScreen(activity))
				link = link + "&tablet=true";
			else
				link = link + "&tablet=false";
			// testSoundLink issues a full GET; when it does not return 200, the base link is
			// switched between its two alternate host spellings before the real request.
			if(testSoundLink(link) != 200)
			{
				if(ads_config_link.contains("bravolol.co/"))
					link = ads_config_link.replace("bravolol.co/", "bravolol.com/");
				else if(ads_config_link.contains("bravolol.com/"))
					link = ads_config_link.replace("bravolol.com/", "bravolol.co/");
			}
			URL url = new URL(link);
			HttpURLConnection urlConnection;
			if(link.startsWith("https://"))
				urlConnection = (HttpsURLConnection) url.openConnection();
			else
				urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setReadTimeout(session_timeout);
			urlConnection.setConnectTimeout(socket_timeout);
			urlConnection.setRequestMethod("GET");
			// Keeps the system agent from its first ( onward behind a Mozilla/5.0 prefix; an agent
			// without ( makes substring throw, which the outer catch turns into -1.
			urlConnection.setRequestProperty ( "User-Agent", "Mozilla/5.0 " + System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("(")) );
			int HttpResult =urlConnection.getResponseCode();
			appendLog(link + " " + HttpResult);
			if(HttpResult == HttpURLConnection.HTTP_OK)
			{
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
				SharedPreferences.Editor lineEditor = sp.edit();
				// Both keys are removed as soon as the server answers 200, so a response without a
				// valid verify line leaves them absent, and loadConfig falls back to the older
				// keys or the bundled defaults.
				lineEditor.remove("NATIVE_AD_RANGE");
				lineEditor.remove("NEXT_AD_PROVIDER");
				lineEditor.commit();
				InputStream sound_is = urlConnection.getInputStream();
				BufferedReader is_reader = new BufferedReader(new InputStreamReader(sound_is));
				String line = null;
				ArrayList<String> lines = new ArrayList<String>();
				boolean isVerified = false;
				// Blank lines and lines starting with # are skipped; VERIFY lines are checked
				// rather than stored, and every other line is kept for use after verification.
				while ((line = is_reader.readLine()) != null) {
				    if(line.startsWith("#") || line.trim().length() == 0)
				    {
				    	// Ignore comment
				    }
				    else
				    {
				    	appendLog(line);
				    	if(line.startsWith("VERIFY="))
				    	{
				    		if(line.equals("VERIFY=" + activity.getPackageName()))
				    		{
				    			isVerified = true;
				    		}
				    	}
				    	else
				    	{
				    		lines.add(line);
				    	}
				    }
				}
				if(isVerified)
				{
					for(String current_line:lines)
					{
						// Splits at the first =, so values may contain further = signs; a kept
						// line without = throws, and the whole call returns -1.
						String tag = current_line.substring(0, current_line.indexOf("="));
						String value = current_line.substring(current_line.indexOf("=") + 1);
						appendLog(tag + " " + value);
						if(current_line.startsWith("NATIVE_AD_RANGE="))
						{
							sp.getString("NATIVE_AD_RANGE", "");
							lineEditor = sp.edit();
							lineEditor.putString("NATIVE_AD_RANGE", value);
							lineEditor.commit();
						}
						else if(current_line.startsWith("NEXT_AD_PROVIDER="))
						{
							sp.getString("NEXT_AD_PROVIDER", "");
							lineEditor = sp.edit();
							lineEditor.putString("NEXT_AD_PROVIDER", value);
							lineEditor.commit();
						}
					}
					// Only NATIVE_AD_RANGE and NEXT_AD_PROVIDER lines are stored; other verified
					// lines are read and ignored.
					result = 0;
				}
				is_reader.close();
				sound_is.close();
				urlConnection.disconnect();
			}
		}catch(Exception E)
		{
			result = -1;
		}
		return result;
	}
	
	/**
	 * Fetches the main configuration and reports through handler: what is -2 without a connection
	 * or on a non-200 answer, -3 on an exception, and 0 on success, with obj holding the update
	 * fields for checkUpdateInformation. Except after the no-connection return, it then reloads
	 * the static fields with loadConfig and refreshes ad settings with getAdsConfiguration before
	 * sending, so the receiver sees the new values. All network work blocks, so call it off the
	 * main thread.
	 */
	public static void getConfiguration(final Handler handler, Activity activity)
	{
		Message msg = new Message();
		Bundle bundle = new Bundle();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
		try
		{
			// Without an active network it reports -2 at once and skips loadConfig and the ads
			// fetch.
			if(checkConnection(activity) == false)
			{
				msg.what = -2;
				try
				{
					sendTrackerEvent(activity, "Get configuration", "Internet connection is required to get configuration.", activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName, 1);
				}catch (Exception E1) {}
				handler.sendMessage(msg);
				return;
			}
			else
			{
				String link = activity.getString(R.string.config_link);
				URL url = new URL(link);
				// Probes the link and switches between http and https when the probe fails.
				if(testSoundLink(activity.getString(R.string.config_link)) != 200)
				{
					if(activity.getString(R.string.config_link).startsWith("https://"))
						link = link.replace("https://", "http://");
					else
						link = link.replace("http://", "https://");
					url = new URL(link);
				}
				// If that still fails, it swaps the host spelling on the original link and then
				// switches the protocol once more; each probe is a full request with the
				// configured timeouts.
				if(testSoundLink(link) != 200)
				{
					if(activity.getString(R.string.config_link).contains("bravolol.co/"))
						link = activity.getString(R.string.config_link).replace("bravolol.co/", "bravolol.com/");
					else if(activity.getString(R.string.config_link).contains("bravolol.com/"))
						link = activity.getString(R.string.config_link).replace("bravolol.com/", "bravolol.co/");
					url = new URL(link);
					
					if(testSoundLink(link) != 200)
					{
						if(link.startsWith("https://"))
							link = link.replace("https://", "http://");
						else
							link = link.replace("http://", "https://");
						url = new URL(link);
					}
				}

				HttpURLConnection urlConnection;
				if(link.startsWith("https://"))
					urlConnection = (HttpsURLConnection) url.openConnection();
				else
					urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setReadTimeout(session_timeout);
				urlConnection.setConnectTimeout(socket_timeout);
				urlConnection.setRequestMethod("GET");
				urlConnection.addRequestProperty ( "User-Agent", "Mozilla/5.0 " + System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("(")) );
				int HttpResult =urlConnection.getResponseCode();
				if(HttpResult == HttpURLConnection.HTTP_OK)
				{
					InputStream news_is = urlConnection.getInputStream();
					BufferedReader is_reader = new BufferedReader(new InputStreamReader(news_is));
					String line = null;
					ArrayList<String> lines = new ArrayList<String>();
					boolean isVerified = false;
					// Same line filtering as getAdsConfiguration, but the verify key is lower case
					// here.
					while ((line = is_reader.readLine()) != null) {
					    if(line.startsWith("#") || line.trim().length() == 0)
					    {
					    	
					    }
					    else
					    {
					    	appendLog(line);
					    	if(line.startsWith("verify="))
					    	{
					    		if(line.equals("verify=" + activity.getPackageName()))
					    		{
					    			isVerified = true;
					    		}
					    	}
					    	else
					    	{
					    		lines.add(line);
					    	}
					    }
					}
					HashMap<String, String> result = new HashMap<String, String>();
					// Only a file carrying verify=<package> changes preferences; an unverified 200
					// answer still sets config to true and returns an empty map.
					if(isVerified)
					{
						SharedPreferences.Editor editor;
						// Every key the configuration may write is removed first, so keys missing
						// from the new file fall back to loadConfig's defaults instead of keeping
						// old values.
						editor = sp.edit();
						//Remove more config
						editor.remove("config");
						editor.remove("dictLink");
						editor.remove("twitPage");
						editor.remove("twitAppPage");
						editor.remove("fbPage");
						editor.remove("fbAppPage");
						editor.remove("homepage");
						editor.remove("share");
						editor.remove("policyLink");
						editor.remove("instagramPage");
						editor.remove("email");
						editor.remove("nativeAdRange");
						editor.remove("nativeAdLine");
						editor.remove("nextAdProvider");
						editor.remove("sessionTimeout");
						editor.remove("socketTimeout");
						editor.remove("nativeTimeout");
						editor.remove("isFullTracker");
						editor.remove("cacheDate");
						editor.remove("cacheLife");
						editor.remove("nativeAdLimit");
						editor.remove("videoAdLimit");
						editor.remove("newIAP");
						editor.remove("recordSendThreshold");
						editor.remove("ADMOB_NATIVE_ID");
						editor.remove("FACEBOOK_NATIVE_ID");
						editor.remove("FLURRY_NATIVE_ID");
						editor.remove("ADMOB_STANDARD_ID");
						editor.remove("ADMOB_INTERSTITIAL_ID");
						editor.remove("ADMOB_REWARDED_VIDEO_ID");
						editor.remove("MOPUB_NATIVE_ID");
						editor.remove("FACEBOOK_NATIVE_RECTANGLE_ID");
						editor.remove("FACEBOOK_NATIVE_BANNER_ID");
						editor.remove("FLURRY_NATIVE_RECTANGLE_ID");
						editor.remove("FLURRY_NATIVE_BANNER_ID");
						editor.remove("ADMOB_NATIVE_RECTANGLE_ID");
						editor.remove("ADMOB_NATIVE_BANNER_ID");
						editor.remove("dictApp");
						editor.remove("ADS_CONFIG_LINK");
						editor.remove("isAskGDPR");
						editor.commit();
						for(String current_line:lines)
						{
							String tag = current_line.substring(0, current_line.indexOf("="));
							String value = current_line.substring(current_line.indexOf("=") + 1);
							// Update fields go into the returned map instead of preferences.
							if(current_line.startsWith("version="))
							{
								result.put(tag, value);
							}
							else if(current_line.startsWith("minOS="))
							{
								result.put(tag, value);
							}
							else if(current_line.startsWith("appUpdate="))
							{
								result.put(tag, value);
							}
							else if(current_line.startsWith("appLink="))
							{
								result.put(tag, value);
							}
							else if(current_line.startsWith("newAppUpdate="))
							{
								result.put(tag, value);
							}
							else if(current_line.startsWith("newAppMessage="))
							{
								result.put(tag, value);
							}
							else if(current_line.startsWith("verify="))
							{
								result.put(tag, value);
							}
							else if(current_line.startsWith("nativeAdLine="))
							{
								// An empty nativeAdLine stores the default line limit; a
								// non-numeric value throws and ends processing with -3, leaving
								// earlier lines saved and later ones unwritten.
								appendLog(tag + " " + value);
								editor = sp.edit();
								if(value.length() > 0)
									editor.putInt(tag, Integer.parseInt(value));
								else
									editor.putInt(tag, default_native_line_limit);
								editor.commit();
							}
							else if(current_line.startsWith("sessionTimeout="))
							{
								appendLog(tag + " " + value);
								editor = sp.edit();
								// Timeouts arrive in seconds and are stored in milliseconds, so
								// 1.5 becomes 1500; the cast drops any fraction of a millisecond.
								if(value.length() > 0)
									editor.putInt(tag, (int) (Float.parseFloat(value) * 1000));
								else
									editor.putInt(tag, default_session_timeout);
								editor.commit();
							}
							else if(current_line.startsWith("socketTimeout="))
							{
								appendLog(tag + " " + value);
								editor = sp.edit();
								if(value.length() > 0)
									editor.putInt(tag, (int) (Float.parseFloat(value) * 1000));
								else
									editor.putInt(tag, default_socket_timeout);
								editor.commit();
							}
							else if(current_line.startsWith("nativeTimeout="))
							{
								appendLog(tag + " " + value);
								editor = sp.edit();
								if(value.length() > 0)
									editor.putInt(tag, (int) (Float.parseFloat(value) * 1000));
								else
									editor.putInt(tag, default_native_timeout);
								editor.commit();
							}
							else if(current_line.startsWith("cacheLife="))
							{
								appendLog(tag + " " + value);
								editor = sp.edit();
								if(value.length() > 0)
									editor.putInt(tag, Integer.parseInt(value));
								else
									editor.putInt(tag, defaultCacheLifeTime);
								editor.commit();
							}
							else if(current_line.startsWith("nativeAdLimit="))
							{
								appendLog(tag + " " + value);
								editor = sp.edit();
								if(value.length() > 0)
									editor.putInt(tag, Integer.parseInt(value));
								else
									editor.putInt(tag, defaultNativeAdLimit);
								editor.commit();
							}
							else if(current_line.startsWith("videoAdLimit="))
							{
								appendLog(tag + " " + value);
								editor = sp.edit();
								// An empty value writes nothing, so the key stays removed and
								// loadConfig uses 100.
								if(value.length() > 0)
									editor.putInt(tag, Integer.parseInt(value));
								editor.commit();
							}
							else if(current_line.startsWith("newIAP="))
							{
								appendLog(tag + " " + value);
								editor = sp.edit();
								// An empty newIAP likewise stays removed, which makes loadConfig
								// use 100.
								if(value.length() > 0)
									editor.putInt(tag, Integer.parseInt(value));
								editor.commit();
							}
							else if(current_line.startsWith("recordSendThreshold="))
							{
								appendLog(tag + " " + value);
								editor = sp.edit();
								if(value.length() > 0)
									editor.putInt(tag, Integer.parseInt(value));
								editor.commit();
							}
							else if(current_line.startsWith("isFullTracker="))
							{
								appendLog(tag + " " + value);
								editor = sp.edit();
								if(value.length() > 0)
								{
									// An empty value counts as true; otherwise only T, in either
									// case, is true.
									if(value.equalsIgnoreCase("T"))
										editor.putBoolean(tag, true);
									else
										editor.putBoolean(tag, false);
								}
								else
									editor.putBoolean(tag, true);
								editor.commit();
							}
							else if(current_line.startsWith("isAskGDPR="))
							{
								editor = sp.edit();
								// Only the exact value NO turns this flag off; anything else,
								// including an empty value, keeps it on.
								if(value.length() > 0 && value.equals("NO"))
									editor.putBoolean(tag, false);
								else
									editor.putBoolean(tag, true);
								editor.commit();
							}
							else
							{
								// Any other key is stored as a string under its own name, which is
								// how links such as ttsLink or dictLink reach loadConfig.
								appendLog(tag + " " + value);
								editor = sp.edit();
								editor.putString(tag, value);
								editor.commit();
							}
						}
					}
					SharedPreferences.Editor editor = sp.edit();
					// Set after every 200 answer, verified or not.
					editor.putBoolean("config", true);
					editor.commit();
					
					msg.obj = result;
					msg.what = 0;
					try
					{
						// Reads isFullTracker as loaded before this download; loadConfig refreshes
						// it only afterwards.
						if(isFullTracker)
						{
							sendTrackerEvent(activity, "Get configuration", "Get configuration successfully", activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName, 1);
						}
					}catch (Exception E1) {}
				}
				else
				{
					// A non-200 answer after all link fallbacks is reported like a missing
					// connection.
					msg.what = -2;
					try
					{
						sendTrackerEvent(activity, "Get configuration", "Internet connection is required to get configuration.", activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName, 1);
					}catch (Exception E1) {}
				}
			}
		}catch(Exception E)
		{
			appendLog(E);
			msg.what = -3;
			try
			{
				sendTrackerEvent(activity, "Get configuration", "Unable to get the configuration", activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName, 1);
			}catch (Exception E1) {}
		}
		
		// Reloads the static fields from the preferences just written; it also runs after the
		// failure paths, restoring the previously stored values.
		loadConfig(activity);
		
		// The ads fetch runs even when the main configuration failed.
		getAdsConfiguration(activity);
		
		// The bundle is always empty; results travel in what and obj.
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	
	/**
	 * Logs a Firebase Analytics event named event with category, action and label parameters.
	 * Analytics errors are swallowed, but activity must be non-null because the log line
	 * dereferences it outside the try.
	 */
	public static void sendTrackerEvent(Activity activity, String category, String action, String label)
	{
		try
		{
			Bundle params = new Bundle();
			params.putString("category", category);
			params.putString("action", action);
			params.putString("label", label);
			FirebaseAnalytics.getInstance(activity).logEvent("event", params);
		}
		catch (Exception E) {}
		appendLog(activity.getClass().getSimpleName() + "sent tracker " + category + "|" + action + "|" + label);
	}
	
	/**
	 * Same as the three-label overload, with an added long value parameter.
	 */
	public static void sendTrackerEvent(Activity activity, String category, String action, String label, long value)
	{
		try
		{
			Bundle params = new Bundle();
			params.putString("category", category);
			params.putString("action", action);
			params.putString("label", label);
			params.putLong("value", value);
			FirebaseAnalytics.getInstance(activity).logEvent("event", params);
		}
		catch (Exception E) {}
		appendLog(activity.getClass().getSimpleName() + "sent tracker " + category + "|" + action + "|" + label + "|" + value);
	}

	public static void slideInTransition(Context activity)
	{
		slideInTransition(activity, false);
	}

	public static void slideOutTransition(Context activity)
	{
		slideOutTransition(activity, false);
	}

	/**
	 * The context must be an Activity. isTop picks a slide from the top instead of from the left,
	 * and the old screen fades back in both cases; call this right after startActivity so the
	 * override applies to that transition.
	 */
	public static void slideInTransition(Context activity, boolean isTop)
	{
		if(!isTop)
			((Activity)activity).overridePendingTransition(R.anim.page_slide_in_left, R.anim.page_fade_back);
		else
			((Activity)activity).overridePendingTransition(R.anim.page_slide_in_top, R.anim.page_fade_back);
	}
	
	/**
	 * isBottom chooses a slide downward instead of to the right; call this right after finish or
	 * the back navigation it should animate.
	 */
	public static void slideOutTransition(Context activity, boolean isBottom)
	{
		if(!isBottom)
			((Activity)activity).overridePendingTransition(R.anim.page_fade_forward, R.anim.page_slide_out_right);		
		else
			((Activity)activity).overridePendingTransition(R.anim.page_fade_forward, R.anim.page_slide_out_bottom);		
	}

    /**
     * Tints an icon resource. From API 21 it works on a mutated copy, so tinting does not change
     * other users of the same drawable, and in button mode it applies the normal color with SRC_IN
     * and switches to the click color while pressed. Below API 21 it scales oversized bitmaps down
     * and tints through DrawableCompat. Any failure falls back to the untinted resource.
     */
    @SuppressLint("NewApi")
    public static void setTint(final Context context, final ImageView imageView, int drawable, final int multicolor_color, final int normal_color, final int click_color, final boolean isButtonNormalBKGD) {
        try {
    		if (Build.VERSION.SDK_INT >= 21) {
                imageView.setImageDrawable(ContextCompat.getDrawable(context, drawable).getConstantState().newDrawable().mutate());
                if (isButtonNormalBKGD) {
                	imageView.setColorFilter(context.getResources().getColor(normal_color),android.graphics.PorterDuff.Mode.SRC_IN);
                	imageView.setOnTouchListener(new View.OnTouchListener() {
                		
                		@Override
                		public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
						         // released or cancelled: back to the normal color
								((ImageView)v).clearColorFilter();
								((ImageView)v).setColorFilter(context.getResources().getColor(normal_color),android.graphics.PorterDuff.Mode.SRC_IN);
						     } else {
						     	 // pressed: show the click color
						     	((ImageView)v).clearColorFilter();
						     	((ImageView)v).setColorFilter(context.getResources().getColor(click_color),android.graphics.PorterDuff.Mode.SRC_IN);
						     }
                			// Returning false leaves the event unconsumed, so click listeners
                			// still run.
                			return false;
                		}
                	});
                	((View)imageView.getParent()).setOnTouchListener(new View.OnTouchListener() {				
    					@Override
    					public boolean onTouch(View v, MotionEvent event) {
    						// Forwards touches on the parent to the icon, so pressing anywhere in
    						// the parent shows the click color; returning false lets the parent's
    						// own touch handling continue.
    						imageView.dispatchTouchEvent(event);
    						return false;
    					}
    				});
                } else {
					imageView.clearColorFilter();
	                // The single-argument setColorFilter uses SRC_ATOP, tinting the opaque parts
	                // with the normal color.
	                imageView.setColorFilter(context.getResources().getColor(normal_color));
                }
           } else {
        	   Drawable d;
        	   try {
        		   d = ContextCompat.getDrawable(context, drawable);
        	   } catch (Exception e) {
        		   // Falls back to AppCompatDrawableManager when ContextCompat cannot load the
        		   // resource.
        		   d = AppCompatDrawableManager.get().getDrawable(context, drawable);
        	   }
        	   if (d != null) {
	                d = d.getConstantState().newDrawable().mutate();
		                try {
		                	Bitmap scaledBitmap;
		                		scaledBitmap =  ((BitmapDrawable) d).getBitmap();
		                	final float iconsize=context.getResources().getDimension(R.dimen.native_ads_icon_size2);
		                	// shrink icons larger than the icon size, keeping the aspect ratio
		                	if (d.getIntrinsicWidth()>context.getResources().getDimension(R.dimen.native_ads_icon_size2) || d.getIntrinsicHeight()> context.getResources().getDimension(R.dimen.native_ads_icon_size2)) {
			                	// Scales to the icon width and scales the height by the same
			                	// factor: a 96x64 bitmap with a 48 icon size gives a factor of 0.5
			                	// and a 48x32 result. Non-bitmap drawables make the cast throw and
			                	// stay unscaled.
			                	float maxx = 1f * iconsize / (float) d.getIntrinsicWidth();
			                	scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, (int) iconsize, Math.round(d.getIntrinsicHeight()*maxx), false);
		                		d = new BitmapDrawable(context.getResources(), scaledBitmap);
		                	}
		                } catch (Exception e) {}
	                if (d != null) {
	                	Drawable wrappedDrawable = DrawableCompat.wrap(d);
		                if (isButtonNormalBKGD) {
		                	// Button mode tints with a color state list, so the pressed state
		                	// changes color by itself; otherwise a single color is used.
		                	DrawableCompat.setTintList(wrappedDrawable, context.getResources().getColorStateList(multicolor_color));
		                } else {
		                	DrawableCompat.setTint(wrappedDrawable, context.getResources().getColor(normal_color));
		                }
		                imageView.setImageDrawable(wrappedDrawable);
	                } else {
	                	imageView.setImageResource(drawable);
	                }
        	   } else {
        		   imageView.setImageResource(drawable);
        	   }
           }
        } catch (Exception e) {
        	imageView.setImageResource(drawable);
        }
    }
    
    /**
     * Same tinting for a drawable instance. From API 21 the drawable is used directly rather than
     * copied, so the color filter applies to that instance.
     */
    @SuppressLint("NewApi")
    public static void setTint(final Context context, final ImageView imageView, Drawable drawable, final int multicolor_color, final int normal_color, final int click_color, final boolean isButtonNormalBKGD) {
		if (Build.VERSION.SDK_INT >= 21) {
            imageView.setImageDrawable(drawable);
            if (isButtonNormalBKGD) {
            	imageView.setColorFilter(context.getResources().getColor(normal_color),android.graphics.PorterDuff.Mode.SRC_IN);
            	imageView.setOnTouchListener(new View.OnTouchListener() {
            		
            		@Override
            		public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
							((ImageView)v).clearColorFilter();
							((ImageView)v).setColorFilter(context.getResources().getColor(normal_color),android.graphics.PorterDuff.Mode.SRC_IN);
					     } else {
					     	((ImageView)v).clearColorFilter();
					     	((ImageView)v).setColorFilter(context.getResources().getColor(click_color),android.graphics.PorterDuff.Mode.SRC_IN);
					     }
            			return false;
            		}
            	});
            	((View)imageView.getParent()).setOnTouchListener(new View.OnTouchListener() {				
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						imageView.dispatchTouchEvent(event);
						return false;
					}
				});
            } else {
            	imageView.clearColorFilter();
            	imageView.setColorFilter(context.getResources().getColor(normal_color));
            }
       } else {
           // Below API 21 a mutated copy made from the constant state is tinted, leaving the
           // caller's drawable untouched.
           Drawable d = drawable.getConstantState().newDrawable().mutate();
	        try {
            	Bitmap scaledBitmap =  ((BitmapDrawable) d).getBitmap();
            	final float iconsize=context.getResources().getDimension(R.dimen.native_ads_icon_size2);
            	if (d.getIntrinsicWidth()>context.getResources().getDimension(R.dimen.native_ads_icon_size2) || d.getIntrinsicHeight()> context.getResources().getDimension(R.dimen.native_ads_icon_size2)) {
                	float maxx = 1f * iconsize / (float) d.getIntrinsicWidth();
                	scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, (int) iconsize, Math.round(d.getIntrinsicHeight()*maxx), false);
            		d = new BitmapDrawable(context.getResources(), scaledBitmap);
            	}
            } catch (Exception e) {}
            if (d != null) {
	            Drawable wrappedDrawable = DrawableCompat.wrap(d);
	            if (isButtonNormalBKGD) {
	               	DrawableCompat.setTintList(wrappedDrawable, context.getResources().getColorStateList(multicolor_color));
	            } else {
	               	DrawableCompat.setTint(wrappedDrawable, context.getResources().getColor(normal_color));
	            }
	            imageView.setImageDrawable(wrappedDrawable);
	       }
       }
    }
    
    
    /**
     * Opens the share chooser with engToSend and the share link as text, wordToSend as subject and
     * the logo attached; from API 24 the read-URI flag lets the receiver open the FileProvider
     * content Uri.
     */
    public static void shareItem(final Activity activity, final String wordToSend,final String engToSend) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT,engToSend + "\n" + getShareLink2(activity));
		sendIntent.putExtra(Intent.EXTRA_SUBJECT,wordToSend);
		if (android.os.Build.VERSION.SDK_INT >=24) {
			sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		// getIconFile may return null, in which case the stream extra is null.
		sendIntent.putExtra(Intent.EXTRA_STREAM, getIconFile(activity));
		activity.startActivity(Intent.createChooser(sendIntent,activity.getResources().getString(R.string.share)));
    }
    
    /**
     * Reads the show_card flag, false by default; setShowCard below writes it.
     */
    public static boolean getShowCard(Context context) {
    	return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_card", false);
    }
    
  public static void setShowCard(Context context, boolean showCard) {
    	SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
    	ed.putBoolean("show_card", showCard);
    	ed.commit();
  }
    
  /**
   * Deletes files in extra_path whose names end in _2.wav or _3.wav and leaves other sounds;
   * extra_path must have been set by dataInitialization.
   */
  public static void clearAllProcessedSoundFiles() {
		  File folder = new File(extra_path);
		try {
			if (folder.exists() && folder.isDirectory()) {
				      File[] listOfFiles = folder.listFiles();
				      for (File file2 : listOfFiles) {
		                   if (file2.isFile() && file2.exists()) {
		                       if(file2.getName().endsWith("_2.wav")){                          
		                           file2.delete();
		                       }
		                       if(file2.getName().endsWith("_3.wav")){                          
		                           file2.delete();
		                       }
		                   }
		              }
			  }
		} catch (Exception e) {
			appendLog(e);
		}
	  }
    
  /**
   * Deletes every .wav file directly inside the folder; subfolders and their files stay. Errors,
   * including a null listing, are logged.
   */
  public static void clearAllSoundFiles(String localDirectory2) {
	  try {
		  File folder = new File(localDirectory2);
		  if (folder.exists() && folder.isDirectory()) {
			  File[] listOfFiles = folder.listFiles();
			  for (File file2 : listOfFiles) {
				  if (file2.isFile() && file2.exists()) {
					  if(file2.getName().endsWith(".wav")){
						  file2.delete();
					  }
				  }
			  }
		  }
	  } catch (Exception e) {
		  appendLog(e);
	  }
  }
    
  /**
   * Deletes every file directly inside the folder regardless of name, leaving subfolders such as
   * the record folder.
   */
  public static void clearAllSoundFiles2(String localDirectory2) {
	  File folder = new File(localDirectory2);
	  try {
		  if (folder.exists() && folder.isDirectory()) {
			  File[] listOfFiles = folder.listFiles();
			  for (File file2 : listOfFiles) {
				  if (file2.isFile() && file2.exists()) {
					file2.delete();
				  }
			  }
		  }
	  } catch (Exception e) {
		  appendLog(e);
	  }
  }
    
/**
 * Exact-match list of voices that offer a gender choice; en_GB or zh return false.
 */
public static boolean hasGenderVoice(String voice) {	
    if (voice.equals("en_US")||voice.equals("en")) {
    	return true;
    } else if (voice.equals("de")) {
    	return true;
    } else if (voice.equals("fr")) {
    	return true;
    } else if (voice.equals("it")) {
    	return true;
    } else if (voice.equals("ja")) {
    	return true;
    } else if (voice.equals("zh_Hans")) {
    	return true;
    } else if (voice.equals("zh_Hant")) {
    	return true;
    }
    return false;
}

/**
 * Exact match: only de and ja return true.
 */
public static boolean hasGender(String voice) {	
    if (voice.equals("de")) {
    	return true;
    } else if (voice.equals("ja")) {
    	return true;
    }
    return false;
}

/**
 * Saves the voice type and copies it into voice_type.
 */
public static void setVoiceType(Context aMain, String text) {
    SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(aMain).edit();
    ed.putString("voice_type", text);
    ed.commit();
    voice_type=text;
}

/**
 * Stores the context that showRewardAds uses for its screen-size test; pass an Activity for the
 * halving to apply.
 */
public static void setContext(Context context) {
	mContext=context;
}
 
/**
 * Returns the HTTP status of a GET to the link, or -1 for an empty link or any error. The https
 * prefix decides the connection class, and the same timeouts and User-Agent rule as the
 * configuration requests apply. It blocks, so call it off the main thread.
 */
public static int testSoundLink(String link) {
	if (link.length()==0) {
		return -1;
	}
	if (link.startsWith("https")) {    
		HttpsURLConnection urlc;
	    try {
	        urlc = (HttpsURLConnection) new URL(link).openConnection();
	        urlc.setReadTimeout(session_timeout);
	        urlc.setConnectTimeout(socket_timeout);
	        final String hreflang=System.getProperty("http.agent");
			urlc.setRequestProperty("User-Agent", "Mozilla/5.0 "+hreflang.substring(hreflang.indexOf("(")));
	        urlc.setRequestMethod("GET");
	        urlc.connect();
	        int statusCode = urlc.getResponseCode();
	        urlc.disconnect();
        	return statusCode;
	    } catch (Exception e) {
	        appendLog(e);
	        return -1;
	    }       
	} else { 
			HttpURLConnection urlc;
		    try {
		        urlc = (HttpURLConnection) new URL(link).openConnection();
		        urlc.setReadTimeout(session_timeout);
		        urlc.setConnectTimeout(socket_timeout);
				final String hreflang=System.getProperty("http.agent");
				urlc.setRequestProperty("User-Agent", "Mozilla/5.0 "+hreflang.substring(hreflang.indexOf("(")));
		        urlc.setRequestMethod("GET");
		        urlc.connect();
		        int statusCode = urlc.getResponseCode();
		        urlc.disconnect();
	        	return statusCode;
		    } catch (Exception e) {
		        appendLog(e);
		        return -1;
		    } 
	}
}

/**
 * Drawable that paints a bitmap inside a rounded rectangle inset by a margin, with a dark
 * elliptical vignette over it.
 */
static class StreamDrawable extends Drawable {
	/**
	 * Constant switch; while true, every bounds change adds the vignette shader.
	 */
	private static final boolean USE_VIGNETTE = true;
    private final float mCornerRadius;
    private final RectF mRect = new RectF();
    private final BitmapShader mBitmapShader;
    private final Paint mPaint;
    /**
     * Inset in pixels applied on all four sides.
     */
    private final int mMargin;

    StreamDrawable(Bitmap bitmap, float cornerRadius, int margin) {
        mCornerRadius = cornerRadius;
        // CLAMP repeats the edge pixels if the rectangle is larger than the bitmap; the bitmap is
        // drawn unscaled from the canvas origin.
        mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setShader(mBitmapShader);
        mMargin = margin;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The rectangle uses only the bounds' width and height measured from (0,0), so drawing
        // assumes the bounds start at the origin.
        mRect.set(mMargin, mMargin, bounds.width() - mMargin, bounds.height() - mMargin);

        if (USE_VIGNETTE) {
            // The gradient stays transparent out to 70 percent of its radius, then darkens to
            // half-opaque black at a radius of 1.3 times the horizontal center. The center y is
            // divided by 0.7 because the local matrix below scales y by 0.7: a center of 100
            // becomes about 142.9, which the scale maps back to 100.
            RadialGradient vignette = new RadialGradient(
                mRect.centerX(), mRect.centerY() * 1f / 0.7f, mRect.centerX() * 1.3f,
                new int[] { 0, 0, 0x7f000000 }, new float[] { 0f, 0.7f, 1f },
                Shader.TileMode.CLAMP);

            Matrix oval = new Matrix();
            oval.setScale(1f, 0.7f);
            // Scaling y by 0.7 squashes the circle into a flatter ellipse.
            vignette.setLocalMatrix(oval);

            // SRC_OVER draws the vignette on top of the bitmap shader.
            mPaint.setShader(
                new ComposeShader(mBitmapShader, vignette, PorterDuff.Mode.SRC_OVER));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Both corner radii are equal, giving circular corners.
        canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Translucent because the rounded corners and the vignette leave transparent or partly
        // transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}

/**
 * While positive, lowers the countdown by one and saves it, so 2 becomes 1; at 0 or below it sets
 * -1 in memory only.
 */
public static void updateDialogShowCount(Context aMain) {
	if (dialog_show_count>0) {
		dialog_show_count--;
		SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(aMain).edit();
		ed.putInt("dialog_show_count", dialog_show_count);
		ed.commit();
	} else {
		dialog_show_count=-1;
	}
}

/**
 * True when the installed package's versionCode is at least version_code; a missing package or any
 * other error gives false.
 */
public static boolean isUpdate(String package_name, int version_code, Context context) {
	    boolean ret_val=false;
	    PackageManager manager = context.getPackageManager();
	    PackageInfo info;
		try {
			info = manager.getPackageInfo(package_name, PackageManager.GET_ACTIVITIES);
			String version = info.versionName;
		    int version2 = info.versionCode;
		    appendLog("isUpdate " + version2+" "+version_code);
			ret_val = version2 >= version_code;
		} catch (PackageManager.NameNotFoundException e) {
			appendLog(e);
		} catch (Exception e) {
			appendLog(e);
		}
	    return ret_val;
	}

/**
 * The body is empty, so every log call in this class produces no output, though its message
 * strings are still built.
 */
public static void appendLog(String text) {}
}
