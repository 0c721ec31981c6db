/*
 * Shows an order preview, lets the user change the delivery address, and submits the order.
 * onCreate reads a serialized SCPreViewBean.Data from the starting Intent, fills the views and
 * records the preview's address id in mAddressId. Tapping the address row starts
 * AddressManageActivity for a result, and onActivityResult replaces the address with the one it
 * returns. Submitting needs a non-zero mAddressId and sends task 2090. onTaskResult then opens
 * PaymentActivity for the new trade and closes this screen.
 */
package com.solverex.zhyd.activity.shopcar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.my.address.AddressManageActivity;
import com.solverex.zhyd.activity.my.myorder.OrderDetailsAdapter;
import com.solverex.zhyd.activity.pay.PaymentActivity;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.AddressListBean;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.OrderDetailsBean;
import com.solverex.zhyd.task.bean.SCPreViewBean;
import com.solverex.zhyd.util.StringUtils;

/**
 * 确认订单: the preview of the cart lines ORDER_SCIDS; picks the address, submits, then opens payment.
 */
public class SureOrderActivity extends BaseTaskActivity implements View.OnClickListener {

    /**
     * Extra key under which the starter must put the SCPreViewBean.Data preview; onCreate reads
     * and uses it straight away.
     */
    public static String ORDER_BUNDLE = "ORDER_BUNDLE";
    /**
     * Extra key for the cart line ids string that getScIds reads and the submit sends as ScIds.
     */
    public static String ORDER_SCIDS = "ORDER_SCIDS";
    /**
     * Request code that ties onActivityResult back to the address picker started from the address
     * row.
     */
    private static final int REQUEST_ADDRESS = 1;

    /**
     * Id of the chosen delivery address. 0 means none: setAddress shows the no-address text for
     * it, and onClick refuses to submit with it.
     */
    private int mAddressId;
    private TextView mNameTv;
    private TextView mAddressTv;
    private EditText mRemarkEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sure_order_layout);
        setCommonTitleText(R.string.sure_order_title);
        // The preview's fields fill the address, the goods list, the shipping line and the total.
        SCPreViewBean.Data order = (SCPreViewBean.Data) getIntent().getSerializableExtra(ORDER_BUNDLE);
        mNameTv = (TextView) findViewById(R.id.tv_name);
        mAddressTv = (TextView) findViewById(R.id.tv_address);
        mRemarkEt = (EditText) findViewById(R.id.et_remark);
        // The preview's address is the first choice; a 0 id from it leaves the screen in the
        // no-address state until the picker returns one.
        setAddress(order.getAddressid(), order.getShippingname(), order.getShippingmobile(), order.getShipaddr());
        ((ListView) findViewById(R.id.lv_goods)).setAdapter(new OrderDetailsAdapter(this, order.getBranches()));
        ((TextView) findViewById(R.id.tv_shipping)).setText(getString(R.string.sure_order_shipping, order.getShippingprice()));
        ((TextView) findViewById(R.id.tv_total)).setText(getString(R.string.sure_order_total, order.getTotalprice()));
        findViewById(R.id.ll_address).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    /**
     * The cart lines to order; "" makes the server order the last buy-now preview.
     */
    protected String getScIds() {
        return getIntent().getStringExtra(ORDER_SCIDS);
    }

    /**
     * Records the id and shows the address. With id 0 the name line shows the no-address text and
     * the address line is blanked, whatever name and address were passed. Otherwise name and
     * mobile are joined with two spaces into R.string.sure_order_name.
     */
    private void setAddress(int id, String name, String mobile, String address) {
        mAddressId = id;
        mNameTv.setText(id == 0 ? getString(R.string.sure_order_no_address)
                : StringUtils.formatResString(R.string.sure_order_name, name + "  " + mobile));
        mAddressTv.setText(id == 0 ? "" : StringUtils.formatResString(R.string.sure_order_address, address));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_address:
                startActivityForResult(new Intent(this, AddressManageActivity.class), REQUEST_ADDRESS);
                break;
            case R.id.btn_submit:
                // Without an address the submit stops here with a toast, before any progress
                // dialog is shown or request sent.
                if (mAddressId == 0) {
                    showToast(R.string.sure_order_no_address);
                    return;
                }
                // The dialog stays up until onTaskResult for key 2090 dismisses it.
                showProgressDialog();
                // Key 2090 must match the check in onTaskResult. The address id is sent as a
                // decimal string and the remark is trimmed.
                requestAsync(2090, "Trade/Submit", OrderDetailsBean.class, "ScIds", getScIds(),
                        "AddressId", "" + mAddressId, "Remark", mRemarkEt.getText().toString().trim());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the address picker changes the address, so a cancel keeps the
        // current one. Area and detail are joined with a space into one address line.
        if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK) {
            AddressListBean.Address a = (AddressListBean.Address) data.getSerializableExtra(AddressManageActivity.ADDRESS);
            setAddress(a.getAddressid(), a.getName(), a.getMobile(), a.getArea() + " " + a.getDetail());
        }
    }

    @Override
    public void onTaskResult(int taskKey, Object object, BaseBean result) {
        super.onTaskResult(taskKey, object, result);
        // Other task keys are left to the superclass call above.
        if (taskKey == 2090) {
            dismissProgressDialog();
            // On failure only the dialog goes and the screen stays open, keeping the chosen
            // address and remark.
            if (result.isStatusSuccess()) {
                OrderDetailsBean.Data trade = ((OrderDetailsBean) result).getData();
                Intent intent = new Intent(mContext, PaymentActivity.class);
                // The trade id and total come from the submit answer, not from the preview.
                intent.putExtra(PaymentActivity.tid, trade.getTradeid());
                intent.putExtra(PaymentActivity.total, trade.getTotalprice());
                intent.putExtra(PaymentActivity.fromtag, 1);
                intent.putExtra(PaymentActivity.frompaytype, 0);
                startActivity(intent);
                // finish drops this screen, so going back from payment does not return to the
                // submitted form.
                finish();
            }
        }
    }
}
