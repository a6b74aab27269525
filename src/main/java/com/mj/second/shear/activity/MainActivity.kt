/*
 * Drives the home screen. Each of the five tool buttons stores itself and asks the base class for
 * a rewarded ad, and once the ad closes, onAdClosed uses that stored view to open the matching
 * media picker and then the matching tool activity. The lower grid lists the user's saved images
 * and videos, read from the app's image and video folders once storage access is granted. The
 * empty view above it switches between loading, empty and permission-missing states. myWorkAdapter
 * is created in setupMainViews, so loadMedia and updateEmptyState must not run before initData has
 * called it.
 */
package com.mj.second.shear.activity

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.luck.picture.lib.PictureSelector
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.mj.second.shear.App
import com.mj.second.shear.R
import com.mj.second.shear.ViewIds
import com.mj.second.shear.activity.function.CcActivity
import com.mj.second.shear.activity.function.CompressImgActivity
import com.mj.second.shear.activity.function.CompressVidActivity
import com.mj.second.shear.activity.function.CroperActivity
import com.mj.second.shear.activity.function.JoinerActivity
import com.mj.second.shear.activity.function.PreviewPicActivity
import com.mj.second.shear.adapter.MediaWorkAdapter
import com.mj.second.shear.ads.AdConfig
import com.mj.second.shear.ads.AdManager
import com.mj.second.shear.ads.AdSdkInitializer
import com.mj.second.shear.base.BaseActivity
import com.mj.second.shear.entity.MediaModel
import com.mj.second.shear.util.MediaUtils
import com.mj.second.shear.util.PictureUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUIEmptyView
import org.jetbrains.anko.startActivity

class MainActivity : BaseActivity() {

    /**
     * The tool button clicked most recently. onAdClosed compares it by reference with each button
     * to choose a flow, and does nothing when it is null or matches none of them.
     */
    private var selectedView: View? = null

