/*
 * Renders matchup rows with team names, scores, mascot drawables looked up by name, an optional
 * background color and an ad image fetched in the background. getView fills the row synchronously.
 * When the matchup carries a media file name and a network is connected, getView starts a
 * DownloadImageTask. That task calls downloadUrl off the UI thread and sets the decoded bitmap on
 * the row's ad ImageView in onPostExecute.
 */
package com.priraren.hsfn.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priraren.hsfn.R;
import com.priraren.hsfn.models.Matchup;
import com.priraren.hsfn.util.FeedUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

public class ScoresArrayAdapter extends ArrayAdapter<Matchup> {
    private final Context context;
    private final Matchup[] matchups;

    public ScoresArrayAdapter(Context context, Matchup[] values) {
        super(context, R.layout.scores_layout, values);
        this.context = context;
        this.matchups = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.scores_layout, parent, false);

        ImageView team1MascotView = (ImageView) rowView.findViewById(R.id.team1mascot);
        TextView team1NameView = (TextView) rowView.findViewById(R.id.team1name);
        ImageView team2MascotView = (ImageView) rowView.findViewById(R.id.team2mascot);
        TextView team2NameView = (TextView) rowView.findViewById(R.id.team2name);
        TextView team1Score = (TextView) rowView.findViewById(R.id.team1score);
        TextView team2Score = (TextView) rowView.findViewById(R.id.team2score);

        team1NameView.setText(matchups[position].getTeam1name());
        team2NameView.setText(matchups[position].getTeam2name());
        team1Score.setText(matchups[position].getScore1());
        team2Score.setText(matchups[position].getScore2());

        Resources res = context.getResources();
        // getIdentifier returns 0 when no drawable in this package has that name, for example for
        // the empty mascot string that Matchup uses by default.
        int resourceId = res.getIdentifier(matchups[position].getTeam1mascot(), "drawable", context.getPackageName());
        team1MascotView.setImageResource(resourceId);

        resourceId = res.getIdentifier(matchups[position].getTeam2mascot(), "drawable", context.getPackageName());
        team2MascotView.setImageResource(resourceId);

        ImageView adImageView = (ImageView) rowView.findViewById(R.id.scoresAdImageView);
        // Only matchups with a non-empty media name start an ad download; other rows keep the ad
        // view as inflated.
        if (matchups[position].getMedia() != null && matchups[position].getMedia().length() > 0) {
            ConnectivityManager connMgr = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

            // Connectivity is checked first so no task is started while offline; in that case the
            // miss is only logged.
            if (networkInfo != null && networkInfo.isConnected()) {
                new DownloadImageTask(adImageView).execute("http://ads-server.example/mobileapp/images/uploaded_ads/" + matchups[position].getMedia());
            } else {
                Log.d("HD", "Network Error");
            }
        }

        if (matchups[position].getColor() != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
            // only null is skipped here.
            rowView.setBackgroundColor(Color.parseColor(matchups[position].getColor()));
        }

        return rowView;
    }

    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * The reference is weak so a pending download does not keep a discarded row view alive; if
         * the view has been collected, the bitmap is dropped.
         */
        private final WeakReference<ImageView> imageViewReference;

        public DownloadImageTask(ImageView bmImage) {
            imageViewReference = new WeakReference<ImageView>(bmImage);
        }

        /**
         * Only the first URL is used, and an IOException yields a null bitmap, which onPostExecute
         * ignores.
         */
        protected Bitmap doInBackground(String... urls) {
            Bitmap bmp = null;
            try {
                bmp = downloadUrl(urls[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bmp;
        }

        protected void onPostExecute(Bitmap result) {
            // A cancelled task discards its bitmap instead of showing it.
            if (isCancelled()) {
                result = null;
            }

            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                if (imageView != null) {
                    if (result != null) {
                        imageView.setImageBitmap(result);
                    }
                }
            }
        }
    }

    /**
     * Opens the connection through FeedUtilities, adds a Basic Authorization header and decodes
     * the response body straight into a Bitmap. Any exception inside the try is logged with its
     * stack trace and turned into a null return. Only the close in finally can still throw
     * IOException to the caller.
     */
    private Bitmap downloadUrl(String myurl) throws IOException {
        InputStream is = null;
        try {
            HttpURLConnection conn = FeedUtilities.openConnection(myurl);
            String credentials = "USERNAME:PASSWORD";
            String basicAuth = "Basic " + new String(Base64.encode(credentials.getBytes(), Base64.NO_WRAP));
            conn.setRequestProperty("Authorization", basicAuth);
            conn.connect();
            conn.getResponseCode();
            is = conn.getInputStream();
            // BitmapFactory.decodeStream returns null when the bytes are not a decodable image.
            return BitmapFactory.decodeStream(is);

            // Makes sure that the InputStream is closed after the app is
            // finished using it.
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String exceptionAsString = sw.toString();
            Log.d("HD", "io error for: " + myurl + " exception:" + exceptionAsString);
        } finally {
            if (is != null) {
                is.close();
            }
        }
        return null;
    }
}
