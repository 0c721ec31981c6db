/*
 * Lists account settings and routes each tap to password change, mobile change, image cache
 * clearing, the about screen, feedback or logout. Changing the mobile first asks the server for a
 * validation token. On success it passes that token, with the mobile number received in the
 * launching intent, to VerifyOldMobileActivity. Cache clearing and logout each go through a
 * confirmation dialog held in mDialog, whose button callback dismisses it.
 */
package com.solverex.zhyd.activity.my.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.login.LoginActivity;
import com.solverex.zhyd.activity.login.ModifyPwdActivity;
import com.solverex.zhyd.activity.my.changeMobile.VerifyOldMobileActivity;
import com.solverex.zhyd.area.AccountManager;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.ChangeMobileBean;
import com.solverex.zhyd.util.ImageLoader;
import com.solverex.zhyd.util.NetworkUtils;
import com.solverex.zhyd.util.ToastUtils;
import com.solverex.zhyd.widget.dialog.CommonDialogUtils;
import com.solverex.zhyd.widget.dialog.CommonTextDialog;

import java.io.File;

public class SettingActivity extends BaseTaskActivity implements
		View.OnClickListener {

	private TextView mPasswordManageTv;
	private TextView mChangePhoneTv;
	private TextView mClearCacheTv;
	private TextView mAboutTv;
	private TextView mExitTv;
	private CommonTextDialog mDialog;

	/**
	 * onCreate replaces this with the MOBILE_NUM extra, which is null when the launcher omits it;
	 * the value is forwarded unchanged as OLD_MOBILE.
	 */
	private String mMobile = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_fragment_layout);
		initView();
		mMobile = getIntent().getStringExtra("MOBILE_NUM");
	}

	private void initView() {
		setCommonTitleText(R.string.setting);
		mPasswordManageTv = (TextView) findViewById(R.id.tv_password_manage);
		mChangePhoneTv = (TextView) findViewById(R.id.tv_change_mobile);
		mClearCacheTv = (TextView) findViewById(R.id.tv_clean_cache);
		mAboutTv = (TextView) findViewById(R.id.tv_about_zhyd);
		mExitTv = (TextView) findViewById(R.id.tv_exit);

		mPasswordManageTv.setOnClickListener(this);
		mChangePhoneTv.setOnClickListener(this);
		mClearCacheTv.setOnClickListener(this);
		mAboutTv.setOnClickListener(this);
		mExitTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_password_manage:// 密码管理
			startActivity(new Intent(this, ModifyPwdActivity.class));
			break;
		case R.id.tv_change_mobile:
			// The dialog is dismissed in onTaskResult under request code 1071.
			showProgressDialog();
			requestAsync(1071, "User/ValidateMobile_CM",
					ChangeMobileBean.class);

			break;
		case R.id.tv_clean_cache:
			mDialog = CommonDialogUtils.showCommonDialogText(SettingActivity.this,
					getString(R.string.clean_cache),
					getString(R.string.is_clean_image_cache), // 是否清空图片缓存
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Clears both the image loader's disc cache and the app cache
							// directory, and the work runs on the UI thread before the toast
							// appears.
							ImageLoader.getInstance().clearDiscCache();
							showProgressDialog();
							clearImageCache(NetworkUtils.getCacheDir());
							dismissProgressDialog();
							ToastUtils.showMessage(mContext, "缓存已清空");
							mDialog.dismiss();
						}
					});
			break;
		case R.id.tv_about_zhyd:
			startActivity(new Intent(mContext, AboutActivity.class));
			break;
		case R.id.tv_feedback:// nothing else opens the feedback screen
			startActivity(new Intent(mContext, HelpFeedbackActivity.class));
			break;
		case R.id.tv_exit:
			mDialog = CommonDialogUtils.showCommonDialogText(SettingActivity.this,
					getString(R.string.exit_current_account),// 退出当前帐号
					getString(R.string.is_exit_current_account),// 是否退出当前帐号
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The session is cleared before LoginActivity opens with fromSetting
							// set, and finish removes this screen from the back stack.
							AccountManager.getInstance().logout();
							mDialog.dismiss();
							Intent intent = new Intent(mContext,
									LoginActivity.class);
							intent.putExtra("fromSetting", true);
							startActivity(intent);
							finish();
						}
					});
			break;

		default:
			break;
		}
	}

	/**
	 * Deletes depth-first, children before their directory, because File.delete removes a
	 * directory only when it is empty. The starting directory is deleted too, and a path that does
	 * not exist is skipped.
	 */
	private void clearImageCache(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (File file2 : files) {
					clearImageCache(file2);
				}
			}
			file.delete();
		} 
	}

	@Override
	public void onTaskResult(int requestCode, Object requestParams,
			BaseBean bean) {
		super.onTaskResult(requestCode, requestParams, bean);
		switch (requestCode) {
		case 1071:
			dismissProgressDialog();
			// On success the server's vtoken goes to the next screen with the old number; on
			// failure the server's message is shown and nothing opens.
			if (bean.isStatusSuccess()) {
				ChangeMobileBean changeBean = (ChangeMobileBean) bean;
				Intent intent = new Intent(this, VerifyOldMobileActivity.class);
				intent.putExtra("OLD_MOBILE", mMobile);
				intent.putExtra("VTOKEN", changeBean.getData().getVtoken());
				startActivity(intent);
			} else {
				ToastUtils.showMessage(mContext, bean.getMsg());
			}
			break;
		default:
			break;}
	}
}
