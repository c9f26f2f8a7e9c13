/*
 * Drives each screen in Robolectric against StandInServer and checks what a user sees and where
 * each tap leads. Every test starts with a fresh server on stubs/root, which serveFeeds may swap
 * for its own feeds. Activities are built through open so that the @After method destroys them.
 * waitFor runs the main looper until background downloads have filled a view. A tap's result is
 * read from the shadow's next started intent, and openStarted opens it only after checking that it
 * targets the expected activity.
 */
package com.priraren.hsfn.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.VideoView;

import com.priraren.hsfn.R;
import com.priraren.hsfn.models.Team;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import stubs.StandInServer;

/** What a user does on each screen, with the stand-in serving stubs/root. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Each test gets an empty folder, removed afterwards, for serveFeeds to write into.
     */
    @Rule
    public TemporaryFolder feeds = new TemporaryFolder();

    private StandInServer server;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(new File("stubs/root"));
        // The proxy properties are JVM-wide, so each test points them at its own server's port.
        server.useAsProxy();
    }

    @After
    public void destroyActivitiesAndStopServer() throws Exception {
        for (ActivityController<?> activity : started) {
            activity.destroy();
        }
        server.stop();
    }

    /** Serves these feeds, each a path and its lines, in place of stubs/root. */
    private void serveFeeds(String[][] pathsAndLines) throws Exception {
        // Each row is a path under the server root followed by the file's lines, joined by "\n"
        // with no final newline. Example: {"app/feeds/oldnews.txt", "A~B", "", ""} writes
        // "A~B\n\n", which downloadUrl reads back as "A~B" and one blank line.
        for (String[] feed : pathsAndLines) {
            File file = new File(feeds.getRoot(), feed[0]);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), String.join("\n", Arrays.copyOfRange(feed, 1, feed.length)).getBytes(StandardCharsets.UTF_8));
        }
        // The stubs/root server is stopped first, and useAsProxy then moves the proxy port to the
        // new server, so only these feeds answer from here on.
        server.stop();
        server = new StandInServer(feeds.getRoot());
        server.useAsProxy();
    }

    /**
     * Polls done every 20 ms for up to ten seconds. Each round it runs the main looper's pending
     * tasks, so that work posted back from background downloads reaches the views, and after the
     * deadline it fails with "timed out". A condition that is already true returns at once.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> activity = Robolectric.buildActivity(type, intent).setup();
        started.add(activity);
        return activity.get();
    }

    /**
     * Checking the component first makes a tap that started the wrong activity fail here, not
     * later with a confusing view lookup.
     */
    private <T extends Activity> T openStarted(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /**
     * The wait is for an exact row count, so a screen that adds rows, such as rows from blank feed
     * lines, times out instead of passing.
     */
    private ListView loadedList(Activity activity, int rows) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    /**
     * A fresh row view is made for the position, and the position is passed as the row id too; the
     * list's click listener runs at once, before this returns.
     */
    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Taps row 0 of the four teams and opens the detail screen that the tap started; with
     * stubs/root this is Central Eagles.
     */
    private TeamDetailActivity openFirstTeam() throws InterruptedException {
        TeamsActivity teams = open(TeamsActivity.class, null);
        click(loadedList(teams, 4), 0);
        return openStarted(TeamDetailActivity.class, shadowOf(teams).getNextStartedActivity());
    }

    @Test
    public void launcherOpensTabBarWithTeamsLiveStreamAndNews() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.priraren.hsfn");
        // openStarted also checks that the launch intent resolves to TabBarActivity.
        TabHost tabHost = openStarted(TabBarActivity.class, launch).getTabHost();

        assertEquals("Teams", shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getIndicatorLabel());
        // Each pair is a tab's tag, which is also its label, and the suffix of the activity class
        // that its content intent must name.
        String[][] tabs = {{"Teams", "TeamsActivity"}, {"Live Stream", "ScoresActivity"}, {"News", "NewsActivity"}};
        for (String[] tab : tabs) {
            TabHost.TabSpec spec = shadowOf(tabHost).getSpecByTag(tab[0]);
            assertEquals(tab[0], shadowOf(spec).getIndicatorLabel());
            assertTrue(shadowOf(spec).getContentAsIntent().getComponent().getClassName().endsWith(tab[1]));
        }
    }

    @Test
    public void teamsTabListsEachTeamWithMascotAndName() throws Exception {
        ListView list = loadedList(open(TeamsActivity.class, null), 4);

        // Row 3 is the last of the four teams.
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("East Blue Devils", text(row, R.id.name));
        assertNotNull(((ImageView) row.findViewById(R.id.mascot)).getDrawable());
    }

    @Test
    public void tappingATeamOpensItsSwipeableSchedulePage() throws Exception {
        TeamDetailActivity detail = openFirstTeam();

        assertEquals("Central Eagles", ((TextView) detail.findViewById(R.id.name)).getText().toString());
        assertNotNull(((ImageView) detail.findViewById(R.id.mascot)).getDrawable());
        // ViewPager keeps only the current page and its neighbours as children, so pages are found
        // by title, not by child index.
        ViewPager pager = (ViewPager) detail.findViewById(R.id.scheduleRosterNewsPager);
        String[][] pages = {{"Schedule", "Sep 5 vs North Tigers\nSep 12 at South Bears"},
                {"Roster", "#4 Jordan Park, QB\n#22 Maya Ruiz, RB"}, {"News", "Eagles win their opener 21-14."}};
        for (int i = 0; i < pages.length; i++) {
            pager.setCurrentItem(i);
            // Idling runs the pager's pending fragment work, so the selected page's view exists
            // before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            // startsWith allows more text after the expected lines; their \n comes from the feed's
            // markers through formatFeedText.
            assertTrue(pages[i][0], pageText(pager, pages[i][0]).startsWith(pages[i][1]));
        }
    }

    /**
     * Returns the text of the pager child whose title matches, and throws AssertionError when no
     * such page has been created yet.
     */
    private static String pageText(ViewGroup pager, String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (text(page, R.id.pageTitle).equals(title)) {
                return text(page, R.id.pageText);
            }
        }
        throw new AssertionError("no page " + title);
    }

    @Test
    public void teamPageShowsThreeOfItsOwnAdsThatOpenTheirLinks() throws Exception {
        TeamDetailActivity detail = openFirstTeam();
        int[] ads = {R.id.ad1, R.id.ad2, R.id.ad3};
        // Ad images load in the background, so the clicks wait until all three slots show a
        // drawable.
        waitFor(() -> Arrays.stream(ads).allMatch(id -> ((ImageView) detail.findViewById(id)).getDrawable() != null));

        // The team has four ads and three slots. The set of links taken from the clicks must have
        // three members, all from this team's four, which proves three different ads of its own
        // are shown.
        assertEquals(4, detail.teamAds.size());
        Set<String> eaglesLinks = new HashSet<>(Arrays.asList("http://www.example.com/pizza-palace",
                "http://www.example.com/book-nook", "http://www.example.com/shine", "http://www.example.com/corner-bakery"));
        Set<String> shown = new HashSet<>();
        for (int id : ads) {
            detail.findViewById(id).performClick();
            Intent web = shadowOf(detail).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            // The ad's link travels in "Path", the extra that WebActivity falls back to when
            // "StreamPath" is absent.
            shown.add(web.getStringExtra("Path"));
        }
        assertEquals(3, shown.size());
        assertTrue(shown.toString(), eaglesLinks.containsAll(shown));
    }

    @Test
    public void liveStreamTabListsMatchupsWithScoresAdAndColour() throws Exception {
        ListView list = loadedList(open(ScoresActivity.class, null), 3);

        // Row 1 is South Bears 7 against East Blue Devils 10.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("South Bears", text(row, R.id.team1name));
        assertEquals("7", text(row, R.id.team1score));
        assertEquals("East Blue Devils", text(row, R.id.team2name));
        assertEquals("10", text(row, R.id.team2score));
        assertNotNull(((ImageView) row.findViewById(R.id.team2mascot)).getDrawable());
        assertEquals(Color.parseColor("#E3F2FD"), ((ColorDrawable) row.getBackground()).getColor());
        ImageView ad = (ImageView) row.findViewById(R.id.scoresAdImageView);
        // The ad is checked last and waited for, since its image arrives after the row's text.
        waitFor(() -> ad.getDrawable() != null);
    }

    @Test
    public void tappingAGameShowsToastStreamOrAdThenStream() throws Exception {
        ScoresActivity scores = open(ScoresActivity.class, null);
        ListView list = loadedList(scores, 3);

        // The three rows cover each kind of tap: no stream gives a toast, a stream opens
        // WebActivity directly, and a stream with an ad plays the ad first.
        click(list, 0);
        // The toast text is compared exactly, including its leading and trailing spaces.
        assertEquals(" No live stream for this game yet. ", ShadowToast.getTextOfLatestToast());

        click(list, 1);
        assertStreamOpens(shadowOf(scores).getNextStartedActivity(), "http://sportsfeed.example/streams/bears-devils.html");

        click(list, 2);
        // Row 2 starts the ad for a result, so its intent is taken from the for-result queue and
        // not from getNextStartedActivity.
        ShadowActivity.IntentForResult forAd = shadowOf(scores).getNextStartedActivityForResult();
        StreamAdActivity streamAd = openStarted(StreamAdActivity.class, forAd.intent);
        VideoView video = (VideoView) streamAd.findViewById(R.id.streamAdVideoView);
        assertEquals("http://adserver.example/mobileapp/videos/pizza.mp4", shadowOf(video).getVideoURIString());
        // Ending the video is simulated by calling the shadow's completion listener with a null
        // player; the ad screen must then be finishing.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(streamAd.isFinishing());

        // The two activities were built separately, so the ad's result code and intent are handed
        // to ScoresActivity by hand; only then does it start row 2's stream.
        shadowOf(scores).receiveResult(forAd.intent, shadowOf(streamAd).getResultCode(), shadowOf(streamAd).getResultIntent());
        assertStreamOpens(shadowOf(scores).getNextStartedActivity(), "http://sportsfeed.example/streams/tigers-bears.html");
    }

    private void assertStreamOpens(Intent intent, String stream) {
        WebView webView = (WebView) openStarted(WebActivity.class, intent).findViewById(R.id.webView);
        // getLastLoadedUrl is the URL that WebActivity passed to loadUrl, read from StreamPath.
        assertEquals(stream, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void newsTabListsTitlesAndATapOpensTheStory() throws Exception {
        NewsActivity news = open(NewsActivity.class, null);
        ListView list = loadedList(news, 3);
        assertEquals("Live streams every Friday", text(list.getAdapter().getView(1, null, list), R.id.title));

        click(list, 1);
        NewsDetailActivity story = openStarted(NewsDetailActivity.class, shadowOf(news).getNextStartedActivity());
        // The story's views are looked up through its decor view because text() takes a View.
        assertEquals("Live streams every Friday", text(story.getWindow().getDecorView(), R.id.newsTitle));
        assertEquals("Every league game is streamed live.\nOpen the Live Stream tab and tap a game.",
                text(story.getWindow().getDecorView(), R.id.newsContent));
    }

    @Test
    public void blankAndShortFeedLinesLeaveNoEmptyRowsAndDrawWithoutMascots() throws Exception {
        // Each feed ends in blank lines and has short lines: "West Hawks" has no "~" at all, and
        // the Eagles line has empty fields before its mascot. The screens must show 2, 1 and 1
        // rows.
        serveFeeds(new String[][] {
                {"app/feeds/oldteams.txt", "Central Eagles~~~~images/Mascots/Eagles.png", "West Hawks", "", ""},
                {"app/feeds/oldmatchups.txt", "South Bears~images/Mascots/Bears.png~7", "", ""},
                {"app/feeds/oldnews.txt", "League opens its season~Gates open at 6 pm.", "", ""}});

        TeamsActivity teams = open(TeamsActivity.class, null);
        click(loadedList(teams, 2), 1);
        TeamDetailActivity detail = openStarted(TeamDetailActivity.class, shadowOf(teams).getNextStartedActivity());
        // A team line with only a name still opens a detail screen with that name.
        assertEquals("West Hawks", ((TextView) detail.findViewById(R.id.name)).getText().toString());

        ListView scores = loadedList(open(ScoresActivity.class, null), 1);
        assertEquals("South Bears", text(scores.getAdapter().getView(0, null, scores), R.id.team1name));

        NewsActivity news = open(NewsActivity.class, null);
        click(loadedList(news, 1), 0);
        // A news line with only a title and content still opens a story.
        assertNotNull(shadowOf(news).getNextStartedActivity());
    }

    @Test
    public void leavingAScreenCancelsItsTenSecondTimer() throws Exception {
        // The team is built straight from a feed line and passed in the "Team" extra, so the
        // detail screen opens without the teams list.
        Intent team = new Intent().putExtra("Team", new Team("Central Eagles~~~~images/Mascots/Eagles.png"));
        ActivityController<TeamDetailActivity> detail = Robolectric.buildActivity(TeamDetailActivity.class, team).setup();
        // The detail screen's timer is waited for, while the other three screens are read straight
        // after setup.
        waitFor(() -> detail.get().timer != null);
        // These controllers are kept out of started because this test destroys them itself.
        ActivityController<TeamsActivity> teams = Robolectric.buildActivity(TeamsActivity.class).setup();
        ActivityController<ScoresActivity> scores = Robolectric.buildActivity(ScoresActivity.class).setup();
        ActivityController<NewsActivity> news = Robolectric.buildActivity(NewsActivity.class).setup();
        Timer[] timers = {detail.get().timer, teams.get().timer, scores.get().timer, news.get().timer};

        detail.destroy();
        teams.destroy();
        scores.destroy();
        news.destroy();
        for (Timer timer : timers) {
            // java.util.Timer.schedule throws IllegalStateException once the timer is cancelled,
            // so each assertion shows that destroy cancelled that screen's timer.
            assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 0));
        }
    }
}
