/*
 * Requests the counts of first-level and second-level partners (task 1131) and shows each count on
 * its own row. A count is shown in red when the reply flags new partners at that level. Tapping a
 * row opens ChildPartnersActivity with a LEVEL extra of 1 or 2.
 */
package com.solverex.zhyd.activity.my.money;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.PartnersCountBean;

/**
 * 展示我的合伙人界面
 */
public class MyPartnersActivity extends BaseTaskActivity implements View.OnClickListener {

    private RelativeLayout mPartnerOneRl;
    private RelativeLayout mPartnerTwoRl;
    private TextView mPartnerOneCountTv;
    private TextView mPartnerTwoCountTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_partners);
        initView();
        showProgressDialog();
        requestAsync(1131, "Fx/GetPartners", PartnersCountBean.class);
    }

    private void initView() {
        setCommonTitleText(R.string.partner);
        mPartnerOneRl = (RelativeLayout) findViewById(R.id.rl_partner_one);
        mPartnerTwoRl = (RelativeLayout) findViewById(R.id.rl_partner_two);
        mPartnerOneCountTv = (TextView) findViewById(R.id.tv_partner_count_one);
        mPartnerTwoCountTv = (TextView) findViewById(R.id.tv_partner_count_two);
        mPartnerOneRl.setOnClickListener(this);
        mPartnerTwoRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_partner_one: {
                Intent intent = new Intent(this, ChildPartnersActivity.class);
                // LEVEL is the only thing that differs between the two row launches: 1 here and 2
                // for the second row.
                intent.putExtra("LEVEL", 1);
                startActivity(intent);
                break;
            }
            case R.id.rl_partner_two: {
                Intent intent = new Intent(this, ChildPartnersActivity.class);
                intent.putExtra("LEVEL", 2);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void onTaskResult(int taskId, Object tag, BaseBean baseBean) {
        super.onTaskResult(taskId, tag, baseBean);
        switch (taskId) {
            case 1131: {
                // The dialog is closed before the status check. When a reply fails, the counts
                // keep whatever the layout shows.
                dismissProgressDialog();
                if (baseBean.isStatusSuccess()) {
                    PartnersCountBean partnersCountBean = (PartnersCountBean) baseBean;
                    if (partnersCountBean != null) {
                        // Each level has its own flag. A flag equal to 1 shows that level's count
                        // in red, and any other value shows it in grey.
                        mPartnerOneCountTv.setTextColor(partnersCountBean.getData().getHasnnewfirstpartner() == 1 ? getResources().getColor(R.color.common_ff5d5d) : getResources().getColor(R.color.common_838383));
                        mPartnerTwoCountTv.setTextColor(partnersCountBean.getData().getHasnnewsecondtpartner() == 1 ? getResources().getColor(R.color.common_ff5d5d) : getResources().getColor(R.color.common_838383));
                        // A count above zero is shown as a number; zero or less leaves the text
                        // empty.
                        mPartnerOneCountTv.setText(partnersCountBean.getData().getFirstpartnersquantity() > 0 ? partnersCountBean.getData().getFirstpartnersquantity() + "" : "");
                        mPartnerTwoCountTv.setText(partnersCountBean.getData().getSecondpartnersquantity() > 0 ? partnersCountBean.getData().getSecondpartnersquantity() + "" : "");
                    }
                }
                break;
            }
        }
    }
}
