/*
 * Shows the registration result from intent extras, including avatar URL, display name and note,
 * and offers a button that opens LoginActivity with the registered mobile pre-filled. The login is
 * launched with "fromInvalidToken" set, so a successful sign-in there rebuilds the main screen.
 * This screen does not finish itself when it launches the login.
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

/**
 * 注册完成界面
 */
public class RegedActivity extends BaseTaskActivity implements View.OnClickListener {

    private String mStrMobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }


    private void initView(){
        setContentView(R.layout.activity_reged);
        setCommonTitleText(R.string.register);
        setBackImageView(this);

        findViewById(R.id.btn_im_login).setOnClickListener(this);

        ImageView iconView = (ImageView) findViewById(R.id.iv_avatar);
        TextView nameView = (TextView) findViewById(R.id.tv_nickname);
        TextView posView = (TextView) findViewById(R.id.tv_note);

        // mStrMobile is kept for the login button. Missing extras come back null and are passed to
        // the image loader and text views as they are.
        mStrMobile = getIntent().getStringExtra("mobile");
        String strName = getIntent().getStringExtra("mobiledisplay");
        String strIcon = getIntent().getStringExtra("headurl");
        String strPos = getIntent().getStringExtra("noteinfo");
        ImageLoader.displayImage(strIcon, iconView,
                R.drawable.my_data_head, 90);
        nameView.setText(strName);
        posView.setText(strPos);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_button:
                finish();
                break;
            case R.id.btn_im_login:
                Intent intent = new Intent(this, LoginActivity.class);
                // "fromInvalidToken" makes LoginActivity go to the main screen after success
                // instead of just finishing back here.
                intent.putExtra("fromInvalidToken", true);
                intent.putExtra("mobile", mStrMobile);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
