/*
 * Resets a forgotten password over three pages inside one screen: an image captcha with the phone
 * number, then an SMS code, then the new password. Each step sends a request through requestAsync
 * with a numeric task id. onTaskResult switches on that id, keeps the token the server returns and
 * moves to the next page with nextStep. Every token is sent with the following request, in the
 * chain 1034, 1035, 1036, 1037, 1010. A receiver registered in onCreate and unregistered in
 * onDestroy fills in the SMS code.
 */
package com.solverex.zhyd.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.area.AccountManager;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.AccountLoginBean;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.ValidateImageBean;
import com.solverex.zhyd.util.ImageLoader;
import com.solverex.zhyd.util.LogUtils;
import com.solverex.zhyd.util.NetworkUtils;
import com.solverex.zhyd.util.StringUtils;
import com.solverex.zhyd.widget.dialog.CommonDialogUtils;
import com.solverex.zhyd.widget.dialog.CommonTextDialog;

public class ForgetPwdActivity extends BaseTaskActivity implements View.OnClickListener {
	private static final String TAG = ForgetPwdActivity.class.getCanonicalName();

	/**
	 * Token from the captcha image (task 1034), or a replacement from a failed 1035 response; sent
	 * with the captcha check.
	 */
	private String mImageVToken1;
	/**
	 * Token from a successful captcha check (1035); sent when asking for the SMS code.
	 */
	private String mImageVToken2;
	private String mVerifyCode;

	/**
	 * Which page is visible is the step state; onBack and nextStep both decide by reading it.
	 */
	View mPage0;
	View mPage1;
	View mPage2;

	ImageView mImageCodeImg;
	EditText mEditImageCode;
	TextView mGetVerifyCode;
	TextView mSentSmsCodeNote;
	EditText mEditVerifyCode;

	TextView mTextBindPhoneNum;
	View mEditPhoneView;
	EditText mEditPhone;
	EditText mInputPwd1;
	EditText mInputPwd2;
	TextView mBtnPage2Next;
	TextView mSubmit;

	/**
	 * Set from the "fromLogin" intent extra; makes getPhoneNum and the 1010 handler use the typed
	 * phone number.
	 */
	private boolean mFromLogin = false;
	/**
	 * Created on the first successful reset and reused after that, so a repeated result does not
	 * stack dialogs.
	 */
	CommonTextDialog mDialog;
	private CountDownTimer mCountDownTimer;
	/**
	 * Phone number accepted at the captcha step; masked in the SMS note and used as user id after
	 * a reset.
	 */
	private String mPhoneNum;
	private SmsReveicer mSmsReveicer;
	/**
	 * Token from a successful SMS code check (1037); sent with the new password.
	 */
	private String mVToken;
	private String mPwd;
	/**
	 * Token from a successful SMS send (1036); sent with the code check.
	 */
	private String mImageVToken3;


	/**
	 * Asks for a fresh captcha; the 1034 handler shows the image and replaces mImageVToken1.
	 */
	public void onImageClick(View v) {
		requestAsync(1034, "Common/ValidateImage", ValidateImageBean.class, "type", "reset");
	}

