/*
 * Shows a list of drawable resource ids as icons, one item_mine row per id, setting each id
 * directly on the row's iv_item image view.
 */
package com.mj.second.shear.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mj.second.shear.R;

import java.util.List;

public class MineIconAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public MineIconAdapter(List<Integer> data) {
        super(R.layout.item_mine, data);
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, Integer res) {
        baseViewHolder.setImageResource(R.id.iv_item,res);
    }
}
