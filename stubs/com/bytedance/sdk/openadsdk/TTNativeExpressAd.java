// Stand-in for the Pangle ad SDK (not served here; an ad service is not rebuilt): a banner, rendered as a solid placeholder with the word "广告" and a close "×" that shows
// the dislike dialog set on it.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class TTNativeExpressAd {
    private ExpressAdInteractionListener listener;
    private TTDislikeDialogAbstract dislikeDialog;
    private final Context context;
    private int slideIntervalTime;

    TTNativeExpressAd(Context context) {
        this.context = context;
    }

    public void setSlideIntervalTime(int intervalTime) {
        // The interval is kept but never used in this stub, unlike the Pangle SDK, which rotates
        // banners at it.
        slideIntervalTime = intervalTime;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public DislikeInfo getDislikeInfo() {
        return new DislikeInfo();
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        dislikeDialog = dialog;
    }

    public void render() {
        // Without a listener, render does nothing in this stub. With one, it reports the render
        // success and the show at once, on the calling thread, unlike the Pangle SDK, which
        // renders asynchronously.
        if (listener == null) {
            return;
        }
        FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(Color.rgb(0xFF, 0xB3, 0x00));
        TextView word = new TextView(context);
        word.setText("广告");
        word.setTextColor(Color.BLACK);
        view.addView(word, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.BLACK);
        close.setPadding(24, 0, 24, 0);
        close.setOnClickListener(v -> {
            if (dislikeDialog != null) dislikeDialog.show();
        });
        view.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.CENTER_VERTICAL));
        view.setMinimumHeight(120);
        listener.onRenderSuccess(view, -1, 60);
        listener.onAdShow(view, 1);
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
