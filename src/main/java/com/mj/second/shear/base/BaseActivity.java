/*
 * Base for the app's screens. onCreate applies the status-bar mode, registers on the default
 * EventBus, binds the subclass layout with ButterKnife and then calls initData; onDestroy
 * unregisters and cancels the dialogs. Ads are requested through AdManager, and their close events
 * come back over EventBus to adClose and adDialogClose, which turn them into the onAdClosed and
 * onAdDialogClosed hooks. When AdConfig.adBlocked is set, the show methods call those hooks
 * directly, so follow-up work placed in the hooks runs either way.
 */
package com.mj.second.shear.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.hjq.permissions.XXPermissions;
import com.mj.second.shear.R;
import com.mj.second.shear.ads.AdCloseEvent;
import com.mj.second.shear.ads.AdConfig;
import com.mj.second.shear.ads.AdDialogCloseEvent;
import com.mj.second.shear.ads.AdManager;
import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends QMUIActivity {

    protected Context context;
    protected Activity activity;

    //记录请求广告的页面，只有该页面处理广告关闭回调
    private static String lastAdActivity;

    private QMUITipDialog loadingDialog;

    private QMUITipDialog progressDialog;

    //是否 在 等待广告回调
    protected boolean waitingForAdDialog = false;

    protected abstract int getLayoutId();

    protected abstract void initData();

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    protected boolean isStatusBarLight() {
        return true;
    }

    protected void onPreInit() {

    }

    /**
     * Order matters here. onPreInit runs before any layout is set. ButterKnife.bind must follow
     * setContentView because it looks up views in the inflated layout. initData comes last so that
     * bound fields are already filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //按子类设置切换状态栏模式
        if (isStatusBarLight()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        // Registration happens before initData, so events posted during setup can reach this
        // screen. The isRegistered check in registerEventBus stops a second registration if a
        // subclass calls it again.
        registerEventBus();
        this.context = this;
        this.activity = this;
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        onPreInit();
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initData();
    }

    /**
     * 用来注册 eventbus
     */
    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * If ads are not blocked, onAdDialogClosed fires later from adDialogClose. If they are
     * blocked, it runs at once inside this call.
     */
    protected void showInterstitialAd() {
        if (AdConfig.adBlocked) {
            onAdDialogClosed();
            return;
        }

        // This per-instance flag is cleared by the first AdDialogCloseEvent this screen receives,
        // so onAdDialogClosed runs once per request.
        this.waitingForAdDialog = true;
        AdManager.getInstance().setActivity(activity).requestFeedVideoAd();
    }

    protected void showRewardAd() {
        if (AdConfig.adBlocked) {
            onAdClosed();
            return;
        }

        // lastAdActivity is static and shared by all screens. Only a screen whose class name
        // matches it answers the next AdCloseEvent, and adClose then clears it so the close is
        // handled once.
        lastAdActivity = getClass().getName();
        AdManager.getInstance().setActivity(activity).showFullScreenAdIfReady();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only XXPermissions' request code reaches onSystemPermissionReturned; other results go
            // only to super.
            case XXPermissions.REQUEST_CODE:
                onSystemPermissionReturned();
                break;
        }
    }

    /**
     * 从系统权限页返回时调用
     */
    protected void onSystemPermissionReturned() {
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }


    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops further ad events from reaching a screen that
        // is being destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    /**
     * 广告被关闭的时候
     */
    protected void onAdClosed() {

    }

    /**
     * 广告弹框被关闭的时候
     */
    protected void onAdDialogClosed() {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent message) {
        // Events are delivered on the main thread one handler at a time. The first matching screen
        // sets lastAdActivity to null, so any later handler sees no match.
        if (this.getClass().getName().equals(lastAdActivity)) {
            lastAdActivity = null;
            onAdClosed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(AdDialogCloseEvent event) {
        if (this.waitingForAdDialog) {
            this.waitingForAdDialog = false;
            this.onAdDialogClosed();
        }
    }

}
