/*
 * Edits the user's nickname. The field is pre-filled from the intent's OLD_NICKNAME extra, a text
 * watcher trims input that goes over a length limit, and the title bar's save text submits it. A
 * blank name shows a toast, an unchanged name just closes the screen, and a changed name is sent
 * to the server. On success the cached account's nickname is updated and saved. The reply sets
 * result code 35 and closes the activity.
 */
package com.solverex.zhyd.activity.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.solverex.zhyd.R;
import com.solverex.zhyd.area.AccountManager;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.AccountLoginBean;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.util.ToastUtils;
import com.solverex.zhyd.util.StringUtils;

/**    
 * 昵称修改
 */
public class NicknameModifyActivity extends BaseTaskActivity {
    
    private EditText mNicknameEt;
    private String   mNicknameStr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nickname_modify_activity_layout);
        initTitleBar();
        mNicknameEt  = (EditText) findViewById(R.id.et_nickname);
        mNicknameEt.setText(getIntent().getStringExtra("OLD_NICKNAME"));
        mNicknameEt.setSelection(mNicknameEt.getText().length()); //将光标移至文字末尾
        mNicknameEt.requestFocus();
        mNicknameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = mNicknameEt.getText();
                // The limit is checked on the trimmed text as counted by
                // StringUtils.countUtf8Chars. Above 20, the last character of the text is dropped,
                // wherever the cursor is.
                if (StringUtils.countUtf8Chars(mNicknameEt.getText().toString().trim()) > 20) { // 当输入字符个数超过限制的大小时，进行截断操作
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    // 截取新字符串
                    String newStr = str.substring(0, str.length() - 1);
                    // setText fires this watcher again, so removal repeats one character per pass
                    // until the count is 20 or less; a long paste is cut back step by step.
                    mNicknameEt.setText(newStr);
                    editable = mNicknameEt.getText();
                    int newLen = editable.length();
                    // The old cursor position can lie past the shortened text, so it is clamped to
                    // the new length before being restored.
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    Selection.setSelection(editable, selEndIndex);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initTitleBar() {
        setCommonTitleText(R.string.nickname);
        // right
        setOperationTextView(getString(R.string.save), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                // Surrounding spaces are removed before the blank check and the comparison, so a
                // name that differs only in leading or trailing spaces counts as unchanged.
                mNicknameStr = mNicknameEt.getText().toString().trim();
                if(AccountManager.getInstance().getAccount().getHead() == null){
                }
                if (StringUtils.isBlank(mNicknameStr)) {
                    ToastUtils.showMessage(mContext, "请输入正确格式的昵称");
                } else {
                    // The name is compared with the cached account's nickname, not the intent
                    // extra, to decide whether a request is needed.
                    if(!mNicknameStr.equals(AccountManager.getInstance().getAccount().getNickname())){
                        requestAsync(1110, "User/UpdateNickName", BaseBean.class, "NickName", mNicknameStr);
                    } else {                    
                        finish();
                    }
                }
            }
        }, 0);
    }
    
    @Override
    public void onTaskResult(int taskId, Object param, BaseBean bean) {
        super.onTaskResult(taskId, param, bean);
        switch (taskId) {
            case 1110: {
                if (bean.isStatusSuccess()) {
                    AccountLoginBean.Data.Account account = AccountManager.getInstance().getAccount();
                    // mNicknameStr still holds the submitted text, so the cached account gets
                    // exactly the text that was sent.
                    account.setNickname(mNicknameStr);
                    AccountManager.getInstance().saveAccountInfo(account);
                }
                // Result code 35 is set whether or not the reply's status was success, and the
                // screen then closes.
                setResult(35);
                finish();
            }
            break;
    
            default:
                break;
        }
    }
}
