package com.drabetia.indonesian;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

public class SharedClass {

    public static boolean pro = true;
    public static DataHelper helper;
    public static boolean rated = false;
    public static int tap_count = 0;
    public static int like_app = 0;
    public static boolean feedback_send = false;
    public static boolean auto_play = true;
    public static boolean parent_control = false;
    public static float sound_speed = (float) 1.0;
    public static boolean show_phonetic = true;
    public static int version_major = 0;

    public static void getPreferences(Context context){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        if (Build.VERSION.SDK_INT >= 23) {
            sound_speed_index = settings.getInt("speed", 2);
        }
        font_size_index =settings.getInt("font_size",1);
        auto_play = settings.getBoolean("auto_play", true);
        parent_control = settings.getBoolean("parent_control",false);

        if(null!=helper && helper.getUpgraded())
        {
            setRated(context,false);
            setLikeApp(context,0);
            setFeedback(context,false);
        }
        sound_speed = sound_speed_values[sound_speed_index];

        show_phonetic = settings.getBoolean("show_phonetic", true);

        version_major = settings.getInt("version_major", 0);
        try {

            int current_v = Integer.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName.split("\\.")[0]);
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

        max_scenario_click = settings.getInt("max_scearnio",-1);
        tap_count = settings.getInt("tap_count",0);

        voice_type = settings.getString("voice_type","m");


    }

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
                preferred_lang = context.getString(R.string.default_preferred_lang);
            }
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
            setPreferredLanguage(context, preferred_lang);
        }
        else
        {
            if(preferred_lang.equals("es"))return "es_ES";
            else if(preferred_lang.equals("en"))return "en_US";
        }
        appendLog(userLocale.toString()+" Default lang ="+preferred_lang);
        return preferred_lang;
    }


    public static String getLearnLanguageSetting(Context context){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String preferred = getPreferredLanguageSetting(context);
        String learn_lang = settings.getString("learn_lang",context.getString(R.string.default_learn_lang));
        if(preferred.startsWith("es")&&learn_lang.startsWith("es"))learn_lang = preferred;
        if(preferred.startsWith("en")&&learn_lang.startsWith("en"))learn_lang = preferred;
        return learn_lang;
    }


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


    public static  ArrayList<String> getPreferredLanguageList(Context context){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String preferred_lang_list = settings.getString("preferred_lang_list", "");
        if(null==preferred_lang_list || preferred_lang_list.equals("")){
            String[] own =
                    context.getResources().getStringArray(R.array.array_preferred_language);
            ArrayList<String> shuffledList = new ArrayList<String>(Arrays.asList(own));

            String learn_lang = getLearnLanguageSetting(context);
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
            if(shuffledList.contains(preferred)){
                shuffledList.remove(preferred);
                shuffledList.add(0,preferred);
            }
            return shuffledList;
        }
        else {
            String[] target_languages =  preferred_lang_list.split("\\|");
            ArrayList<String> availableList = new ArrayList<String>(Arrays.asList(target_languages));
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

    public static void addClickedScenario(Context context,String tag){

        tap_count++;

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = settings.edit();
        ed.putInt("tap_count", tap_count);
        ed.commit();

    }
    public static void setMaxClickScenario(Context context,int i){

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = settings.edit();
        ed.putInt("max_scearnio", i);
        ed.commit();
        max_scenario_click = i;
    }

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

    public static int sound_speed_index = 2;

    public static float[] sound_speed_values = new float[]{-20, -15, 0, 10, 20};

    public static String voice_type = "m";

    public static void setSoundSpeedPreference(Context context, int i) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = settings.edit();
        ed.putInt("speed", i);
        ed.commit();
        sound_speed_index = i;
        sound_speed = sound_speed_values[i];

    }
    public static int font_size_index = 1;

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
    public static boolean hide_row= false;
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

    public static boolean long_press= false;
    public static void setLongPressPreference(Context context, boolean b) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = settings.edit();
        ed.putBoolean("long_press", b);
        ed.commit();
        long_press = b;

    }


    public static void clearBackStack(FragmentManager manager){

        for(int i=0;i<=manager.getBackStackEntryCount();i++){
            manager.popBackStackImmediate();
        }

    }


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

    public static boolean isLandscape(Context c)  {
        if (c == null)
            return false;
        return c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void openRateDialog(final Activity a){
        AlertDialog.Builder builder = new AlertDialog.Builder(a);
        builder.setMessage(a.getResources().getString(R.string.rate_dialog_msg));
        builder.setNegativeButton(a.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                sendTrackerEvent((Activity) a, "Track rating", "Don't like this app",
                        tap_count + "");
                dialog.dismiss();
                setLikeApp(a,-1);
                setFeedback(a,true);
                openFeedbackDialog(a);

            }
        });
        builder.setPositiveButton(a.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                sendTrackerEvent((Activity) a, "Track rating", "Like this app",
                        tap_count+"");
                dialog.dismiss();
                setLikeApp(a,1);
                setRated(a, false);
                openLikeDialog(a);
            }
        });
        builder.setNeutralButton(a.getResources().getString(R.string.not_sure), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                sendTrackerEvent((Activity) a, "Track rating",
                        "No sure like this app or not", tap_count + "");
                dialog.dismiss();

            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    public static  void openLikeDialog(final Activity a){
        openLikeDialog(a, 0);
    }


    public static  int max_scenario_click = 4;


}
