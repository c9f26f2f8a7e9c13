/*
 * Launches the app the way the launcher does and prints the tab labels and the current tab's list
 * rows as text. useAsProxy must run before any activity is built, so that the screens' downloads
 * reach StandInServer. The current tab's activity is built separately from its tab spec's intent,
 * and ScreensTest.waitFor runs the main looper until the feed has filled the list.
 */
package com.priraren.hsfn.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import stubs.StandInServer;

/**
 * The app's start under its host here, Robolectric, with the stand-in serving stubs/root:
 * mvn -q test -Dtest=AppStart (not part of the plain test run). It launches the launcher activity,
 * prints its tabs, opens the current tab's activity from its tab spec (Robolectric's TabHost records
 * the specs and embeds no activity), waits for the feed and prints the rows the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        new StandInServer(new File("stubs/root")).useAsProxy();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.priraren.hsfn");
        TabBarActivity tabBar = Robolectric.buildActivity(TabBarActivity.class, launch).setup().get();

        // tabSpecs is a field of Robolectric's ShadowTabHost that is read by name through
        // reflection, so this line depends on that field name.
        List<TabHost.TabSpec> tabs = ReflectionHelpers.getField(shadowOf(tabBar.getTabHost()), "tabSpecs");
        for (TabHost.TabSpec tab : tabs) {
            System.out.println("Tab: " + shadowOf(tab).getIndicatorLabel());
        }

        Intent current = shadowOf(shadowOf(tabBar.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        // The tab's intent names its activity only as a class name, so the class is loaded and
        // narrowed to Activity before Robolectric can build it; asSubclass throws
        // ClassCastException for any other class.
        Class<? extends Activity> type = Class.forName(current.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, current).setup().get();
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        // The wait is for any row rather than a fixed count, since the number of rows depends on
        // the feed being served.
        ScreensTest.waitFor(() -> list.getAdapter().getCount() > 0);

        System.out.println(type.getSimpleName() + ":");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println("  " + texts(list.getAdapter().getView(i, null, list)));
        }
    }

    /**
     * Flattens a view tree into its visible text. A TextView gives its text, a ViewGroup joins its
     * children's texts depth-first, and any other view gives "". A row holding "South Bears", a
     * mascot ImageView and "7" prints "South Bears  7".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                // Two spaces go in only between two non-empty pieces, so an ImageView's "" adds no
                // extra gap.
                all.append(all.length() > 0 && text.length() > 0 ? "  " : "").append(text);
            }
        }
        return all.toString();
    }
}
