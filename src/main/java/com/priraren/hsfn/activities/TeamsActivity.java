/*
 * Lists teams refreshed every ten seconds from a remote feed and opens TeamDetailActivity for the
 * tapped team. onCreate installs an empty adapter and starts a Timer whose task switches to the UI
 * thread and calls loadFeed. loadFeed checks connectivity and starts a DownloadFeedTask, whose
 * onPostExecute parses each line into a Team and swaps in a new adapter. The selected Team travels
 * as the "Team" extra, and onDestroy cancels the timer so refreshes stop with the activity.
 */
package com.priraren.hsfn.activities;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.priraren.hsfn.R;
import com.priraren.hsfn.adapters.TeamsArrayAdapter;
import com.priraren.hsfn.models.Team;
import com.priraren.hsfn.util.FeedUtilities;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class TeamsActivity extends ListActivity {

    Team[] teams;
    ListView lv;
    Timer timer;

    TeamsArrayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teams);

        // Starts empty so the adapter has a valid array before the first download completes.
        teams = new Team[0];

        timer=new Timer();
        // The first run is immediate and then every 10000 ms, switched to the UI thread where the
        // AsyncTask is started and the list is updated.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        loadFeed();
                    }
                });
            }
        }, 0 , 10000);

        lv = getListView();

        adapter = new TeamsArrayAdapter(TeamsActivity.this, teams);
        setListAdapter(adapter);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Reads from the adapter field, which each refresh replaces, so the position matches the
        // list shown.
        Team item = adapter.getItem(position);

        Intent intent = new Intent(TeamsActivity.this, TeamDetailActivity.class);
        intent.putExtra("Team", item);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer thread from calling loadFeed after the activity is gone.
        timer.cancel();
        super.onDestroy();
    }

    private void loadFeed() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // With no connected network nothing is fetched, and the current list stays until the next
        // tick.
        if (networkInfo != null && networkInfo.isConnected())
        {
           new DownloadFeedTask().execute("http://sportsfeed.example/app/feeds/oldteams.txt");
        } else
        {
            Log.d("HD", "Network Error");
        }
    }

    private class DownloadFeedTask extends AsyncTask<String, Void, String[]> {

        @Override
        protected String[] doInBackground(String... urls) {
            // Each URL overwrites retString, so only the last successful download is returned, or
            // null if all of them fail.
            String[] retString = null;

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
            // A null result leaves the current list in place.
            if (allLines == null) {
                return;
            }

            // Only empty lines are skipped here, unlike the three-character threshold on the other
            // screens. For example, the lines "A", "" and "B" give count 2 and a 2-element array
            // after copyOf.
            teams = new Team[allLines.length];
            int count = 0;

            for(int i = 0; i < allLines.length; i++){
                if(allLines[i].length() > 0) {
                    teams[count++] = new Team(allLines[i]);
                }
            }
            teams = Arrays.copyOf(teams, count);

            // A new adapter replaces the old one, and the field is updated so that clicks read the
            // same data.
            adapter = new TeamsArrayAdapter(getApplicationContext(), teams);
            lv.setAdapter(adapter);
        }
    }
}
