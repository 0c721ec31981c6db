/*
 * Shows the user's profile page (avatar, nickname, score, growth value and an animated member
 * level bar) and lets the user change the avatar and the nickname. Profile data comes from the
 * "USER_DATA" extra, or else from a "User/Center" request (task 3001); both routes end in setView.
 * An avatar change runs from the popup choice through the album (request 1) or the camera (request
 * 2), then a 500x500 crop (request 13), then an upload through UploadUtils. uploadSuccessful then
 * sends "User/UploadHeadPortrait" (task 2150), and when that succeeds the new head is saved into
 * the cached account. setView starts a ProgressHandler that steps the level bar up one unit per
 * message until it reaches the bar's target.
 */
package com.solverex.zhyd.activity.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.market.HtmlActivity;
import com.solverex.zhyd.activity.photo.UploadUtils;
import com.solverex.zhyd.app.AngApplication;
import com.solverex.zhyd.area.AccountManager;
import com.solverex.zhyd.area.RequestManager;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.AccountLoginBean;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.UploadPicBean;
import com.solverex.zhyd.task.bean.UserCenterBean;
import com.solverex.zhyd.util.ImageFileUtils;
import com.solverex.zhyd.util.ImageLoader;
import com.solverex.zhyd.util.ImageUrlUtil;
import com.solverex.zhyd.util.LogUtils;
import com.solverex.zhyd.util.SdCardUtils;
import com.solverex.zhyd.util.StringUtils;
import com.solverex.zhyd.widget.MemberLevelView;
import com.solverex.zhyd.widget.PopupButtonWindow;
import com.solverex.zhyd.widget.crop.TakingUserImageUtil;

import java.io.File;

public class PersonalCenterActivity extends BaseTaskActivity implements View.OnClickListener, UploadUtils.OnUploadListener {

    private RelativeLayout mAvatarRl;
    private LinearLayout mNicknameLl, mIntegralLl;
    private ImageView mAvatarIv;
    private TextView  mNicknameTv, mScoreTv, mGrowthValueTv, mHowGetTv;
    private MemberLevelView mMemberLevelView;

    private ProgressHandler mHandler;
    /**
     * Current position of the level bar animation, shared with ProgressHandler. It starts at 0 and
     * nothing here resets it, so a later setView call animates on from where the bar stopped.
     */
    private int mProgress = 0;
    private static final int UPDATE_BAR = 1;

    private PopupButtonWindow mListPopWindow;
    /**
     * These values act as view ids for the popup buttons; the window reports them back through
     * onClick next to the R.id cases.
     */
    private static final int select_album = 100;
    private static final int select_photograph = 200;
    private static final int select_cancel = 300;

    private String mNicknameStr, mAvatarStr;

