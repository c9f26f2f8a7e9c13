/*
 * Parses one '~'-separated feed line into a team record of name, schedule, roster, news and
 * mascot, in that order, for use by TeamsArrayAdapter and other callers.
 */
package com.priraren.hsfn.models;

import com.priraren.hsfn.util.FeedUtilities;

import java.io.Serializable;

public class Team implements Serializable{
    private String name;
    private String schedule;
    private String roster;
    private String news;
    /**
     * The mascot is empty by default, so a line with fewer than five fields still leaves a
     * non-null mascot for TeamsArrayAdapter's resource lookup.
     */
    private String mascot = "";

    /**
     * Fields past the end of the split are left unset; for example, 'Lions~sched' sets only name
     * and schedule. String.split drops trailing empty fields, so those also count as missing.
     */
    public Team(String feedLine) {
        String[] teamFields = feedLine.split("~");
        if (teamFields.length > 0) {
            this.name = teamFields[0];
        }
        if (teamFields.length > 1) {
            // Schedule, roster and news text go through FeedUtilities.formatFeedText before
            // storage, while the name is kept exactly as read.
            this.schedule = FeedUtilities.formatFeedText(teamFields[1]);
        }
        if (teamFields.length > 2) {
            this.roster = FeedUtilities.formatFeedText(teamFields[2]);
        }
        if (teamFields.length > 3) {
            this.news = FeedUtilities.formatFeedText(teamFields[3]);
        }
        if (teamFields.length > 4) {
            this.mascot = FeedUtilities.cleanseMascotImagePath(teamFields[4]);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public String getRoster() {
        return roster;
    }

    public void setRoster(String roster) {
        this.roster = roster;
    }

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
    }

    public String getMascot() {
        return mascot;
    }

    public void setMascot(String mascot) {
        this.mascot = mascot;
    }

    @Override
    public String toString() {
        return "Team{" +
                "name='" + name + '\'' +
                ", schedule='" + schedule + '\'' +
                ", roster='" + roster + '\'' +
                ", news='" + news + '\'' +
                ", mascot='" + mascot + '\'' +
                '}';
    }
}
