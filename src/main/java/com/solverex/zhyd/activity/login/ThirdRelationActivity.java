/*
 * Shows the choice offered after a WeChat or QQ sign-in: the user's avatar and a note naming the
 * platform and user. One button registers a new account and the other links an existing one. Both
 * forward the platform type and the third-party user id, to RegisterActivity or to LoginActivity
 * respectively.
 */
package com.solverex.zhyd.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.util.ImageLoader;

public class ThirdRelationActivity extends BaseTaskActivity implements View.OnClickListener {
    ImageView mAvatar;
    TextView mTextNote;
    private String mUserId;
    private String mUserName;
    private String mUserIcon;

    private int mLoginType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_relation);

        mAvatar = (ImageView) findViewById(R.id.third_login_img);
        mTextNote = (TextView) findViewById(R.id.note_txt);

        findViewById(R.id.third_register).setOnClickListener(this);
        findViewById(R.id.third_relation).setOnClickListener(this);

        Intent intent = getIntent();
        // Unlike RegisterActivity, a missing type here defaults to 1, WeChat.
        mLoginType = intent.getIntExtra("type", 1);
        mUserId = intent.getStringExtra("userId");
        mUserName = intent.getStringExtra("userName");
        mUserIcon = intent.getStringExtra("userIcon");

        int draRes;
        String thirdTxt;
        String note1;
        String commonTitle;

        note1 = getString(R.string.third_login_relation_note1);

        // Type 1 picks the WeChat image and texts; any other value falls through to QQ.
        if (mLoginType == 1) {
            draRes = R.drawable.login_pic_weixin;
            thirdTxt = getString(R.string.txt_weixin);
            commonTitle = getString(R.string.login_wechat);
        } else {
            draRes = R.drawable.login_pic_qq;
            thirdTxt = getString(R.string.txt_qq);
            commonTitle = getString(R.string.login_qq);
        }

        setCommonTitleText(commonTitle);

        // Fills XX with the platform name and YY with the third-party user name.
        note1 = note1.replace("XX", thirdTxt);
        note1 = note1.replace("YY", mUserName);
        mTextNote.setText(note1);

        // Loads the avatar from the icon URL, passing the platform drawable along with it.
        ImageLoader.displayImage(mUserIcon, mAvatar, draRes, 90);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.third_register:
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("type", mLoginType);
                intent.putExtra("userId", mUserId);
                startActivity(intent);
                break;
            case R.id.third_relation:
                Intent intent2 = new Intent(this, LoginActivity.class);
                intent2.putExtra("type", mLoginType);
                intent2.putExtra("userId", mUserId);
                // Only the login path also sets fromInvalidToken to true.
                intent2.putExtra("fromInvalidToken", true);
                startActivity(intent2);
                break;
        }
    }

}
