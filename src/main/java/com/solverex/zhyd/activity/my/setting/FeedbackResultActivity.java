/*
 * Shows a static thank-you screen with its title set; HelpFeedbackActivity opens it after feedback
 * is accepted.
 */
package com.solverex.zhyd.activity.my.setting;

import android.os.Bundle;

import com.solverex.zhyd.R;
import com.solverex.zhyd.framework.BaseCommonTitleActivity;

public class FeedbackResultActivity extends BaseCommonTitleActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_result_activity_layout);
		setCommonTitleText(R.string.thanks_feedback);
	}
}
