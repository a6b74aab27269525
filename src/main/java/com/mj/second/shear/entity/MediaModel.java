/*
 * Serializable record describing one media file. Two setters derive what they store instead of
 * copying their input: setDuration keeps both the raw number and a formatted string, and
 * setMimeType reduces a MIME type to its upper-case subtype.
 */
package com.mj.second.shear.entity;

import android.text.TextUtils;

import com.mj.second.shear.util.MediaUtils;

import java.io.Serializable;

public class MediaModel implements Serializable {

    private int flag;
    private String path;// 路径
    private String name;// 名称
    private int width;//宽
    private int height;//高
    private String duration;//时长
    private String size;
    private String mimeType;//媒体类型
    /**
     * Byte count kept apart from the size string; each has its own setter and neither updates the
     * other.
     */
    private long sizeV;
    /**
     * Written only by setDuration, which also fills the formatted duration field at the same
     * moment, so the two stay consistent.
     */
    private long durationV;

    public long getSizeV() {
        return sizeV;
    }

    public void setSizeV(long sizeV) {
        this.sizeV = sizeV;
    }

    public long getDurationV() {
        return durationV;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.durationV = duration;
        this.duration = MediaUtils.formatDuration(duration);
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * Null or empty input becomes "". Otherwise the part after the last slash is upper-cased:
     * "video/mp4" gives pos 6 and "MP4". With no slash pos is 0 and the whole string is
     * upper-cased, so "mp4" also gives "MP4". A slash at index 0 gives pos 1, so "/mp4" stays
     * whole as "/MP4".
     */
    public void setMimeType(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            this.mimeType = "";
        } else {
            int pos = mimeType.lastIndexOf("/") + 1;
            if (pos > 1) {
                this.mimeType = mimeType.substring(pos).toUpperCase();
            } else {
                this.mimeType = mimeType.toUpperCase();
            }
        }
    }
}