    private lateinit var myWorkAdapter: MediaWorkAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    private fun setupMainViews() {
        findViewById<QMUIAlphaImageButton>(ViewIds.btn_mine).setOnClickListener {
            startActivity<MineActivity>()
        }

        // The tool itself is not opened here; it opens only later, from onAdClosed, after the
        // rewarded ad closes.
        findViewById<QMUIAlphaImageButton>(ViewIds.btn_cc).setOnClickListener {
            selectedView = it
            showRewardAd()
        }
        findViewById<QMUIAlphaImageButton>(ViewIds.btn_compress_img).setOnClickListener {
            selectedView = it
            showRewardAd()
        }
        findViewById<QMUIAlphaImageButton>(ViewIds.btn_croper).setOnClickListener {
            selectedView = it
            showRewardAd()
        }
        findViewById<QMUIAlphaImageButton>(ViewIds.btn_joiner).setOnClickListener {
            selectedView = it
            showRewardAd()
        }
        findViewById<QMUIAlphaImageButton>(ViewIds.btn_compress_vid).setOnClickListener {
            selectedView = it
            showRewardAd()
        }
        // Starts empty; loadMedia later replaces its content with the images and then appends the
        // videos.
        myWorkAdapter = MediaWorkAdapter(ArrayList())

        myWorkAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val data = myWorkAdapter.getItem(position)
                // Items with flag 2 are played through PictureSelector's external video viewer,
                // and every other flag is treated as an image and opened in PreviewPicActivity.
                if (data.flag == 2) {
                    // 视频
                    PictureSelector.create(this@MainActivity).externalPictureVideo(data.path)
                } else {
                    PreviewPicActivity.start(this@MainActivity, data.path)
                }
            }
        })

        // Three items per row.
        findViewById<RecyclerView>(ViewIds.recycler_my_work).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(ViewIds.recycler_my_work).adapter = myWorkAdapter
    }

    /**
     * Called only after both the image load and the video load have finished, so the count covers
     * both kinds.
     */
    private fun updateEmptyState() {
        if (myWorkAdapter.itemCount > 0) {
            findViewById<QMUIEmptyView>(ViewIds.empty_view).hide()
        } else {
            // 暂无作品
            findViewById<QMUIEmptyView>(ViewIds.empty_view).show("还没有作品哦~", "")
        }
    }


    override fun initData() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        setupMainViews()

        // Besides the permission request, this call also loads and shows ads, and it is skipped
        // entirely when AdConfig.adBlocked is true.
        requestStoragePermission()

    }

    /**
     * Runs when the user comes back from a system permission screen. If the storage group is
     * granted, the empty view shows a loading state, which updateEmptyState replaces once
     * loadMedia finishes.
     */
    override fun onSystemPermissionReturned() {
        super.onSystemPermissionReturned()
        if (XXPermissions.isGranted(this, Permission.Group.STORAGE)) {
            //有存储权限
            findViewById<QMUIEmptyView>(ViewIds.empty_view).show(true, "正在加载...", null, null, null)
            loadMedia()
        }
    }

    override fun onResume() {
        super.onResume()
        // The storage group is requested on every resume, so the list is reloaded each time the
        // screen comes back, for example after a tool activity finishes.
        XXPermissions.with(this).permission(Permission.Group.STORAGE).request(object : OnPermissionCallback {
            override fun onGranted(listOfPermissions: MutableList<String>, isAllGranted: Boolean) {
                // A partial grant counts as missing access and shows the prompt instead of
                // loading.
                if (isAllGranted) {
                    loadMedia()
                } else {
                    // 提示用户没有访问存储的权限
                    showStoragePermissionPrompt()
                }
            }

            override fun onDenied(listOfPermissions: MutableList<String>, never: Boolean) {
                super.onDenied(listOfPermissions, never)
                // 提示用户没有访问存储的权限
                showStoragePermissionPrompt()

            }
        })
    }

    /**
     * Loads in two stages. The image list replaces the adapter content, then, inside the image
     * callback, the video list is appended, so images always come first. The empty state is
     * updated only inside the video callback.
     */
    private fun loadMedia() {
        // 加载图片
        MediaUtils.loadImages(this, App.getContext().getImageDir(), object : MediaUtils.MediaLoadCallback {
            override fun onMediaLoaded(imgList: ArrayList<MediaModel>) {
                myWorkAdapter.setList(imgList)
                // 加载视频
                MediaUtils.loadVideos(this@MainActivity, App.getContext().getVideoDir(), object : MediaUtils.MediaLoadCallback {
                    override fun onMediaLoaded(videoList: ArrayList<MediaModel>) {
                        myWorkAdapter.addData(videoList)
                        // 更新空列表状态
                        updateEmptyState()
                    }
                })
            }
        });
    }

    private fun showStoragePermissionPrompt() {
        // The button opens the app's permission settings page for the storage group.
        findViewById<QMUIEmptyView>(ViewIds.empty_view).show(false, "未授予访问存储权限，无法查看我的作品", null, "去授权") {
            XXPermissions.startPermissionActivity(this, Permission.Group.STORAGE)
        }
    }

    private fun requestStoragePermission() {
        // When ads are blocked, none of the steps below run, including the request for all-files
        // access.
        if (AdConfig.adBlocked) {
            return
        }
        // Both ad calls first hand the shared AdManager this activity. The full-screen video is
        // loaded with the flag false, and the banner is placed into banner_container.
        AdManager.getInstance().apply {
            setActivity(this@MainActivity)
            loadFullScreenVideo(false)
        }
        AdManager.getInstance().apply {
            setActivity(this@MainActivity)
            showBannerAd(findViewById<FrameLayout>(ViewIds.banner_container))
        }
        // Asks for all-files access by its permission string. On a grant it shows an interstitial
        // and lets the ad SDK request its own permissions; a denial gets only the default
        // handling.
        XXPermissions.with(activity).permission("android.permission.MANAGE_EXTERNAL_STORAGE").request(object : OnPermissionCallback {
            override fun onGranted(listOfPermissions: MutableList<String>, isAllGranted: Boolean) {
                showInterstitialAd()
                AdSdkInitializer.getAdManager().requestPermissionIfNecessary(context)
            }

            override fun onDenied(listOfPermissions: MutableList<String>, never: Boolean) {
                super.onDenied(listOfPermissions, never)
            }
        })
    }

    /**
     * 监听激励视频关闭
     */
    override fun onAdClosed() {
        super.onAdClosed()
        // The branch runs in a Runnable posted to the list view, so it executes later on the UI
        // thread rather than inside the ad callback.
        findViewById<RecyclerView>(ViewIds.recycler_my_work).post(Runnable {

            // Each branch picks media with PictureUtils and passes the result to a tool's start
            // method. btn_cc, btn_croper and btn_compress_vid take one video, btn_compress_img
            // takes one image, and btn_joiner takes a list of images.
            if (selectedView == findViewById<QMUIAlphaImageButton>(ViewIds.btn_cc)) {
                PictureUtils.selectSingleVideo(activity, object : PictureUtils.PathCallback {
                    override fun onPathSelected(path: String) {
                        CcActivity.start(this@MainActivity, path)
                    }
                });

            } else if (selectedView == findViewById<QMUIAlphaImageButton>(ViewIds.btn_compress_img)) {
                PictureUtils.selectSingleImage(this, object : PictureUtils.PathCallback {
                    override fun onPathSelected(path: String) {
                        CompressImgActivity.start(this@MainActivity, path)
                    }
                })
            } else if (selectedView == findViewById<QMUIAlphaImageButton>(ViewIds.btn_croper)) {
                PictureUtils.selectSingleVideo(this, object : PictureUtils.PathCallback {
                    override fun onPathSelected(path: String) {
                        CroperActivity.start(this@MainActivity, path)
                    }
                })
            } else if (selectedView == findViewById<QMUIAlphaImageButton>(ViewIds.btn_joiner)) {
                PictureUtils.selectImages(this, 2, object : PictureUtils.ImagesCallback {
                    override fun onImagesSelected(paths: ArrayList<String>) {
                        JoinerActivity.start(this@MainActivity, paths)
                    }
                })
            } else if (selectedView == findViewById<QMUIAlphaImageButton>(ViewIds.btn_compress_vid)) {
                // 压缩视频
                PictureUtils.selectSingleVideo(this, object : PictureUtils.PathCallback {
                    override fun onPathSelected(path: String) {
                        CompressVidActivity.start(this@MainActivity, path)
                    }
                })
            }
        })
    }
}
