/*
 * Shows a swipeable full-screen sequence of four guide images and leaves for UiLogicActivity when
 * the last one is tapped. onCreate copies the drawable ids from IMAGES into mList and hands that
 * same list to GuidePagerAdapter. The adapter builds one ImageView per page on demand and removes
 * it when the pager discards that page.
 */
package com.solverex.zhyd.activity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.framework.UiLogicActivity;

import java.util.ArrayList;

/**
 * 用户引导页
 */

public class GuideActivity extends BaseTaskActivity {

    /**
     * Page order follows this array; the last entry is the page that gets the exit click handler.
     */
    private static final int[] IMAGES = {R.drawable.guide_page1,R.drawable.guide_page2,R.drawable.guide_page3,R.drawable.guide_page4};
    
    GuidePagerAdapter mAdapter;
    ViewPager mViewPager;
    
    ArrayList<Integer> mList = new ArrayList<Integer>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        
        mViewPager = (ViewPager)findViewById(R.id.guide_pager);

        for(int i : IMAGES){
            mList.add(i);
        }

        mAdapter = new GuidePagerAdapter(mList);
        mViewPager.setAdapter(mAdapter);
        
    }
    
    private class GuidePagerAdapter extends PagerAdapter{

        ArrayList<Integer> mList;
        public GuidePagerAdapter(ArrayList<Integer> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough to match a view to its page.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(GuideActivity.this);
            imageView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));

            int picId = mList.get(position);

            imageView.setBackgroundResource(picId);
            // Only the final page is clickable; with the four images in IMAGES that is position 3.
            if (position == mList.size() - 1) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        startActivity(new Intent(GuideActivity.this, UiLogicActivity.class));
                        // Finishing here means pressing back from the next screen does not return
                        // to the guide.
                        finish();
                    }
                });
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the ImageView returned by instantiateItem, so removing it undoes the
            // addView made there.
            container.removeView((View) object);
        }
    }
    
    
    
}
