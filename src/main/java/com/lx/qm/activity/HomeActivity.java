/*
 * Builds and runs the app's home screen: a pull-to-refresh scroll view that holds a focus-image
 * gallery above a channel list, plus a notification bar, a collapsible bottom button group and a
 * first-run guide pager. onCreate finds the views, applies the day or night theme through
 * refreshView and registers the listeners. It shows the cached "home.data" file if one exists and
 * otherwise requests home data from the server. It starts the push service, checks for a new
 * version and fetches welcome images when there is enough free space, and uploads stored exception
 * logs. Each request carries a request code from 2 to 5 and the shared handler, and only the
 * home-data code ends a pull-to-refresh on failure. homeData, notifications and the prefs flags
 * "readmodel", "guideIndex" and "guideHomeOrder" are the state that the display, click and result
 * methods share.
 */
package com.lx.qm.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.util.DateUtil;
import com.frame.util.Logger;
import com.frame.util.StorageLocator;
import com.frame.util.UrlUtils;
import com.lx.qm.adapter.GuidePagerAdapter;
import com.lx.qm.adapter.HomeTopicAdapter;
import com.lx.qm.adapter.ImageGalleryAdapter;
import com.lx.qm.base.LoadingDialog;
import com.lx.qm.base.CustomHomeGallery;
import com.lx.qm.base.CustomListView;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.base.RefreshScrollView;
import com.lx.qm.cache.NewsDataStore;
import com.lx.qm.cache.TopicStore;
import com.lx.qm.config.AppConstants;
import com.lx.qm.crash.CrashHandler;
import com.lx.qm.dialog.DialogHandler;
import com.lx.qm.dialog.HttpRequest;
import com.lx.qm.dialog.RequestFactory;
import com.lx.qm.dialog.ResponseHandler;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.HomeChannelItem;
import com.lx.qm.model.HomeData;
import com.lx.qm.model.NewsInfoBean;
import com.lx.qm.model.NotificationEntity;
import com.lx.qm.model.TopicBean;
import com.lx.qm.model.AlertInfo;
import com.lx.qm.model.WelcomeImage;
import com.lx.qm.model.ImagePage;
import com.lx.qm.parser.IndexResponseParser;
import com.lx.qm.util.ImageUtils;

import java.util.ArrayList;

/**
 * APP首页界面，显示焦点图和一些功能按钮，可以点击跳转
 */
public class HomeActivity extends QmBaseActivity {
    /**
     * Shown only during the first-run guide; clicking it stores "guideIndex" as true, hides the
     * guide and restores the non-fullscreen window flags.
     */
    ImageView openAppButton;//进入应用的按钮
    private ImageView logoButton;
    private TextView bdrText;
    private ImageView sdIcon;
    private ImageView findIcon;
    private ImageView findImage;
    private LinearLayout topLine;
    /**
     * Holds the vertical layout built in onCreate, with the focus gallery above the channel list;
     * reset() ends the pull-to-refresh state and is called from showHomeData, the four failure
     * callbacks and onResume.
     */
    RefreshScrollView homeScrollView;
    private CustomListView homeListView;
    private RelativeLayout focusLayout;

    /**
     * Lives inside focusLayout, not the activity layout, so it is found on focusLayout; it gets an
     * adapter in showHomeData only when picNews is non-empty.
     */
    CustomHomeGallery focusGallery;
    private RelativeLayout leftBtnBg, rightBtnBg;
    /**
     * Made visible and spun by parseHomeData after cached data is shown, while the follow-up
     * home-data request is running.
     */
    ImageView refreshLoadingImage;
    /**
     * onCreate gives it a LinearInterpolator so the spinning icon turns at a constant speed
     * instead of easing in and out.
     */
    private Animation loadingAnimation;

    // 未展开时，钮按
    private ImageView leftButton, rightButton;
    /**
     * The expanded button group; onCreate hides it, the leftBtnBg click shows it and hides both
     * collapsed buttons, and the bLeftBtnBg click reverses that.
     */
    private RelativeLayout homeBottomLayout;
    private RelativeLayout bottomLeftBtnBg, bottomRightBtnBg;
    private ImageView bottomLeftButton, bottomRightButton;
    private RelativeLayout bottomSetBtnBg, bottomOrderBtnBg;
    private ImageView bottomSetButton, bottomOrderButton;
    // 功能说明图
    private RelativeLayout guideLogoLayout;
    // 钮按底部的文字
    private TextView setText, orderText;
    private ImageView bottomLine1, bottomLine2, bottomLine3;

    /**
     * Notification bar views; updateNotificationView fills them from the head of notifications and
     * hides notificationLayout when the list is empty or null.
     */
    private RelativeLayout notificationLayout, notificationBg;
    private ImageView notificationIcon;
    private TextView notificationText;
    private TextView tipCountText;
    /**
     * Page indicator below the focus gallery; showHomeData draws it with one point per gallery
     * item and index 0 selected.
     */
    ImageView pointImage;
    /**
     * Null until parseHomeData parses a response; showHomeData and the "find" branches of onClick
     * read its fields.
     */
    HomeData homeData;
    /**
     * listItems and galleryItems are assigned the same list objects as homeData.channels and
     * homeData.picNews, so they share one list rather than holding a copy.
     */
    ArrayList listItems;
    ArrayList galleryItems;
    private HomeTopicAdapter listAdapter;
    private ImageGalleryAdapter galleryAdapter;
    private ImageView guideHomeOrderButton;
    public ViewPager guideGallery;
    ImageView guidePointImage;
    /**
     * Set to homeData.pushes in showHomeData; onClick removes its head and onActivityResult
     * filters it in place, so both changes also show up in homeData.pushes.
     */
    public ArrayList notifications;
    /**
     * Filled with four full-screen ImageViews only when "guideIndex" is false, and then handed to
     * guideAdapter.
     */
    ArrayList guidePages; // 引导图片
    private GuidePagerAdapter guideAdapter; // 引导图片适配器
    private LinearLayout findLayout;

