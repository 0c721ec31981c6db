/*
 * Drives the "My" tab. It fills nickname, score, growth value, level, five order counters and an
 * optional partner row from a "User/Center" request (task 3001) sent on every onResume. Each
 * successful result is kept in mUserData, which is handed to PersonalCenterActivity as "USER_DATA"
 * so that screen can skip its own request, and whose mobile number goes to the settings screen.
 * The server icon is kept in mTempHead and written into the cached account, and onResume compares
 * the two before the next request is sent. Taps open the profile, order, money, collection,
 * coupon, address and settings screens, and most of them log an EventTracker event.
 */
package com.solverex.zhyd.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.my.address.AddressManageActivity;
import com.solverex.zhyd.activity.my.coupon.MyCouponsActivity;
import com.solverex.zhyd.activity.my.money.MyMoneyActivity;
import com.solverex.zhyd.activity.my.myorder.OrderActivity;
import com.solverex.zhyd.activity.my.setting.SettingActivity;
import com.solverex.zhyd.area.AccountManager;
import com.solverex.zhyd.framework.BaseTaskFragment;
import com.solverex.zhyd.task.bean.AccountLoginBean;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.UserCenterBean;
import com.solverex.zhyd.util.EventTracker;
import com.solverex.zhyd.util.ImageLoader;
import com.solverex.zhyd.util.ImageUrlUtil;
import com.solverex.zhyd.util.StringUtils;

public class TabMyFragment extends BaseTaskFragment implements View.OnClickListener {

    private RelativeLayout mCenterRl;
    private LinearLayout mMoneyLl;
    private ImageView mAvatarIv, mPartnerIv;
    private TextView mNicknameTv, mLevelTv, mGrowthValueTv, mMemberIntegralTv;

    private RelativeLayout mPayRl, mDeliverRl, mReceiptRl, mEvaluateRl, mRefundRl, mOrderRl, mCollectionRl,
                            mCouponsRl, mAddressRl, mSettingRl, mPartnerRl;
    private TextView mPayTv, mDeliverTv, mReceiptTv, mEvaluationTv, mRefundTv;

    /**
     * Null until the first 3001 result succeeds. Before that the profile screen receives a null
     * extra and loads the data itself.
     */
    private UserCenterBean.Data mUserData;

    /**
     * Icon from the last successful 3001 result, or empty before one arrives; a blank value makes
     * onResume skip its write-back.
     */
    private String mTempHead = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The common title bar is switched off before the layout is inflated.
        setUnNeedCommonTitleBar();
        return inflater.inflate(R.layout.tab_my_fragment_layout, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up after the activity is created, which comes before onResume, where
        // mAvatarIv is already used.
        initView();

    }

