/*
 * Shows one team's mascot and name, a three-page pager (schedule, roster, news), and up to three
 * ad images chosen at random from that team's ads. onCreate reads the Team extra, fills the header
 * and pager, and downloads the ads feed once. DownloadFeedTask keeps only ads whose team name
 * matches, shows a first random set and starts a timer that reshuffles them every ten seconds.
 * Each ad shown starts a DownloadImageTask that fetches the image with basic authentication and
 * sets it on its ImageView. The timer exists only after the feed has arrived.
 */
package com.priraren.hsfn.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priraren.hsfn.R;
import com.priraren.hsfn.fragments.TeamDetailFragment;
import com.priraren.hsfn.models.Team;
import com.priraren.hsfn.models.TeamAd;
import com.priraren.hsfn.util.FeedUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class TeamDetailActivity extends FragmentActivity{

    /**
     * Set from the intent in onCreate and read by the header, the pager adapter and the ad filter,
     * so it must be non-null.
     */
    Team team;
    /**
     * Filled once by DownloadFeedTask and shuffled in place on every tick; indexes 0, 1 and 2 feed
     * the ad1, ad2 and ad3 views.
     */
    ArrayList<TeamAd> teamAds;
    /**
     * Stays null until the ad feed has been parsed.
     */
    Timer timer;

    /**
     * The number of pages (schedule, roster, news) to show.
     */
    private static final int NUM_PAGES = 3;

    /**
     * The pager widget, which allows swiping horizontally between the pages.
     */
    private ViewPager scheduleRosterNewsPager;

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private PagerAdapter scheduleRosterNewsPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_detail);

        teamAds = new ArrayList<TeamAd>();

        team = (Team)getIntent().getSerializableExtra("Team");
        ImageView mascotView = (ImageView) findViewById(R.id.mascot);
        TextView nameView = (TextView) findViewById(R.id.name);
        Resources res = getResources();
        // getIdentifier looks up a drawable whose name is the mascot string and returns 0 when no
        // drawable has that name.
        int resourceId = res.getIdentifier(team.getMascot(), "drawable", getPackageName());
        mascotView.setImageResource(resourceId);
        nameView.setText(team.getName());

        scheduleRosterNewsPager = (ViewPager) findViewById(R.id.scheduleRosterNewsPager);
        scheduleRosterNewsPagerAdapter = new ScheduleRosterNewsPagerAdapter(getSupportFragmentManager());
        scheduleRosterNewsPager.setAdapter(scheduleRosterNewsPagerAdapter);

        // The feed is fetched only once per activity creation; only the shuffle repeats.
        loadAdsFromFeed();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            // The null check covers the case where the feed never arrived, because of no network
            // or a failed download, and no timer was created.
            timer.cancel();
        }
        super.onDestroy();
    }

    private void loadAdsFromFeed() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
        {
            new DownloadFeedTask().execute("http://adserver.example/mobileapp/feeds/adsteamsfeed.php");
        } else
        {
            Log.d("HD", "Network Error");
        }
    }

    private void load3RandomAds(){

        // Shuffling in place changes which ads sit at indexes 0 to 2, so each call can show a
        // different set. With fewer than three ads, the unused slots are not touched.
        Collections.shuffle(teamAds);
        if(teamAds.size() > 0){
            ImageView adImageView = (ImageView) findViewById(R.id.ad1);
            // Clearing the previous listener first keeps a slot whose new ad has no link from
            // still opening an earlier ad's link.
            adImageView.setOnClickListener(null);
            if(teamAds.get(0).getLink() != null && teamAds.get(0).getLink().length() > 0) {
                // The listener reads teamAds.get(0) when clicked, not when it is set, so it opens
                // the link of whatever ad is at index 0 after the most recent shuffle.
                adImageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(TeamDetailActivity.this, WebActivity.class);
                        intent.putExtra("Path", teamAds.get(0).getLink());
                        startActivity(intent);
                    }
                });
            }
            // The image loads asynchronously, so until it arrives the slot still shows the
            // previous picture.
            kickOffAdDownload(teamAds.get(0).getMedia(), adImageView);
        }

        if(teamAds.size() > 1){
            ImageView adImageView = (ImageView) findViewById(R.id.ad2);
            adImageView.setOnClickListener(null);
            if(teamAds.get(1).getLink() != null && teamAds.get(1).getLink().length() > 0) {
                adImageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(TeamDetailActivity.this, WebActivity.class);
                        intent.putExtra("Path", teamAds.get(1).getLink());
                        startActivity(intent);
                    }
                });
            }
            kickOffAdDownload(teamAds.get(1).getMedia(), adImageView);
        }

        if(teamAds.size() > 2){
            ImageView adImageView = (ImageView) findViewById(R.id.ad3);
            adImageView.setOnClickListener(null);
            if(teamAds.get(2).getLink() != null && teamAds.get(2).getLink().length() > 0) {
                adImageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(TeamDetailActivity.this, WebActivity.class);
                        intent.putExtra("Path", teamAds.get(2).getLink());
                        startActivity(intent);
                    }
                });
            }
            kickOffAdDownload(teamAds.get(2).getMedia(), adImageView);
        }
    }

    private void kickOffAdDownload(String media, ImageView iv){
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
        {
            // The media name from the feed is appended to the image base URL as it is.
            new DownloadImageTask(iv).execute("http://adserver.example/mobileapp/images/uploaded_ads/" + media);
        } else
        {
            Log.d("HD", "Network Error");
        }
    }

    /**
     * Opens the connection, adds a Basic Authorization header built by Base64-encoding the fixed
     * user:password string without line wraps, and decodes the response body into a Bitmap. Any
     * exception while fetching is logged with the URL and yields null. The stream is closed in
     * finally, and only that close can throw the declared IOException.
     */
    private Bitmap downloadUrl(String myurl) throws IOException {

        InputStream is = null;

        try
        {
            HttpURLConnection conn = FeedUtilities.openConnection(myurl);

            String userpass = "USERNAME:PASSWORD";
            String basicAuth = "Basic " + new String(Base64.encode(userpass.getBytes(), Base64.NO_WRAP));

            conn.setRequestProperty("Authorization", basicAuth);

            conn.connect();
            // The status value is not used. For error statuses, getInputStream throws, and the
            // catch turns that into a null bitmap.
            conn.getResponseCode();
            is = conn.getInputStream();

            // decodeStream returns null when the body is not an image it can decode.
            return BitmapFactory.decodeStream(is);

        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String exceptionAsString = sw.toString();
            Log.d("HD", "io error for: " + myurl + " exception:" + exceptionAsString );
        } finally
        {
            if (is != null)
            {
                is.close();
            }
        }
        return null;
    }

    private class DownloadFeedTask extends AsyncTask<String, Void, String[]> {

        @Override
        protected String[] doInBackground(String... urls) {
            String[] retString = null;

            // The last URL that downloads successfully supplies the result; failures are only
            // logged.
            for(int i = 0; i < urls.length; i++) {
                try {
                    retString = FeedUtilities.downloadUrl(urls[i]);
                } catch (IOException e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    String exceptionAsString = sw.toString();
                    Log.d("HD", "io error " + exceptionAsString );
                }
            }

            return retString;
        }

        protected void onPostExecute(String[] allLines) {
            // On a failed download no ads are shown and no timer is started.
            if (allLines == null) {
                return;
            }

            for(int i = 0; i < allLines.length; i++){
                // Lines of three characters or fewer are skipped. The rest are parsed and kept
                // only when the ad's team name equals this team's name, ignoring case.
                if(allLines[i].length() > 3) {
                    TeamAd teamAd = new TeamAd(allLines[i]);

                    if(teamAd.getTeamName().equalsIgnoreCase(team.getName())){
                        teamAds.add(teamAd);
                    }
                }
            }
            // Shows a first set at once. The timer's first run at delay 0 reshuffles again
            // straight away and then every 10000 ms.
            load3RandomAds();
            timer= new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            load3RandomAds();
                        }
                    });
                }
            }, 0 , 10000);
        }
    }

    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * A weak reference lets the ImageView be collected while a download is still pending.
         */
        private final WeakReference<ImageView> imageViewReference;

        public DownloadImageTask(ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            try {
                // Only the first URL is used, and downloadUrl already reports fetch failures as
                // null.
                return downloadUrl(urls[0]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled task discards its bitmap.
            if (isCancelled()) {
                bitmap = null;
            }

            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                if (imageView != null) {
                    // A null bitmap from a failed download leaves the previous image in place.
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        }
    }

    /**
     * Pager adapter for the schedule, roster and news pages, in sequence.
     */
    private class ScheduleRosterNewsPagerAdapter extends FragmentStatePagerAdapter {
        public ScheduleRosterNewsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Position 0 gives the schedule, 1 gives the roster and anything else gives the news;
            // getCount limits positions to 0 through 2.
            if(position == 0)
                return TeamDetailFragment.newInstance("Schedule", team.getSchedule());
            else if (position == 1)
                return TeamDetailFragment.newInstance("Roster", team.getRoster());
            else
                return TeamDetailFragment.newInstance("News", team.getNews());
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }

}
