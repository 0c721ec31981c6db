/*
 * Pages through the picture URLs from the intent in a ViewPager, one ImageView per page, and the
 * title shows the position and the total. In deletable mode the title-bar button removes the
 * current picture from mPhotoUrls and redraws the pager. finish then returns the trimmed list,
 * including when deleting the last picture closes the screen.
 */
package com.solverex.zhyd.activity.market.goodsEvaluation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.framework.BaseCommonTitleActivity;
import com.solverex.zhyd.util.ImageLoader;

import java.util.ArrayList;

/**
 * Full-screen pictures ("PHOTO_URLS", opened at "PHOTO_INDEX"). With "DELETABLE" the current one can be
 * deleted, and the remaining list goes back as result 1, extra "mPhotoUrls". A goods photo closes on a tap.
 */
public class PhotoViewActivity extends BaseCommonTitleActivity implements ViewPager.OnPageChangeListener {

    private ArrayList<String> mPhotoUrls;
    private boolean mDeletable;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        Intent intent = getIntent();
        mPhotoUrls = intent.getStringArrayListExtra("PHOTO_URLS");
        // A missing extra becomes an empty list, so the adapter and delete never see null.
        if (mPhotoUrls == null) {
            mPhotoUrls = new ArrayList<String>();
        }
        mDeletable = intent.getBooleanExtra("DELETABLE", false);
        final boolean goodsPhoto = intent.getBooleanExtra("is_goods_photo", false);
        if (mDeletable) {
            setOperatButton(R.string.photo_view_delete, 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete();
                }
            });
        }
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPhotoUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so
                // after a deletion the later pictures move into place instead of the old page
                // staying.
                return POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(PhotoViewActivity.this);
                container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ImageLoader.displayImage(mPhotoUrls.get(position), iv, R.drawable.comme_picture_loading, true);
                if (goodsPhoto) {
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mViewPager.addOnPageChangeListener(this);
        // showIndex runs right after so the title matches the starting page; index 2 of 5 pictures
        // shows 3/5.
        mViewPager.setCurrentItem(intent.getIntExtra("PHOTO_INDEX", 0));
        showIndex();
    }

    private void delete() {
        // Guards the remove below against an empty list.
        if (mPhotoUrls.isEmpty()) {
            return;
        }
        // Removes by the current page index, so deleting on page 2 of 4 leaves 3 pictures, and the
        // title is worked out again from the pager's current item.
        mPhotoUrls.remove(mViewPager.getCurrentItem());
        // Deleting the last picture closes the viewer at once, and finish still returns the now
        // empty list.
        if (mPhotoUrls.isEmpty()) {
            finish();
            return;
        }
        mViewPager.getAdapter().notifyDataSetChanged();
        showIndex();
    }

    private void showIndex() {
        setCommonTitleText((mViewPager.getCurrentItem() + 1) + "/" + mPhotoUrls.size());
    }

    @Override
    public void finish() {
        if (mDeletable) {
            // Result code 1 with the list is set only in deletable mode; plain viewing leaves the
            // default result.
            setResult(1, new Intent().putStringArrayListExtra("mPhotoUrls", mPhotoUrls));
        }
        super.finish();
    }

    @Override
    public void onPageSelected(int position) {
        showIndex();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
