/*
 * Consultation tab with three entries: a phone call, a chat with a doctor and a chat with customer
 * service. The phone entry asks for confirmation in a dialog before calling. The chat entries
 * request chat details from User/CustomerServer when the user is logged in, passing the chat type
 * as the task tag. onTaskResult reads that tag back to decide which chat IMHelper opens with the
 * returned trade data.
 */
package com.solverex.zhyd.activity.im;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.login.LoginActivity;
import com.solverex.zhyd.app.AngApplication;
import com.solverex.zhyd.area.AccountManager;
import com.solverex.zhyd.framework.BaseTaskFragment;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.IMinfoBean;
import com.solverex.zhyd.util.EventTracker;
import com.solverex.zhyd.util.ToastUtils;
import com.solverex.zhyd.util.im.IMHelper;
import com.solverex.zhyd.widget.dialog.CommonDialogUtils;
import com.solverex.zhyd.widget.dialog.CommonTextDialog;

public class TabConsultFragment extends BaseTaskFragment implements View.OnClickListener {

    private TextView mtv_doctor;
    private TextView mtv_customer;

    private TextView mtv_tel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_consult_fragment_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are looked up here, after the fragment's view has been created, because initView
        // relies on findViewById.
        super.onActivityCreated(savedInstanceState);
        setTitleText("咨询");
        initView();
    }

    private void initView() {
        mtv_doctor = (TextView) findViewById(R.id.tv_doctor);
        mtv_customer = (TextView) findViewById(R.id.tv_customer);
        mtv_tel = (TextView) findViewById(R.id.tv_tel);
        mtv_doctor.setOnClickListener(this);
        mtv_customer.setOnClickListener(this);
        mtv_tel.setOnClickListener(this);
    }

    @Override
    protected boolean isHasFootMenuFragment() {
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_tel:
                EventTracker.onEvent("consult_003_click");
                // The dialog shows the consult_phone1 text, while the number actually dialed comes
                // from consult_phone2.
                final CommonTextDialog dialog = CommonDialogUtils.showCommonDialogText(TabConsultFragment.this.getActivity(), null, getString(R.string.consult_phone1), null);
                dialog.setOnPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ACTION_CALL dials without further confirmation and needs the CALL_PHONE
                        // permission; without it the dialer opens with the number instead.
                        Intent intent = new Intent(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                                == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + getResources().getString(R.string.consult_phone2));
                        intent.setData(data);
                        startActivity(intent);
                        // Closed only after the call or dial screen has been launched.
                        dialog.dismiss();
                    }
                });

                break;
            case R.id.tv_doctor://医生
                EventTracker.onEvent("consult_001_click");
                getIMinfo(0);
                break;
            case R.id.tv_customer://客服
                EventTracker.onEvent("consult_002_click");
                getIMinfo(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskResult(int taskId, Object tag, BaseBean bean) {
        super.onTaskResult(taskId, tag, bean);
        // The progress dialog is dismissed for every task result, whether or not the request
        // succeeded.
        dismissProgressDialog();
        switch (taskId) {
            case 1091:
                // On a failed status nothing else happens, so the tap has no visible effect beyond
                // the dismissed dialog.
                if (bean.isStatusSuccess()) {
                    IMinfoBean.Data data = ((IMinfoBean) bean).getData();

                    // The tag is the type given to getIMinfo: 0 for the doctor, 1 for customer
                    // service.
                    int type = (int) tag;
                    IMinfoBean.Trade trade = data.getTrade();
                    // Any type other than 0 opens the customer-service chat, with 1 passed for
                    // both type arguments.
                    if (type == 0) {//医生
                        IMHelper.openChat(mContext, 0, 0, trade);
                    } else {
                        IMHelper.openChat(mContext, 1, 1, trade);
                    }

                }
                break;
        }

    }

    /**
     * type～聊天的类型(0:跟医生;1:跟客服)
     */
    private void getIMinfo(int type) {
        if (AccountManager.getInstance().isLoggedIn()) {
            // The type serves both as the tag echoed back to onTaskResult and as the "type"
            // parameter, sent as a string such as "0".
            requestAsync(1091, "User/CustomerServer", type, IMinfoBean.class,
                    "type", "" + type);
        } else {
            // Logged-out users are sent to LoginActivity with a please-login toast, and no request
            // is made.
            startActivity(new Intent(mContext, LoginActivity.class));
            ToastUtils.showMessage(AngApplication.getContext(), R.string.please_login);
        }
    }
}
