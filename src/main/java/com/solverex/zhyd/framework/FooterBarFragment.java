/*
 * Runs a five-tab footer bar in which each tab view sends its clicks through onClick to
 * checkFragment. checkFragment logs an analytics event, asks startMenuFragment for the tab's
 * fragment only when the selected tab changes, and for the shop car and my tabs first checks
 * login, opening LoginActivity if the user is not logged in. currentIndex holds the selected tab's
 * view id and is shared by all these paths. setCurrentIndex repaints the bar from currentIndex,
 * and checkFragment then stores it in the hosting UiLogicActivity, which onActivityCreated reads
 * back to restore the tab by simulating a click. Repeated taps on an already selected home tab are
 * counted within a one-second window.
 */
package com.solverex.zhyd.framework;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.classify.TabClassifyFragment;
import com.solverex.zhyd.activity.im.TabConsultFragment;
import com.solverex.zhyd.activity.login.LoginActivity;
import com.solverex.zhyd.activity.main.TabHomeFragment;
import com.solverex.zhyd.activity.my.TabMyFragment;
import com.solverex.zhyd.activity.shopcar.TabShopCarFragment;
import com.solverex.zhyd.area.AccountManager;
import com.solverex.zhyd.util.EventTracker;

/**
 * PackageName : com.solverex.zhyd.framework
 */
public class FooterBarFragment extends AngBaseFragment implements View.OnClickListener {

    /**
     * Holds a tab view id such as R.id.tab_main, not a position; it is 0 until initView sets it to
     * tab_main.
     */
    private int currentIndex = 0;
    private View footerMainView;
    private ImageView footerMainImageView;
    private TextView footerMainTextView;

    private View footerClassifyView;
    private ImageView footerClassifyImageView;
    private TextView footerClassifyTextView;

    private View footerConsultView;
    private ImageView footerConsultImageView;
    private TextView footerConsultTextView;

    private View footerShopCarView;
    private ImageView footerShopCarImageView;
    private TextView footerShopCarTextView;

    private View footerMyView;
    private ImageView footerMyImageView;
    private TextView footerMyTextView;

    private boolean mFoundHaveNew = false;
    /**
     * Time in milliseconds of the last home re-tap that started or continued a count.
     */
    private long recommend_start_time = 0;
    /**
     * Number of home re-taps counted inside the current one-second window.
     */
    private int recommend_click_count = 0;
    /**
     * This class only ever sets it to true, on the first getNotReadCountTask call.
     */
    public boolean isGetNotReadCount = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setUnNeedCommonTitleBar();
        // Passing false keeps the inflater from adding the view to container, since the returned
        // view is attached by the fragment framework.
        return inflater.inflate(R.layout.viewpage_foot_main, container, /** don't attach*/false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before checkFragment, because setCurrentIndex writes to the image and text
        // views that initView looks up.
        initView();
        setFragmentClickable(false);
        // A non-zero mainTagId argument picks the starting tab through checkFragment directly,
        // without a click.
        if (getArguments() != null && getArguments().getInt("mainTagId", 0) != 0) {
            checkFragment(getArguments().getInt("mainTagId", 0));
        }
        // The activity's stored index is then replayed as a click, and tab_main or any other value
        // leaves the home state set by initView. For example, with mainTagId = tab_classify,
        // checkFragment stores tab_classify in the activity, so this switch clicks classify again;
        // that logs a second event but starts no second fragment.
        switch (((UiLogicActivity)getActivity()).getFooterIndex()){
            case R.id.tab_my:
                 showMy();
                break;
            case R.id.tab_classify:
                 showClassify();
                break;
            case R.id.tab_consult:
                 showConsult();
                break;
            case R.id.tab_shop_car:
                showShopCar();
                break;
        }
    }