    private final String tag4 = "HomeActivity";
    /**
     * Used as the request tag, as the key for the stored etag and as the cache file name, so the
     * cache read in onCreate is "home.data".
     */
    private String dataName = "home";
    /**
     * Row height in dp; showHomeData multiplies it by the screen density and the row count to fix
     * the list height.
     */
    private final int itemHeightDp = 60;
    /**
     * Request codes 2 to 5 are set on outgoing requests so the replies and failures can be told
     * apart; of these, the failure callbacks below check only typeHomeData.
     */
    private final int typeWelcomeImages = 2;
    private final int typeVersionCheck = 3;
    private final int typeHomeData = 4;
    private final int typeLogUpload = 5;
    /**
     * This class only clears refreshing, in the four failure callbacks for the home-data request,
     * and never changes lastRefreshTime.
     */
    long lastRefreshTime = 0;
    boolean refreshing = false;
    /**
     * Null until sendPendingLogs stores the logs taken from NewsDataStore.
     */
    ArrayList pendingLogs = null;
    /**
     * A HomeMessageHandler bound to this activity; every request built here sets it as
     * request.handler so that replies come back through it.
     */
    final Handler handler = new HomeMessageHandler(this);

    //创建引导页
    private View createGuidePage(int pageId) {
        // Builds one guide page: an ImageView that fills its parent, with FIT_XY stretching the
        // drawable to the page size without keeping its aspect ratio.
        ImageView image = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        image.setLayoutParams(params);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageResource(pageId);
        return image;
    }

    //显示版本更新对话框
    static void showUpdateDialog(HomeActivity activity, AlertInfo versionInfo) {
        // Shows the two-button upgrade dialog: the dialog is shown first and then given its
        // content, whose layout follows "readmodel" (false gives the day layout, true the night
        // one).
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view;
        if (!activity.prefs.getBoolean("readmodel")) {
            view = inflater.inflate(R.layout.day_dialog, null);
        } else {
            view = inflater.inflate(R.layout.night_dialog, null);
        }
        dialog.setContentView(view);
        TextView titleText = (TextView) view.findViewById(R.id.txtTitle);
        TextView msgText = (TextView) view.findViewById(R.id.txtMsg);
        ImageView sureButton = (ImageView) view.findViewById(R.id.btnSure);
        ImageView cancelButton = (ImageView) view.findViewById(R.id.btnCancel);
        TextView sureText = (TextView) view.findViewById(R.id.txtSure);
        TextView cancelText = (TextView) view.findViewById(R.id.txtCancel);
        // The title and the button labels are fixed text; only the body comes from
        // versionInfo.upgradeMessage, left-aligned because version notes can run over several
        // lines.
        titleText.setText("温馨提示");
        sureText.setText("立即升级");
        cancelText.setText("稍后再说");
        msgText.setGravity(Gravity.LEFT);
        msgText.setText(versionInfo.upgradeMessage);
        // The confirm button gets versionInfo so HomeUpgradeClickListener can act on it, the
        // cancel button gets only the dialog to close, and key presses go to
        // HomeUpdateDialogKeyListener.
        dialog.setOnKeyListener(new HomeUpdateDialogKeyListener(activity));
        sureButton.setOnClickListener(new HomeUpgradeClickListener(activity, dialog, versionInfo));
        cancelButton.setOnClickListener(new HomeCancelClickListener(activity, dialog));
    }

    //按日期和屏幕密度选择欢迎图片并启动缓存任务
    static void cacheWelcomeImages(HomeActivity activity, ImagePage welcomeInfo) {
        // Every image URL is picServer followed by the image's relative path, and the server time
        // in systime is the date that each image's range is tested against.
        String baseUrl = welcomeInfo.picServer;
        ArrayList images = welcomeInfo.images;
        String date = welcomeInfo.systime;
        // A null image list skips the dated images, but the default image below is still
        // requested.
        if (images != null) {
            int size = images.size();
            for (int i = 0; i < size; i++) {
                String beginDate = ((WelcomeImage) images.get(i)).startTime;
                String endDate = ((WelcomeImage) images.get(i)).endTime;
                boolean inRange;
                try {
                    inRange = DateUtil.isBetween(date, beginDate, endDate);
                } catch (Exception e) {
                    e.printStackTrace();
                    inRange = false;
                }
                if (inRange) {
                    // Only the first image whose begin/end range contains the server date is
                    // cached, as type 2. A date that fails to parse counts as out of range.
                    // Screens with density above 1.0 get the high-res file, so density 1.5 uses
                    // hsrc and density 1.0 uses vsrc.
                    activity.startLoadTask(UrlUtils.format(ImageUtils.getScreenMetrics(activity).density > 1.0F
                            ? baseUrl + ((WelcomeImage) images.get(i)).hsrc
                            : baseUrl + ((WelcomeImage) images.get(i)).vsrc), date, beginDate, endDate, 2);
                    break;
                }
            }
        }
        // The default image is always requested as type 1 with empty date fields, whether or not a
        // dated image matched, so one call starts one or two loader threads; at density 2.0 the
        // URL is picServer + defaultHsrc.
        activity.startLoadTask(UrlUtils.format(ImageUtils.getScreenMetrics(activity).density > 1.0F
                ? baseUrl + welcomeInfo.defaultHsrc : baseUrl + welcomeInfo.defaultVsrc), "", "", "", 1);
    }

