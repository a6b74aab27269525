/*
 * Custom dislike dialog for the ad SDK that shows all filter words as one flat list and reports
 * the tapped word to a listener. The constructor flattens the SDK's possibly nested words once.
 * onCreate binds them through FilterWordAdapter to the list view lv_dislike_custom. A tap
 * dismisses the dialog and then calls the listener. getLayoutId and getTTDislikeListViewIds tell
 * the SDK's base dialog which layout and list view to use.
 */
package com.mj.second.shear.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.mj.second.shear.R;

import java.util.ArrayList;
import java.util.List;

public class DislikeDialog extends TTDislikeDialogAbstract {
    /**
     * Built once in the constructor and never null; an empty list gives an empty dialog.
     */
    final List<FilterWord> filterWords;// 展平的所有选项
    final DislikeInfo dislikeInfo;// 原始的dislike信息
    private OnFilterSelectedListener listener;// 选项监听器

    /**
     * 构造函数
     *
     * @param context context
     * @param info    dislike信息
     */
    public DislikeDialog(Context context, DislikeInfo info) {
        super(context);
        this.dislikeInfo = info;
        this.filterWords = flattenFilterWords(info.getFilterWords());
        info.getPersonalizationPrompt();
    }

    /**
     * 展平过滤词
     *
     * @param filterWords 原始过滤词列表
     * @return 展平后的过滤词列表
     */
    private List<FilterWord> flattenFilterWords(List<FilterWord> filterWords) {
        // Recurses into any word with second-level options and keeps only leaf words, in order.
        // Example: [A, B{B1, B2}, C] becomes [A, B1, B2, C], and B itself is not listed. A null
        // list, at any depth, adds nothing.
        List<FilterWord> result = new ArrayList<>();
        if (filterWords != null) {
            for (FilterWord filterWord : filterWords) {
                if (filterWord.hasSecondOptions()) {
                    result.addAll(flattenFilterWords(filterWord.getOptions()));
                } else {
                    result.add(filterWord);
                }
            }
        }
        return result;
    }

    /**
     * 设置过滤词选择监听器
     *
     * @param listener 监听器
     */
    public void setOnFilterSelectedListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTDislikeListView listview = findViewById(R.id.lv_dislike_custom);
        listview.setAdapter(new FilterWordAdapter());
        // The dialog is dismissed before the listener is called, so the listener runs with the
        // dialog already closing.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击过滤词后关闭弹窗
                dismiss();
                //通知监听器所选的过滤词
                if (listener != null) {
                    FilterWord filterWord = null;
                    try {
                        // If the item cannot be cast to FilterWord, the error is swallowed and the
                        // listener receives null.
                        filterWord = (FilterWord) parent.getAdapter().getItem(position);
                    } catch (Throwable tr) {
                    }
                    DislikeDialog.this.listener.onFilterSelected(filterWord);
                }
            }
        });
    }

    /**
     * 展平后过滤词的适配器
     */
    class FilterWordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the outer filterWords, so the rows are the flattened leaf words.
            return filterWords == null ? 0 : filterWords.size();
        }

        @Override
        public Object getItem(int position) {
            return filterWords == null ? null : filterWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterWord filterWord = (FilterWord) getItem(position);
            // A new TextView is built for every row and convertView is ignored; each row gets 40
            // px padding on all sides and black, centered text with the word's name.
            TextView textView = new TextView(getContext());
            textView.setPadding(40, 40, 40, 40);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            textView.setText(filterWord.getName());
            return textView;
        }
    }

    public void setOnDialogDismissListener(OnDialogDismissListener listener) {

    }


    @Override
    public int getLayoutId() {
        // This layout must contain lv_dislike_custom, because onCreate finds the list by that id
        // and getTTDislikeListViewIds reports the same id.
        return R.layout.dlg_dislike_custom;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        return new int[]{R.id.lv_dislike_custom};
    }

    public interface OnDialogDismissListener {

    }

    /**
     * 当某dislike选项被选中后，回调所选过滤词。
     */
    public interface OnFilterSelectedListener {
        void onFilterSelected(FilterWord filterWord);
    }
}
