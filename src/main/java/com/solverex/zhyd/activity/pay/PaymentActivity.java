/*
 * Lets the user pay an order with Alipay or WeChat Pay and routes the outcome. initView reads the
 * order id, total, origin tag and pay type from the extras, registers a receiver for WeChat
 * results and sends request 1077 to refresh the displayed price. On confirm the page sends 1005
 * (Alipay) or 1004 (WeChat) to the server. The Alipay reply is signed order info that is paid on a
 * worker thread, and the result comes back through mHandler. The WeChat reply becomes a PayReq
 * whose outcome arrives as a broadcast. Success and failure on both paths end in
 * sendPayResultBroadcast, which closes this page and opens the success page or the order details
 * page.
 */
package com.solverex.zhyd.activity.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.my.myorder.OrderDetailsActivity;
import com.solverex.zhyd.activity.pay.alipay.PayResult;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.AlipayOrderBean;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.PayInfoBean;
import com.solverex.zhyd.task.bean.WxResult;
import com.solverex.zhyd.util.EventTracker;
import com.solverex.zhyd.util.StringUtils;
import com.solverex.zhyd.widget.dialog.CommonDialogUtils;
import com.solverex.zhyd.widget.dialog.CommonTextDialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.simple.eventbus.EventBus;

/**
 * 订单支付页<br>
 * <br>
 */
