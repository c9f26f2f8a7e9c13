/*
 * Feed helpers. downloadUrl opens a connection through openConnection and returns the body as
 * lines. cleanseMascotImagePath and formatFeedText turn feed fields into a drawable name and into
 * display text.
 */
package com.priraren.hsfn.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

public class FeedUtilities {

    /**
     * Downloads a feed, one element per line of its body.
     */
    public static String[] downloadUrl(String myurl) throws IOException {
        InputStream is = null;

        try
        {
            HttpURLConnection conn = openConnection(myurl);
            // A 404 makes getInputStream throw FileNotFoundException, and nothing here catches it,
            // so the caller gets it.
            conn.connect();
            is = conn.getInputStream();

            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            ArrayList<String> lines = new ArrayList<String>();
            String line;
            // readLine strips \n, \r or \r\n, keeps a blank line as "", and gives no element after
            // a final terminator, so the body "a\n\n" yields {"a", ""}.
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            return lines.toArray(new String[lines.size()]);
        } finally
        {
            if (is != null)
            {
                // Closing in finally releases the stream even when reading throws.
                is.close();
            }
        }
    }

    /**
     * A GET connection to a feed or ad server, with the app's timeouts, not yet connected.
     */
    public static HttpURLConnection openConnection(String myurl) throws IOException {
        URL url = new URL(myurl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(10000 /* milliseconds */);
        conn.setConnectTimeout(15000 /* milliseconds */);
        conn.setRequestMethod("GET");
        conn.setDoInput(true);
        return conn;
    }

    /**
     * The drawable resource name for a mascot image path from a feed:
     * "images/Mascots/Blue Devils.png" gives "blue_devils".
     */
    public static String cleanseMascotImagePath(String path) {
        // With no slash, lastIndexOf gives -1 and the whole path is kept. dot > 0 keeps a name
        // such as ".png" whole. Worked through, "images/St. Mary's.jpg" gives "St. Mary's", then
        // "st. mary's", then "st__mary_s".
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return name.toLowerCase(Locale.US).replaceAll("[^a-z0-9_]", "_");
    }

    /**
     * A feed field's text, with the feed's line-break marker (a literal \n) made a line break.
     */
    public static String formatFeedText(String text) {
        return text.replace("\\n", "\n");
    }
}
