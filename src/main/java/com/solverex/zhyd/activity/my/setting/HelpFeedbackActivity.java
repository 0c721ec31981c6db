/*
 * Collects up to 200 characters of feedback text and up to three pictures, then posts them to the
 * server. Pictures come from the album through mHandler or from the camera through
 * onActivityResult. Each is compressed and uploaded at once, and the returned URLs accumulate in
 * mPicUrls. addPhoto rebuilds the thumbnail strip from that list and toggles the add button, the
 * photo viewer can shrink the list, and onSaveInstanceState keeps it across recreation. On commit
 * the text and the URLs joined by getImagesCommitStr are sent, and a successful reply replaces
 * this screen with FeedbackResultActivity.
 */
package com.solverex.zhyd.activity.my.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.market.goodsEvaluation.PhotoViewActivity;
import com.solverex.zhyd.activity.photo.UploadUtils;
import com.solverex.zhyd.app.AngApplication;
import com.solverex.zhyd.area.RequestManager;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.UploadPicBean;
import com.solverex.zhyd.util.ImageFileUtils;
import com.solverex.zhyd.util.ImageLoader;
import com.solverex.zhyd.util.LogUtils;
import com.solverex.zhyd.util.SdCardUtils;
import com.solverex.zhyd.widget.PopupButtonWindow;
import com.solverex.zhyd.widget.PreviewImageDialog;
import com.solverex.zhyd.widget.crop.ImageUtil;
import com.solverex.zhyd.widget.dialog.CommonTextDialog;

import java.io.File;
import java.util.ArrayList;