	/**
	 * Checks run in order: network, captcha text, phone present, then length exactly 11. A
	 * 10-digit number such as "1380013800" gets the invalid-number toast.
	 */
	public void onImageCodeNext() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(R.string.err_internet);
			return;
		}
		final String phoneNum = getPhoneNum();
		final String inputImageCode = mEditImageCode.getText().toString();
		if (TextUtils.isEmpty(inputImageCode)) {
			showToast(R.string.txt_verification_code_hint);
			return;
		} else if (TextUtils.isEmpty(phoneNum)) {
			showToast(R.string.please_input_phone_num);
			return;
		} else if (phoneNum.length() != 11) {
			showToast(R.string.input_phone_num_invalid);
			return;
		}
		// Stored before the response arrives so the 1035 handler can mask it.
		mPhoneNum = phoneNum;
		this.requestAsync(1035, "User/ImageValidate", ValidateImageBean.class
				, "vtoken", this.mImageVToken1, "code", inputImageCode, "type", "reset", "mobile", phoneNum);
		this.showProgressDialog();
	}

	/**
	 * Also fired through performClick after the captcha passes; on success the 1036 handler starts
	 * the countdown that disables this button.
	 */
	public void onGetVerifyCode(View v) {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(R.string.err_internet);
			return;
		}
		this.requestAsync(1036, "User/SendVCodeForRSPWD", ValidateImageBean.class, "vtoken", this.mImageVToken2);
	}

	public void page2Next(View v) {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(R.string.err_internet);
			return;
		}
		final String verifyCode = mEditVerifyCode.getText().toString();
		if (TextUtils.isEmpty(verifyCode)) {
			showToast(R.string.txt_verification_code_hint);
			return;
		}
		mVerifyCode = verifyCode;
		requestAsync(1037, "User/ValidateCode"
				, ValidateImageBean.class, "vtoken", mImageVToken3, "validatecode", verifyCode);
	}

	/**
	 * Both fields must be non-empty, equal, and 6 to 20 characters long inclusive. For example
	 * "abc12" (5 characters) is rejected. If either field is empty, the code falls through to the
	 * hint toast.
	 */
	public void onPwdSubmit() {
		String pwd1 = mInputPwd1.getText().toString();
		String pwd2 = mInputPwd2.getText().toString();
		if (!TextUtils.isEmpty(pwd1) && !TextUtils.isEmpty(pwd2)) {
			if (!pwd1.equals(pwd2)) {
				showToast(R.string.kj_create_account_tip_3);
				return;
			}

			if (pwd2.length() < 6 || pwd2.length() > 20) {
				showToast(R.string.err_password_len);
				return;
			}

			requestAsync(1010, "User/ResetPassword", AccountLoginBean.class, "vtoken", mVToken, "newpassword", pwd2);
			return;
		}
		showToast(R.string.txt_pwd_hint);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);

		this.setCommonTitleText(R.string.txt_retrieve_pwd);
		this.setBackImageView(this);

		mEditImageCode = (EditText) this.findViewById(R.id.edit_image_code);
		mImageCodeImg = (ImageView) this.findViewById(R.id.get_image_code);
		mImageCodeImg.setOnClickListener(this);
		mSentSmsCodeNote = (TextView) this.findViewById(R.id.verify_ph_num);
		this.findViewById(R.id.imagecode_next).setOnClickListener(this);

		mPage0 = this.findViewById(R.id.findpwd_page0);
		mPage1 = this.findViewById(R.id.findpwd_page1);
		mPage2 = this.findViewById(R.id.findpwd_page2);

		mFromLogin = this.getIntent().getBooleanExtra("fromLogin", false);

		mTextBindPhoneNum = (TextView) this.findViewById(R.id.text_bind_phone);
		mEditPhone = (EditText) this.findViewById(R.id.edit_phone);
		mEditPhoneView = this.findViewById(R.id.editphone_view);
		mEditVerifyCode = (EditText) this.findViewById(R.id.edit_sms_code);
		mGetVerifyCode = (TextView) this.findViewById(R.id.get_verify_code);
		mGetVerifyCode.setOnClickListener(this);
		mBtnPage2Next = (TextView) this.findViewById(R.id.page2_next);
		mBtnPage2Next.setOnClickListener(this);
		mInputPwd1 = (EditText) this.findViewById(R.id.input_pwd);
		mInputPwd2 = (EditText) this.findViewById(R.id.input_pwd2);
		mSubmit = (TextView) this.findViewById(R.id.pwd_submit);
		mSubmit.setOnClickListener(this);

		// Must stay paired with unregisterReceiver in onDestroy.
		mSmsReveicer = new SmsReveicer();
		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(mSmsReveicer, filter);

		// Runs for 60 s with one tick per second. Each tick writes the whole seconds left over
		// "XXXX". For example, 45999 ms remaining gives 45999 / 1000 = 45.
		mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long l) {
				mGetVerifyCode.setClickable(false);
				mGetVerifyCode.setEnabled(false);
				mGetVerifyCode.setText(getString(R.string.verify_code_count_down).replace("XXXX", String.valueOf(l / 1000)));
			}

			@Override
			public void onFinish() {
				mGetVerifyCode.setClickable(true);
				mGetVerifyCode.setEnabled(true);
				mGetVerifyCode.setText(R.string.get_verify_code);
			}
		};

		// When logged in, the bound account number is shown as text and the phone input is hidden.
		if (AccountManager.getInstance().isLoggedIn()) {
			mTextBindPhoneNum.setVisibility(View.VISIBLE);
			mEditPhoneView.setVisibility(View.GONE);
			final String phone = AccountManager.getInstance().getPreviousLoginAccount();
			String text = getString(R.string.current_bing_phone).replace("XXXX", phone);
			mTextBindPhoneNum.setText(text);
		} else {
			mTextBindPhoneNum.setVisibility(View.GONE);
			mEditPhoneView.setVisibility(View.VISIBLE);
		}

		// Loads the first captcha 500 ms after creation; onImageCodeNext needs the mImageVToken1
		// it yields.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				requestAsync(1034, "Common/ValidateImage", ValidateImageBean.class, "type", "reset");
			}
		}, 500);

	}

	/**
	 * With fromLogin, the typed number is always used. Otherwise a logged-in user gets the stored
	 * account and anyone else gets the typed number.
	 */
	private String getPhoneNum() {
		if (mFromLogin) {
			return mEditPhone.getText().toString();
		} else {
			if (AccountManager.getInstance().isLoggedIn()) {
				return AccountManager.getInstance().getPreviousLoginAccount();
			}
		}
		return mEditPhone.getText().toString();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops onTick and onFinish from touching views after destruction;
		// the dialog dismissal is wrapped so a failure there is only printed.
		super.onDestroy();

		unregisterReceiver(mSmsReveicer);
		mCountDownTimer.cancel();
		if (mDialog != null && mDialog.isShowing()) {
			try {
				mDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The title-bar back button goes to onBack, the same as the hardware back key.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.get_image_code:
				onImageClick(view);
				break;
			case R.id.imagecode_next:
				onImageCodeNext();
				break;
			case R.id.get_verify_code:
				onGetVerifyCode(view);
				break;
			case R.id.page2_next:
				page2Next(view);
				break;
			case R.id.pwd_submit:
				onPwdSubmit();
				break;
			case R.id.titlebar_left_button:
				onBack();
				break;
		}
	}

	/**
	 * Moves back one page; leaving the SMS page clears the captcha text so a new code must be
	 * entered. On the first page it closes the screen.
	 */
	private void onBack() {
		if (mPage1.getVisibility() == View.VISIBLE) {
			mPage0.setVisibility(View.VISIBLE);
			mPage1.setVisibility(View.GONE);
			mPage2.setVisibility(View.GONE);
			mEditImageCode.getText().clear();
		} else if (mPage2.getVisibility() == View.VISIBLE) {
			mPage0.setVisibility(View.GONE);
			mPage1.setVisibility(View.VISIBLE);
			mPage2.setVisibility(View.GONE);
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so that it steps through pages instead of closing the screen at
		// once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Moves forward one page; on the last page it does nothing.
	 */
	private void nextStep() {
		if (mPage0.getVisibility() == View.VISIBLE) {
			mPage0.setVisibility(View.GONE);
			mPage1.setVisibility(View.VISIBLE);
			mPage2.setVisibility(View.GONE);
		} else if (mPage1.getVisibility() == View.VISIBLE) {
			mPage0.setVisibility(View.GONE);
			mPage1.setVisibility(View.GONE);
			mPage2.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onTaskResult(int taskId, Object requestParams, BaseBean result) {
		super.onTaskResult(taskId, requestParams, result);

		switch (taskId) {
			// Shows the captcha image and keeps its token; failures only toast.
			case 1034:
				if (result.isStatusSuccess()) {
					ValidateImageBean data = (ValidateImageBean) result;
					ImageLoader.displayImage(data.getData().getUrl(), mImageCodeImg);
					mImageVToken1 = data.getData().getVtoken();
				} else {
					this.showToast(result.getMsg());
				}
				break;
			// On success the code saves the next token, moves to the SMS page and writes a masked
			// number into the note. It then requests the SMS code automatically.
			case 1035: {
				dismissProgressDialog();
				ValidateImageBean bean = (ValidateImageBean) result;
				if (bean.isStatusSuccess()) {
					mImageVToken2 = bean.getData().getVtoken();
					nextStep();
					final String tmp = getString(R.string.already_send_verify_code);
					String hiddenPhone = "";
					if (mPhoneNum != null && mPhoneNum.length() > 10) {
						// For "13800138000", target is substring(3, 8) = "00138". The result is
						// "138******000".
						final String target = mPhoneNum.substring(3, mPhoneNum.length() - 3);
						hiddenPhone = mPhoneNum.replace(target, "******");
					}
					String text = tmp.replace("XXXX", hiddenPhone);
					mSentSmsCodeNote.setText(text);
					mGetVerifyCode.performClick();
				} else {
					this.showToast(result.getMsg());
					// A failed check may return a new token; it replaces mImageVToken1 only when
					// it is non-empty.
					if (bean.getData() != null && !TextUtils.isEmpty(bean.getData().getVtoken())) {
						mImageVToken1 = bean.getData().getVtoken();
					}
				}
				// Runs whether the check passed or failed, so the image changes whenever the
				// server sends a URL.
				if (bean.getData() != null && !TextUtils.isEmpty(bean.getData().getUrl())) {
					ImageLoader.displayImage(bean.getData().getUrl(), mImageCodeImg);
				}
				break;
			}
			case 1036: {
				dismissProgressDialog();
				if (result.isStatusSuccess()) {
					mImageVToken3 = ((ValidateImageBean) result).getData().getVtoken();
					// The countdown starts only after the server accepted the send, so a failed
					// send leaves the button usable.
					mCountDownTimer.start();
				} else {
					this.showToast(result.getMsg());
				}
				break;
			}
			case 1037: {
				dismissProgressDialog();
				if (result.isStatusSuccess()) {
					// This token authorises the reset request in onPwdSubmit.
					mVToken = ((ValidateImageBean) result).getData().getVtoken();
					nextStep();
				} else {
					showToast(result.getMsg());
				}
				break;
			}
			case 1010: {
				this.dismissProgressDialog();
				if (result.isStatusSuccess()) {
					AccountLoginBean resultOfReset = (AccountLoginBean) result;
					// The saved user id is the number from the captcha step when coming from login
					// or not logged in; otherwise it is the stored account. The result is then
					// saved as the current login.
					if (mFromLogin || !AccountManager.getInstance().isLoggedIn()) {
						resultOfReset.getData().setUserId(mPhoneNum);
					} else {
						resultOfReset.getData().setUserId(AccountManager.getInstance().getPreviousLoginAccount());
					}
					AccountManager.getInstance().saveLogin(resultOfReset);
					if (mDialog == null) {
						mDialog = CommonDialogUtils.showCommonDialogText(this, null, getString(R.string.change_password_success),
								getString(R.string.ok), null);
						mDialog.setOnPositiveClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Result code 1 is returned to the caller when the user confirms
								// the success dialog.
								setResult(1);
								finish();
							}
						});
					}
					if (!mDialog.isShowing()) {
						mDialog.show();
					}
				} else {
					showToast(result.getMsg());
				}
				break;
			}
		}
	}

	// Fills the verification code field from incoming SMS messages.
	private class SmsReveicer extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each PDU in the "pdus" extra is parsed separately. Messages with an empty sender are
			// skipped. A non-empty extracted code overwrites the field, so the last matching PDU
			// wins.
			Object[] pdus = (Object[]) intent.getExtras().get("pdus");
			for (Object pdu : pdus) {
				byte[] data = (byte[]) pdu;
				SmsMessage message = SmsMessage.createFromPdu(data);
				String content = message.getMessageBody();
				String sender = message.getOriginatingAddress();
				LogUtils.debug(TAG, "from = " + sender);
				if (!TextUtils.isEmpty(sender)) {
					final String verifyCode = StringUtils.extractPostalCode(content);
					if (!TextUtils.isEmpty(verifyCode)) {
						mEditVerifyCode.setText(verifyCode);
					}
				}
			}
		}
	}
}
