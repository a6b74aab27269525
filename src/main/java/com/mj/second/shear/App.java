/*
 * Keeps the running Application in a static field so any code can reach it through getContext,
 * sets up HTTP when the process starts, and gives out the public Pictures and Movies folders, each
 * with a VideoShear subfolder, where the app saves its results.
 */
package com.mj.second.shear;

import android.app.Application;
import android.os.Environment;

import com.mj.second.shear.util.FileUtils;
import com.mj.second.shear.util.HttpInitializer;

import java.io.File;

public class App extends Application {
    /**
     * Set in onCreate, so getContext returns null before the Application has been created.
     */
    private static App instance;

    public static App getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        HttpInitializer.initHttp(this);
    }

    /**
     * Folders on shared external storage, so the media scanner indexes what is saved there.
     */
    private String getMediaDir(String type) {
        String dir = new File(Environment.getExternalStoragePublicDirectory(type), "VideoShear").getAbsolutePath();
        FileUtils.createDirectory(dir);
        return dir;
    }

    public String getImageDir() {
        return getMediaDir(Environment.DIRECTORY_PICTURES);
    }

    public String getVideoDir() {
        return getMediaDir(Environment.DIRECTORY_MOVIES);
    }

    /**
     * Processed videos go to the video folder, so they show in My works.
     */
    public String getOutputDir() {
        return getVideoDir();
    }
}