public class HelpFeedbackActivity extends BaseTaskActivity implements
		View.OnClickListener, UploadUtils.OnUploadListener {

	private static final int MAX_COMMENT_LENGTH = 200;
	/**
	 * Holds the server URLs of pictures already uploaded, not local paths. Its size drives the add
	 * button, the album pick limit and the thumbnail strip.
	 */
	private ArrayList<String> mPicUrls = new ArrayList<String>();

	private EditText mFeedbackEt;
	private TextView mTxtCount;
	private LinearLayout mContainerLl;
	private ImageView mAddIv;
	private TextView mCommitTv;
	private PopupButtonWindow mListPopWindow;

	/**
	 * These ids double as the popup's button ids, so popup taps arrive in onClick alongside the
	 * view ids.
	 */
	private static final int select_album = 100;// 从相册选择
	private static final int select_photograph = 200;// 拍照
	private static final int select_cancel = 300;// 取消
	private static final int MAX_PIC = 3;// 照片最大数量
	private CommonTextDialog dialog;

	/**
	 * 接收相册中选中的图片路径，压缩后上传
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Messages with what 3 carry the list of picked local paths. Each path is compressed
			// to an output path chosen by its position, and all files go up in one upload whose
			// result arrives in uploadSuccessful or uploadFailure.
			case 3:
				ArrayList<String> paths = (ArrayList<String>) msg.obj;
				if (paths != null && paths.size() > 0) {
					File[] files = new File[paths.size()];
					for (int i = 0; i < paths.size(); i++) {
						// 生成压缩图后的路径
						String outPath = ImageFileUtils.getCompressPath(i);
						// 生成压缩图
						ImageUtil.compressImage(paths.get(i), outPath);
						files[i] = new File(outPath);
						LogUtils.debug("--ffff i = " + i + " outPath = "
								+ outPath);
					}
					// 进行图片上传
					RequestManager.getInstance()
							.request(
									UploadUtils.buildUploadRequest(files,
											"Feedback", HelpFeedbackActivity.this, 0));
					showProgressDialog();
				}
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_feedback_activity_layout);
		initView();
		// Restored URLs are appended to mPicUrls before addPhoto runs, because addPhoto reads
		// mPicUrls itself to set the add button.
		if (savedInstanceState != null) {
			ArrayList<String> feedPicUrls = savedInstanceState
					.getStringArrayList("mPicUrls");
			if (feedPicUrls != null) {
				LogUtils.debug("--ddds HelpFeedbackActivity" + " mPicUrls size ="
						+ feedPicUrls.size());
				mPicUrls.addAll(feedPicUrls);
				// 添加照片
				addPhoto(mPicUrls);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The popup is dismissed only if it is still showing; any exception from dismiss is
		// printed and ignored.
		if (mListPopWindow != null && mListPopWindow.isShowing()) {
			try {
				mListPopWindow.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initView() {
		setCommonTitleText(R.string.feedback);
		mFeedbackEt = (EditText) findViewById(R.id.et_feedback);
		mTxtCount = (TextView) findViewById(R.id.tv_count);
		mContainerLl = (LinearLayout) findViewById(R.id.ll_container);
		mAddIv = (ImageView) findViewById(R.id.iv_add);
		mCommitTv = (TextView) findViewById(R.id.tv_commit);

		mAddIv.setOnClickListener(this);
		mCommitTv.setOnClickListener(this);
		
		// The length filter keeps the text at 200 characters or fewer, so the counter below never
		// goes negative.
		mFeedbackEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
				MAX_COMMENT_LENGTH)});
		mFeedbackEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if (arg0 != null) {
                    // The counter shows the characters left: 195 typed leaves 5. Once 10 or fewer
                    // remain (190 or more typed), it switches to the second color.
                    mTxtCount.setText("" + (MAX_COMMENT_LENGTH - arg0.length()));
                    if (MAX_COMMENT_LENGTH - arg0.length() > 10) {
                        mTxtCount.setTextColor(getResources().getColor(
                                R.color.common_838383));
                    } else {
                        mTxtCount.setTextColor(getResources().getColor(
                                R.color.common_ff7800));
                    }
                }
            }
        });
		// The popup gets this activity as its click listener, with the three select ids as its
		// button ids.
		mListPopWindow = new PopupButtonWindow(AngApplication.getContext(),
				null, null, new int[] { select_album, select_photograph,
						select_cancel }, new String[] {
						getString(R.string.select_album),
						getString(R.string.photograph),
						getString(R.string.cancel) }, this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the uploaded URLs are saved, so the pictures survive recreation of the activity
		// while the typed text is left to the widget.
		outState.putStringArrayList("mPicUrls", mPicUrls);
		LogUtils.debug("--ddds HelpFeedbackActivity" + " onSaveInstanceState "
				+ mPicUrls.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add:
			SdCardUtils.hideKeyboard(mFeedbackEt);
			// The popup opens only when storage is present and not full; otherwise a toast gives
			// the reason and nothing else happens.
			if (!SdCardUtils.isSdCardAvailable()) { // 判断sd卡存在
				showToast(R.string.sdcard_not_found_exception);
			} else if (SdCardUtils.isStorageFull()) {// 判断sd卡容量
				showToast(R.string.memory_is_full);
			} else {
				if (!mListPopWindow.isShowing()) {
					mListPopWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				}
			}

			break;
		case R.id.tv_commit:
			String content = mFeedbackEt.getText().toString();
			// Empty text blocks the request, so pictures alone cannot be sent.
			if (TextUtils.isEmpty(content)) {
				showToast(R.string.feedback_text_empty);
				break;
			}
			// Request code 1063 is matched in onTaskResult; Images carries the three-slot string
			// from getImagesCommitStr.
			requestAsync(1063, "User/Feedback",
					BaseBean.class, "content", content, "Images",
					getImagesCommitStr());
			showProgressDialog();
			break;

		case select_album:
			// After the popup closes, the album dialog is told how many more pictures may be
			// picked: with one URL stored it allows 3 − 1 = 2.
			mListPopWindow.dismiss();
			// 从相册中选择
			new PreviewImageDialog(this, mHandler, MAX_PIC - mPicUrls.size())
					.show();
			break;
		case select_photograph:
			mListPopWindow.dismiss();
			// 拍照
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // Request code 2 is handled as the camera result. The photo is compressed and uploaded
        // alone, and the outcome reaches the same listener methods as album pictures.
        case 2:
            if (resultCode == Activity.RESULT_OK) {
                File photoFile = ImageFileUtils.getCameraFile(true);
                if(photoFile != null){
                    //生成压缩图后的路径
                    String outPath = ImageFileUtils.getCompressPath();
                    //生成压缩图
                    ImageUtil.compressImage(photoFile.getAbsolutePath(), outPath);
                    //把新的文件交给上传方法
                    File[] files = new File[]{new File(outPath)};
                   
                    RequestManager.getInstance().request(UploadUtils.buildUploadRequest(files, "Feedback", this, 0));
                    showProgressDialog();
                }
            }
            break;
        // Request code 36 is the photo viewer launched from addPhoto, and result code 1 carries
        // its current URL list. The strip is rebuilt only when the count changed, that is, after a
        // deletion.
        case 36:
            if (data != null && resultCode == 1) {
                ArrayList<String> photoUrls = data
                        .getStringArrayListExtra("mPhotoUrls");
                if (mPicUrls != null && photoUrls != null
                        && mPicUrls.size() != photoUrls.size()) {
                    mPicUrls.clear();
                    mPicUrls.addAll(photoUrls);
                    addPhoto(mPicUrls);
                }
            }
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
		case 1063:
			dismissProgressDialog();
			// On failure only the dialog closes and the screen stays open, so the user can commit
			// again.
			if (bean.isStatusSuccess()) {
				Intent intent = new Intent(this, FeedbackResultActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;}
	}

	@Override
	public void uploadFailure(BaseBean bean, Object requestParams) {
		dismissProgressDialog();
		showToast(bean.getMsg());
	}

	@Override
	public void uploadSuccessful(BaseBean bean, Object requestParams) {
		dismissProgressDialog();
		UploadPicBean picBean = (UploadPicBean) bean;
		// New URLs are appended, so pictures from separate uploads add up; the add button hides
		// once three or more are held.
		if (picBean.getData() != null && picBean.getData().getUrl() != null) {
				ArrayList<String> urls = picBean.getData().getUrl();
				for (String string : urls) {
					LogUtils.debug("--ccc uploadSuccessful url = "+string);
				}
				mPicUrls.addAll(urls);
				addPhoto(mPicUrls);
		}
		LogUtils.debug("--ccc mPicUrls size = "+mPicUrls.size());
		if (mPicUrls.size() >= MAX_PIC) {
			mAddIv.setVisibility(View.GONE);
		}
	}

	@Override
	public void uploadFileNotExist(String path, Object requestParams) {
		dismissProgressDialog();
		// The missing file's path itself is shown as the toast.
		showToast(path);
	}

	private void addPhoto(ArrayList<String> photoUrls) {
		// Every thumbnail is cleared and rebuilt on each call, so the strip always mirrors the
		// whole list. The add button state comes from mPicUrls, not from the argument.
		mContainerLl.removeAllViews();
		if (mPicUrls.size() >= MAX_PIC) {
			mAddIv.setVisibility(View.GONE);
		}else{
			mAddIv.setVisibility(View.VISIBLE);
		}
		if (photoUrls == null || photoUrls.size() == 0)
			return;
		for (int i = 0; i < photoUrls.size(); i++) {
			// Each thumbnail keeps its own index, which opens the viewer at that picture with
			// deletion enabled; the viewer's answer comes back as request code 36.
			final int index = i;
			View view = getLayoutInflater().inflate(
					R.layout.feedback_activity_photo_layout, null);
			ImageView photoIv = (ImageView) view.findViewById(R.id.iv_photo);
			ImageLoader.displayImage(photoUrls.get(i), photoIv,
					R.drawable.disable_bg);
			photoIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							PhotoViewActivity.class);
					intent.putStringArrayListExtra(
							"PHOTO_URLS", mPicUrls);
					intent.putExtra("PHOTO_INDEX", index);
					intent.putExtra("DELETABLE", true);
					startActivityForResult(intent, 36);
				}
			});
			mContainerLl.addView(view);
		}
	}
	private String getImagesCommitStr() {
		String imagesCommit = "";
		for (int i=0;i<MAX_PIC;i++) {
			if (mPicUrls != null && mPicUrls.size() >= i + 1) {
    			imagesCommit += mPicUrls.get(i);
    		}
			if (i<MAX_PIC-1) {
				imagesCommit += "@ITEM@";
			}
		}
		return imagesCommit;
	}
}
