/*
 * Checks the review list of a product and the photo viewer that a review's picture opens. The
 * viewer is also tested in its deletable mode, built directly with Robolectric, where deleting
 * pictures changes the title counter and the list returned as the result.
 */
package com.solverex.zhyd.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.market.goodsEvaluation.GoodsEvaluationActivity;
import com.solverex.zhyd.activity.market.goodsEvaluation.PhotoViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

public class EvaluationTest extends MainTestBase {

    /** The reviews with their count; a review's picture opens the viewer on it. */
    @Test
    public void reviewsOpenPictures() {
        GoodsEvaluationActivity a = start(GoodsEvaluationActivity.class, "PRODUCT_ID", 4);
        AbsListView list = a.findViewById(R.id.listview);
        // Product 4 has two reviews in the store, and the title repeats that count.
        waitUntil(() -> list.getCount() == 2);
        assertEquals("商品评价(2)", text(a, R.id.common_title_text));
        View first = row(list, 0);
        // The reviewer's phone number is shown masked, followed by the review text.
        assertEquals("138****0002 物流很快，试纸再多送点就好了", text(first, R.id.tv_mobile) + " " + text(first, R.id.tv_content));
        ((ViewGroup) first.findViewById(R.id.ll_images)).getChildAt(0).performClick();
        // The viewer receives the tapped picture's index and the review's full list of picture
        // addresses.
        assertEquals("PhotoViewActivity PHOTO_INDEX=0 PHOTO_URLS=[" + url("img/c1.png") + "]", next(a));
        // The second review has no pictures, so no image views are added for it.
        assertEquals(0, ((ViewGroup) row(list, 1).findViewById(R.id.ll_images)).getChildCount());
    }

    /** A deletable viewer deletes the shown picture and gives back the rest as result 1; deleting the last closes it. */
    @Test
    public void deletablePhotosComeBack() {
        // Opens a deletable viewer on the second of three pictures.
        Intent in = new Intent().putExtra("DELETABLE", true).putExtra("PHOTO_INDEX", 1)
                .putStringArrayListExtra("PHOTO_URLS", new ArrayList<>(Arrays.asList("a", "b", "c")));
        PhotoViewActivity a = Robolectric.buildActivity(PhotoViewActivity.class, in).setup().get();
        // The title shows the 1-based position over the count.
        assertEquals("2/3", text(a, R.id.common_title_text));
        a.findViewById(R.id.common_title_operat_text).performClick();
        // Deleting "b" at index 1 shows "c", which is now the second of two.
        assertEquals("2/2", text(a, R.id.common_title_text));
        a.findViewById(R.id.titlebar_left_button).performClick();
        // Going back returns result 1 with the remaining list under "mPhotoUrls".
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals(Arrays.asList("a", "c"), shadowOf(a).getResultIntent().getStringArrayListExtra("mPhotoUrls"));
        in.putStringArrayListExtra("PHOTO_URLS", new ArrayList<>(Arrays.asList("a")));
        // Reuses the same intent with a single picture.
        a = Robolectric.buildActivity(PhotoViewActivity.class, in).setup().get();
        a.findViewById(R.id.common_title_operat_text).performClick();
        // Deleting the only picture closes the viewer and returns an empty list.
        assertTrue(a.isFinishing());
        assertEquals(0, shadowOf(a).getResultIntent().getStringArrayListExtra("mPhotoUrls").size());
    }
}
