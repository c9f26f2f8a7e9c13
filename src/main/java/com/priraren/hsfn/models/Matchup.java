/*
 * Parses one line of the scores feed into a matchup record used by ScoresArrayAdapter. Fields are
 * separated by '~' in a fixed order: team 1 name, mascot and score, then team 2 name, mascot and
 * score, then stream, ad link, ad media file name and row color. Fields the line lacks keep their
 * defaults.
 */
package com.priraren.hsfn.models;

import com.priraren.hsfn.util.FeedUtilities;

public class Matchup {
    private String team1name;
    /**
     * The mascot fields default to empty rather than null, so a short line still leaves a string
     * for the adapter's resource lookup.
     */
    private String team1mascot = "";
    private String score1;
    private String team2name;
    private String team2mascot = "";
    private String score2;
    private String stream;
    private String adlink;
    private String media;
    private String color;

    /**
     * Each field is read only if the split produced it, so short lines never index past the array.
     * For example, 'A~a.png~7' sets team1name, team1mascot and score1, while team2name, score2 and
     * the rest stay null and team2mascot stays empty. String.split drops trailing empty strings,
     * so 'A~~~B~~' yields 4 fields.
     */
    public Matchup(String feedLine) {
        String[] matchupFields = feedLine.split("~");
        if (matchupFields.length > 0) {
            this.team1name = matchupFields[0];
        }
        if (matchupFields.length > 1) {
            // Mascot fields pass through FeedUtilities.cleanseMascotImagePath before storage, and
            // the adapter later uses the result as a drawable resource name.
            this.team1mascot = FeedUtilities.cleanseMascotImagePath(matchupFields[1]);
        }
        if (matchupFields.length > 2) {
            this.score1 = matchupFields[2];
        }
        if (matchupFields.length > 3) {
            this.team2name = matchupFields[3];
        }
        if (matchupFields.length > 4) {
            this.team2mascot = FeedUtilities.cleanseMascotImagePath(matchupFields[4]);
        }
        if (matchupFields.length > 5) {
            this.score2 = matchupFields[5];
        }
        if (matchupFields.length > 6) {
            this.stream = matchupFields[6];
        }
        if (matchupFields.length > 7) {
            this.adlink = matchupFields[7];
        }
        if (matchupFields.length > 8) {
            // This holds only a file name; ScoresArrayAdapter appends it to the ad server's image
            // path.
            this.media = matchupFields[8];
        }
        if (matchupFields.length > 9) {
            // The adapter passes this to Color.parseColor whenever it is not null.
            this.color = matchupFields[9];
        }
    }

    public String getTeam1name() {
        return team1name;
    }

    public void setTeam1name(String team1name) {
        this.team1name = team1name;
    }

    public String getTeam1mascot() {
        return team1mascot;
    }

    public void setTeam1mascot(String team1mascot) {
        this.team1mascot = team1mascot;
    }

    public String getScore1() {
        return score1;
    }

    public void setScore1(String score1) {
        this.score1 = score1;
    }

    public String getTeam2name() {
        return team2name;
    }

    public void setTeam2name(String team2name) {
        this.team2name = team2name;
    }

    public String getTeam2mascot() {
        return team2mascot;
    }

    public void setTeam2mascot(String team2mascot) {
        this.team2mascot = team2mascot;
    }

    public String getScore2() {
        return score2;
    }

    public void setScore2(String score2) {
        this.score2 = score2;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public String getAdlink() {
        return adlink;
    }

    public void setAdlink(String adlink) {
        this.adlink = adlink;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public String toString() {
        return "Matchup{" +
                "team1name='" + team1name + '\'' +
                ", team1mascot='" + team1mascot + '\'' +
                ", score1='" + score1 + '\'' +
                ", team2name='" + team2name + '\'' +
                ", team2mascot='" + team2mascot + '\'' +
                ", score2='" + score2 + '\'' +
                ", stream='" + stream + '\'' +
                ", adlink='" + adlink + '\'' +
                ", media='" + media + '\'' +
                ", color='" + color + '\'' +
                '}';
    }
}