    private void initView() {
        footerMainView = findViewById(R.id.tab_main);
        footerClassifyView = findViewById(R.id.tab_classify);
        footerConsultView = findViewById(R.id.tab_consult);
        footerShopCarView = findViewById(R.id.tab_shop_car);
        footerMyView = findViewById(R.id.tab_my);

        footerMainImageView = (ImageView) findViewById(R.id.iv_main);
        footerClassifyImageView = (ImageView) findViewById(R.id.iv_classify);
        footerConsultImageView = (ImageView) findViewById(R.id.iv_consult);
        footerShopCarImageView = (ImageView) findViewById(R.id.iv_shop_car);
        footerMyImageView = (ImageView) findViewById(R.id.iv_my);

        footerMainTextView = (TextView) findViewById(R.id.tv_main);
        footerClassifyTextView = (TextView) findViewById(R.id.classify);
        footerConsultTextView = (TextView) findViewById(R.id.tv_consult);
        footerShopCarTextView = (TextView) findViewById(R.id.tv_shop_car);
        footerMyTextView = (TextView) findViewById(R.id.tv_my);

        footerMainView.setOnClickListener(this);
        footerClassifyView.setOnClickListener(this);
        footerConsultView.setOnClickListener(this);
        footerShopCarView.setOnClickListener(this);
        footerMyView.setOnClickListener(this);

        // Only highlights home and sets currentIndex, without starting a fragment, so a later home
        // tap takes the re-tap branch in checkFragment.
        setCurrentIndex(R.id.tab_main);
    }

    /**
     * Each show method goes through performClick, so it takes the same path as a user tap,
     * including the analytics event and the login check.
     */
    public void showClassify() {
        footerClassifyView.performClick();
    }

    public void showConsult() {
        footerConsultView.performClick();
    }

    public void showMy() {
        footerMyView.performClick();
    }

    public void showShopCar() {
        footerShopCarView.performClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but getNotReadCountTask only changes the flag the first time.
        getNotReadCountTask();
    }

    @Override
    public void onClick(View v) {

        switch(v.getId()) {
            case R.id.tab_main:
                break;
            case R.id.tab_classify:
                break;
            case R.id.tab_consult:
                break;
            case R.id.tab_shop_car:
                break;
            case R.id.tab_my:
                break;
        }
        // Every tab click is handed to checkFragment with the tapped view's id.
        checkFragment(v.getId());
    }

