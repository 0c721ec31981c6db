package com.solverex.zhyd.activity.market.shopcart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.shopcar.TabShopCarFragment;
import com.solverex.zhyd.framework.BaseActivity;
import com.solverex.zhyd.framework.UiLogicActivity;
import com.solverex.zhyd.widget.TitleBar;

/**
 * 购物车（独立页面）: hosts TabShopCarFragment outside the main screen.
 */
public class ShopCartActivity extends BaseActivity {

    private TabShopCarFragment mCartFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCartFragment = (TabShopCarFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (mCartFragment == null) {
            mCartFragment = new TabShopCarFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, mCartFragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        View root = mCartFragment.getView();
        // The fragment hides its back arrow and loads only as the main screen's current tab,
        // so here the arrow is shown and the cart loaded on every return.
        ((TitleBar) root.findViewById(R.id.titlebar)).setBackImageViewVisible(true);
        root.findViewById(R.id.tv_go_home_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, UiLogicActivity.class).putExtra("select_main_tab", R.id.tab_main));
                finish();
            }
        });
        mCartFragment.onRefresh(root);
    }
}