    @Override
    public void onResume() {
        super.onResume();
        // On return to the tab, a known server icon that differs from the cached account head is
        // written back to the account and shown. This happens before the new request answers.
        // After a logout (session lost, or settings) there is no account to write to.
        if(!StringUtils.isBlank(mTempHead) && AccountManager.getInstance().isLoggedIn() && !mTempHead.equals(AccountManager.getInstance().getAccount().getHead())){
            AccountLoginBean.Data.Account account = AccountManager.getInstance().getAccount();
            account.setHead(mTempHead);
            AccountManager.getInstance().saveAccountInfo(account);
            ImageLoader.displayImage(ImageUrlUtil.appendSizeSuffix(mTempHead, "_136_136"), mAvatarIv, R.drawable.my_data_head, 90);
        }
        // Asked again on each resume so that counts and the profile refresh after returning from
        // other screens.
        requestAsync(3001, "User/Center", UserCenterBean.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        mAvatarIv = (ImageView) findViewById(R.id.iv_photo);
        mNicknameTv = (TextView) findViewById(R.id.tv_nickname);
        mLevelTv = (TextView) findViewById(R.id.tv_level);
        mGrowthValueTv = (TextView) findViewById(R.id.tv_growth_value);
        mMemberIntegralTv = (TextView) findViewById(R.id.tv_member_integral);
        mMoneyLl = (LinearLayout) findViewById(R.id.ll_money);
        mCenterRl = (RelativeLayout) findViewById(R.id.rl_center);
        mOrderRl = (RelativeLayout) findViewById(R.id.rl_order);
        mCollectionRl = (RelativeLayout) findViewById(R.id.rl_collection);
        mCouponsRl = (RelativeLayout) findViewById(R.id.rl_coupons);
        mAddressRl = (RelativeLayout) findViewById(R.id.rl_address_manage);
        mSettingRl = (RelativeLayout) findViewById(R.id.rl_setting);
        mPartnerRl = (RelativeLayout) findViewById(R.id.rl_partner);
        mPartnerIv = (ImageView) findViewById(R.id.iv_partner);

        mPayRl = (RelativeLayout) findViewById(R.id.rl_wait_pay);
        mDeliverRl = (RelativeLayout) findViewById(R.id.rl_wait_deliver);
        mReceiptRl = (RelativeLayout) findViewById(R.id.rl_wait_receipt);
        mEvaluateRl = (RelativeLayout) findViewById(R.id.rl_wait_evaluate);
        mRefundRl = (RelativeLayout) findViewById(R.id.rl_refund);
        mPayTv = (TextView) findViewById(R.id.tv_wait_pay_count);
        mDeliverTv = (TextView) findViewById(R.id.tv_wait_deliver_count);
        mReceiptTv = (TextView) findViewById(R.id.tv_wait_receipt_count);
        mEvaluationTv = (TextView) findViewById(R.id.tv_wait_evaluate_count);
        mRefundTv = (TextView) findViewById(R.id.tv_refund_count);

        mCenterRl.setOnClickListener(this);
        mAvatarIv.setOnClickListener(this);
        mMoneyLl.setOnClickListener(this);
        mPayRl.setOnClickListener(this);
        mDeliverRl.setOnClickListener(this);
        mReceiptRl.setOnClickListener(this);
        mEvaluateRl.setOnClickListener(this);
        mRefundRl.setOnClickListener(this);
        mOrderRl.setOnClickListener(this);
        mCollectionRl.setOnClickListener(this);
        mCouponsRl.setOnClickListener(this);
        mAddressRl.setOnClickListener(this);
        mSettingRl.setOnClickListener(this);


        // The cached account head is shown at once, before the 3001 result, which may replace it.
        ImageLoader.displayImage(ImageUrlUtil.appendSizeSuffix(AccountManager.getInstance().getAccount().getHead(), "_136_136"), mAvatarIv, R.drawable.my_data_head, 90);

    }

    @Override
    protected boolean isHasFootMenuFragment() {
        return true;
    }

    @Override
    public void onClick(View view) {
        // One order intent is built before the switch, but only the order cases use it. The index
        // put into the bundle, 1 to 6, tells OrderActivity which list to open.
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(mContext, OrderActivity.class);
        switch (view.getId()) {
            case R.id.iv_photo:
            case R.id.rl_center:
                // Avatar and header lead to the same screen. mUserData is still null before the
                // first load, and the profile screen then loads the data itself.
                Intent centerIntent = new Intent(mContext, PersonalCenterActivity.class);
                centerIntent.putExtra("USER_DATA",mUserData);
                startActivity(centerIntent);
                // The target is the same for both views; only the logged event tells the avatar
                // tap from the header tap.
                if(view.getId() == R.id.iv_photo)
                    EventTracker.onEvent("my_001_click");
                else
                    EventTracker.onEvent("my_002_click");
                break;

            case R.id.rl_order:
                bundle.putInt(OrderActivity.index, 1);
                intent.putExtras(bundle);
                startActivity(intent);
                EventTracker.onEvent("my_003_click");
                break;
            case R.id.rl_wait_pay:
                bundle.putInt(OrderActivity.index, 2);
                intent.putExtras(bundle);
                startActivity(intent);
                EventTracker.onEvent("my_004_click");
                break;
            case R.id.rl_wait_deliver:
                bundle.putInt(OrderActivity.index, 3);
                intent.putExtras(bundle);
                startActivity(intent);
                EventTracker.onEvent("my_005_click");
                break;
            case R.id.rl_wait_receipt:
                bundle.putInt(OrderActivity.index, 4);
                intent.putExtras(bundle);
                startActivity(intent);
                EventTracker.onEvent("my_006_click");
                break;
            case R.id.rl_wait_evaluate:
                bundle.putInt(OrderActivity.index, 5);
                intent.putExtras(bundle);
                startActivity(intent);
                EventTracker.onEvent("my_007_click");
                break;
            case R.id.rl_refund:
                bundle.putInt(OrderActivity.index, 6);
                // Refund is the only order case that also passes a title.
                bundle.putString(OrderActivity.mtitle,"退款");
                intent.putExtras(bundle);
                startActivity(intent);
                EventTracker.onEvent("my_008_click");
                break;

            case R.id.ll_money:
                startActivity(new Intent(mContext, MyMoneyActivity.class));
                break;
            case R.id.rl_collection:
                startActivityForResult(new Intent(mContext, MyCollectionActivity.class), 32);
                EventTracker.onEvent("my_009_click");
                break;
            case R.id.rl_coupons:
                startActivity(new Intent(mContext, MyCouponsActivity.class));
                EventTracker.onEvent("my_010_click");
                break;
            case R.id.rl_address_manage:
                startActivity(new Intent(mContext, AddressManageActivity.class));
                EventTracker.onEvent("my_011_click");
                break;
            case R.id.rl_setting:
                Intent settingIntent = new Intent(mContext, SettingActivity.class);
                // The mobile number is added only once data has loaded; otherwise the settings
                // screen gets no extra.
                if(mUserData!=null){
                    settingIntent.putExtra("MOBILE_NUM", mUserData.getMobile());
                }
                startActivity(settingIntent);
                EventTracker.onEvent("my_012_click");
                break;

            default:
                break;
        }
    }

    @Override
    public void onTaskResult(int taskID, Object value, BaseBean bean) {
        super.onTaskResult(taskID, value, bean);

        switch (taskID) {
            case 3001:// 个人中心信息
                dismissProgressDialog();
                if (bean.isStatusSuccess()) {
                    // A successful result replaces mUserData and mTempHead and writes the icon
                    // into the cached account, blank or not, before the views are filled.
                    UserCenterBean userBean = (UserCenterBean) bean;
                    mUserData = userBean.getData();
                    mTempHead = mUserData.getIcon();
                    AccountLoginBean.Data.Account account = AccountManager.getInstance().getAccount();
                    account.setHead(mTempHead);
                    AccountManager.getInstance().saveAccountInfo(account);

                    ImageLoader.displayImage(ImageUrlUtil.appendSizeSuffix(mTempHead, "_136_136"), mAvatarIv, R.drawable.my_data_head, 90);
                    mNicknameTv.setText(userBean.getData().getNickname());
                    // A blank score leaves the integral text as it was.
                    if (!StringUtils.isBlank(userBean.getData().getScore())) {
                        mMemberIntegralTv.setText("积分:  " + userBean.getData().getScore());
                    }

                    mGrowthValueTv.setText("成长值:  " + userBean.getData().getGrowthvalue());
                    mLevelTv.setText(userBean.getData().getLevel() + "");

                    // Each counter shows at most 99 and is hidden when zero or below. For example
                    // 120 shows "99", 5 shows "5", and 0 hides the badge.
                    mPayTv.setText((userBean.getData().getWaitpay() >99 ?99:userBean.getData().getWaitpay())+"");
                    mPayTv.setVisibility(userBean.getData().getWaitpay()>0?View.VISIBLE:View.GONE);
                    mDeliverTv.setText((userBean.getData().getWaitdeliver() >99 ?99:userBean.getData().getWaitdeliver())+"");
                    mDeliverTv.setVisibility(userBean.getData().getWaitdeliver()>0?View.VISIBLE:View.GONE);
                    mReceiptTv.setText((userBean.getData().getWaitreceive() >99 ?99:userBean.getData().getWaitreceive())+"");
                    mReceiptTv.setVisibility(userBean.getData().getWaitreceive()>0?View.VISIBLE:View.GONE);
                    mEvaluationTv.setText((userBean.getData().getWaitcomment() >99 ?99:userBean.getData().getWaitcomment())+"");
                    mEvaluationTv.setVisibility(userBean.getData().getWaitcomment()>0?View.VISIBLE:View.GONE);
                    // The comparison is reversed here but gives the same result: 99 or less is
                    // shown as it is, and anything larger shows "99".
                    mRefundTv.setText(userBean.getData().getRefund()<=99?userBean.getData().getRefund()+"":99+"");
                    mRefundTv.setVisibility(userBean.getData().getRefund()>0?View.VISIBLE:View.GONE);
                    
                    // The partner row and its image show only when the flag equals 1; any other
                    // value hides the row.
                    if (userBean.getData().getHasmygoldenmessage() == 1) {// 有消息
                        mPartnerRl.setVisibility(View.VISIBLE);
                        ImageLoader.displayImage(userBean.getData().getMessageheadimage(), mPartnerIv, R.drawable.my_data_head);
                    } else 
                        mPartnerRl.setVisibility(View.GONE);

                }

                break;
        }
    }


}