    /**
     * Takes a tab view id, switches to that tab when it differs from currentIndex and the login
     * check passes, and finishes by repainting the bar and saving the index in the activity.
     */
    public void checkFragment(int checkedId) {
        // 记录现有checkedId； 根据选择切换fragment
        switch (checkedId) {
            case R.id.tab_main:
                EventTracker.onEvent("tab_001_click");
                // Coming from another tab, the re-tap counter is cleared and the home fragment is
                // started.
                if (currentIndex != R.id.tab_main) {
                    recommend_click_count = 0;
                    currentIndex = R.id.tab_main;
                    startMenuFragment(TabHomeFragment.class, null);
                    break;
                }
                // When more than 1000 ms have passed since the last counted tap, counting starts
                // over.
                if (System.currentTimeMillis() - recommend_start_time > 1000
                        && recommend_click_count > 0) {
                    recommend_click_count = 0;
                }
                recommend_click_count++;

                // Taps on a selected home tab at t = 0 and t = 600 give count 1 with start time 0,
                // then count 2 with 600 < 1000, so the count resets to 0 and the start time is
                // left as it was. Taps at 0 and 1500 instead reset the count on the second tap and
                // leave count 1 with start time 1500.
                if (recommend_click_count == 2 && System.currentTimeMillis() - recommend_start_time < 1000) {
                    recommend_click_count = 0;
                    break;
                }
                recommend_start_time = System.currentTimeMillis();
                break;
            case R.id.tab_classify:
                EventTracker.onEvent("tab_002_click");
                // Tapping the tab that is already selected only logs the event.
                if (currentIndex != R.id.tab_classify) {
                    startMenuFragment(TabClassifyFragment.class, null);
                    currentIndex = R.id.tab_classify;
                }
                break;
            case R.id.tab_consult:
                EventTracker.onEvent("tab_003_click");
                if (currentIndex != R.id.tab_consult) {
                    startMenuFragment(TabConsultFragment.class, null);
                    currentIndex = R.id.tab_consult;
                }
                break;
            case R.id.tab_shop_car:
                EventTracker.onEvent("tab_004_click");
                if (currentIndex != R.id.tab_shop_car) {
                    // After login, currentIndex is set before the fragment starts, and
                    // getNotReadCountTask runs first.
                    if (AccountManager.getInstance().isLoggedIn()) {
                        currentIndex = R.id.tab_shop_car;
                        getNotReadCountTask();
                        startMenuFragment(TabShopCarFragment.class, null);
                        break;
                    }
                    // When the user is not logged in, currentIndex keeps the previous tab, so
                    // setCurrentIndex below re-highlights the tab the user came from.
                    showToast(R.string.please_login);
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.tab_my:
                EventTracker.onEvent("tab_005_click");
                if (currentIndex != R.id.tab_my) {
                    if (AccountManager.getInstance().isLoggedIn()) {
                        startMenuFragment(TabMyFragment.class, null);
                        currentIndex = R.id.tab_my;
                        break;
                    }
                    showToast(R.string.please_login);
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
        }
        // Runs for every id, including one that matches no case, and writes the result back to the
        // hosting activity.
        setCurrentIndex(currentIndex);
        // getActivity returns null when the fragment is not attached, and the cast assumes the
        // host is a UiLogicActivity.
        if (getActivity() != null) {
            ((UiLogicActivity) getActivity()).setFooterIndex(currentIndex);
        }
    }

    /**
     * First resets all five icons and labels to their normal drawable and common_838383 colour,
     * then highlights only the tab matching the id. An id that matches no tab leaves every tab
     * unhighlighted, and no fragment is started either way.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        footerMainImageView.setImageResource(R.drawable.main_icon_home_normal);
        footerMainTextView.setTextColor(getColor(R.color.common_838383));

        footerClassifyImageView.setImageResource(R.drawable.main_icon_branch_normal);
        footerClassifyTextView.setTextColor(getColor(R.color.common_838383));

        footerConsultImageView.setImageResource(R.drawable.main_icon_cons_normal);
        footerConsultTextView.setTextColor(getColor(R.color.common_838383));

        footerShopCarImageView.setImageResource(R.drawable.main_icon_shop_normal);
        footerShopCarTextView.setTextColor(getColor(R.color.common_838383));

        footerMyImageView.setImageResource(R.drawable.main_icon_my_normal);
        footerMyTextView.setTextColor(getColor(R.color.common_838383));

        switch (currentIndex) {
            case R.id.tab_main:
                footerMainImageView.setImageResource(R.drawable.main_icon_home_pressed);
                footerMainTextView.setTextColor(getColor(R.color.common_f12424));
                break;
            case R.id.tab_classify:
                footerClassifyImageView.setImageResource(R.drawable.main_icon_branch_pressed);
                footerClassifyTextView.setTextColor(getColor(R.color.common_f12424));
                break;
            case R.id.tab_consult:
                footerConsultImageView.setImageResource(R.drawable.main_icon_cons_pressed);
                footerConsultTextView.setTextColor(getColor(R.color.common_f12424));
                break;
            case R.id.tab_shop_car:
                footerShopCarImageView.setImageResource(R.drawable.main_icon_shop_pressed);
                footerShopCarTextView.setTextColor(getColor(R.color.common_f12424));
                break;
            case R.id.tab_my:
                footerMyImageView.setImageResource(R.drawable.main_icon_my_pressed);
                footerMyTextView.setTextColor(getColor(R.color.common_f12424));
                break;
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Only raises isGetNotReadCount the first time it is called; later calls change nothing.
     */
    public void getNotReadCountTask() {
        if (!isGetNotReadCount) {
            isGetNotReadCount = true;
        }
    }

    public void setRemindTabText(){

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
