// Stand-in for the OpenIM SDK's chat screen: shows the contact's name and id, sends and receives nothing.
package com.alibaba.mobileim;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class StandInChatActivity extends Activity {
    static final String EXTRA_NAME = "name";
    static final String EXTRA_ID = "id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        tv.setId(android.R.id.text1);
        tv.setPadding(32, 32, 32, 32);
        tv.setText("联系人：" + getIntent().getStringExtra(EXTRA_NAME) + "\nID：" + getIntent().getIntExtra(EXTRA_ID, 0)
                + "\n（在线客服不可用）");
        setContentView(tv);
    }
}
