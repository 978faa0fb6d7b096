package com.drabetia.indonesian;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public class SharedClass {
    public static boolean has_config_info = false;
    public static boolean isFullTracker = true;
    public static int session_timeout = 4000;
    public static int socket_timeout = 1000;
    public static int native_line_limit = 4;
    public static int default_native_line_limit = 4;
    public static int default_session_timeout = 4000;
    public static int default_socket_timeout = 1000;
    public static int cacheLifeTime = 180;
    public static int defaultCacheLifeTime = 180;
    public static int native_timeout = 5000;
    public static int default_native_timeout = 5000;
    public static PhraseBean phrasebean;
    public static ArrayList<String> suggestionList;
    public static String dictLink = "";
    public static String twitPage = "";
    public static String fbPage = "";
    public static String twitAppPage = "";
    public static String fbAppPage = "";
    public static String homePage = "";
    public static String instagram_page = "";
    public static String policyLink = "";
    public static String shareLink = "";
    public static String feedback_email = "";
    public static String appLink = "";
    public static String onlineSoundLink;
    public static String onlineSoundLink2;
    public static String onlineTranslateLink;
    public static String onlineTranslateLink2;
    public static String voice_key;
    public static String translate_key;
    public static int native_ad_limit = 100;
    public static int reward_ad_limit;
    public static int record_send_threshold;
    public static int default_record_send_threshold;
    public static String native_ad_range = "";
    public static String native_ad_provider = "";
    public static int defaultNativeAdLimit = 100;
    public static String cacheDate = "";
    public static String admob_native_id = "";
    public static String facebook_native_id = "";
    public static String flurry_native_id = "";
    public static String admob_standard_id = "";
    public static String admob_interstitial_id = "";

    public static String admob_rewarded_video_id = "";
    public static String mopub_native_id = "";
    public static String facebook_native_rectangle_id = "";
    public static String facebook_native_banner_id = "";
    public static String flurry_native_rectangle_id = "";
    public static String flurry_native_banner_id = "";
    public static String admob_native_rectangle_id = "";
    public static String admob_native_banner_id = "";

    public static String ads_config_link = "";
    public static String dict_app = "";
    public static boolean from_google = false;
    public static String install_source = "";

    public static int iap_control_threshold = 0;

    public static boolean isAskGDPR = true;

    public static void loadConfig(Activity tempActivity) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(tempActivity);
        has_config_info = pref.getBoolean("config", false);
        dictLink = pref.getString("dictLink", "");
        dict_app = pref.getString("dictApp", "");
        onlineSoundLink = pref.getString("ttsLink", "");
        onlineSoundLink2 = pref.getString("ttsLink2", "");
        onlineTranslateLink = pref.getString("translate", "");
        onlineTranslateLink2 = pref.getString("translate2", "");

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

        appLink = pref.getString("review", "");

        native_line_limit = pref.getInt("nativeAdLine", default_native_line_limit);
        native_ad_limit = pref.getInt("nativeAdLimit", defaultNativeAdLimit);
        reward_ad_limit = pref.getInt("videoAdLimit", 100);

        record_send_threshold = pref.getInt("recordSendThreshold", default_record_send_threshold);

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

        try {
            ads_config_link = pref.getString("ADS_CONFIG_LINK", tempActivity.getString(R.string.ads_config_link));
        } catch (Exception ex) {

        }

        if (ads_config_link.length() == 0) {
            ads_config_link = tempActivity.getString(R.string.ads_config_link);
        }

        isFullTracker = pref.getBoolean("isFullTracker", false);

        voice_key = pref.getString("voice_key", "");
        translate_key = pref.getString("translate_key", "");

        cacheLifeTime = pref.getInt("cacheLife", defaultCacheLifeTime);
        cacheDate = pref.getString("cacheDate", "");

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
            iap_control_threshold = pref.getInt("newIAP", 100);
        } catch (Exception ex) {

        }

        try {
            isAskGDPR = pref.getBoolean("isAskGDPR", true);
        } catch (Exception ex) {
            isAskGDPR = true;
        }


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
            String installerPackagename = tempActivity.getPackageManager().getInstallerPackageName(tempActivity.getPackageName());
            if (installerPackagename != null) {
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


    public static boolean internal;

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

    public static void loadDataXML(Context TemContext) {
        InputStream inputStream = TemContext.getResources().openRawResource(R.raw.data);
        try {
            phrasebean = (new Decoder(inputStream, TemContext)).getPhraseBean();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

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

    public static void generateSuggestTermList(String targetlang, String sourcelang, Context tempContext) {
        int sour_length = 24;
        int tar_length = 24;

        if (sourcelang.equals("ja") || sourcelang.equals("ko") || sourcelang.equals("zh_hans") || sourcelang.equals("zh_hant")) {
            sour_length = 12;
        }

        if (targetlang.equals("ja") || targetlang.equals("ko") || targetlang.equals("zh_hans") || targetlang.equals("zh_hant")) {
            tar_length = 12;
        }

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
                        if (internal&&!(id.equals("bas_gre_1") || id.equals("bas_gre_4"))) {
                            continue;
                        }

                        if (!term.getFlag().equals("R") && term.getParent().equals("T")&&term.getTitle(sourcelang).length()>1&&term.getTitle(sourcelang).length()<=sour_length&&term.getTitle(targetlang).length()>1&&term.getTitle(targetlang).length()<=tar_length)
                        {
                            suggestionList.add(term.getTid());
                        }
                    }
                }
            }
        }
    }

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


}
