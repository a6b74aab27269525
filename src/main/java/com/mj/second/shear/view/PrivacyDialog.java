/*
 * Shows a consent dialog that cannot be cancelled, whose message links to two agreement screens.
 * showPrivacy reads the "first" flag from the "LuckyPrivacy" preferences and shows the dialog only
 * while that flag is true. Agreeing writes false, so later calls skip the dialog; refusing leaves
 * the flag unchanged, so the dialog appears again. Both buttons call the supplied listener and
 * dismiss the dialog, and the linked message is rebuilt on every show.
 */
package com.mj.second.shear.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mj.second.shear.R;
import com.mj.second.shear.activity.PrivacyActivity;

// 隐私政策弹窗
public class PrivacyDialog extends Dialog {
    private Button negtiveBn, positiveBn;
    private TextView messageTv;
    public interface OnClickBottomListener {
        void onPositiveClick();
        void onNegtiveClick();
    }
    /**
     * Both button handlers call this without a null check, so the constructor must receive a
     * listener.
     */
    public OnClickBottomListener onClickBottomListener;

    public PrivacyDialog(Context context, OnClickBottomListener onClickBottomListener) {
        super(context, R.style.CustomDialog);
        this.onClickBottomListener=onClickBottomListener;
    }

    /**
     * The flag is saved before the listener is notified, so it already reads false if the listener
     * calls showPrivacy again.
     */
    private void onAgreeClick(View view) {
        getContext().getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).edit().putBoolean("first", false).apply();
        onClickBottomListener.onPositiveClick();
        dismiss();

    }

    private void onRefuseClick(View view) {
        onClickBottomListener.onNegtiveClick();
        dismiss();
    }

    private void initEvent() {
        positiveBn.setOnClickListener(view -> onAgreeClick(view));
        negtiveBn.setOnClickListener(view -> onRefuseClick(view));
    }

    private void initView() {
        negtiveBn = findViewById(R.id.negtive);
        positiveBn = findViewById(R.id.positive);
        messageTv = findViewById(R.id.message);

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        String message = "请您先阅读并了解《用户协议》和《隐私政策》" +
                "我们将严格按照上述协议为您提供服务，保护您的信息安全，点击“同意”即表示您已阅读并同意全部条款，可以继续使用我们的产品和服务。";
        stringBuilder.append(message);

        ClickableSpan protocol = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.start(getContext(), 1);
            }
        };

        ClickableSpan policy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.start(getContext(), 0);
            }
        };

        // Offsets count characters of the message. Index 8 is the first opening bracket, so 9 to
        // 13 covers the four characters inside the first pair of brackets and 16 to 20 covers the
        // four inside the second. The brackets themselves stay unlinked, and any edit to the
        // opening text shifts these positions.
        stringBuilder.setSpan(protocol,
                9,
                13,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(policy,
                16,
                20,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        messageTv.setText(stringBuilder);

        ForegroundColorSpan policyColor = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")),
                9,
                13,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置文字的前景色
        stringBuilder.setSpan(policyColor,
                16,
                20,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans, so
        // the links would not open.
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());

        // Sets the text again now that the builder also holds the colour spans.
        messageTv.setText(stringBuilder);
    }

    /**
     * Rebuilds the whole message with fresh spans on the existing messageTv, so it relies on
     * initView having already assigned that view.
     */
    private void refreshView() {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        String message = "请您先阅读并了解《用户协议》和《隐私政策》" +
                "我们将严格按照上述协议为您提供服务，保护您的信息安全，点击“同意”即表示您已阅读并同意全部条款，可以继续使用我们的产品和服务。";
        stringBuilder.append(message);
        ClickableSpan protocol = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.start(getContext(), 1);
            }
        };

        ClickableSpan policy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.start(getContext(), 0);
            }
        };

        stringBuilder.setSpan(protocol,
                9,
                13,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(policy,
                16,
                20,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        messageTv.setText(stringBuilder);

        ForegroundColorSpan policyColor = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")),
                9,
                13,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置文字的前景色
        stringBuilder.setSpan(policyColor,
                16,
                20,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        messageTv.setMovementMethod(LinkMovementMethod.getInstance());

        messageTv.setText(stringBuilder);
    }

    /**
     * Returns the flag as read before showing. True means the dialog was just shown; false means
     * consent was already stored. show does not wait for a choice, so the listener, not this
     * return value, reports what the user picked.
     */
    public static boolean showPrivacy(Context context, OnClickBottomListener onClickBottomListener) {
        boolean first = context.getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).getBoolean("first", true);
        if (first) {
            new PrivacyDialog(context,onClickBottomListener).show();
        }
        return first;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        // Back presses and touches outside do not close the dialog, so it closes through its
        // buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Dialog.show calls onCreate on the first display, so initView must run first to find the
        // views that refreshView and initEvent use.
        initView();
        refreshView();
        initEvent();
    }

    @Override
    public void show() {
        // Runs after super.show, by which point onCreate has run at least once, so messageTv is
        // already assigned when the message is rebuilt.
        super.show();
        refreshView();
    }
}
