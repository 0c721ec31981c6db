/*
 * Tests the search screen, the QR scanner and the in-app browser. Search is driven through the
 * keyword box and button. The scanner is fed preview frames directly, one blank and one built by
 * frame, which draws a QR code into an NV21 buffer.
 */
package com.solverex.zhyd.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.market.HtmlActivity;
import com.solverex.zhyd.activity.market.search.SearchActivity;
import com.solverex.zhyd.activity.qrscan.CaptureActivityPortrait;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class EntryScreensTest extends MainTestBase {

    private static void search(SearchActivity a, String keyword) {
        ((EditText) a.findViewById(R.id.et_keyword)).setText(keyword);
        a.findViewById(R.id.btn_search).performClick();
    }

    /** A keyword lists the products whose name holds it (or the empty view); a result opens its product. */
    @Test
    public void searchListsMatches() {
        SearchActivity a = start(SearchActivity.class);
        AbsListView grid = a.findViewById(R.id.gridview);
        // No product name contains this keyword, so the empty view must appear.
        search(a, "没有的药");
        waitUntil(() -> shown(a, R.id.tv_empty));
        search(a, "血");
        // Exactly two product names contain this character.
        waitUntil(() -> grid.getCount() == 2);
        assertFalse(shown(a, R.id.tv_empty));
        tap(grid, 1);
        assertEquals("GoodsDetailActivity PRODUCT_ID=9", next(a));
    }

    /** An empty keyword is refused with a toast and sends nothing. */
    @Test
    public void searchRefusesEmptyKeyword() {
        SearchActivity a = start(SearchActivity.class);
        search(a, "  ");
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
        // No dialog was ever created, which the test takes as evidence that no request was sent.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Builds an NV21 buffer: size*size luminance bytes, then size*size/2 chroma bytes set to the
     * neutral 128. For 240 that is 57600 + 28800 = 86400 bytes.
     */
    private static byte[] frame(String text, int size) throws Exception {
        byte[] nv21 = new byte[size * size * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Dark modules become luminance 0 and light ones 255, which gives the decoder full
                // contrast.
                nv21[y * size + x] = (byte) (m.get(x, y) ? 0 : 255);
            }
        }
        return nv21;
    }

    /** A preview frame holding a QR code ends the scan with result 1 and its text; a blank frame goes on scanning. */
    @Test
    public void scanDecodesQrFrame() throws Exception {
        CaptureActivityPortrait a = start(CaptureActivityPortrait.class);
        Camera camera = Camera.open();
        Camera.Parameters p = camera.getParameters();
        // The preview size must match the frame's dimensions so the decoder reads the buffer
        // correctly.
        p.setPreviewSize(240, 240);
        camera.setParameters(p);
        // A blank frame of the same size holds no code, so scanning must go on.
        a.onPreviewFrame(new byte[240 * 240 * 3 / 2], camera);
        assertFalse(a.isFinishing());
        a.onPreviewFrame(frame("9", 240), camera);
        assertTrue(a.isFinishing());
        // A decoded frame ends the scan with result code 1 and puts the decoded text in the
        // "content" extra.
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals("9", shadowOf(a).getResultIntent().getStringExtra("content"));
    }

    /** The browser loads the page it is given. */
    @Test
    public void htmlLoadsUrl() {
        // url builds an address on the test server, and the browser must load exactly that
        // address.
        HtmlActivity a = start(HtmlActivity.class, "WEBVIEW_URL", url("Common/Page?name=spring"));
        assertEquals(url("Common/Page?name=spring"), shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