    //在新线程中启动图片缓存任务
    final void startLoadTask(String url, String sysTime, String startTime, String endTime, int type) {
        // Each call starts its own thread and keeps no reference to it, so the task cannot be
        // cancelled and may outlive the activity.
        new Thread(new WelcomeImageCacheTask(this, url, type, startTime, endTime, sysTime)).start();
    }

    //显示只有确定按钮的更新提示对话框
    static void showUpdateNoticeDialog(HomeActivity activity, AlertInfo versionInfo) {
        // Same layout choice as showUpdateDialog, but it offers only a confirm button.
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view;
        if (!activity.prefs.getBoolean("readmodel")) {
            view = inflater.inflate(R.layout.day_dialog, null);
        } else {
            view = inflater.inflate(R.layout.night_dialog, null);
        }
        dialog.setContentView(view);
        TextView titleText = (TextView) view.findViewById(R.id.txtTitle);
        TextView msgText = (TextView) view.findViewById(R.id.txtMsg);
        // The cancel row is hidden with GONE, so it takes no space and the confirm button is the
        // only way to act on the dialog other than keys.
        ImageView sureButton = (ImageView) view.findViewById(R.id.btnSure);
        ((RelativeLayout) view.findViewById(R.id.cancelLayout)).setVisibility(View.GONE);
        TextView sureText = (TextView) view.findViewById(R.id.txtSure);
        titleText.setText("温馨提示");
        sureText.setText("确定");
        msgText.setGravity(Gravity.LEFT);
        msgText.setText(versionInfo.upgradeMessage);
        // Key presses go to HomeNoticeDialogKeyListener, and confirming hands the dialog and
        // versionInfo to HomeNoticeConfirmClickListener.
        dialog.setOnKeyListener(new HomeNoticeDialogKeyListener(activity));
        sureButton.setOnClickListener(new HomeNoticeConfirmClickListener(activity, dialog, versionInfo));
    }

    /**
     * 获取首页图数据
     *
     * @param loading 指定显示加载界面
     */
    private void loadHomeData(boolean loading) {
        // With loading true the full loading background and text cover the screen; refreshHomeData
        // passes false so a pull-to-refresh keeps the current content visible.
        if (loading) { //显示加载图
            this.loadingBg.setVisibility(View.VISIBLE);
            showLoadingText();
        }

        // Joins the selected topic IDs with commas and no trailing comma, so IDs 3, 7 and 9 give
        // "3,7,9"; a null or empty list gives "".
        ArrayList topicList = TopicStore.getSelectedTopics();

        String orderTopics = "";
        if (null != topicList) {
            for (int i = 0; i < topicList.size(); i++) {
                TopicBean topicBean = (TopicBean) topicList.get(i);
                if (i == topicList.size() - 1) {
                    orderTopics += topicBean.topicId;
                } else {
                    orderTopics += topicBean.topicId + ",";
                }
            }
        }
        Logger.log("HomeActivity", "orderTopics：" + orderTopics);
        // Request code 4 (typeHomeData) marks the home-data request. The failure callbacks below
        // reset the pull-to-refresh view only for that code.
        this.dataHolder = DialogHandler.open();
        // The joined topic string is the one input that changes between calls; the factory
        // receives the activity and prefs as well.
        HttpRequest request = RequestFactory.buildOrderTopicsRequest(this, prefs, orderTopics);
        request.handler = handler;
        request.errorType = 1;
        request.tag = dataName;
        // Sends the etag stored under the tag "home" as an "etag" header.
        request.headers.put("etag", ImageUtils.readEtag(request.tag));
        request.requestCode = this.typeHomeData;
        request.showLoading = true;
        dataHolder.update(request);
    }

    //解析首页数据
    private void parseHomeData(String value) {
        // Parses value into homeData and shows it at once, then starts the spinning icon and sends
        // a fresh home-data request in the background.
        IndexResponseParser indexResponseParser = new IndexResponseParser();
        try {
            homeData = (HomeData) indexResponseParser.getValue(value);
            showHomeData();
            this.refreshLoadingImage.setVisibility(View.VISIBLE);
            this.refreshLoadingImage.startAnimation(this.loadingAnimation);

            // The same comma-joined topic list as in loadHomeData, rebuilt here so the refresh
            // asks for the topics selected now.
            ArrayList topicList = TopicStore.getSelectedTopics();
            String orderTopics = "";

            if (null != topicList) {
                for (int i = 0; i < topicList.size(); i++) {
                    TopicBean topicBean = (TopicBean) topicList.get(i);
                    if (i == topicList.size() - 1) {
                        orderTopics += topicBean.topicId;
                    } else {
                        orderTopics += topicBean.topicId + ",";
                    }
                }
            }
            Logger.log("HomeActivity", "orderTopics：" + orderTopics);
            ResponseHandler responseHandler = ResponseHandler.open();
            HttpRequest request = RequestFactory.buildOrderTopicsRequest(this, prefs, orderTopics);
            request.handler = handler;
            request.tag = dataName;
            request.headers.put("etag", ImageUtils.readEtag(request.tag));
            request.requestCode = this.typeHomeData;
            request.showLoading = false;
            // Unlike loadHomeData, this request sets no errorType and goes through
            // ResponseHandler, not the DialogHandler held in dataHolder.
            responseHandler.request(request);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in the try block, from the parse, from showHomeData or from building
            // the second request, ends in a full reload with the loading screen.
            loadHomeData(true);
        }
    }

