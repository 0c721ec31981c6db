/*
 * Shows the partner's treasury home: the balance, an activeness level from 0 to 3, and the partner
 * count, all fetched by task 1130. The same fetch runs again whenever an EventBus string
 * "CASH_SUCCESS" arrives. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy, so reloads happen only while it exists. Taps open the partner, withdraw, invite and
 * record screens. The rule link opens only after a reply has supplied its URL.
 */
package com.solverex.zhyd.activity.my.money;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.market.HtmlActivity;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.MyGoldenHomeBean;
import com.solverex.zhyd.util.NumAnim;
import com.solverex.zhyd.util.StringUtils;

import java.math.BigDecimal;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 展示金库的首页
 */
public class MyMoneyActivity extends BaseTaskActivity implements View.OnClickListener {

    private TextView mMoneyTv;
    private TextView mActivenessTv;
    private TextView mPartnerCountTv;
    private TextView mWithdrawCashTv;
    private TextView mInviteFriendsTv;
    private TextView mRuleTv;
    private RelativeLayout mPartnerRl;

    private ImageView mActivenessLowIv;
    private ImageView mActivenessMidIv;
    private ImageView mActivenessHighIv;

    /**
     * Holds the rule URL from the last successful reply. It is null before then, so tapping the
     * rule does nothing until data arrives.
     */
    private String mRuleStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_money);
        initView();
        // Registration lets onEventReceive receive posted strings while this activity exists.
        EventBus.getDefault().register(this);
        getGolderHome();
        setClickListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        setCommonTitleText(R.string.my_money);
        // The title's text button opens the full income and expenditure list.
        setOperationTextView(getString(R.string.money_detail), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, IncomeExpenditureActivity.class));
            }
        }, 0);
        mMoneyTv = (TextView) findViewById(R.id.tv_money);
        mActivenessTv = (TextView) findViewById(R.id.tv_activeness);
        mPartnerCountTv = (TextView) findViewById(R.id.tv_partner_count);
        mWithdrawCashTv = (TextView) findViewById(R.id.tv_withdraw_cash);
        mInviteFriendsTv = (TextView) findViewById(R.id.tv_invite_friends);
        mRuleTv = (TextView) findViewById(R.id.tv_rule);
        mPartnerRl = (RelativeLayout) findViewById(R.id.rl_partner);
        mActivenessLowIv = (ImageView) findViewById(R.id.iv_activeness_low);
        mActivenessMidIv = (ImageView) findViewById(R.id.iv_activeness_mid);
        mActivenessHighIv = (ImageView) findViewById(R.id.iv_activeness_high);
    }


    private void setClickListener() {
        mPartnerRl.setOnClickListener(this);
        mWithdrawCashTv.setOnClickListener(this);
        mInviteFriendsTv.setOnClickListener(this);
        mRuleTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_partner: {
                startActivity(new Intent(this, MyPartnersActivity.class));
                break;
            }
            case R.id.tv_withdraw_cash: {
                startActivity(new Intent(this, WithdrawCashActivity.class));
                break;
            }
            case R.id.tv_invite_friends: {
                startActivity(new Intent(mContext, InviteFriendsActivity.class));
                break;
            }
            case R.id.tv_rule: {
                // StringUtils.isBlank skips the launch while no rule URL has arrived.
                if (!StringUtils.isBlank(mRuleStr)) {
                    Intent intent = new Intent(mContext, HtmlActivity.class);
                    intent.putExtra("WEBVIEW_URL", mRuleStr);
                    startActivity(intent);
                }
                break;
            }
        }
    }

    @Override
    public void onTaskResult(int taskId, Object tag, BaseBean baseBean) {
        super.onTaskResult(taskId, tag, baseBean);
        switch (taskId) {
            case 1130: {
                dismissProgressDialog();
                if (baseBean.isStatusSuccess()) {
                    MyGoldenHomeBean goldenHomeBean = (MyGoldenHomeBean) baseBean;
                    if (goldenHomeBean != null) {
                        mRuleStr = goldenHomeBean.getData().getRule();

                        // The sum takes the larger scale of the two values, so a balance of "12.5"
                        // becomes "12.50", which Float.parseFloat reads as 12.5. A balance that is
                        // not a decimal number makes the BigDecimal constructor throw
                        // NumberFormatException.
                        BigDecimal a = new BigDecimal("0.00");
                        BigDecimal b = new BigDecimal(goldenHomeBean.getData().getBalance());//余额
                        float banlance = Float.parseFloat(a.add(b).toString());
                        // NumAnim animates mMoneyTv toward the parsed balance.
                        NumAnim.startAnim(mMoneyTv, banlance);

                        // The count turns red when haspartnermessage equals 1 and grey for any
                        // other value.
                        mPartnerCountTv.setTextColor(goldenHomeBean.getData().getHaspartnermessage() == 1 ? getResources().getColor(R.color.common_ff5d5d) : getResources().getColor(R.color.common_838383));
                        // A count of zero or less is shown as blank rather than as "0".
                        if(goldenHomeBean.getData().getPartnerquantity()>0){
                            mPartnerCountTv.setText(goldenHomeBean.getData().getPartnerquantity() + "");
                        }else {
                            mPartnerCountTv.setText("");
                        }
                        // A vitality of N lights the first N of the three icons and sets the
                        // label: 1 is 低, 2 is 中, 3 is 高. Any value outside 0 to 3 leaves the label
                        // and icons as they were.
                        switch (goldenHomeBean.getData().getVitality()) {
                            case 0: {
                                mActivenessTv.setText("");
                                mActivenessLowIv.setImageResource(R.drawable.my_money_active_no);
                                mActivenessMidIv.setImageResource(R.drawable.my_money_active_no);
                                mActivenessHighIv.setImageResource(R.drawable.my_money_active_no);
                                break;
                            }
                            case 1: {
                                mActivenessTv.setText("低");
                                mActivenessLowIv.setImageResource(R.drawable.my_money_active_normal);
                                mActivenessMidIv.setImageResource(R.drawable.my_money_active_no);
                                mActivenessHighIv.setImageResource(R.drawable.my_money_active_no);
                                break;
                            }
                            case 2: {
                                mActivenessTv.setText("中");
                                mActivenessLowIv.setImageResource(R.drawable.my_money_active_normal);
                                mActivenessMidIv.setImageResource(R.drawable.my_money_active_normal);
                                mActivenessHighIv.setImageResource(R.drawable.my_money_active_no);
                                break;
                            }
                            case 3: {
                                mActivenessTv.setText("高");
                                mActivenessLowIv.setImageResource(R.drawable.my_money_active_normal);
                                mActivenessMidIv.setImageResource(R.drawable.my_money_active_normal);
                                mActivenessHighIv.setImageResource(R.drawable.my_money_active_normal);
                                break;
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    @Subscriber
    public void onEventReceive(String type) {
        if ("CASH_SUCCESS".equals(type)) {
            getGolderHome();
        }
    }

    private void getGolderHome() {
        // Each fetch shows the progress dialog, and the 1130 branch of onTaskResult dismisses it.
        showProgressDialog();
        requestAsync(1130, "Fx/MyGoldenHome", MyGoldenHomeBean.class);
    }
}
