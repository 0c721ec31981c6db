/*
 * Helpers for screen tests: start builds an intent from name/value pairs and runs an activity
 * through setup, and text, shown, count and row read its views. next and d turn the following
 * started intent into a one-line string that tests compare with assertEquals. row draws a list
 * cell through the adapter, and tap clicks that fresh cell, so taps do not depend on what has been
 * laid out. url and offline use the inherited server; offline stops it before the screen loads and
 * restarts it on the same port once the failure view shows.
 */
package com.solverex.zhyd.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.ShopTestBase;

import org.robolectric.Robolectric;

import java.util.TreeSet;

/** Starts screens with extras and describes the screens they open. */
abstract class MainTestBase extends ShopTestBase {

    /** The started screen's class and sorted extras: "LeftTabActivity title=症状 type=1". */
    static String d(Intent i) {
        // The greedy pattern keeps only the text after the last dot, so both a full name and
        // ".LeftTabActivity" give "LeftTabActivity".
        StringBuilder b = new StringBuilder(i.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        Bundle e = i.getExtras();
        // A TreeSet sorts the keys, so the string does not depend on bundle order; with no extras
        // only the class name is returned, e.g. "SearchActivity".
        for (String k : e == null ? new TreeSet<String>() : new TreeSet<>(e.keySet())) {
            b.append(' ').append(k).append('=').append(e.get(k));
        }
        return b.toString();
    }

    static String next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so each call gives the next one
        // and null once none are left.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : d(i);
    }

    static String text(Object in, int id) {
        // An activity is searched from its decor view and anything else is cast to View, so a row
        // view works too; the id must name a TextView.
        View v = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> c, Object... extras) {
        Intent i = new Intent();
        // Extras alternate key and value; an Integer is put as an int extra and any other value is
        // cast to String, so other types throw ClassCastException and an odd count runs past the
        // array.
        for (int k = 0; k < extras.length; k += 2) {
            if (extras[k + 1] instanceof Integer) {
                i.putExtra((String) extras[k], (Integer) extras[k + 1]);
            } else {
                i.putExtra((String) extras[k], (String) extras[k + 1]);
            }
        }
        // setup drives the activity through create, start, resume and visible, so the returned
        // screen is on screen.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Row pos of a list or grid as its adapter draws it. */
    static View row(AbsListView list, int pos) {
        // A null convert view makes the adapter inflate a new row on each call, so rows that are
        // not laid out can be read too.
        return list.getAdapter().getView(pos, null, list);
    }

    static void tap(AbsListView list, int pos) {
        // The position is also passed as the item id.
        list.performItemClick(row(list, pos), pos, pos);
    }

    static int count(Activity a, int id) {
        return ((AbsListView) a.findViewById(id)).getCount();
    }

    String url(String rel) {
        return "http://127.0.0.1:" + server.port() + "/" + rel;
    }

    /** Stops the server, starts the screen (whose load fails), starts the server again. */
    <T extends Activity> T offline(Class<T> c, Object... extras) throws Exception {
        server.stop();
        T a = start(c, extras);
        // Waiting for the failure view before restarting keeps the restarted server from answering
        // the first load.
        waitUntil(() -> shown(a, R.id.load_failed));
        // The same port keeps addresses built by url valid.
        server.start(server.port());
        return a;
    }
}