    //将首页数据显示到界面上
    final void showHomeData() {
        // It expects homeData to be non-null.
        prefs.putString("sms_center", this.homeData.smsCenter);
        // 审核状态下未登录时，去掉最后一个“审核”栏目
        if ("1".equals(this.homeData.checkPermiss) && this.prefs.getString("u_user_id_1", "").length() == 0) {
            // Drops the last channel only when checkPermiss is "1", no "u_user_id_1" is stored and
            // the last channel's title matches the review title; for channels A, B and review this
            // leaves A and B, and the list is changed in place.
            if (null != this.homeData.channels && this.homeData.channels.size() > 0 && "审核".equals(((HomeChannelItem) this.homeData.channels.get(this.homeData.channels.size() - 1)).channelTitle)) {
                this.homeData.channels.remove(this.homeData.channels.size() - 1);
            }
        }

        // 设置首页新闻列表
        this.listItems = this.homeData.channels;
        if (null != this.listItems && this.listItems.size() > 0) {
            int itemCount = this.listItems.size();
            // The list gets a fixed size: screen width, and density × rows × 60 dp truncated to
            // int, so 8 rows at density 1.5 give 720 px.
            this.listAdapter = new HomeTopicAdapter(this, this.listItems, this.homeData.picServer, this.prefs);
            this.homeListView.fixedWidth = ImageUtils.getScreenMetrics(this).widthPixels;
            this.homeListView.fixedHeight = (int) (ImageUtils.getScreenMetrics(this).density * itemCount * this.itemHeightDp);
            this.homeListView.setAdapter(this.listAdapter);
            // 更新新闻条目状态
            for (int i = 0; i < itemCount; i++) {
                HomeChannelItem item = (HomeChannelItem) this.listItems.get(i);
                int count = NewsDataStore.countNewsById(item.newsId);
                if (count == 0 && !item.isRead) {
                    item.visited = false;
                } else {
                    item.visited = true;
                }
            }
        }
        // 设置焦点新闻
        this.galleryItems = this.homeData.picNews;
        if (null != this.galleryItems && this.galleryItems.size() > 0) {
            this.galleryAdapter = new ImageGalleryAdapter(this, this.galleryItems, this.homeData.picServer, this.prefs);
            this.focusGallery.setAdapter(this.galleryAdapter);
            // The indicator bitmap has one point per gallery item with item 0 highlighted, using
            // day or night point drawables according to "readmodel".
            if (!this.prefs.getBoolean("readmodel")) {
                if (this.galleryItems.size() > 0) {
                    this.pointImage.setImageBitmap(ImageUtils.createRatingBitmap(this.galleryItems.size(), 0, this, R.drawable.day_home_point1, R.drawable.day_home_point2));
                }
            } else {
                if (this.galleryItems.size() > 0) {
                    this.pointImage.setImageBitmap(ImageUtils.createRatingBitmap(this.galleryItems.size(), 0, this, R.drawable.night_home_point1, R.drawable.night_home_point2));
                }
            }
        }
        // Resetting the scroll view here also ends any pull-to-refresh that led to this display.
        this.homeScrollView.reset();
        // 设置通知
        this.notifications = this.homeData.pushes;
        updateNotificationView();
        this.loadingBg.setVisibility(View.GONE); // 隐藏加载框
        // 控制“发现”页面的显示
        if ("1".equals(this.homeData.reportTag)) {
            this.findLayout.setVisibility(View.VISIBLE);
        } else {
            this.findLayout.setVisibility(View.GONE);
        }
        // 显示功能说明图
        if (this.prefs.getBoolean("guideHomeOrder")) {
            this.guideHomeOrderButton.setVisibility(View.GONE);
            this.guideLogoLayout.setVisibility(View.GONE);
        } else {
            this.guideHomeOrderButton.setVisibility(View.VISIBLE);
            this.guideLogoLayout.setVisibility(View.VISIBLE);
        }
        this.hideLoading();

        this.focusGallery.setFocusableInTouchMode(true);
        this.focusGallery.requestFocus();
    }

    //供回调类重新获取首页数据，不显示加载界面
    static void refreshHomeData(HomeActivity activity) {
        // Static entry point for helper classes: reloads home data without the full loading
        // screen.
        activity.loadHomeData(false);
    }

    //如果有需要显示的通知就显示并设置当前内容，否则就隐藏
    private void updateNotificationView() {
        // Shows the list size as the badge count and the first entry's text; that first entry is
        // the one onClick opens and removes.
        if (this.notifications != null && this.notifications.size() > 0) {
            notificationLayout.setVisibility(View.VISIBLE);
            // Adding the count to "" turns it into text, so 3 shows "3"; setText with a bare int
            // would be taken as a string resource ID.
            this.tipCountText.setText("" + this.notifications.size());
            NotificationEntity notification = (NotificationEntity) this.notifications.get(0);
            this.notificationText.setText(notification.pushContent);
        } else {
            notificationLayout.setVisibility(View.GONE);
        }
    }

    //发送本地保存的日志
    private void sendPendingLogs() {
        // The store is cleared before any request goes out, so afterwards the logs exist only in
        // pendingLogs and in each request's logEntry. getExceptionLogs must not return null, since
        // size() is called on the result.
        this.pendingLogs = NewsDataStore.getExceptionLogs();
        NewsDataStore.clearExceptionLogs();
        for (int i = 0; i < this.pendingLogs.size(); i++) {
            NewsInfoBean info = (NewsInfoBean) this.pendingLogs.get(i);
            ResponseHandler responseHandler = ResponseHandler.open();
            // One upload request per stored log, each tagged with code 5 (typeLogUpload).
            HttpRequest request = RequestFactory.buildRequestWithFourArgs(this, prefs, info.total, info.code, info.message, info.data, R.string.method_sysLog);
            request.handler = handler;
            request.requestCode = this.typeLogUpload;
            request.logEntry = info;
            request.showLoading = false;
            responseHandler.request(request);
        }
        // Reports how many logs were queued, which is the number of requests sent by the loop
        // above.
        Logger.log("sendLog", "有" + this.pendingLogs.size() + "日志可以发送");
    }