public class PaymentActivity extends BaseTaskActivity implements
        View.OnClickListener {

    public static String tid = "tid";
    public static String fromtag = "fromtag";
    public static String total = "total";
    public static String frompaytype = "frompaytype";
    public static int paytype = 0;//支付类型，1为货到付款
    /**
     * Origin marker from the fromtag extra; forwarded to the success page, and when it is 1,
     * cancelling opens the order details page.
     */
    public static int tag = 0;
    private Bundle mBundle;
    private TextView mtv_tid;
    private TextView mcount;
    private RadioButton mrb_zhifubao;
    private RadioButton mrb_weixin;
    private Button mbtn_sure;
    private RelativeLayout mZhifubao;
    private RelativeLayout mWeixin;
    /**
     * Cancel-confirmation dialog, kept so that its own click listener can dismiss it.
     */
    private CommonTextDialog dialog;
    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Set by sendPayReq to 1 only when WeChat accepted the request, and 0 otherwise.
     */
    private int returnValue = 0;

    /**
     * Created only when WeChat is chosen and confirmed; sendPayReq depends on this having happened
     * before reply 1004 arrives.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_fragment_layout);
        initView();
    }

    private void initView() {
        setCommonTitleText("付款");
        setBackImageViewVisible(true);
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            // Missing string extras leave tid and total null, and both are still formatted into
            // the labels and sent with request 1077.
            tid = mBundle.getString(tid);
            total = mBundle.getString(total);
            tag = mBundle.getInt(fromtag);
            paytype = mBundle.getInt(frompaytype);
        }
        // Routes the title-bar back button into onClick, where titlebar_left_button opens the
        // cancel dialog.
        setBackImageViewListener(this);
        mbtn_sure = (Button) findViewById(R.id.btn_sure);
        mtv_tid = (TextView) findViewById(R.id.tv_tid);
        mrb_zhifubao = (RadioButton) findViewById(R.id.rb_zhifubao);
        mrb_weixin = (RadioButton) findViewById(R.id.rb_weixin);
        mZhifubao = (RelativeLayout) findViewById(R.id.ll_pay_zhifubao);
        mWeixin = (RelativeLayout) findViewById(R.id.ll_pay_weixin);
        mcount = (TextView) findViewById(R.id.count);
        mcount.setText(StringUtils.formatResString(R.string.order_price, total));
        mtv_tid.setText(StringUtils.formatResString(R.string.replace_xxxx, tid));
        mZhifubao.setOnClickListener(this);
        mWeixin.setOnClickListener(this);
        mbtn_sure.setOnClickListener(this);
        mrb_zhifubao.setOnClickListener(this);
        mrb_weixin.setOnClickListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_REVEIVE_PAY_WX_RESULT");
        // The overload that takes an export flag exists from API 33; RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        // Refreshes the price from the server; on success, case 1077 replaces the total text set
        // just above.
        requestAsync(1077, "Trade/PayInfo", PayInfoBean.class, "TradeId", tid);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_button:
                paymenCancel();

                break;
            case R.id.btn_sure:
                EventTracker.onEvent("sureOrder_005_click");
                // If neither option is checked, no request is sent and no dialog is shown.
                if (mrb_zhifubao.isChecked()) {
                    requestAsync(1005, "Pay/Alipay", AlipayOrderBean.class, "tradeId", tid);
                    showProgressDialog();
                } else if (mrb_weixin.isChecked()) {
                    api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
                    requestAsync(1004, "Pay/Weipay", WxResult.class, "tradeId", tid);
                    showProgressDialog();
                }
                break;

            case R.id.ll_pay_zhifubao:
            case R.id.rb_zhifubao:
                // Rows and radio buttons set both buttons by hand, which keeps the two choices
                // mutually exclusive.
                mrb_zhifubao.setChecked(true);
                mrb_weixin.setChecked(false);
                break;

            case R.id.ll_pay_weixin:
            case R.id.rb_weixin:
                mrb_weixin.setChecked(true);
                mrb_zhifubao.setChecked(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        exitAnimation();
        // Unregisters the receiver registered in initView, so it stays active for the whole life
        // of the page.
        unregisterReceiver(receiver);
    }

    @Override
    public void onTaskResult(int requestCode, Object msg, BaseBean result) {
        super.onTaskResult(requestCode, msg, result);
        switch (requestCode) {
            case 1004:
                // On success the progress dialog stays up, and sendPayReq dismisses it after its
                // checks.
                if (result.isStatusSuccess()) {
                    WxResult bean = (WxResult) result;
                    sendPayReq(bean.getData());
                } else {
                    dismissProgressDialog();
                    showToast(R.string.create_order_fail);
                }
                break;
            case 1005:
                // Dismissed before paying; a failed status or a null signed string ends silently,
                // with no toast.
                dismissProgressDialog();
                if (result.isStatusSuccess()) {
                    String signed = ((AlipayOrderBean) result).getData().getSigned();
                    if (signed != null) {
                        final String orderInfo = signed;   //订单信息
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // 构造PayTask 对象
                                PayTask alipay = new PayTask(PaymentActivity.this);
                                // 调用支付接口
                                String result = alipay.pay(orderInfo);

                                // PayTask.pay blocks until the Alipay flow returns, so its result
                                // string travels back to the main thread through mHandler.
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                }
                break;
            case 1077:
                if (result.isStatusSuccess()) {
                    PayInfoBean bean = (PayInfoBean) result;
                    mcount.setText(StringUtils.formatResString(R.string.order_price, bean.getData().getPrice()));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and can show toasts and start activities.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw result string; only its resultStatus decides the
                    // outcome here.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.parseResult();
                    String resultStatus = payResult.getResultStatus();

                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        showToast("支付成功");
                        sendPayResultBroadcast(true);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        showToast("支付结果确认中");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        showToast("已取消支付");
                        sendPayResultBroadcast(false);
                    } else {
                        // 其余状态视为支付失败

                        Toast.makeText(PaymentActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        sendPayResultBroadcast(false);
                    }

                    break;
                }
                case SDK_CHECK_FLAG: {
                    showToast("检查结果为：" + msg.obj);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Checks that WeChat is installed and supports the API, then copies the server-signed fields
     * into a PayReq and sends it. The outcome arrives later through receiver. Every branch ends by
     * dismissing the dialog that case 1004 left open.
     */
    private void sendPayReq(WxResult.Data data) {
        if (!api.isWXAppInstalled()) {
            showToast(R.string.wx_uninstalled_tips);
            returnValue = 0;
        } else if (!api.isWXAppSupportAPI()) {
            showToast(R.string.wx_api_unsupport_tips);
            returnValue = 0;
        } else if (api.isWXAppInstalled()) {
            PayReq req = new PayReq();
            req.appId = data.getAppid();
            req.partnerId = data.getPartnerid();//商户号
            req.prepayId = data.getPrepayid();//预付款ID
            req.packageValue = data.getPackagevalue();
            req.nonceStr = data.getNoncestr();
            req.timeStamp = data.getTimestamp();
            req.sign = data.getSign();
            // Registers the app id returned by the server before the request is sent under it.
            api.registerApp(req.appId);
            returnValue = api.sendReq(req) ? 1 : 0;
        } else {
            returnValue = 0;
        }
        dismissProgressDialog();
    }

    /**
     * Reads errCode from the result broadcast: 0 counts as success and -2 as a user cancel. Any
     * other value, including the -1 used when the extra is absent, counts as a failure.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_REVEIVE_PAY_WX_RESULT".equals(intent.getAction())) {
                int errcode = intent.getIntExtra("errCode", -1);
                if (errcode == 0) {
                    showToast("支付成功");
                    sendPayResultBroadcast(true);
                } else if (errcode == -2) {
                    showToast("已取消支付");
                    sendPayResultBroadcast(false);
                } else {
                    showToast("支付失败");
                    sendPayResultBroadcast(false);
                }
            }
        }
    };

    /**
     * Sends no Android broadcast. It finishes this page first, then opens the next screen: on
     * success it reports the payment to the server with request 1047 and opens PaySucceedActivity
     * with the same four values. On failure or cancel it opens OrderDetailsActivity for this
     * order. It ends by posting ACTION_PAY_RESULT_SUCCEED or ACTION_PAY_RESULT_FAIL on EventBus.
     */
    public void sendPayResultBroadcast(boolean b) {
        this.finish();
        if (b) {
            requestAsync(1047, "Trade/UpdateClientPaied", BaseBean.class, "TradeId", tid);
            Intent intent = new Intent(mContext, PaySucceedActivity.class);
            intent.putExtra(PaySucceedActivity.orderid, tid);
            intent.putExtra(PaySucceedActivity.total, total);
            intent.putExtra(PaySucceedActivity.fromtag, tag);
            intent.putExtra(PaySucceedActivity.frompaytype, paytype);
            startActivity(intent);
        } else {
            Intent intentNew = new Intent(mContext, OrderDetailsActivity.class);
            Bundle mBundleNew = new Bundle();
            mBundleNew.putString(OrderDetailsActivity.tid, tid);
            intentNew.putExtras(mBundleNew);
            startActivity(intentNew);
        }
        if (b) {
            EventBus.getDefault().post("ACTION_PAY_RESULT_SUCCEED");
        } else {
            EventBus.getDefault().post("ACTION_PAY_RESULT_FAIL");
        }
    }

    /**
     * Opens the success page with the current values without any payment taking place.
     */
    private void paytest() {
        Intent intent = new Intent(mContext, PaySucceedActivity.class);
        intent.putExtra(PaySucceedActivity.orderid, tid);
        intent.putExtra(PaySucceedActivity.total, total);
        intent.putExtra(PaySucceedActivity.fromtag, tag);
        intent.putExtra(PaySucceedActivity.frompaytype, paytype);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            paymenCancel();
        }

        // Returns true for the back key without calling the superclass, so default back handling
        // is skipped and only the dialog can close the page.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Shows a confirmation dialog. Its listener dismisses the dialog and closes the page, and when
     * tag is 1 it also opens the order details page for tid.
     */
    private void paymenCancel() {
        dialog = CommonDialogUtils.showCommonDialogText(PaymentActivity.this, "", getString(R.string.order_tips_title),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (tag == 1) {
                            PaymentActivity.this.finish();
                            Intent intentNew = new Intent(mContext, OrderDetailsActivity.class);
                            Bundle mBundleNew = new Bundle();
                            mBundleNew.putString(OrderDetailsActivity.tid, tid);
                            intentNew.putExtras(mBundleNew);
                            startActivity(intentNew);
                        } else {
                            PaymentActivity.this.finish();
                        }
                    }
                });
    }

}
