package com.drabetia.indonesian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.FileProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Random;

public class SharedClass {
    public static String dictLink = "";
    public static String dict_app = "";
    public static String feedback_email = "";
    public static String appLink = "";
    public static String shareLink = "";
    public static int native_ad_limit = 100;

    public static int reward_ad_limit = 0;
    public static String default_lang, default_country;
    public static boolean auto_play = true;
    public static int tap_count = 0;
    public static Context mContext = null;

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
    public static boolean isExceptional(Context context, TermBean b, String from, String to) {
        if (b.getTitle(from).trim().length() <= 0 || b.getTitle(to).trim().length() <= 0)
            return true;
        return false;
    }

    public static boolean isExceptional(Context context, Term b) {
        if (b.getTerm().trim().length() <= 0 || b.getTranslate().trim().length() <= 0)
            return true;
        return false;
    }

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

    public static void sendFeedback(Context context) {
        String front = context.getString(R.string.feedback);
        String forme = context.getString(R.string.feedback_email);
        forme = forme.replace("$2", context.getString(R.string.app_name2) + " (" + context.getString(R.string.id_name) + ")")
                .replace("$1", front);
        sendFeedback(context, forme);
    }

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

    public static String getShareLink(Context context) {
        String share = context.getString(R.string.market_link2);
        if (share.endsWith("="))
            share = context.getString(R.string.market_link2) + context.getPackageName();
        else
            share = context.getString(R.string.market_link2);
        return share;
    }

    public static String getShareLink2(Context context) {
        String share = shareLink;
        return share;
    }

    public static String getAppLink(Context context) {
        String link = appLink;
        if (link.length() <= 0)
            link = context.getString(R.string.market_link) + context.getPackageName();
        return link;
    }

    public static void routeToAppStore(Activity context) {
        try {
            context.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(getAppLink(context))), 200);
        } catch (Exception e) {
            context.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(getShareLink(context))), 200);
        }
    }

    public static void routeToAppStore2(Activity context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getAppLink(context))));
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getShareLink(context))));
        }
    }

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

    public static String getOpenDictionaryPackage(String title_lan, String phrase_lan, Context context) {
        String sPackage = context.getString(R.string.ec_dict);

        if (dict_app != null && dict_app.length() > 0) {
            return dict_app;
        }
        return sPackage;
    }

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

    public static boolean showSearchAds() {
        Random rand= new Random();
        double seed = rand.nextDouble();
        appendLog("seed=" + seed);
        if (seed >= 0.5)
            return true;
        return false;
    }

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

    public static boolean showAds() {
        Random rand= new Random();
        double seed = rand.nextDouble();
        appendLog("seed=" + seed);
        if (seed >= 0.25)
            return true;
        return false;
    }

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

    public static boolean checkConnection(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected())
            return true;
        return false;
    }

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

    public static boolean hasZipFile(Context context, String lang) {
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
}