    @Override
    public final void onNoNetwork(HttpRequest request) {
        // Only the home-data request (code 4) ends a pull-to-refresh; responses to the version
        // check and log uploads are ignored. The three failure callbacks below do the same.
        if (request.requestCode == this.typeHomeData) {
            this.homeScrollView.reset();
            this.refreshing = false;
        }
    }

    @Override
    public final void onTimeout(HttpRequest request) {
        if (request.requestCode == this.typeHomeData) {
            this.homeScrollView.reset();
            this.refreshing = false;
        }
    }

    @Override
    public final void loadData() {
        // Each adapter and the gallery may still be null here, since showHomeData creates them
        // only when homeData has channels or focus images.
        if (this.galleryAdapter != null) this.galleryAdapter.notifyDataSetChanged();
        if (this.listAdapter != null) this.listAdapter.notifyDataSetChanged();
        if (this.focusGallery != null) this.focusGallery.refreshViews();
    }

    @Override
    public final void onErrorReply(HttpRequest request) {
        // Same handling as onNoNetwork: ends the pull-to-refresh only for the home-data request.
        if (request.requestCode == this.typeHomeData) {
            this.homeScrollView.reset();
            this.refreshing = false;
        }
    }

    @Override
    protected final View createContentView() {
        // The inflated home layout holds every view that onCreate later finds by ID on the
        // activity.
        return LayoutInflater.from(this).inflate(R.layout.home, null);
    }

    @Override
    public final void onReadFailed(HttpRequest request) {
        // Same handling as onNoNetwork when reading the response fails.
        if (request.requestCode == this.typeHomeData) {
            this.homeScrollView.reset();
            this.refreshing = false;
        }
    }

