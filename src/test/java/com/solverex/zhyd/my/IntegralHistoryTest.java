package com.solverex.zhyd.my;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.my.IntegralHistoryActivity;

import org.junit.Test;

public class IntegralHistoryTest extends MyTestBase {

    private IntegralHistoryActivity a;
    private ListView list;

    private void open() {
        login();
        a = build(IntegralHistoryActivity.class, new Intent().putExtra("AVATAR_URL", "http://127.0.0.1/img/head1.png"));
        list = a.findViewById(R.id.lv_history);
    }

    private int rows() {
        return list.getAdapter().getCount() - 1;
    }

    /** Text of view id in row n (0 = newest), through the list's own adapter. */
    private TextView row(int n, int id) {
        return list.getAdapter().getView(n + 1, null, list).findViewById(id);
    }

    /** Pulls the scroll view up past its footer, lets go and waits for the page's answer. */
    private void pull() {
        View sv = a.findViewById(R.id.sv_history);
        sv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
        sv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 100, 0));
        sv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 100, 0));
        assertEquals(60, sv.getScrollY());
        waitUntil(() -> sv.getScrollY() == 0);
    }

    /** Total and rows newest first; a gain shows "+N" in red, a spend "N" in blue. */
    @Test
    public void showsTotalAndHistoryRows() {
        open();
        waitUntil(() -> rows() == 3);
        assertEquals("120", text(a, R.id.tv_integral));
        assertEquals("积分兑换商品", row(0, R.id.tv_title).getText().toString());
        assertEquals("订单编号: T20261205093000001", row(0, R.id.tv_order_id).getText().toString());
        assertEquals("-10", row(0, R.id.tv_integral).getText().toString());
        assertEquals(a.getColor(R.color.common_00baff), row(0, R.id.tv_integral).getCurrentTextColor());
        assertEquals("+80", row(1, R.id.tv_integral).getText().toString());
        assertEquals(a.getColor(R.color.common_ff5d5d), row(1, R.id.tv_integral).getCurrentTextColor());
    }

    /** Each pull loads the next page of 10; past the end nothing is added and no empty text shows. */
    @Test
    public void pullLoadsNextPages() {
        for (int i = 0; i < 12; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("userId", "1");
            o.addProperty("title", "签到" + i);
            o.addProperty("time", "2027-01-" + (10 + i) + " 08:00");
            o.addProperty("tradeid", "");
            o.addProperty("score", 1);
            server.store.list("scorehistory").add(o);
        }
        open();
        waitUntil(() -> rows() == 10);
        assertEquals("签到11", row(0, R.id.tv_title).getText().toString());
        pull();
        assertEquals(15, rows());
        pull();
        assertEquals(15, rows());
        assertEquals(View.GONE, a.findViewById(R.id.tv_empty).getVisibility());
    }

    /** No history at all shows the empty text. */
    @Test
    public void emptyHistoryShowsEmptyText() {
        server.store.list("scorehistory").getAsJsonArray().forEach(e -> e.getAsJsonObject().addProperty("userId", "2"));
        open();
        waitUntil(() -> a.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
    }
}
