/*
 * Mutable holder for one stored heart-rate reading, filled through its setters and read through
 * its getters. The label is only stored; nothing here derives it. getDate is the only derived
 * value: it formats timeInMillis with HeartRateRepository's shared dateFormat, so every record's
 * date text follows one pattern.
 */
package model;

import database.HeartRateRepository;

/** One heart-rate measurement: bpm, when it was saved, the rating and activity picked for it, and its source. */
public class HeartRateRecord {
    private int id;
    private int bpm;
    private long timeInMillis;
    private String rating;
    private String activity;
    private String source;
    private String label;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBpm() {
        return bpm;
    }

    public void setBpm(int bpm) {
        this.bpm = bpm;
    }

    public long getTimeInMillis() {
        return timeInMillis;
    }

    public void setTimeInMillis(long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /** The chart label: the time of day in a one-day list, the date otherwise. */
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * A record whose time was never set formats timeInMillis 0, the epoch instant.
     */
    public String getDate() {
        return HeartRateRepository.dateFormat.format(timeInMillis);
    }
}