    /**
     * Applies the day theme when "readmodel" is false and the night theme otherwise;
     * setTextAppearance(Context, int) is deprecated, hence the suppression. onCreate calls it once
     * after all fields are set, since every branch dereferences them.
     */
    @Override
    @SuppressWarnings("deprecation")
    public final void refreshView() {
        if (!this.prefs.getBoolean("readmodel")) {
            // 背景
            contentLayout.setBackgroundColor(Color.parseColor("#e8ebf0"));
            // 首页新闻列表布局
            homeListView.setSelector(R.anim.day_home_list_selector);
            // 左边钮按组
            leftBtnBg.setBackgroundResource(R.anim.day_left_button);
            rightBtnBg.setBackgroundResource(R.anim.day_right_button);
            leftButton.setImageResource(R.drawable.day_home_bottom_button);
            rightButton.setImageResource(R.drawable.day_home_find_button);
            // 凸起的钮按
            homeBottomLayout.setBackgroundResource(R.drawable.day_home_bottom_bg);
            bottomLeftButton.setImageResource(R.drawable.day_home_bottom_button_down);
            bottomRightButton.setImageResource(R.drawable.day_home_find_button_down);
            bottomSetButton.setImageResource(R.drawable.day_home_seting_button);
            bottomOrderButton.setImageResource(R.drawable.day_home_add_button);
            setText.setTextAppearance(this, R.style.day_home_bottom_btn);
            orderText.setTextAppearance(this, R.style.day_home_bottom_btn);
            bottomLine1.setBackgroundResource(R.drawable.day_home_bottom_line);
            bottomLine2.setBackgroundResource(R.drawable.day_home_bottom_line);
            bottomLine3.setBackgroundResource(R.drawable.day_home_bottom_line);
            // 通知提示栏
            notificationBg.setBackgroundColor(Color.parseColor("#e551a0ca"));
            notificationIcon.setImageResource(R.drawable.day_home_notification);
            notificationText.setTextAppearance(this, R.style.day_home_notification);
            tipCountText.setTextAppearance(this, R.style.day_home_tip);
            // 顶部按钮栏
            bdrText.setTextAppearance(this, R.style.day_home_bdr);
            logoButton.setImageResource(R.anim.day_home_logo_button);
            sdIcon.setImageResource(R.drawable.day_home_top_sd);
            findIcon.setImageResource(R.drawable.day_home_top_find_icon);
            findImage.setImageResource(R.drawable.day_home_top_find);
            topLine.setBackgroundResource(R.drawable.day_home_listview_divider);
            findLayout.setBackgroundResource(R.anim.day_home_list_selector);
        } else {
            // 背景
            contentLayout.setBackgroundColor(Color.parseColor("#36373a"));
            // 首页新闻列表布局
            homeListView.setSelector(R.anim.night_home_list_selector);
            // 左边钮按组
            leftBtnBg.setBackgroundResource(R.anim.night_left_button);
            rightBtnBg.setBackgroundResource(R.anim.night_right_button);
            leftButton.setImageResource(R.drawable.night_home_bottom_button);
            rightButton.setImageResource(R.drawable.day_home_find_button_down);
            // 凸起的钮按
            homeBottomLayout.setBackgroundResource(R.drawable.night_home_bottom_bg);
            bottomLeftButton.setImageResource(R.drawable.night_home_bottom_button_down);
            bottomRightButton.setImageResource(R.drawable.day_home_find_button);
            bottomSetButton.setImageResource(R.drawable.night_home_seting_button);
            bottomOrderButton.setImageResource(R.drawable.night_home_add_button);
            setText.setTextAppearance(this, R.style.night_home_bottom_btn);
            orderText.setTextAppearance(this, R.style.night_home_bottom_btn);
            bottomLine1.setBackgroundResource(R.drawable.night_home_bottom_line);
            bottomLine2.setBackgroundResource(R.drawable.night_home_bottom_line);
            bottomLine3.setBackgroundResource(R.drawable.night_home_bottom_line);
            // 通知提示栏
            notificationBg.setBackgroundColor(Color.parseColor("#e54086ab"));
            tipCountText.setTextAppearance(this, R.style.night_home_tip);
            notificationText.setTextAppearance(this, R.style.night_home_notification);
            // 顶部按钮栏
            logoButton.setImageResource(R.anim.day_home_logo_button);
            bdrText.setTextAppearance(this, R.style.night_home_bdr);
            sdIcon.setImageResource(R.drawable.day_home_top_sd);
            findIcon.setImageResource(R.anim.day_home_find_icon_button);
            findImage.setImageResource(R.drawable.day_home_top_find);
            topLine.setBackgroundResource(R.drawable.night_home_listview_divider);
            findLayout.setBackgroundResource(R.anim.night_home_list_selector);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code used when a type "3" notification opens the comment detail
        // page; other results are left to the superclass only.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            if (null != data && data.getSerializableExtra("removeNotificationValues") != null) {
                // Keeps every notification whose pushTargetId is not among the returned values;
                // with targets a, b, c and returned [b] the list becomes a, c.
                ArrayList removeValues = (ArrayList) data.getSerializableExtra("removeNotificationValues");

                ArrayList newList = new ArrayList();
                for (NotificationEntity notification : (ArrayList<NotificationEntity>) this.notifications) {
                    boolean contains = false;
                    for (String value : (ArrayList<String>) removeValues) {
                        if (!value.equals(notification.pushTargetId)) continue;
                        contains = true;
                        break;
                    }
                    if (!contains) newList.add(notification);
                }
                // The list is cleared and refilled rather than replaced, so homeData.pushes, which
                // is the same object, shows the same entries.
                this.notifications.clear();
                this.notifications.addAll(newList);
                this.updateNotificationView();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // leftBtnBg and bLeftBtnBg toggle between the collapsed pair of buttons and the expanded
        // bottom group.
        if (v.getId() == R.id.leftBtnBg) { // 显示钮按组
            this.homeBottomLayout.setVisibility(View.VISIBLE);
            this.leftBtnBg.setVisibility(View.GONE);
            this.rightBtnBg.setVisibility(View.GONE);
        } else if (v.getId() == R.id.rightBtnBg) { // 发现
            // Each of the three "find" entries opens FindNewsActivity with the same topic, channel
            // and comment-permission extras from homeData.
            Intent intent = new Intent();
            intent.putExtra("topicid", this.homeData.topicId);
            intent.putExtra("channelid", this.homeData.channelId);
            intent.putExtra("ishowcomment", this.homeData.commentPermiss);
            startPage("FindNewsActivity", intent, true);
        } else if (v.getId() == R.id.bLeftBtnBg) { // 隐藏钮按组
            this.homeBottomLayout.setVisibility(View.GONE);
            this.leftBtnBg.setVisibility(View.VISIBLE);
            this.rightBtnBg.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.bRightBtnBg) { // 发现
            Intent intent = new Intent();
            intent.putExtra("topicid", this.homeData.topicId);
            intent.putExtra("channelid", this.homeData.channelId);
            intent.putExtra("ishowcomment", this.homeData.commentPermiss);
            startPage("FindNewsActivity", intent, true);
        } else if (v.getId() == R.id.bSetBtnBg) { // 打开设置
            Intent intent = new Intent();
            startPage("UserSetActivity", intent, true);
        } else if (v.getId() == R.id.bOrderBtnBg) { // 打开栏目页
            Intent intent = new Intent();
            startPage("ChannelActivity", intent, true);
        } else if (v.getId() == R.id.notificationLayout) { // 通知点击
            // The clicked notification is always the head of the list and is removed and the bar
            // redrawn before navigating; a type other than "1", "2" or "3" just drops it.
            NotificationEntity notification = (NotificationEntity) this.notifications.get(0);
            String type = notification.pushTargetType;
            String id = notification.pushTargetId;
            this.notifications.remove(0);
            this.updateNotificationView();
            if ("1".equals(type)) {
                Intent intent = new Intent();
                intent.putExtra("topicId", id);
                startPage("NewsListActivity", intent, true);
                // Only types "1" and "2" record the push through insertPush with its expiry time;
                // type "3" does not.
                NewsDataStore.insertPush(notification.pushId, notification.invalidTime);
            } else if ("2".equals(type)) {
                Intent intent = new Intent();
                intent.putExtra("newid", id);
                startPage("DetailActivity", intent, true);
                NewsDataStore.insertPush(notification.pushId, notification.invalidTime);
            } else if ("3".equals(type)) {
                Intent intent = new Intent();
                ArrayList list = new ArrayList();
                // Collects the remaining type "3" notifications, after the clicked one was
                // removed, and opens the detail page for a result so onActivityResult can drop the
                // ones viewed there.
                for (NotificationEntity entry : (ArrayList<NotificationEntity>) this.notifications) {
                    if ("3".equals(entry.pushTargetType)) list.add(entry);
                }
                intent.putExtra("pointList", list);
                intent.putExtra("newid", id);
                startPageForResult("NewsDetailWithCommentAcitivity", intent, 1001);
            }
        } else if (v.getId() == R.id.btnFindLayout) { // 发现
            Intent intent = new Intent();
            intent.putExtra("topicid", this.homeData.topicId);
            intent.putExtra("channelid", this.homeData.channelId);
            intent.putExtra("ishowcomment", this.homeData.commentPermiss);
            startPage("FindNewsActivity", intent, true);
        } else if (v.getId() == R.id.imgLogo) { //icon点击
            Intent intent = new Intent();
            startPage("ChannelActivity", intent, true);
        } else if (v.getId() == R.id.btnOpenApp) {
            // Storing "guideIndex" keeps the guide from showing on later starts; the flags set in
            // onCreate for the guide are cleared here so the status bar returns.
            this.prefs.putBoolean("guideIndex", true);// 标识不再引导
            this.guideGallery.setVisibility(View.GONE);
            this.openAppButton.setVisibility(View.GONE);
            this.guidePointImage.setVisibility(View.GONE);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else if (v.getId() == R.id.guideHomeOder) {//关闭功能说明图
            // Storing "guideHomeOrder" keeps showHomeData from showing the feature guide again.
            this.prefs.putBoolean("guideHomeOrder", true);// 标识不再引导
            this.guideHomeOrderButton.setVisibility(View.GONE);
            this.guideLogoLayout.setVisibility(View.GONE);
        }
    }

    //初始化页面
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 异常捕捉
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

        // 初始化控件
        this.homeScrollView = (RefreshScrollView) this.findViewById(R.id.homeView);
        // The list and the focus gallery come from separate layouts and are stacked in a vertical
        // LinearLayout, gallery first, before the pair is handed to the scroll view.
        this.homeListView = (CustomListView) LayoutInflater.from(this).inflate(R.layout.home_list, null);
        this.focusLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.home_focus, null);
        this.focusGallery = (CustomHomeGallery) this.focusLayout.findViewById(R.id.focusGallery);
        //创建线性布局控件，添加焦点图和新闻列表
        LinearLayout contentLayout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(params);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(this.focusLayout);
        contentLayout.addView(this.homeListView);
        //将线性布局添加到homeScrollView中
        this.homeScrollView.addContentView(contentLayout);
        this.refreshLoadingImage = (ImageView) this.findViewById(R.id.refreshImgLoading);
        this.loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.quanquan);
        this.loadingAnimation.setInterpolator(new LinearInterpolator());

