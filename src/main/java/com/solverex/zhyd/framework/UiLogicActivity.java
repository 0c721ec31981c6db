package com.solverex.zhyd.framework;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.main.TabHomeFragment;

/**
 * The main screen: the tab content in main_content, FooterBarFragment in main_footer. Callers may
 * pick a tab with the int extra "select_main_tab" (a tab view id such as R.id.tab_main); the
 * activity is singleTask, so a later start comes in through onNewIntent.
 */
public class UiLogicActivity extends BaseActivity {

    private static final String KEY_FOOTER_INDEX = "footerIndex";

    /**
     * View id of the selected tab, kept here so a re-created footer can select it again.
     */
    private int footerIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_logic);
        if (savedInstanceState != null) {
            footerIndex = savedInstanceState.getInt(KEY_FOOTER_INDEX);
            return;
        }
        FooterBarFragment footer = new FooterBarFragment();
        Bundle args = new Bundle();
        args.putInt("mainTagId", getIntent().getIntExtra("select_main_tab", 0));
        footer.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.main_footer, footer).commit();
        startMenuFragment(TabHomeFragment.class, null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A start that asks for no tab shows home, as a fresh main screen does.
        int tab = intent.getIntExtra("select_main_tab", R.id.tab_main);
        FooterBarFragment footer = getFooterBarFragment();
        if (footer != null) {
            footer.checkFragment(tab);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_FOOTER_INDEX, footerIndex);
    }

    /**
     * Shows one tab fragment at a time in the content container.
     */
    public void startMenuFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, Fragment.instantiate(this, fragmentClass.getName(), args))
                .commitAllowingStateLoss();
    }

    public FooterBarFragment getFooterBarFragment() {
        return (FooterBarFragment) getSupportFragmentManager().findFragmentById(R.id.main_footer);
    }

    public int getFooterIndex() {
        return footerIndex;
    }

    public void setFooterIndex(int footerIndex) {
        this.footerIndex = footerIndex;
    }
}