    private UserCenterBean.Data mUserData;
    /**
     * Growth-rule page opened by tv_how_get. It stays empty until setView copies getGrowthurl into
     * it.
     */
    private String mHowUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_center_activity_layout);

        initView();
        // The extra may be missing, which leaves mUserData null; setView then does nothing.
        if (getIntent() != null) {
            mUserData = (UserCenterBean.Data) getIntent().getSerializableExtra("USER_DATA");
            setView();
        }
        // The server is asked only when no data came with the intent. The 3001 result dismisses
        // this dialog and calls setView.
        if (mUserData == null) {
            showProgressDialog();
            requestAsync(3001, "User/Center", UserCenterBean.class);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler posts itself every 1 ms while the bar animates, so pending steps are dropped
        // here and stop touching views after destruction.
        if (mHandler != null) {
            mHandler.removeMessages(UPDATE_BAR);
        }
    }

    private void initView() {
        setCommonTitleText(R.string.personal_center);

        mAvatarRl = (RelativeLayout) findViewById(R.id.rl_avatar);
        mNicknameLl = (LinearLayout) findViewById(R.id.ll_nickname);
        mIntegralLl = (LinearLayout) findViewById(R.id.ll_integral);
        mAvatarIv = (ImageView) findViewById(R.id.iv_avatar);
        mNicknameTv = (TextView) findViewById(R.id.tv_nickname);
        mScoreTv = (TextView) findViewById(R.id.tv_score);
        mGrowthValueTv = (TextView) findViewById(R.id.tv_growth_value);
        mHowGetTv = (TextView) findViewById(R.id.tv_how_get);
        mMemberLevelView = (MemberLevelView) findViewById(R.id.member_level_view);

        // Button ids and labels are paired by array index: album, photograph, cancel.
        mListPopWindow = new PopupButtonWindow(AngApplication.getContext(), null, null,
                new int[]{select_album, select_photograph, select_cancel},
                new String[]{getString(R.string.select_album), getString(R.string.photograph), getString(R.string.cancel)}, this);

        // Shows the cached account head at once, with the "_136_136" size suffix; setView replaces
        // it only if the server icon differs.
        ImageLoader.displayImage(ImageUrlUtil.appendSizeSuffix(AccountManager.getInstance().getAccount().getHead(), "_136_136"), mAvatarIv, R.drawable.my_data_head, 90);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_avatar:
                // Photos and crops go through files, so the choice popup is offered only when
                // external storage is present and not full.
                if (!SdCardUtils.isSdCardAvailable()) {
                    showToast(R.string.sdcard_not_found_exception);
                    break;
                }
                if (SdCardUtils.isStorageFull()) {
                    showToast(R.string.memory_is_full);
                    break;
                }
                // Stops a second tap from showing the popup again while it is open.
                if (!mListPopWindow.isShowing())
                    mListPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.ll_nickname:
                Intent intent = new Intent(PersonalCenterActivity.this, NicknameModifyActivity.class);
                // Gives an empty old nickname if the data has not loaded yet, else the one shown
                // (a saved change included). Request 34 pairs
                // with result code 35 in onActivityResult.
                intent.putExtra("OLD_NICKNAME", mUserData == null ? "" : mNicknameStr);
                startActivityForResult(intent, 34);
                break;
            case R.id.ll_integral:
                Intent intent2 = new Intent(PersonalCenterActivity.this, IntegralHistoryActivity.class);
                // Passes whatever setView took from getIcon, or the URL of the last upload, which
                // may be null if the server gave no icon.
                intent2.putExtra("AVATAR_URL", mAvatarStr);
                startActivity(intent2);
                break;
            case R.id.tv_how_get:
                Intent intent3 = new Intent(mContext, HtmlActivity.class);
                intent3.putExtra("WEBVIEW_URL", mHowUrl);
                startActivity(intent3);
                break;

            case select_album:
                ImageLoader.getInstance().clearMemoryCache();
                mListPopWindow.dismiss();
                ImageFileUtils.openAlbum(this);
                break;
            case select_photograph:
                ImageLoader.getInstance().clearMemoryCache();
                mListPopWindow.dismiss();
                ImageFileUtils.takePhoto(this);
                break;
            case select_cancel:
                mListPopWindow.dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 34:
                if (resultCode == 35) {// 修改昵称成功
                    // The new name is read from the cached account, not from the returned data, so
                    // the nickname screen must save it there before it answers 35.
                    mNicknameStr = AccountManager.getInstance().getAccount().getNickname();
                    mNicknameTv.setText(AccountManager.getInstance().getAccount().getNickname());
                }
                break;
            // Request 1 is the album pick: the chosen image Uri in data is sent to the crop
            // screen, and the result comes back as request 13.
            case 1:
                if (resultCode == RESULT_OK) {
                    startActivityForResult(TakingUserImageUtil.createCropIntent(mContext, new int[]{500, 500},
                            data.getData()), 13);
                    TakingUserImageUtil.isCamera = false;
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // Request 2 is the camera: the photo sits in the camera file rather than in
                    // data, so a missing file ends handling here without a crop.
                    File tmpFile = ImageFileUtils.getCameraFile(true);
                    if (tmpFile == null)
                        return;// 掉用照相灰常异常
                    String path = ImageFileUtils.getPathFromUri(Uri.fromFile(tmpFile), this);
                    startActivityForResult(TakingUserImageUtil.createCropIntent(mContext, new int[]{500, 500},
                            Uri.fromFile(new File(path))), 13);
                }
                break;
            case 13:
                if (resultCode == RESULT_OK && data != null) {
                    // 获取裁剪后新生成的文件path
                    String httpPath = ImageFileUtils.getCurrentPhotoPath();
                    LogUtils.debug("--ccc photoPath = " + httpPath);
                    if (!TextUtils.isEmpty(httpPath))
                        RequestManager.getInstance().request(UploadUtils.buildUploadRequest(new File[]{new File(httpPath)}, "CustomerIcon", this, 0));
                }
                break;

            default:
                break;
        }
    }


    @Override
    public void onTaskResult(int taskID, Object value, BaseBean bean) {
        super.onTaskResult(taskID, value, bean);
        switch (taskID) {
            case 2150:
                // Only a confirmed head change is copied into the cached account, which screens
                // such as TabMyFragment compare against.
                if (bean.isStatusSuccess()) {
                    AccountLoginBean.Data.Account account = AccountManager.getInstance().getAccount();
                    account.setHead(mAvatarStr);
                    AccountManager.getInstance().saveAccountInfo(account);
                }
                break;
            case 3001:// 个人中心信息
                // Task 3001 runs only when onCreate had no extra, and this dismisses the dialog it
                // showed.
                dismissProgressDialog();
                if (bean.isStatusSuccess()) {
                    mUserData = ((UserCenterBean)bean).getData();
                    setView();
                }
                break;
        }

    }


    // 修改头像返回
    @Override
    public void uploadFailure(BaseBean bean, Object value) {
        // A failed upload only hides the dialog; the shown avatar and the account keep their old
        // values.
        dismissProgressDialog();

    }

    @Override
    public void uploadSuccessful(BaseBean bean, Object value) {
        dismissProgressDialog();
        UploadPicBean picBean = (UploadPicBean) bean;
        if (picBean.getData() != null && picBean.getData().getUrl() != null) {
            // Each returned URL is shown and sent as its own 2150 request. With two URLs, two
            // requests go out and mAvatarStr keeps the second.
            for (String url : picBean.getData().getUrl()) {
                LogUtils.debug("--ccc uploadSuccessful url = " + url);
                mAvatarStr = url;
                ImageLoader.displayImage(url, mAvatarIv, R.drawable.my_data_head, 90);
                // A null URL is sent as an empty HeadUrl rather than as null.
                if (mAvatarStr == null)
                    mAvatarStr = "";
                requestAsync(2150, "User/UploadHeadPortrait", BaseBean.class, "HeadUrl", mAvatarStr);
            }

        }
    }


    @Override
    public void uploadFileNotExist(String filePath, Object value) {
        dismissProgressDialog();
    }

    private void setView() {
        if (mUserData != null) {
            mMemberLevelView.initMemberLevelView(mUserData);
            mNicknameTv.setText(mUserData.getNickname());
            mScoreTv.setText(mUserData.getScore());
            mGrowthValueTv.setText(mUserData.getGrowthvalue() + "");
            mNicknameStr = mUserData.getNickname();
            mAvatarStr = mUserData.getIcon();
            mHowUrl = mUserData.getGrowthurl();

            // initView already shows the cached head, so the server icon is reloaded only when it
            // differs from it.
            if(mAvatarStr!=null && !mAvatarStr.equals(AccountManager.getInstance().getAccount().getHead())){
                ImageLoader.displayImage(ImageUrlUtil.appendSizeSuffix(mAvatarStr, "_136_136"), mAvatarIv, R.drawable.my_data_head, 90);
            }

            // A non-blank server icon that differs from the cached head is written back to the
            // account together with the server nickname. Example: cached "a", server "b" gives
            // account head "b", and the next setView with the same data makes no reload.
            if (!StringUtils.isBlank(mUserData.getIcon()) && !mUserData.getIcon().equals(AccountManager.getInstance().getAccount().getHead())) {
                AccountLoginBean.Data.Account account = AccountManager.getInstance().getAccount();
                account.setHead(mUserData.getIcon());
                account.setNickname(mUserData.getNickname());
                AccountManager.getInstance().saveAccountInfo(account);
                ImageLoader.displayImage(ImageUrlUtil.appendSizeSuffix(mUserData.getIcon(), "_136_136"), mAvatarIv, R.drawable.my_data_head, 90);
            }

            // Each call makes a new handler on the main looper and sends one message, which starts
            // the stepwise bar animation.
            mHandler = new ProgressHandler(Looper.getMainLooper());
            mHandler.sendEmptyMessage(UPDATE_BAR);

            // The rows only get their click listener here, so in this code they do nothing until
            // profile data is present.
            mAvatarRl.setOnClickListener(this);
            mNicknameLl.setOnClickListener(this);
            mIntegralLl.setOnClickListener(this);
            mHowGetTv.setOnClickListener(this);
        }
    }


    /**
     * Bound to the main looper, so updateBar runs on the UI thread.
     */
    class ProgressHandler extends Handler {

        public ProgressHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message moves the bar one unit and reposts after 1 ms until mProgress reaches
            // getBarProgress. A target of 40 from 0 takes 40 messages; a target at or below
            // mProgress stops at once.
            if (mProgress < mMemberLevelView.getBarProgress()) {
                mProgress ++;
                mMemberLevelView.updateBar(mProgress);
                sendEmptyMessageDelayed(UPDATE_BAR, 1);
            }
        }
    }
}