        this.leftBtnBg = (RelativeLayout) this.findViewById(R.id.leftBtnBg);
        this.rightBtnBg = (RelativeLayout) this.findViewById(R.id.rightBtnBg);
        this.leftButton = (ImageView) this.findViewById(R.id.leftBtn);
        this.rightButton = (ImageView) this.findViewById(R.id.rightBtn);

        this.homeBottomLayout = (RelativeLayout) this.findViewById(R.id.homeBottomLayout);
        this.bottomLeftBtnBg = (RelativeLayout) this.findViewById(R.id.bLeftBtnBg);
        this.bottomRightBtnBg = (RelativeLayout) this.findViewById(R.id.bRightBtnBg);
        this.bottomLeftButton = (ImageView) this.findViewById(R.id.bLeftBtn);
        this.bottomRightButton = (ImageView) this.findViewById(R.id.bRightBtn);

        this.bottomSetBtnBg = (RelativeLayout) this.findViewById(R.id.bSetBtnBg);
        this.bottomOrderBtnBg = (RelativeLayout) this.findViewById(R.id.bOrderBtnBg);

        // These three backgrounds are set only here; refreshView sets none of them, so they look
        // the same in both themes.
        this.bottomRightBtnBg.setBackgroundResource(R.anim.day_home_bottom_button);
        this.bottomSetBtnBg.setBackgroundResource(R.anim.day_home_bottom_button);
        this.bottomOrderBtnBg.setBackgroundResource(R.anim.day_home_bottom_button);
        this.bottomSetButton = (ImageView) this.findViewById(R.id.bSetBtn);
        this.bottomOrderButton = (ImageView) this.findViewById(R.id.bOrderBtn);

        this.setText = (TextView) this.findViewById(R.id.txSetBtn);
        this.orderText = (TextView) this.findViewById(R.id.txtOrderBtn);

        this.bottomLine1 = (ImageView) this.findViewById(R.id.btnLine1);
        this.bottomLine2 = (ImageView) this.findViewById(R.id.btnLine2);
        this.bottomLine3 = (ImageView) this.findViewById(R.id.btnLine3);

        this.pointImage = (ImageView) this.findViewById(R.id.imgPoint);
        this.guidePointImage = (ImageView) this.findViewById(R.id.guideImgPoint);
        this.tipCountText = (TextView) this.findViewById(R.id.tipNum);

        this.logoButton = (ImageView) this.findViewById(R.id.imgLogo);
        this.bdrText = (TextView) this.findViewById(R.id.txtBdr);
        // The top bar text is the app-wide constant schoolName, not server data.
        this.bdrText.setText(AppConstants.schoolName);
        this.sdIcon = (ImageView) this.findViewById(R.id.imgSd);
        this.findIcon = (ImageView) this.findViewById(R.id.imgFindIcon);
        this.findImage = (ImageView) this.findViewById(R.id.imgFind);
        this.topLine = (LinearLayout) this.findViewById(R.id.topLine);
        this.findLayout = (LinearLayout) this.findViewById(R.id.btnFindLayout);
        this.findLayout.setOnClickListener(this);

