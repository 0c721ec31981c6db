/*
 * Category tab that shows the two category entries and, on a tap, opens LeftTabActivity with the
 * chosen kind as extra "type" and the matching heading as extra "title".
 */
package com.solverex.zhyd.activity.classify;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.main.LeftTabActivity;
import com.solverex.zhyd.framework.BaseTaskFragment;

/**
 * 分类: the two category kinds of LeftTabActivity, type 0 养生专业 and type 1 症状.
 */
public class TabClassifyFragment extends BaseTaskFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_classify_fragment_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleText(R.string.main_tab_classify);
        // Both entries use this fragment's onClick, which tells them apart by view id.
        findViewById(R.id.tv_professional).setOnClickListener(this);
        findViewById(R.id.tv_symptoms).setOnClickListener(this);
    }

    @Override
    protected boolean isHasFootMenuFragment() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only tv_symptoms counts as symptoms and gives type 1 with app_center_item7 as the title;
        // any other clicked view, which here means tv_professional, gives type 0 with
        // app_center_item4.
        boolean symptoms = v.getId() == R.id.tv_symptoms;
        Intent intent = new Intent(mContext, LeftTabActivity.class);
        intent.putExtra("type", symptoms ? 1 : 0);
        intent.putExtra("title", getString(symptoms ? R.string.app_center_item7 : R.string.app_center_item4));
        startActivity(intent);
    }
}
