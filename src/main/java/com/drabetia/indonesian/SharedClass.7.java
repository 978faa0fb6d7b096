package com.drabetia.indonesian;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

public class SharedClass {
	
	public static int session_timeout = 4000;
	public static int socket_timeout = 1000;
	public static int default_session_timeout = 4000;
	public static int default_socket_timeout = 1000;
	public static int defaultNativeAdLimit = 100;
	public static int defaultCacheLifeTime = 180;
	public static int default_native_line_limit = 4;
	public static int default_native_timeout = 5000;
	public static boolean isFullTracker = true;
	public static String ads_config_link = "";
	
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
	
	public static int getAdsConfiguration(Activity activity)
	{
		int result = -1;
		try
		{
			String link = ads_config_link + "?device_type=android&app_bundle=" + activity.getPackageName() + "&size=3&country_code=" + getLocation(activity);
			if(isLargeScreen(activity))
				link = link + "&tablet=true";
			else
				link = link + "&tablet=false";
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
			urlConnection.setRequestProperty ( "User-Agent", "Mozilla/5.0 " + System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("(")) );
			int HttpResult =urlConnection.getResponseCode();
			appendLog(link + " " + HttpResult);
			if(HttpResult == HttpURLConnection.HTTP_OK)
			{
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
				SharedPreferences.Editor lineEditor = sp.edit();
				lineEditor.remove("NATIVE_AD_RANGE");
				lineEditor.remove("NEXT_AD_PROVIDER");
				lineEditor.commit();
				InputStream sound_is = urlConnection.getInputStream();
				BufferedReader is_reader = new BufferedReader(new InputStreamReader(sound_is));
				String line = null;
				ArrayList<String> lines = new ArrayList<String>();
				boolean isVerified = false;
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
	
	public static void getConfiguration(final Handler handler, Activity activity)
	{
		Message msg = new Message();
		Bundle bundle = new Bundle();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
		try
		{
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
				if(testSoundLink(activity.getString(R.string.config_link)) != 200)
				{
					if(activity.getString(R.string.config_link).startsWith("https://"))
						link = link.replace("https://", "http://");
					else
						link = link.replace("http://", "https://");
					url = new URL(link);
				}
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
					if(isVerified)
					{
						SharedPreferences.Editor editor;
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
								if(value.length() > 0)
									editor.putInt(tag, Integer.parseInt(value));
								editor.commit();
							}
							else if(current_line.startsWith("newIAP="))
							{
								appendLog(tag + " " + value);
								editor = sp.edit();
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
								if(value.length() > 0 && value.equals("NO"))
									editor.putBoolean(tag, false);
								else
									editor.putBoolean(tag, true);
								editor.commit();
							}
							else
							{
								appendLog(tag + " " + value);
								editor = sp.edit();
								editor.putString(tag, value);
								editor.commit();
							}
						}
					}
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("config", true);
					editor.commit();
					
					msg.obj = result;
					msg.what = 0;
					try
					{
						if(isFullTracker)
						{
							sendTrackerEvent(activity, "Get configuration", "Get configuration successfully", activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName, 1);
						}
					}catch (Exception E1) {}
				}
				else
				{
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
		
		loadConfig(activity);
		
		getAdsConfiguration(activity);
		
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	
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

	public static void slideInTransition(Context activity, boolean isTop)
	{
		if(!isTop)
			((Activity)activity).overridePendingTransition(R.anim.page_slide_in_left, R.anim.page_fade_back);
		else
			((Activity)activity).overridePendingTransition(R.anim.page_slide_in_top, R.anim.page_fade_back);
	}
	
	public static void slideOutTransition(Context activity, boolean isBottom)
	{
		if(!isBottom)
			((Activity)activity).overridePendingTransition(R.anim.page_fade_forward, R.anim.page_slide_out_right);		
		else
			((Activity)activity).overridePendingTransition(R.anim.page_fade_forward, R.anim.page_slide_out_bottom);		
	}
	
}
