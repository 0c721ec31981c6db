/*
 * Shows one order's details and lets the user act on it: pay, cancel, ask for a refund, confirm
 * receipt, review, buy again, delete, chat with service or phone. onCreate reads the trade id from
 * the launching intent and sends the detail request. onTaskResult fills a list of branches, framed
 * by a header view (shipping, address, remark, invoice) and a footer view (prices, payment type,
 * timestamps). initButtom maps the order status to the labels and visibility of three bottom
 * buttons, and onClick reads the same status to decide what each button does. Each action either
 * sends a server request, whose result re-fetches the details, or starts a child activity, whose
 * return also triggers a re-fetch.
 */
package com.solverex.zhyd.activity.my.myorder;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.market.shopcart.ShopCartActivity;
import com.solverex.zhyd.activity.pay.PaymentActivity;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.IMinfoBean;
import com.solverex.zhyd.task.bean.OrderDetailsBean;
import com.solverex.zhyd.util.StringUtils;
import com.solverex.zhyd.util.im.IMHelper;
import com.solverex.zhyd.widget.dialog.CommonDialogUtils;
import com.solverex.zhyd.widget.dialog.CommonTextDialog;
import com.solverex.zhyd.widget.dialog.SingleSelectWheelDialog;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends BaseTaskActivity implements View.OnClickListener, OrderDetailsAdapter.OnSelecteAllListener {

    /**
     * Starts out holding the intent extra key; onCreate reads the extra under that key and stores
     * the trade id in this same field.
     */
    public static String tid = "tid";
    public static String stateType = "state";
    public static String frompaytype = "frompaytype";
    /**
     * These static fields keep the values of the last loaded order on the class. They are set in
     * onCreate, onTaskResult and initButtom, and onClick and other classes can read them.
     */
    public static int state;
    /**
     * Starts as 0. onCreate takes it from the PaymentActivity.frompaytype extra, and each
     * successful detail load overwrites it with the server's pay type. In the button handlers, 1
     * marks cash on delivery.
     */
    public static int paytype = 0;
    public static String total;
    public static int refunddetailstatus;
    private String tag = OrderDetailsActivity.class.getName();
    private ListView mListView;
    OrderDetailsAdapter mAdapter;
    private LinearLayout mrl_bottom;
    private View mFooterView;
    private View mTopView;
    private TextView mtv_my_order_top1;
    private TextView mrv_my_order_top2;
    private TextView mrv_my_order_top3;
    private TextView mtv_my_order_shippingname;
    private TextView mtv_phone;
    private TextView mtv_my_order_addressid;
    private RelativeLayout mrl_my_order_top1;
    private TextView mtv_total;
    private TextView mtv_total2;
    private Button mbtn_left;
    private Button mbtn_center;
    private Button mbtn_right;
    TextView mtv_buy_count;
    TextView mtv_coupons;
    TextView mtv_express_type;
    TextView mtv_shipping_price;
    TextView mtv_trade_id;
    TextView mtv_created_on;
    TextView mtv_payment_on;
    TextView mtv_shipping_on;
    TextView mtv_finish_on;
    TextView mtv_close_on;
    TextView mtv_pay_type;
    private TextView mtv_service;
    private TextView mtv_tel;
    private TextView mtv_top1;
    private ImageView miv_top_state;
    private TextView mtv_message;
    private RelativeLayout mrl_bill;
    private TextView mtv_bill_type;
    private TextView mtv_bill_title;
    private TextView mtv_bill_content;
    private Dialog mCancelDialog;
    private RelativeLayout mrl_my_order_top2_1;
    private View mviewLine;

    /**
     * mList backs the adapter and is refilled in place on each load. mTempList is replaced by the
     * list held inside the returned bean.
     */
    ArrayList<OrderDetailsBean.Branches> mList = new ArrayList<>();
    ArrayList<OrderDetailsBean.Branches> mTempList = new ArrayList<>();
    /**
     * The last successfully loaded order. onClick reads its creation time and trade id for the
     * service chat.
     */
    OrderDetailsBean order = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_details_layout);
        initView();
        // The extra is looked up under the key currently held in tid. If it is missing or empty,
        // nothing is requested and the screen keeps its hidden bottom bar.
        if (!TextUtils.isEmpty(getIntent().getExtras().getString(tid, ""))) {
            tid = getIntent().getExtras().getString(tid, "");
            // Falls back to the current static paytype when the extra is absent.
            paytype = getIntent().getExtras().getInt(PaymentActivity.frompaytype, OrderDetailsActivity.paytype);
            getOderDetails();
            // The progress dialog is dismissed at the top of onTaskResult, whichever task returns.
            showProgressDialog();
        }
    }

    private void getOderDetails() {
        requestAsync(REQUEST_ORDER_DETAILS, "Trade/TradeDetail", OrderDetailsBean.class, "TradeId", tid);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MY_ORDER_DETAILS) {
            requestAsync(REQUEST_ORDER_DETAILS, "Trade/TradeDetail", OrderDetailsBean.class, "TradeId", tid);
        }
    }

    private void initView() {
        setCommonTitleText(R.string.pay_my_order_details);
        setBackImageViewListener(this);
        mListView = (ListView) findViewById(R.id.list_order);
        // The adapter is bound to mList itself, so later clear/addAll calls on mList change what
        // it shows.
        mAdapter = new OrderDetailsAdapter(mContext, mList);
        mAdapter.setOnSelecteAllListener(this);

        // Header and footer are inflated once and reused on every reload. onTaskResult attaches
        // them to the list, and initTop and initButtom rewrite their views.
        mTopView = getLayoutInflater().inflate(R.layout.my_order_details_top_layout, null);
        mFooterView = getLayoutInflater().inflate(R.layout.my_order_details_bottom_layout, null);
        mtv_top1 = (TextView) mTopView.findViewById(R.id.tv_top1);
        miv_top_state = (ImageView) mTopView.findViewById(R.id.iv_top_state);
        mtv_message = (TextView) mTopView.findViewById(R.id.tv_message);
        mrl_bill = (RelativeLayout) mTopView.findViewById(R.id.rl_bill);
        mtv_bill_type = (TextView) mTopView.findViewById(R.id.tv_bill_type);
        mtv_bill_title = (TextView) mTopView.findViewById(R.id.tv_bill_title);
        mtv_bill_content = (TextView) mTopView.findViewById(R.id.tv_bill_content);
        mrl_my_order_top2_1 = (RelativeLayout) mTopView.findViewById(R.id.rl_my_order_top2_1);
        mviewLine = mTopView.findViewById(R.id.viewLine3);

        mtv_my_order_top1 = (TextView) mTopView.findViewById(R.id.tv_my_order_top1);
        mrv_my_order_top2 = (TextView) mTopView.findViewById(R.id.rv_my_order_top2);
        mrv_my_order_top3 = (TextView) mTopView.findViewById(R.id.rv_my_order_top3);
        mtv_my_order_shippingname = (TextView) mTopView.findViewById(R.id.tv_my_order_shippingname);
        mtv_phone = (TextView) mTopView.findViewById(R.id.tv_phone);
        mtv_my_order_addressid = (TextView) mTopView.findViewById(R.id.tv_my_order_addressid);
        mrl_my_order_top1 = (RelativeLayout) mTopView.findViewById(R.id.rl_my_order_top1);

        mtv_total = (TextView) mFooterView.findViewById(R.id.tv_total);
        mtv_total2 = (TextView) mFooterView.findViewById(R.id.tv_total2);
        mtv_pay_type = (TextView) mFooterView.findViewById(R.id.textView5);
        mtv_shipping_price = (TextView) mFooterView.findViewById(R.id.textView15);
        mtv_trade_id = (TextView) mFooterView.findViewById(R.id.textView18);
        mtv_created_on = (TextView) mFooterView.findViewById(R.id.textView19);
        mtv_payment_on = (TextView) mFooterView.findViewById(R.id.textView20);
        mtv_shipping_on = (TextView) mFooterView.findViewById(R.id.textView21);
        mtv_finish_on = (TextView) mFooterView.findViewById(R.id.textView22);
        mtv_close_on = (TextView) mFooterView.findViewById(R.id.textView23);
        mtv_service = (TextView) mFooterView.findViewById(R.id.tv_service);
        mtv_tel = (TextView) mFooterView.findViewById(R.id.tv_tel);
        mrl_bottom = (LinearLayout) findViewById(R.id.rl_bottom);
        // Stays hidden until initButtom has the order status, so no button can act on a status
        // that has not loaded.
        mrl_bottom.setVisibility(View.GONE);
        mbtn_left = (Button) findViewById(R.id.btn_left);
        mbtn_center = (Button) findViewById(R.id.btn_center);
        mbtn_right = (Button) findViewById(R.id.btn_right);
        mbtn_right.setOnClickListener(this);
        mbtn_center.setOnClickListener(this);
        mbtn_left.setOnClickListener(this);

        mtv_service.setOnClickListener(this);
        mtv_tel.setOnClickListener(this);
        mrl_my_order_top1.setOnClickListener(this);

        // Registers for string events handled by onEventReceive. The matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
    }


    /**
     * Fills the header from the order data. With no shipment record, the two tracking lines are
     * hidden and a fixed placeholder text is shown instead. Otherwise the latest tracking content
     * and time are shown.
     */
    private void initTop(OrderDetailsBean.Data data) {
        mtv_top1.setText(data.getCnstatus() + "");
        // Kept in a field so that tapping the tracking row in onClick opens logistics only when a
        // shipment exists.
        ship = data.getShip();
        if (ship == null) {
            mtv_my_order_top1.setVisibility(View.INVISIBLE);
            mrv_my_order_top2.setVisibility(View.INVISIBLE);
            mrv_my_order_top3.setText(R.string.order_details_5);
            mrv_my_order_top3.setVisibility(View.VISIBLE);
        } else {
            mtv_my_order_top1.setVisibility(View.VISIBLE);
            mrv_my_order_top2.setVisibility(View.VISIBLE);
            mtv_my_order_top1.setText(StringUtils.formatResString(R.string.replace_xxxx, ship.getContent()));
            mrv_my_order_top2.setText(ship.getTime() + "");
            mrv_my_order_top3.setVisibility(View.INVISIBLE);
        }
        mtv_my_order_shippingname.setText(StringUtils.formatResString(R.string.sure_order_name, data.getShippingname()));
        mtv_my_order_addressid.setText(StringUtils.formatResString(R.string.sure_order_address, data.getShipaddr()));
        mtv_phone.setText(data.getShippingmobile());
        // An empty remark hides the remark row and its divider instead of showing a blank line.
        if (!TextUtils.isEmpty(data.getRemark())) {
            mtv_message.setText(data.getRemark());
        } else {
            mrl_my_order_top2_1.setVisibility(View.GONE);
            mviewLine.setVisibility(View.GONE);
        }
        // The invoice block shows only when an invoice type is present. Title and content are then
        // shown as returned, even if empty.
        if (!TextUtils.isEmpty(data.getInvoicetype())) {
            mtv_bill_type.setText(getString(R.string.order_details_bill_type, data.getInvoicetype()));
            mtv_bill_title.setText(getString(R.string.order_details_bill_title, data.getInvoicetitle()));
            mtv_bill_content.setText(getString(R.string.order_details_bill_content, data.getInvoicecontent()));
        } else {
            mrl_bill.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the bottom buttons, the service label and the footer from the order. State, refund
     * status and total are saved in fields so that onClick can route the buttons without the data
     * object.
     */
    private void initButtom(OrderDetailsBean.Data data) {
        mrl_bottom.setVisibility(View.VISIBLE);
        state = data.getStatus();
        // 0, 1 and 2 select the refund, refund-in-progress and refund-done labels. Any other value
        // leaves the button text unchanged.
        refundstatus = data.getRefundstatus();
        total = data.getTotalprice() + "";
        ColorStateList bt_csl = mContext.getResources().getColorStateList(R.color.my_order_button_select_color);
        ColorStateList order_csl = mContext.getResources().getColorStateList(R.color.my_order_select_color2);
        ColorStateList service_csl = mContext.getResources().getColorStateList(R.color.dotor_service);
        ColorStateList service_csl2 = mContext.getResources().getColorStateList(R.color.sell_service);
        // Resets to a baseline on every call (only the right button visible), because the same
        // buttons are reused across reloads. Each case then shows what it needs.
        mbtn_center.setVisibility(View.GONE);
        mbtn_left.setVisibility(View.GONE);
        mbtn_right.setVisibility(View.VISIBLE);
        switch (state) {
            case 1:// 待付款
                mbtn_right.setBackgroundResource(R.drawable.order_btn_selector);
                mbtn_right.setTextColor(order_csl);
                mbtn_right.setText("付款");
                mbtn_center.setText("取消订单");
                mbtn_center.setVisibility(View.VISIBLE);
                miv_top_state.setBackgroundResource(R.drawable.main_pic_nondelivery_normal);
                mrl_my_order_top1.setVisibility(View.GONE);
                // For cash on delivery the pay button is hidden, and the cancel button's margins
                // are zeroed so it sits alone at the edge.
                if (data.getPaytype() == 1) {
                    //货到付款
                    mbtn_right.setVisibility(View.GONE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mbtn_center.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    mbtn_center.setLayoutParams(params);
                }
                break;
            case 2:
                mbtn_right.setBackgroundResource(R.drawable.order_btn_selector);
                mbtn_right.setTextColor(order_csl);
                mbtn_right.setText("提醒发货");
                // Under cash on delivery the center button offers cancellation. Otherwise it
                // offers the refund entry. onClick checks paytype the same way for state 2.
                if (data.getPaytype() == 1) {
                    //货到付款
                    mbtn_center.setText("取消订单");
                } else {
                    if (refundstatus == 0) {
                        mbtn_center.setText("退款");
                    } else if (refundstatus == 1) {
                        mbtn_center.setText("退款中");
                    } else if (refundstatus == 2) {
                        mbtn_center.setText("退款完成");
                    }
                }
                mbtn_center.setVisibility(View.VISIBLE);
                miv_top_state.setBackgroundResource(R.drawable.main_pic_nondelivery_normal);
                mrl_my_order_top1.setVisibility(View.GONE);
                break;
            case 3:
                mbtn_right.setBackgroundResource(R.drawable.order_btn_selector);
                mbtn_right.setTextColor(order_csl);
                mbtn_right.setText("确认收货");
                mbtn_center.setVisibility(View.VISIBLE);
                // With cash on delivery no refund button is offered in this state.
                if (data.getPaytype() == 1) {
                    //货到付款
                    mbtn_center.setVisibility(View.GONE);
                } else {
                    mbtn_center.setVisibility(View.VISIBLE);
                    if (refundstatus == 0) {
                        mbtn_center.setText("退款");
                    } else if (refundstatus == 1) {
                        mbtn_center.setText("退款中");
                    } else if (refundstatus == 2) {
                        mbtn_center.setText("退款完成");
                    }
                }
                miv_top_state.setBackgroundResource(R.drawable.main_pic_delivered_normal);
                mrl_my_order_top1.setVisibility(View.VISIBLE);
                break;
            // States 4 and 9 share one layout: buy again, review and delete. The review button is
            // dropped when iscontainrx() is true.
            case 4:
            case 9:
                mbtn_right.setBackgroundResource(R.drawable.order_btn_selector);
                mbtn_right.setTextColor(order_csl);
                mbtn_center.setBackgroundResource(R.drawable.order_btn_selector);
                mbtn_center.setTextColor(order_csl);
                mbtn_right.setText("再次购买");
                mbtn_center.setText("评价");
                mbtn_left.setText("删除订单");
                mbtn_right.setVisibility(View.VISIBLE);
                mbtn_center.setVisibility(View.VISIBLE);
                mbtn_left.setVisibility(View.VISIBLE);
                miv_top_state.setBackgroundResource(R.drawable.main_pic_success_normal);
                mrl_my_order_top1.setVisibility(View.VISIBLE);
                if (data.iscontainrx()) {
                    //评价
                    mbtn_center.setVisibility(View.GONE);
                }
                break;
            // Uses the other button drawable and color. The center button appears only while a
            // refund is in progress or completed, so a plain closed order shows delete alone.
            case 5:
                mbtn_right.setText("删除订单");
                mbtn_right.setBackgroundResource(R.drawable.my_order_item_button_selector);
                mbtn_right.setTextColor(bt_csl);
                if (refundstatus == 0) {
                    mbtn_center.setText("退款");
                    mbtn_center.setVisibility(View.GONE);
                } else if (refundstatus == 1) {
                    mbtn_center.setText("退款中");
                    mbtn_center.setVisibility(View.VISIBLE);
                } else if (refundstatus == 2) {
                    mbtn_center.setText("退款完成");
                    mbtn_center.setVisibility(View.VISIBLE);
                }
                miv_top_state.setBackgroundResource(R.drawable.main_pic_nondelivery_normal);
                mrl_my_order_top1.setVisibility(View.GONE);
                break;
            case 6:
                mbtn_right.setBackgroundResource(R.drawable.order_btn_selector);
                mbtn_right.setTextColor(order_csl);
                mbtn_right.setText("再次购买");
                mbtn_center.setText("删除订单");
                mbtn_right.setVisibility(View.VISIBLE);
                mbtn_center.setVisibility(View.VISIBLE);
                miv_top_state.setBackgroundResource(R.drawable.main_pic_nondelivery_normal);
                mrl_my_order_top1.setVisibility(View.VISIBLE);
                break;
            // Here the center button opens logistics and the left button carries the refund entry,
            // which is hidden for cash on delivery.
            case 7:
                mbtn_right.setBackgroundResource(R.drawable.order_btn_selector);
                mbtn_right.setTextColor(order_csl);
                mbtn_right.setText("确认收货");
                mbtn_center.setText("物流信息");
                mbtn_center.setVisibility(View.VISIBLE);
                mbtn_left.setVisibility(View.VISIBLE);
                if (refundstatus == 0) {
                    mbtn_left.setText("退款");
                } else if (refundstatus == 1) {
                    mbtn_left.setText("退款中");
                } else if (refundstatus == 2) {
                    mbtn_left.setText("退款完成");
                }
                miv_top_state.setBackgroundResource(R.drawable.main_pic_delivered_normal);
                mrl_my_order_top1.setVisibility(View.VISIBLE);
                if (data.getPaytype() == 1) {
                    mbtn_left.setVisibility(View.GONE);
                }

                break;
            default:
                break;
        }
        // States 1 and 5 get the doctor-service label and icon. Every other value, including
        // unknown ones, falls to the after-sales label. onClick's chat branch splits states the
        // same way.
        switch (state) {
            case 1:
            case 5:
                mtv_service.setText(getResources().getString(R.string.doctor_service));
                mtv_service.setTextColor(service_csl);
                mtv_service.setCompoundDrawablesWithIntrinsicBounds(R.drawable.my_order_pha, 0, 0, 0);
                break;
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 9:
            default:
                mtv_service.setText(getResources().getString(R.string.after_service));
                mtv_service.setTextColor(service_csl2);
                mtv_service.setCompoundDrawablesWithIntrinsicBounds(R.drawable.my_order_service, 0, 0, 0);
                break;
        }

        // Splits the price text at the decimal point into integer and fraction parts for two
        // styled views. For example, "128.50" gives "128" and "50". The text must contain a point,
        // because index 1 is read.
        String[] temp = data.getTotalprice().toString().split("\\.");
        mtv_total.setText(StringUtils.formatResString(R.string.replace_xxxx, temp[0]));
        mtv_total2.setText(StringUtils.formatResString(R.string.order_price4, temp[1]));
        mtv_pay_type.setText(data.getPaymenttype() + "");
        mtv_shipping_price.setText(StringUtils.formatResString(R.string.order_price, data.getShippingprice() + ""));
        mtv_trade_id.setText(StringUtils.formatResString(R.string.order_details_1, data.getTradeid() + ""));
        // All five timestamp rows are made visible first. Without this, a row hidden on an earlier
        // load would stay hidden after a reload that now has that time.
        for (View row : new View[]{mtv_created_on, mtv_payment_on, mtv_shipping_on, mtv_finish_on, mtv_close_on}) row.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(data.getCreatedon())) {
            mtv_created_on.setText(StringUtils.formatResString(R.string.order_details_2, data.getCreatedon() + ""));
        } else {
            mtv_created_on.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getPaymenton())) {
            mtv_payment_on.setText(StringUtils.formatResString(R.string.order_details_3, data.getPaymenton() + ""));
        } else {
            mtv_payment_on.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getShippingon())) {
            mtv_shipping_on.setText(StringUtils.formatResString(R.string.order_details_7, data.getShippingon() + ""));
        } else {
            mtv_shipping_on.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getFinishon())) {
            mtv_finish_on.setText(StringUtils.formatResString(R.string.order_details_8, data.getFinishon() + ""));
        } else {
            mtv_finish_on.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getCloseon())) {
            mtv_close_on.setText(StringUtils.formatResString(R.string.order_details_9, data.getCloseon() + ""));
        } else {
            mtv_close_on.setVisibility(View.GONE);
        }
    }


    @Override
    public void onTaskResult(int taskId, Object param, final BaseBean result) {
        super.onTaskResult(taskId, param, result);
        dismissProgressDialog();
        switch (taskId) {
            case REQUEST_ORDER_DETAILS:
                // A failed detail load updates nothing and shows no message, so the previous
                // content stays.
                if (result.isStatusSuccess()) {
                    order = (OrderDetailsBean) result;
                    mTempList.clear();
                    mList.clear();
                    mTempList = order.getData().getBranches();
                    paytype = order.getData().getPaytype();
                    refunddetailstatus = order.getData().getRefunddetailstatus();
                    mList.addAll(mTempList);
                    mAdapter.setData(mList);
                    // A header or footer is removed before it is added again, so a reload keeps
                    // one copy of each. Both are attached before setAdapter. With no branches the
                    // adapter is not set, and only the footer is hidden.
                    if (mList.size() > 0) {
                        mListView.removeHeaderView(mTopView);
                        mListView.addHeaderView(mTopView);
                        mListView.removeFooterView(mFooterView);
                        mListView.addFooterView(mFooterView);
                        mListView.setAdapter(mAdapter);
                        mFooterView.setVisibility(View.VISIBLE);
                        mTopView.setVisibility(View.VISIBLE);
                    } else {
                        mFooterView.setVisibility(View.GONE);
                    }
                    initTop(order.getData());
                    initButtom(order.getData());

                }
                break;
            case REQUEST_NOTIFY_DELIVER://提醒发货
                if (result.isStatusSuccess()) {
                    // Shows a single-button dialog whose button only closes it. The order is not
                    // reloaded.
                    final CommonTextDialog remindDialog = CommonDialogUtils.showCommonDialogText(this, getString(R.string.my_order_remind_shipments_titel), getString(R.string.my_order_remind_shipments_content), getString(R.string.my_order_remind_shipments_ok), null);
                    remindDialog.setOnPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            remindDialog.dismiss();
                        }
                    });


                } else {
                    showToast(result.getMsg());
                }
                break;
            case REQUEST_DELETE_ORDER:
                // Marked as changed even when deletion fails. The server message is always shown,
                // and the screen closes with the changed result code only on success.
                mChange = true;
                showToast(result.getMsg());
                if (result.isStatusSuccess()) {
                    back(mChange);
                    finish();
                }
                break;
            case REQUEST_BUY_AGAIN:
                // On success the user goes to the cart. A failure shows nothing.
                if (result.isStatusSuccess()) {
                    showToast("添加购物车成功");
                    Intent intent = new Intent(mContext, ShopCartActivity.class);
                    mContext.startActivity(intent);
                }
                break;
            default:
                // Reached by cancel and confirm-receipt replies. The changed flag is set and the
                // order is reloaded even on failure, but the message is shown only on success.
                mChange = true;
                back(mChange);
                if (result.isStatusSuccess()) {
                    showToast(result.getMsg());
                }
                requestAsync(REQUEST_ORDER_DETAILS, "Trade/TradeDetail", OrderDetailsBean.class, "TradeId", tid);
                break;
        }
    }

    /**
     * Once set it stays true for the life of this screen. back() turns it into the result code
     * returned on every later exit.
     */
    private boolean mChange = false;

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed() finishes the activity, or the caller
        // would not receive it.
        back(mChange);
        super.onBackPressed();
    }

    /**
     * Returns 13 to the caller when an action changed the order, otherwise RESULT_CANCELED. The
     * Intent data is always null.
     */
    private void back(boolean b) {
        if (b) {
            this.setResult(13, null);
        } else {
            this.setResult(RESULT_CANCELED, null);
        }
    }

    @Subscriber
    public void onEventReceive(String data) {
        if ("ACTION_PAY_SUCCEED_TO_MY_ORDER".equals(data) || "ACTION_PAY_SUCCEED_TO_MARKET".equals(data) || "CACEL_ORDER_OK".equals(data)) {
            finish();
        } else if ("ACTION_PAY_SUCCEED_TO_MY_ORDER_FROM_MYORDER".equals(data)) {
            finish();
        } else if ("ACTION_ORDER_NEED_REFRESH".equals(data)) {
            getOderDetails();
        }
    }

    OrderDetailsBean.Ship ship;

    @Override
    public void onClick(View v) {
        // One Intent and Bundle are created per click and filled only by the branches that start
        // an activity.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.titlebar_left_button:
                back(mChange);
                finish();
                break;
            case R.id.tv_service:
            case R.id.tv_tel:
                switch (v.getId()) {
                    case R.id.tv_service:
                        // Builds the chat context from the first product of the first branch, so
                        // it needs a loaded order with at least one branch and one product.
                        IMinfoBean.Trade data = new IMinfoBean.Trade();
                        data.setImage(mList.get(0).getProducts().get(0).getImage());
                        data.setTime(order.getData().getCreatedon());
                        data.setTradeid(order.getData().getTradeid());

                        // States 1 and 5 (doctor-service label) pass 0 as the first openChat
                        // argument. All other states pass 1.
                        switch (state) {
                            case 1:
                            case 5:
                                data.setImage(mList.get(0).getProducts().get(0).getImage());
                                data.setTime(order.getData().getCreatedon());
                                data.setTradeid(order.getData().getTradeid());
                                IMHelper.openChat(mContext, 0, 1, data);
                                break;
                            case 2:
                            case 3:
                            case 4:
                            case 6:
                            case 7:
                            case 9:
                            default:
                                IMHelper.openChat(mContext, 1, 1, data);
                                break;
                        }
                        break;
                    case R.id.tv_tel:

                        // The dialog shows the consult_phone1 text, but the number dialed comes
                        // from consult_phone2.
                        final CommonTextDialog callDialog = CommonDialogUtils.showCommonDialogText(this, null, getString(R.string.consult_phone1), null);
                        callDialog.setOnPositiveClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // ACTION_CALL places the call directly and needs the CALL_PHONE
                                // permission; without it the dialer opens with the number instead.
                                Intent intent = new Intent(ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE)
                                        == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:" + getResources().getString(R.string.consult_phone2));
                                intent.setData(data);
                                startActivity(intent);
                                callDialog.dismiss();
                            }
                        });
                        break;
                    default:
                        break;
                }
                break;
            case R.id.rl_my_order_top1:
                // ship is non-null only after initTop ran with shipment data, so before any
                // tracking exists the tap does nothing.
                if (ship != null) {
                    intent.setClass(mContext, OrderLogisticsInfoActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString(OrderLogisticsInfoActivity.tradeid, tid);
                    bundle1.putSerializable(OrderLogisticsInfoActivity.productList, mList);
                    intent.putExtras(bundle1);
                    startActivityForResult(intent, REQUEST_MY_ORDER_DETAILS);
                }
                break;
            case R.id.btn_center:
                switch (state) {
                    case 1://待付款
                    {
                        // The wheel starts at index 0. The chosen reason text goes to
                        // Trade/Cancel, and the reply lands in onTaskResult's default case, which
                        // reloads the order.
                        final String[] reasons = getResources().getStringArray(R.array.my_order_cancle);
                        mCancelDialog = new SingleSelectWheelDialog(mContext).
                                setData(reasons, 0, new SingleSelectWheelDialog.OnWheelSelectListener() {
                                    @Override
                                    public void onSelect(int wheelId, int position) {
                                        requestAsync(REQUEST_CACLE_ORDER, "Trade/Cancel", BaseBean.class, "TradeId", tid + "", "Reason", reasons[position]);
                                    }
                                }).setTitle(getString(R.string.pay_my_order_cancel));
                        if (!mCancelDialog.isShowing()) {
                            mCancelDialog.show();
                        }
                    }
                    break;
                    case 2:
                    case 3: {
                        // Cash-on-delivery orders cancel with their own reason list and skip the
                        // refund routing below. The break leaves the outer state switch.
                        if (paytype == 1) {//货到付款
                            final String[] reasons = getResources().getStringArray(R.array.my_order_cancle_pay_on_delivery);
                            mCancelDialog = new SingleSelectWheelDialog(mContext).
                                    setData(reasons, 0, new SingleSelectWheelDialog.OnWheelSelectListener() {
                                        @Override
                                        public void onSelect(int wheelId, int position) {
                                            requestAsync(REQUEST_CACLE_ORDER, "Trade/Cancel", BaseBean.class, "TradeId", tid + "", "Reason", reasons[position]);
                                        }
                                    }).setTitle(getString(R.string.pay_my_order_cancel));
                            if (!mCancelDialog.isShowing()) {
                                mCancelDialog.show();
                            }
                            break;
                        }
                        // Refund status 0 opens the refund application with tid and total.
                        // Statuses 1 and 2 open refund details under the "fromtid" key. Only state
                        // 2 passes fromstate.
                        switch (refundstatus) {
                            case 0:
                                intent.setClass(mContext, OrderAppRefundActivity.class);
                                bundle.putString(OrderAppRefundActivity.tid, tid);
                                bundle.putString(OrderAppRefundActivity.total, total);
                                if (state == 2) {
                                    bundle.putInt(OrderAppRefundActivity.fromstate, state);
                                }
                                intent.putExtras(bundle);
                                startActivityForResult(intent, REQUEST_MY_ORDER_DETAILS);
                                break;
                            case 1:
                                intent.setClass(mContext, OrderAppRefundDetailsActivity.class);
                                bundle.putString("fromtid", tid);
                                if (state == 2) {
                                    bundle.putInt(OrderAppRefundDetailsActivity.fromstate, state);
                                }
                                intent.putExtras(bundle);
                                startActivityForResult(intent, REQUEST_MY_ORDER_DETAILS);
                                break;
                            case 2:
                                intent.setClass(mContext, OrderAppRefundDetailsActivity.class);
                                bundle.putString("fromtid", tid);
                                if (state == 2) {
                                    bundle.putInt(OrderAppRefundDetailsActivity.fromstate, state);
                                }
                                intent.putExtras(bundle);
                                startActivityForResult(intent, REQUEST_MY_ORDER_DETAILS);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                    case 4:
                    case 9:
                        intent.setClass(mContext, OrderEvaluateActivity.class);
                        Bundle bundle1 = new Bundle();
                        bundle1.putString(OrderEvaluateActivity.tradeid, tid);
                        intent.putExtras(bundle1);
                        startActivityForResult(intent, REQUEST_MY_ORDER_DETAILS);
                        break;
                    case 5:
                        intent.setClass(mContext, OrderAppRefundDetailsActivity.class);
                        bundle.putString("fromtid", tid);
                        if (state == 2) {
                            bundle.putInt(OrderAppRefundDetailsActivity.fromstate, state);
                        }
                        intent.putExtras(bundle);
                        startActivityForResult(intent, REQUEST_MY_ORDER_DETAILS);
                        break;
                    case 6:
                        // The dialog is kept in the shared dialog field. The listener reads that
                        // field, so it dismisses the dialog assigned last before sending the
                        // delete request.
                        dialog = CommonDialogUtils.showCommonDialogText(this, "确认删除订单", "删除之后无法恢复", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                requestAsync(REQUEST_DELETE_ORDER, "Trade/Delete", BaseBean.class, "TradeId", tid + "");
                            }
                        });
                        break;
                    case 7:
                        // For state 7 the center button shows logistics without the ship check
                        // used by the header row.
                        intent.setClass(mContext, OrderLogisticsInfoActivity.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString(OrderLogisticsInfoActivity.tradeid, tid);
                        bundle2.putSerializable(OrderLogisticsInfoActivity.productList, mList);
                        intent.putExtras(bundle2);
                        startActivityForResult(intent, REQUEST_MY_ORDER_DETAILS);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.btn_left:
                // Only states 3, 4, 7 and 9 do anything on the left button. initButtom shows it
                // only in states 4, 7 and 9.
                switch (state) {
                    case 1:
                    case 2:
                    case 5:
                    default:
                        break;
                    case 9:
                    case 4:
                        dialog = CommonDialogUtils.showCommonDialogText(this, "确认删除订单", "删除之后无法恢复", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                requestAsync(REQUEST_DELETE_ORDER, "Trade/Delete", BaseBean.class, "TradeId", tid + "");
                            }
                        });
                        break;
                    case 6:
                        break;
                    case 3:
                    case 7:
                        // Mirrors the center-button routing for cash on delivery and refunds; state 7
                        // shows the refund entry on this button.
                        if (paytype == 1) {//货到付款
                            final String[] reasons = getResources().getStringArray(R.array.my_order_cancle_pay_on_delivery);
                            mCancelDialog = new SingleSelectWheelDialog(mContext).
                                    setData(reasons, 0, new SingleSelectWheelDialog.OnWheelSelectListener() {
                                        @Override
                                        public void onSelect(int wheelId, int position) {
                                            requestAsync(REQUEST_CACLE_ORDER, "Trade/Cancel", BaseBean.class, "TradeId", tid + "", "Reason", reasons[position]);
                                        }
                                    }).setTitle(getString(R.string.pay_my_order_cancel));
                            if (!mCancelDialog.isShowing()) {
                                mCancelDialog.show();
                            }
                            break;
                        }
                        switch (refundstatus) {
                            case 0:
                                intent.setClass(mContext, OrderAppRefundActivity.class);
                                bundle.putString(OrderAppRefundActivity.tid, tid);
                                bundle.putString(OrderAppRefundActivity.total, total);
                                if (state == 2) {
                                    bundle.putInt(OrderAppRefundActivity.fromstate, state);
                                }
                                intent.putExtras(bundle);
                                startActivityForResult(intent, REQUEST_MY_ORDER_DETAILS);
                                break;
                            case 1:
                                intent.setClass(mContext, OrderAppRefundDetailsActivity.class);
                                bundle.putString("fromtid", tid);
                                if (state == 2) {
                                    bundle.putInt(OrderAppRefundDetailsActivity.fromstate, state);
                                }
                                intent.putExtras(bundle);
                                startActivityForResult(intent, REQUEST_MY_ORDER_DETAILS);
                                break;
                            case 2:
                                intent.setClass(mContext, OrderAppRefundDetailsActivity.class);
                                bundle.putString("fromtid", tid);
                                if (state == 2) {
                                    bundle.putInt(OrderAppRefundDetailsActivity.fromstate, state);
                                }
                                intent.putExtras(bundle);
                                startActivityForResult(intent, REQUEST_MY_ORDER_DETAILS);
                                break;
                            default:
                                break;
                        }
                        break;
                }
                break;
            case R.id.btn_right:
                switch (state) {
                    // Hands tid, total and paytype to the payment screen. Its return reloads the
                    // order through onActivityResult.
                    case 1://待付款
                        intent.setClass(mContext, PaymentActivity.class);
                        intent.putExtra(PaymentActivity.tid, tid);
                        intent.putExtra(PaymentActivity.total, "" + total);
                        intent.putExtra(PaymentActivity.frompaytype, paytype);
                        startActivityForResult(intent, REQUEST_MY_ORDER_DETAILS);
                        break;
                    case 2://提醒发货
                        // The reply shows the reminder dialog and does not reload the order.
                        requestAsync(REQUEST_NOTIFY_DELIVER, "Trade/NotifyDeliver", BaseBean.class, "tradeId", tid + "");
                        break;
                    case 3://确认收货
                    case 7:
                        // The confirm-receipt reply is handled by onTaskResult's default case,
                        // which marks the order as changed and reloads it.
                        dialog = CommonDialogUtils.showCommonDialogText(this, "确认已收货?", "确认收货后,第三方支付工具将货款打给商家", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                requestAsync(REQUEST_CONFIRM_COLLECT_GOODS, "Trade/ConfirmRecive", BaseBean.class, "TradeId", tid + "");
                            }
                        });
                        break;
                    case 4:
                    case 6:
                    case 9:
                        // A successful reply opens the shopping cart.
                        requestAsync(REQUEST_BUY_AGAIN, "ShoppingCart/BuyAgain", BaseBean.class, "tradeId", tid + "");
                        break;
                    case 5:
                        dialog = CommonDialogUtils.showCommonDialogText(this, "确认删除订单", "删除之后无法恢复", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                requestAsync(REQUEST_DELETE_ORDER, "Trade/Delete", BaseBean.class, "TradeId", tid + "");
                            }
                        });
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    //提醒发货
    private static final int REQUEST_NOTIFY_DELIVER = 1044;

    //订单详情
    private static final int REQUEST_ORDER_DETAILS = 1020;

    //取消订单
    private static final int REQUEST_CACLE_ORDER = 1021;
    //删除订单
    private static final int REQUEST_DELETE_ORDER = 1041;
    //确认收货
    private static final int REQUEST_CONFIRM_COLLECT_GOODS = 1042;
    /**
     * Shared by the delete and confirm-receipt dialogs. Each new dialog replaces the previous
     * reference.
     */
    private CommonTextDialog dialog;
    /**
     * Set from the order in initButtom and read by onClick to route the refund buttons.
     */
    private int refundstatus;
    /**
     * Request code for every child activity started here. onActivityResult reloads the order when
     * it comes back.
     */
    private static final int REQUEST_MY_ORDER_DETAILS = 17;

    /**
     * 订单再次购买
     */
    private static final int REQUEST_BUY_AGAIN = 1061;

    /**
     * Required by the adapter's listener interface. This screen ignores the select-all callback.
     */
    @Override
    public void isSelectAll(boolean isSelect, float total, String count) {

    }
}
