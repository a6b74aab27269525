/*
 * Binds each MediaModel to an item_my_wrok row. Glide loads the model's path into the rounded
 * image view, and a text label marks the item as a picture or a video.
 */
package com.mj.second.shear.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mj.second.shear.R;
import com.mj.second.shear.entity.MediaModel;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import java.util.List;

public class MediaWorkAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {
    public MediaWorkAdapter(List<MediaModel> data) {
        super(R.layout.item_my_wrok, data);
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, MediaModel item) {
        QMUIRadiusImageView2 qiv2Item = baseViewHolder.getView(R.id.qiv2_item);
        Glide.with(getContext()).load(item.getPath()).into(qiv2Item);
        // Only flag 0 reads 图片. Any other flag reads 视频, including the 2 that
        // MediaUtils.loadVideos sets.
        baseViewHolder.setText(R.id.tv_item,item.getFlag() == 0 ? "图片" : "视频");
    }
}
