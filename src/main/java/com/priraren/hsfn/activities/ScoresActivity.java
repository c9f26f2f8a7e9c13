/*
 * Lists game matchups refreshed every ten seconds from a remote feed and routes a tapped game to
 * its live stream. Refreshing follows the same path as the other list screens: timer, then UI
 * thread, then loadFeed, then DownloadFeedTask, then a new ScoresArrayAdapter. On a tap, a game
 * without a stream shows a toast. A game with a stream but no ad link opens WebActivity directly.
 * A game with both first runs StreamAdActivity for a result, and onActivityResult reads the paths
 * back from the returned intent and opens WebActivity.
 */
package com.priraren.hsfn.activities;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.priraren.hsfn.R;
import com.priraren.hsfn.adapters.ScoresArrayAdapter;
import com.priraren.hsfn.models.Matchup;
import com.priraren.hsfn.util.FeedUtilities;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class ScoresActivity extends ListActivity {

    Matchup[] matchups;
    ListView lv;
    Timer timer;

    ScoresArrayAdapter adapter;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Starts empty so the first adapter has a valid array before any download finishes.
        matchups = new Matchup[0];
        setContentView(R.layout.activity_scores);
        lv = getListView();

        timer= new Timer();
        // The first run is immediate and then every 10000 ms, switched to the UI thread so
        // loadFeed can start its AsyncTask there.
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

        adapter = new ScoresArrayAdapter(this, matchups);
        setListAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks once the activity is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    private void loadFeed() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
        {
            new DownloadFeedTask().execute("http://sportsfeed.example/app/feeds/oldmatchups.txt");
        } else
        {
            Log.d("HD", "Network Error");
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        String streamPath = adapter.getItem(position).getStream();
        String adPath = adapter.getItem(position).getAdlink();

        // A null or empty stream path returns early, so super.onListItemClick is skipped in that
        // case only.
        if (streamPath == null || streamPath.length() < 1){
            Toast.makeText(this, " No live stream for this game yet. ", Toast.LENGTH_LONG).show();
            return;
        }else if(adPath == null || adPath.length() < 1){
            // In this branch adPath is null or empty and is still passed on to WebActivity as the
            // "AdPath" extra.
            playStream(adPath, streamPath);
        }else{
            Intent intent = new Intent(ScoresActivity.this, StreamAdActivity.class);
            intent.putExtra("AdPath", adPath);
            intent.putExtra("StreamPath", streamPath);
            // Request code 2 is not checked in onActivityResult; any returned intent that carries
            // data leads to playback.
            startActivityForResult(intent, 2);
        }

        super.onListItemClick(l, v, position, id);
    }

    private void playStream(String adPath, String streamPath){
        Intent intent = new Intent(ScoresActivity.this, WebActivity.class);
        intent.putExtra("AdPath", adPath);
        intent.putExtra("StreamPath", streamPath);
        startActivity(intent);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the ad screen closes without setting a result intent, for example through the back
        // button, data is null and the stream is not opened.
        if (data == null) {
            return;
        }

        // resultCode is ignored. StreamAdActivity returns RESULT_CANCELED with both paths
        // attached, so only the presence of data decides playback.
        String adPath = (String)data.getSerializableExtra("AdPath");
        String streamPath = (String)data.getSerializableExtra("StreamPath");

        playStream(adPath, streamPath);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private class DownloadFeedTask extends AsyncTask<String, Void, String[]> {

        @Override
        protected String[] doInBackground(String... urls) {
            String[] retString = null;

            // As in the other feed tasks, the last URL that downloads successfully supplies the
            // result, and failures are only logged.
            for(int i = 0; i < urls.length; i++) {
                try {
                    retString = FeedUtilities.downloadUrl(urls[i]);
                } catch (IOException e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    String exceptionAsString = sw.toString();
                    Log.d("HD", "io error " + exceptionAsString);
                }
            }
            return retString;
        }

        protected void onPostExecute(String[] allLines) {
            if (allLines == null) {
                return;
            }

            // Sized for every line; lines of three characters or fewer are skipped, and copyOf
            // trims the array to count. For example, 4 lines with 2 short ones give 2 matchups.
            matchups = new Matchup[allLines.length];
            int count = 0;

            for(int i = 0; i < allLines.length; i++){
                if(allLines[i].length() > 3) {
                    matchups[count++] = new Matchup(allLines[i]);
                }
            }
            matchups = Arrays.copyOf(matchups, count);

            // Reassigning the field keeps onListItemClick reading from the list that is currently
            // displayed.
            adapter = new ScoresArrayAdapter(getApplicationContext(), matchups);
            lv.setAdapter(adapter);
        }
    }
}
