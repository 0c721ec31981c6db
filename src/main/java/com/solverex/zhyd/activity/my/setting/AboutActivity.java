/*
 * Shows an about screen with the installed version name, three links fetched from the server and
 * an update check. onCreate fills the views, starts a silent update check and requests the links.
 * onTaskResult stores the three URLs, which onClick later hands to HtmlActivity. checkUpdate
 * serves both the silent check and the user's tap. The fromUser flag captured by its listener
 * decides whether an available update only reveals the new-version label or opens the update
 * dialog, and whether the "no update" and timeout statuses are reported at all.
 */
package com.solverex.zhyd.activity.my.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.market.HtmlActivity;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.AboutBean;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.util.NetworkUtils;
import com.solverex.zhyd.util.ToastUtils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class AboutActivity extends BaseTaskActivity implements
		View.OnClickListener {

	private TextView mCompanyProfileTv;
	private TextView mVersionIntroductionTv;
	private TextView mDetectionUpdateTv;
	private TextView mHelpFeelbackTv;
	private TextView mNewTv;
	private TextView mVersionTv;

	/**
	 * These stay null until the about request succeeds, so a tap before that, or after a failed
	 * request, opens HtmlActivity with a null WEBVIEW_URL extra.
	 */
	private String mCompanyUrl;
	private String mVersionUrl;
	private String mHelpFeedbackUrl;
	private PackageInfo mInfo;
	private String mVersion;
	private PackageManager mPm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_fragment_layout);
		initView();
		checkUpdate(false);
		// The dialog is dismissed in onTaskResult under the same request code 2110, whether or not
		// the response succeeded.
		showProgressDialog();
		requestAsync(2110, "User/AboutZHYD",
				"GET", AboutBean.class);
	}

	private void initView() {
		setCommonTitleText(R.string.about_zhyd);
		mCompanyProfileTv = (TextView) findViewById(R.id.tv_company_profile);
		mVersionIntroductionTv = (TextView) findViewById(R.id.tv_version_introduction);
		mDetectionUpdateTv = (TextView) findViewById(R.id.tv_detection_update);
		mHelpFeelbackTv = (TextView) findViewById(R.id.tv_help_feelback);
		mNewTv = (TextView) findViewById(R.id.tv_new_version);

		mCompanyProfileTv.setOnClickListener(this);
		mVersionIntroductionTv.setOnClickListener(this);
		mDetectionUpdateTv.setOnClickListener(this);
		mHelpFeelbackTv.setOnClickListener(this);
		
		mPm = getPackageManager();
		// The version resource is a format string: versionName fills its placeholder, or the fixed
		// "2.0.0" when the package lookup fails.
		mVersion = getResources().getString(R.string.version);
		mVersionTv = (TextView) findViewById(R.id.tv_version_code);
		try {
			mInfo = mPm.getPackageInfo(getPackageName(), 0);
			mVersionTv.setText(String.format(mVersion,mInfo.versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			mVersionTv.setText(String.format(mVersion,"2.0.0"));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The update agent would otherwise keep this screen through its listener.
		UmengUpdateAgent.setUpdateListener(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_company_profile:
			Intent intent = new Intent(mContext, HtmlActivity.class);
			intent.putExtra("WEBVIEW_URL", mCompanyUrl);
			startActivity(intent);
			break;
		case R.id.tv_version_introduction:
			intent = new Intent(mContext, HtmlActivity.class);
			intent.putExtra("WEBVIEW_URL", mVersionUrl);
			startActivity(intent);
			break;
		case R.id.tv_detection_update:
			checkUpdate(true);
			break;
		case R.id.tv_help_feelback:
			intent = new Intent(mContext, HtmlActivity.class);
			intent.putExtra("WEBVIEW_URL", mHelpFeedbackUrl);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onTaskResult(int requestCode, Object requestParams,
			BaseBean bean) {
		super.onTaskResult(requestCode, requestParams, bean);
		switch (requestCode) {
		case 2110:
			dismissProgressDialog();
			// On failure the URLs keep their previous values, which are null on first load.
			if (bean.isStatusSuccess()) {
				AboutBean mAboutBean = (AboutBean) bean;
				mCompanyUrl = mAboutBean.getData().getAbout()
						.getCompanyprofile();
				mVersionUrl = mAboutBean.getData().getAbout()
						.getVersioninteroduction();
				mHelpFeedbackUrl = mAboutBean.getData().getAbout()
						.getHelpandfeedback();
			}
			break;
		default:
			break;}
	}
	private void checkUpdate(final boolean fromUser) {
		// 启动SDK
		UmengUpdateAgent.setChannel(NetworkUtils.getChannel());
		// Auto popup is off, so this activity decides through the listener below whether a result
		// becomes a dialog, a label or a toast.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.update(mContext);
		// The listener replaces any earlier one, so the fromUser value of the latest call decides
		// how the next result is shown.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				// Status 0 is handled as an update being available. A user-started check opens the
				// SDK's dialog, while the silent check from onCreate only makes the new-version
				// label visible.
				case 0:
					if (fromUser) {
						UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
					}else {
						mNewTv.setVisibility(View.VISIBLE);
					}
					break;
				// Statuses 1 and 3 show the "no new version" and timeout toasts, but only for a
				// user-started check; any other status is ignored.
				case 1:
					if (fromUser) {
						ToastUtils.showMessage(mContext, R.string.no_version_new);
					}
					break;
				case 3:
					if (fromUser) {
						ToastUtils.showMessage(mContext, "超时");
					}
					break;
				default:
					break;
				}
			}
		});
	}
}
