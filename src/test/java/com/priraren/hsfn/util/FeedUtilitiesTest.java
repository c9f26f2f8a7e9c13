/*
 * Checks FeedUtilities' name and text conversions directly, and checks through StandInServer that
 * a missing feed reaches the caller as FileNotFoundException.
 */
package com.priraren.hsfn.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.File;
import java.io.FileNotFoundException;

import stubs.StandInServer;

public class FeedUtilitiesTest {

    @Test
    public void mascotImagePathBecomesDrawableName() {
        assertEquals("blue_devils", FeedUtilities.cleanseMascotImagePath("images/Mascots/Blue Devils.png"));
        assertEquals("eagles", FeedUtilities.cleanseMascotImagePath("Eagles.png"));
        // The extension is cut at the last dot, then the remaining dot, the space and the
        // apostrophe each become "_", which gives the double underscore.
        assertEquals("st__mary_s", FeedUtilities.cleanseMascotImagePath("images/St. Mary's.jpg"));
    }

    @Test
    public void feedLineBreakMarkersBecomeLineBreaks() {
        assertEquals("Sep 5 vs Tigers\nSep 12 at Bears", FeedUtilities.formatFeedText("Sep 5 vs Tigers\\nSep 12 at Bears"));
    }

    @Test(expected = FileNotFoundException.class)
    public void downloadOfAMissingFeedThrows() throws Exception {
        // stubs/root has no missing.txt, so the server answers 404; finally stops the server even
        // while the expected exception ends the test.
        StandInServer server = new StandInServer(new File("stubs/root"));
        server.useAsProxy();
        try {
            FeedUtilities.downloadUrl("http://sportsfeed.example/app/feeds/missing.txt");
        } finally {
            server.stop();
        }
    }
}
