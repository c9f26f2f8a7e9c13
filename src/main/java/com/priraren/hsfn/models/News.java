/*
 * Parses one news feed line, "title~content", into a Serializable item whose content has the
 * feed's \n markers turned into line breaks.
 */
package com.priraren.hsfn.models;

import com.priraren.hsfn.util.FeedUtilities;

import java.io.Serializable;

public class News implements Serializable {
    private String title;
    private String content;

    public News(String feedLine) {
        String[] newsFields = feedLine.split("~");
        // split drops trailing empty strings, so a line of just "~" gives an empty array and
        // leaves title null.
        if (newsFields.length > 0) {
            this.title = newsFields[0];
        }
        if (newsFields.length > 1) {
            this.content = FeedUtilities.formatFeedText(newsFields[1]);
        }
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
