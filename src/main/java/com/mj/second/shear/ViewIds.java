/*
 * Gathers the generated R.id values into one class of named static ints, so the screens can call
 * findViewById(ViewIds.top_bar) and the like. Each field copies its R.id value when the class is
 * initialised. The names must match the views in the layouts that use them, because a screen whose
 * layout lacks an id gets null from findViewById.
 */
package com.mj.second.shear;

/**
 * The view ids that the Kotlin screens read, with the values of R.id.
 */
public final class ViewIds {
    public static final int banner_container = R.id.banner_container;
    public static final int btn_cc = R.id.btn_cc;
    public static final int btn_compress_img = R.id.btn_compress_img;
    public static final int btn_compress_vid = R.id.btn_compress_vid;
    public static final int btn_croper = R.id.btn_croper;
    public static final int btn_joiner = R.id.btn_joiner;
    public static final int btn_mine = R.id.btn_mine;
    public static final int empty_view = R.id.empty_view;
    public static final int ib_play = R.id.ib_play;
    public static final int ib_play1 = R.id.ib_play1;
    public static final int ib_play2 = R.id.ib_play2;
    public static final int iv_image = R.id.iv_image;
    public static final int iv_preview = R.id.iv_preview;
    public static final int recycler_mine = R.id.recycler_mine;
    public static final int recycler_my_work = R.id.recycler_my_work;
    /**
     * CompressImgActivity reads this bar's progress as the JPEG quality, clamped to 1..100, and
     * sets it to 80 when the screen opens.
     */
    public static final int sb_quality = R.id.sb_quality;
    public static final int top_bar = R.id.top_bar;
    public static final int tv_app_version = R.id.tv_app_version;
    public static final int tv_file_size = R.id.tv_file_size;
    public static final int tv_image_size = R.id.tv_image_size;
    public static final int tv_quality = R.id.tv_quality;
    public static final int tv_submit = R.id.tv_submit;
    public static final int tv_time1 = R.id.tv_time1;
    public static final int tv_time1_1 = R.id.tv_time1_1;
    public static final int tv_time1_2 = R.id.tv_time1_2;
    public static final int tv_time2 = R.id.tv_time2;
    public static final int tv_time2_1 = R.id.tv_time2_1;
    public static final int tv_time2_2 = R.id.tv_time2_2;
    public static final int tv_video_cutter_time = R.id.tv_video_cutter_time;
    public static final int tv_video_cutter_time1 = R.id.tv_video_cutter_time1;
    public static final int tv_video_cutter_time2 = R.id.tv_video_cutter_time2;
    /**
     * CcActivity scales this two-thumb bar to the video's duration in milliseconds and keeps its
     * thumbs at least 1000 ms apart.
     */
    public static final int video_seek_bar = R.id.video_seek_bar;
    public static final int video_seek_bar1 = R.id.video_seek_bar1;
    public static final int video_seek_bar2 = R.id.video_seek_bar2;
    /**
     * The cut, compress and crop screens all use this view for the preview that initPreview sets
     * up.
     */
    public static final int video_view = R.id.video_view;
    public static final int video_view1 = R.id.video_view1;
    public static final int video_view2 = R.id.video_view2;
    public static final int webView = R.id.webView;
}
