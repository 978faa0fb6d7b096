package com.drabetia.indonesian;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import java.io.File;
import java.util.HashMap;

public class SharedClass {

    public static String homePage = "";
    public static String appLink = "";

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

                path2 = externalPath + language + "/";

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

            String ext = context.getString(R.string.msg_no_space);
            ext = ext.replace("%", (extraSupportedLangSize * 1.1) + "");

            Toast.makeText(context, ext, Toast.LENGTH_SHORT).show();

            path = "";
        }

        return path;
    }

    public static String setSoundPath(Context context, String language, String zipPath) {

        if (language.startsWith("zh")) {
            language = "zh";
        }

        File fileRoot = new File(zipPath + "sound/");
        if (!fileRoot.exists())
            fileRoot.mkdirs();

        return zipPath + "sound/" + language + "/";
    }

    public static boolean isExtraLang(Context context, String language) {

        String[] extraSupportedLangs = context.getResources().getStringArray(R.array.array_language_extra);

        for (String extraSupportedLang : extraSupportedLangs) {
            if (extraSupportedLang.equalsIgnoreCase(language)) {
                return true;
            }
        }

        return false;
    }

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

    public static boolean checkUpdateInformation(final Activity activity,
                                                 HashMap<String, String> info,
                                                 boolean showIfLatest) {
        boolean canExit = true;
        boolean success = true;

        int appUpdate = -1;
        int newAppUpdate = -1;
        int minOS = 0;
        String appLink = "";

        if (info.containsKey("appUpdate"))
            appUpdate = Integer.parseInt(info.get("appUpdate"));

        if (info.containsKey("newAppUpdate"))
            newAppUpdate = Integer.parseInt(info.get("newAppUpdate"));

        if (info.containsKey("minOS"))
            minOS = Integer.parseInt(info.get("minOS"));

        if (info.containsKey("appLink"))
            appLink = info.get("appLink");

        if (Build.VERSION.SDK_INT >= minOS && minOS > 0) {

            if (newAppUpdate > 0 &&
                    appLink.length() > 0 &&
                    !SharedClass.isExist(appLink, activity)) {

                String message = info.get("newAppMessage");

                final String link = info.get("appLink");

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
}
