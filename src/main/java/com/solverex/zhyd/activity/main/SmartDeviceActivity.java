package com.solverex.zhyd.activity.main;

/**
 * 智能设备: the smart-device products, under the title the caller passes ("title").
 */
public class SmartDeviceActivity extends WeekChoiceActivity {

    @Override
    protected String getTitleText() {
        return getIntent().getStringExtra("title");
    }

    @Override
    protected String getAction() {
        return "HomePage/SmartDevice";
    }
}
