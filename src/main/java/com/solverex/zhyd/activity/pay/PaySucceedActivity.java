/*
 * Shows the order-complete screen after a payment. initView reads the order id, total, origin tag
 * and pay type from the launching Intent's extras into fields, fills three text views and wires
 * three action links. The links open the order list, a share page for this order, or a device
 * listing, and each logs an EventTracker event. The back key and a click on titlebar_left_button
 * post an EventBus string so other screens can react, and a result code of 13 from the launched
 * order list closes this screen as well. The order id, total and pay type are held in static
 * fields, so every instance shares them.
 */
package com.solverex.zhyd.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.main.SmartDeviceActivity;
import com.solverex.zhyd.activity.my.myorder.OrderActivity;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.framework.UiLogicActivity;
import com.solverex.zhyd.util.EventTracker;
import com.solverex.zhyd.util.StringUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.simple.eventbus.EventBus;

/**
 * 支付完成页 <br>
 *
 **/
public class PaySucceedActivity extends BaseTaskActivity implements
        View.OnClickListener {

    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Extras key for the order id; PaymentActivity and PaySucceedShareActivity put and read the id
     * under this same key.
     */
    public static String orderid = "tid";
    public static String total = "total";
    public static String frompaytype = "frompaytype";
    /**
     * Filled from the frompaytype extra; 1 shows the cash-on-delivery label and any other value,
     * including the 0 default, shows the online-payment label.
     */
    public static int paytype = 0;//支付类型
    public static String fromtag = "fromtag";
    /**
     * Order id read at startup; shown in mtv_tid and forwarded to the share page.
     */
    public static String morderid;
    /**
     * Origin marker from the fromtag extra (0 when absent); 1 makes the order link post
     * ACTION_PAY_SUCCEED_TO_MY_ORDER, and other values post the _FROM_MYORDER variant.
     */
    private int tag;
    private Bundle mBundle;
    private TextView mtv_payment_order;
    private TextView mtv_payment_share;
    private TextView mtv_payment_market;
    private TextView mtv_tid;
    private TextView mtv_count;
    private TextView mtv_paytype;
    private int returnValue = 0;

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_succeed);
        initView();
    }

    private void initView() {
        setCommonTitleText("订单完成");
        setBackImageView(this);
        // Title-bar button that goes back to the main tab host, using the select_main_tab extra to
        // pick the home tab.
        setOperatButton(getResources().getString(R.string.home), 0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        Intent intent = new Intent(mContext, UiLogicActivity.class);
                        intent.putExtra("select_main_tab", R.id.tab_main);
                        mContext.startActivity(intent);

                        EventTracker.onEvent("paySucceed_004_click");
                    }
                });

        mBundle = getIntent().getExtras();
        // Without extras nothing is read, so the static fields keep their defaults or whatever an
        // earlier instance stored.
        if (mBundle != null) {
            morderid = mBundle.getString(orderid);
            total = mBundle.getString(total);
            tag = mBundle.getInt(fromtag);
            paytype = mBundle.getInt(frompaytype);
        }
        mtv_payment_share = (TextView) findViewById(R.id.tv_payment_share);
        mtv_payment_order = (TextView) findViewById(R.id.tv_payment_order);
        mtv_payment_market = (TextView) findViewById(R.id.tv_payment_market);

        mtv_tid = (TextView) findViewById(R.id.tv_tid);
        mtv_count = (TextView) findViewById(R.id.count);
        mtv_paytype = (TextView) findViewById(R.id.tv_paytype);
        // Concatenating with "" makes a null id show as the text "null" instead of throwing.
        mtv_tid.setText("" + morderid);
        mtv_count.setText(StringUtils.formatResString(R.string.order_price, "" + total));
        mtv_paytype.setText(paytype == 1 ? "货到付款" : "在线支付");
        mtv_payment_share.setOnClickListener(this);
        mtv_payment_order.setOnClickListener(this);
        mtv_payment_market.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        return;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Finishes and notifies listeners, then still passes the key on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            EventBus.getDefault().post("ACTION_PAY_SUCCEED_TO_MY_ORDER_FROM_MYORDER");
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code rather than the request code: any screen that returns 13
        // closes this page. 13 is also the request code used for OrderActivity below.
        switch (resultCode) {
            case 13:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_payment_order:
                EventTracker.onEvent("paySucceed_001_click");
                // Example: when PaymentActivity was opened with fromtag 1, it forwards that tag
                // here and the plain ACTION_PAY_SUCCEED_TO_MY_ORDER event is posted.
                if (tag == 1) {
                    EventBus.getDefault().post("ACTION_PAY_SUCCEED_TO_MY_ORDER");
                } else {
                    EventBus.getDefault().post("ACTION_PAY_SUCCEED_TO_MY_ORDER_FROM_MYORDER");
                }

                Intent intent = new Intent();
                intent.setClass(mContext, OrderActivity.class);
                // Opens the order list at index 1 and waits for a result, so that a result code of
                // 13 can close this page.
                intent.putExtra(OrderActivity.index, 1);
                startActivityForResult(intent, 13);
                break;
            case R.id.tv_payment_share:
                EventTracker.onEvent("paySucceed_002_click");
                Intent intent2 = new Intent(mContext, PaySucceedShareActivity.class);
                // The share page reads the id back under the same orderid key and uses it to
                // request its share link.
                intent2.putExtra(orderid, morderid);
                startActivity(intent2);

                break;
            case R.id.tv_payment_market:
                Intent intent3 = new Intent(mContext, SmartDeviceActivity.class);
                intent3.putExtra("title", getResources().getString(R.string.pay_succeed_text_5));
                startActivity(intent3);

                EventTracker.onEvent("paySucceed_003_click");
                break;
            // Posts the same event as the back key before closing, so both exits look the same to
            // listeners.
            case R.id.titlebar_left_button:
                EventBus.getDefault().post("ACTION_PAY_SUCCEED_TO_MY_ORDER_FROM_MYORDER");
                finish();
                break;
        }
    }
}
