/*
 * Lists the partners of the level given in the LEVEL extra. It requests them once (task 1148) and
 * fills mPartners, the list backing the ArrayAdapter, then toggles between the list and the empty
 * text.
 */
package com.solverex.zhyd.activity.my.money;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.ChildPartnersBean;
import com.solverex.zhyd.util.ImageLoader;

import java.util.ArrayList;

/**
 * 一级或二级合伙人列表 (extra LEVEL 1|2)
 */
public class ChildPartnersActivity extends BaseTaskActivity {

    private ArrayList<ChildPartnersBean.Partner> mPartners = new ArrayList<>();
    private ArrayAdapter<ChildPartnersBean.Partner> mAdapter;
    private ListView mListView;
    private TextView mEmptyTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_partners);
        // With no extra, level 1 is used. Any value other than 2 gets the level-one title, but the
        // raw value is still sent as "Level".
        int level = getIntent().getIntExtra("LEVEL", 1);
        setCommonTitleText(level == 2 ? R.string.my_partner_two : R.string.my_partner_one);
        mEmptyTv = (TextView) findViewById(R.id.tv_empty);
        mListView = (ListView) findViewById(R.id.lv_partners);
        // The resource id is 0 because getView inflates child_partners_item itself and never uses
        // the default row layout.
        mAdapter = new ArrayAdapter<ChildPartnersBean.Partner>(this, 0, mPartners) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.child_partners_item, parent, false);
                }
                ChildPartnersBean.Partner partner = getItem(position);
                // my_data_head is the image set on the row's ImageView, through
                // ImageLoader.displayImage, alongside the partner's head.
                ImageLoader.displayImage(partner.getHead(), (ImageView) convertView.findViewById(R.id.iv_head), R.drawable.my_data_head);
                ((TextView) convertView.findViewById(R.id.tv_nickname)).setText(partner.getNickname());
                ((TextView) convertView.findViewById(R.id.tv_mobile)).setText(partner.getMobile());
                ((TextView) convertView.findViewById(R.id.tv_date)).setText(partner.getDate());
                return convertView;
            }
        };
        mListView.setAdapter(mAdapter);
        showProgressDialog();
        // The level is sent as text, for example "2" for second-level partners.
        requestAsync(1148, "Fx/GetChildPartners", ChildPartnersBean.class, "Level", level + "");
    }

    @Override
    public void onTaskResult(int taskId, Object tag, BaseBean baseBean) {
        super.onTaskResult(taskId, tag, baseBean);
        if (taskId == 1148) {
            dismissProgressDialog();
            if (baseBean.isStatusSuccess()) {
                // When the reply has no partner list, mPartners stays empty and the empty text
                // shows instead of the list.
                ArrayList<ChildPartnersBean.Partner> partners = ((ChildPartnersBean) baseBean).getData().getPartners();
                mPartners.clear();
                if (partners != null) {
                    mPartners.addAll(partners);
                }
                mAdapter.notifyDataSetChanged();
                mEmptyTv.setVisibility(mPartners.isEmpty() ? View.VISIBLE : View.GONE);
                mListView.setVisibility(mPartners.isEmpty() ? View.GONE : View.VISIBLE);
            }
        }
    }
}
