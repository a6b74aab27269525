/*
 * Static file helpers: size formatting in powers of 1024, directory creation, deletion that treats
 * a missing file as success, size lookup and time-stamped names. getFormattedFileSize chains
 * getFileSize into formatFileSize.
 */
package com.mj.second.shear.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class FileUtils {

    /**
     * 格式化文件大小
     * @param size 大小
     * @return 1M 等
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        // Thresholds are 1024, 1024² and 1024³, and "#.00" always prints two decimals. For
        // example, 512 gives "512.00B", 1536 gives 1.5 → "1.50KB", and 5242880 gives "5.00MB".
        // Zero is handled separately as "0B".
        if (size == 0) {
            fileSizeString = "0B";
        } else if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * 创建目录
     * @param path 路径
     * @return true false
     */
    public static boolean createDirectory(String path){
        File file = new File(path);
        if (!file.exists()) {
            return file.mkdirs();
        } else {
            return file.isFile() && file.mkdirs();
        }
    }

    /**
     * 删除文件
     * @param path 文件路径
     * @return 是否删除成功
     */
    public static boolean deleteFile(String path){
        // An empty or null path and an already absent file both count as deleted. The method
        // returns false only when delete() itself fails.
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    /**
     * 获取文件大小
     * @param file 文件
     * @return 大小
     */
    public static long getFileSize(File file) {
        // A missing file, or any exception thrown while opening the stream, yields 0, which
        // formatFileSize shows as "0B".
        long size = 0;
        try {
            if (file.exists()) {
                try (FileInputStream fis = new FileInputStream(file)) {
                    size = file.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 返回单位的文件大小
     * @param file 文件
     * @return 大小
     */
    public static String getFormattedFileSize(File file){
        return formatFileSize(getFileSize(file));
    }

    /**
     * 获取根据时间+随机数的文件名(无后缀)
     */
    public static String getTimeStampFileName(String dateFormat) {
        // A null or empty format falls back to "yyyyMMdd". The name is the formatted current time,
        // an underscore and the random number, with no extension.
        String format = TextUtils.isEmpty(dateFormat) ? "yyyyMMdd" : dateFormat;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.CHINA);
        String date = simpleDateFormat.format(Calendar.getInstance().getTime());
        // nextDouble() lies in [0,1), so the product truncates to 0..89999 and the result always
        // has five digits, 10000..99999. For example, 0.5 gives 45000 + 10000 = 55000.
        int random = (int) (new Random().nextDouble() * 90000) + 10000;
        return date + "_" + random;
    }
}