        this.notificationLayout = (RelativeLayout) this.findViewById(R.id.notificationLayout);
        this.notificationBg = (RelativeLayout) this.findViewById(R.id.notificationBg);
        this.notificationIcon = (ImageView) this.findViewById(R.id.imgNotification);
        this.notificationText = (TextView) this.findViewById(R.id.txtNotification);
        guideGallery = (ViewPager) findViewById(R.id.guideGallery);
        openAppButton = (ImageView) findViewById(R.id.btnOpenApp);
        this.guideHomeOrderButton = (ImageView) findViewById(R.id.guideHomeOder);
        this.guideLogoLayout = (RelativeLayout) findViewById(R.id.imgLogoGuide);
        // Must come after every findViewById above, since refreshView uses all of these fields.
        refreshView();

        // The bottom group starts collapsed, so only leftBtnBg and rightBtnBg show.
        this.homeBottomLayout.setVisibility(View.GONE);
        //显示引导页
        if (!prefs.getBoolean("guideIndex")) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            this.guideGallery.setVisibility(View.VISIBLE);
            this.guidePointImage.setVisibility(View.VISIBLE);
            this.guidePages = new ArrayList();
            this.guidePages.add(createGuidePage(R.drawable.guide_page1));
            this.guidePages.add(createGuidePage(R.drawable.guide_page2));
            this.guidePages.add(createGuidePage(R.drawable.guide_page3));
            this.guidePages.add(createGuidePage(R.drawable.guide_page4));
            this.guideAdapter = new GuidePagerAdapter(this.guidePages);
            this.guideGallery.setAdapter(this.guideAdapter);
            if (!this.prefs.getBoolean("readmodel")) {
                this.guidePointImage.setImageBitmap(ImageUtils.createRatingBitmap(this.guidePages.size(), 0, this, R.drawable.day_home_point1, R.drawable.day_home_point2));
            } else {
                this.guidePointImage.setImageBitmap(ImageUtils.createRatingBitmap(this.guidePages.size(), 0, this, R.drawable.night_home_point1, R.drawable.night_home_point2));
            }
        } else {
            this.guideGallery.setVisibility(View.GONE);
            this.openAppButton.setVisibility(View.GONE);
        }
        // Stores the screen density in a shared constant for image scaling elsewhere.
        AppConstants.imageScale = ImageUtils.getScreenMetrics(this).density;
        //启动首页消息接受服务
        Intent intent = new Intent("com.lx.qm.push.dllg130.PushServices");
        // The service receives "startNow" as the string "true", not a boolean extra.
        intent.putExtra("startNow", "true");
        // Service intents must name their package since Android 5.
        intent.setPackage(getPackageName());
        this.startService(intent);

        // 是否有缓存
        String cachedData = ImageUtils.readFileText(StorageLocator.getStorageRoot() + "/qm/file/data/dllg130/", this.dataName + ".data");
        if (null != cachedData && cachedData.length() != 0) {
            this.showLoadingText();
            this.parseHomeData(cachedData);
        } else {
            this.loadHomeData(true);
        }
        //可用空间足够时检查软件更新
        if (StorageLocator.getFreeSpace() > (5 * 1024 * 1024)) {
            ResponseHandler responseHandler = ResponseHandler.open();
            HttpRequest request = RequestFactory.buildParserRequest(this, prefs, R.string.method_checkversion);
            request.handler = handler;
            request.requestCode = this.typeVersionCheck;
            request.errorType = 0;
            request.showLoading = false;
            responseHandler.request(request);
            // the welcome images, cached for the next start
            HttpRequest imagesRequest = RequestFactory.buildParserRequest(this, prefs, R.string.method_startupimglist);
            imagesRequest.handler = handler;
            imagesRequest.requestCode = this.typeWelcomeImages;
            responseHandler.request(imagesRequest);
        }
        // Log upload runs whatever the free space is.
        this.sendPendingLogs();

        //注册监听器
        this.leftBtnBg.setOnClickListener(this);
        this.rightBtnBg.setOnClickListener(this);
        this.bottomLeftBtnBg.setOnClickListener(this);
        this.bottomRightBtnBg.setOnClickListener(this);
        this.bottomSetBtnBg.setOnClickListener(this);
        this.bottomOrderBtnBg.setOnClickListener(this);
        this.notificationLayout.setOnClickListener(this);
        this.logoButton.setOnClickListener(this);
        this.openAppButton.setOnClickListener(this);
        this.guideHomeOrderButton.setOnClickListener(this);

        //下拉更新的处理回调
        this.homeScrollView.setRefreshListener(new HomeRefreshCallback(this));
        //更新首页的回调
        this.homeScrollView.setScrollListener(new HomeScrollListener(this));
        //listView的点击回调
        this.homeListView.setOnItemClickListener(new HomeListItemClickListener(this));
        //更新焦点图的回调
        this.focusGallery.setOnItemChangeListener(new HomePointIndicatorCallback(this));
        //焦点图的点击事件处理回调
        this.focusGallery.setOnItemSelectListener(new HomeNewsClickListener(this));
        //判断是否在加载状态的回调
        this.homeScrollView.setInterceptor(new HomeGalleryTouchInterceptor(this));
        //引导页翻页的回调
        this.guideGallery.setOnPageChangeListener(new HomeBannerPageChangeListener(this));
    }

    @Override
    protected void onDestroy() {
        // Does nothing beyond the superclass, so loader threads and pending requests are not
        // stopped here.
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing resumed lets the next onResume redraw the notification bar and reset the scroll
        // view, as long as super.onResume has not set it again.
        this.resumed = false;
    }

    //返回页面时刷新通知栏
    @Override
    protected void onResume() {
        super.onResume();
        // This shows the notification changes made on other pages, such as an entry removed on
        // click, and resets any pull-to-refresh left open.
        if (!this.resumed) {
            this.updateNotificationView();
            if (this.homeScrollView != null) this.homeScrollView.reset();
        }
    }
}
