package com.mj.second.shear.view.video;

import android.annotation.SuppressLint;

import java.util.concurrent.TimeUnit;

public class VideoUtils {
    @SuppressLint("DefaultLocale")
    public static String formatTimeUnit(int duration) {
        try {
            return String.format("%02d:%02d",

                    TimeUnit.MILLISECONDS.toMinutes(duration),

                    TimeUnit.MILLISECONDS.toSeconds(duration) -

                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))

            );
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 以 type 为前缀，将剩余秒数 (duration - currentPosition) 格式化为 时:分:秒
     */
    @SuppressLint("DefaultLocale")
    public static String formatRemainingTime(String type, int duration, int currentPosition) {
        try {
            // Both ints are taken as seconds here. For duration 3725 and position 0 this gives 1
            // hour, 2 minutes and 5 seconds, printed after type as "01:02:05".
            return String.format("%s%02d:%02d:%02d", type, (duration - currentPosition) / 3600, (duration - currentPosition) % 3600 / 60, (duration - currentPosition) % 60);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
