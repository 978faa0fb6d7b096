/*
 * Static helpers that report free space on the app's external files directory and on the /data
 * partition, in bytes, blocks or whole KB, MB or GB, plus a formatter for readable sizes. Each raw
 * query logs any exception through SharedClass.appendLog and returns -1. The KB, MB and GB
 * wrappers divide that result with integer division, so a failure shows as 0 instead of -1.
 */
package com.drabetia.indonesian;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

public class AvailableSpaceHandler {

    /**
     * Binary units built from powers of 1024; SIZE_TB is 2^40 and still fits easily in a long.
     */
    public static final long SIZE_KB = 1024L;
    public static final long SIZE_MB = SIZE_KB * SIZE_KB;
    public static final long SIZE_GB = SIZE_KB * SIZE_KB * SIZE_KB;
    public static final long SIZE_TB = SIZE_KB * SIZE_KB * SIZE_KB * SIZE_KB;

    public static long getExternalAvailableSpaceInBytes(Context ctx) {
        long availableSpace = -1;
        try{
            // The StatFs on the external storage root is replaced on API 8 and later by one on the
            // app's external files directory. That directory is null when storage is unavailable,
            // and the resulting exception is caught, giving -1.
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
                    .getPath());
            if(Build.VERSION.SDK_INT >= 8){
                stat = new StatFs(ctx.getExternalFilesDir(null)
                        .getPath());
            }


            // API 18 and later use the long getters. The older path casts to long before
            // multiplying, because 1,000,000 blocks of 4096 bytes would overflow an int.
            if(Build.VERSION.SDK_INT >= 18){
                availableSpace = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
            }else{
                availableSpace = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
            }
        }catch (Exception e) {
            SharedClass.appendLog(e);
        }

        return availableSpace;
    }

    public static long getExternalAvailableSpaceInKB(Context ctx) {
        return getExternalAvailableSpaceInBytes(ctx) / SIZE_KB;
    }

    public static long getExternalAvailableSpaceInMB(Context ctx) {
        return getExternalAvailableSpaceInBytes(ctx) / SIZE_MB;
    }

    public static long getExternalAvailableSpaceInGB(Context ctx) {
        return getExternalAvailableSpaceInBytes(ctx) / SIZE_GB;
    }
    /**
     * Returns a block count, not bytes; block size is not applied.
     */
    public static long getExternalStorageAvailableBlocks(Context ctx){
        long availableSpace = -1;
        try{
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
                    .getPath());
            if(Build.VERSION.SDK_INT >= 8){
                stat = new StatFs(ctx.getExternalFilesDir(null)
                        .getPath());
            }


            if(Build.VERSION.SDK_INT >= 18){
                availableSpace = stat.getAvailableBlocksLong() ;
            }else{
                availableSpace = (long) stat.getAvailableBlocks();
            }
        }catch (Exception e) {
            SharedClass.appendLog(e);
        }

        return availableSpace;
    }


    public static long getInternalAvailableSpaceInBytes() {
        long availableSpace = -1;
        try{
            StatFs stat = new StatFs("/data");
            if(Build.VERSION.SDK_INT >= 18){
                availableSpace = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
            }else{
                availableSpace = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
            }
        }catch (Exception e) {
            SharedClass.appendLog(e);
        }

        return availableSpace;
    }

    public static long getInternalAvailableSpaceInKB() {
        return getInternalAvailableSpaceInBytes() / SIZE_KB;
    }

    public static long getInternalAvailableSpaceInMB() {
        return getInternalAvailableSpaceInBytes() / SIZE_MB;
    }

    public static long getInternalAvailableSpaceInGB() {
        return getInternalAvailableSpaceInBytes() / SIZE_GB;
    }

    public static long getInternalStorageAvailableBlocks(){
        long availableSpace = -1;
        try{
            StatFs stat = new StatFs("/data");
            if(Build.VERSION.SDK_INT >= 18){
                availableSpace = stat.getAvailableBlocksLong() ;
            }else{
                availableSpace = (long) stat.getAvailableBlocks();
            }
        }catch (Exception e) {
            SharedClass.appendLog(e);
        }

        return availableSpace;
    }
    /**
     * Integer division truncates, so 1,572,864 bytes returns 1.
     */
    public static long getInMB(long bytes){

        return bytes / SIZE_MB;
    }
    /**
     * Recomputes from size at each unit step until the value is 99 or less, then prints one
     * decimal in the default locale. For example, 150,000 bytes is 146.5 KB, which is over 99, so
     * it becomes "0.1 MB", while 50 gives "50.0 B".
     */
    public static String getFileString(long size){
        double d = size * 1.0;
        if(d > 99.0){
            d = d / 1024.0;
            if(d > 99.0){
                d = size * 1.0;
                d = d / (1024.0*1024.0);
                if(d > 99.0){
                    d = size*1.0;
                    d = d / (1024.0*1024.0 * 1024.0);
                    if(d > 99.0){
                        d = size * 1.0;
                        d = d / (1024.0*1024.0 * 1024.0 * 1024.0);
                        return String.format("%.1f", d) + " TB";
                    }else{
                        return String.format("%.1f", d) +" GB";
                    }
                }else{
                    return String.format("%.1f", d) +" MB";
                }
            }else{
                return String.format("%.1f", d) +" KB";
            }

        }else{
            return String.format("%.1f", d) +" B";
        }
    }



}
