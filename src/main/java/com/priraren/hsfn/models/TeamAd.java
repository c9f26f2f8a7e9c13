/*
 * Parses one '~'-separated feed line into a team advertisement made of team name, ad name, media
 * file name and link, in that order; any field the line lacks stays null.
 */
package com.priraren.hsfn.models;

import java.io.Serializable;

public class TeamAd implements Serializable {
    private String teamName;
    private String adName;
    private String media;
    private String link;

    /**
     * Each index is guarded by the array length, so 'Lions~Spring' sets teamName and adName and
     * leaves media and link null. Unlike Team and Matchup, nothing is cleansed or reformatted
     * here.
     */
    public TeamAd(String feedLine) {
        // The '~' argument is a regex that matches the literal character, and trailing empty
        // fields are discarded by split.
        String[] adFields = feedLine.split("~");
        if (adFields.length > 0) {
            this.teamName = adFields[0];
        }
        if (adFields.length > 1) {
            this.adName = adFields[1];
        }
        if (adFields.length > 2) {
            this.media = adFields[2];
        }
        if (adFields.length > 3) {
            this.link = adFields[3];
        }
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    @Override
    public String toString() {
        return "TeamAd{" +
                "teamName='" + teamName + '\'' +
                ", adName='" + adName + '\'' +
                ", media='" + media + '\'' +
                ", link='" + link + '\'' +
                '}';
    }
}
