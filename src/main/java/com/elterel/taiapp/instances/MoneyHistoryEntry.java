/*
 * Holds one coin-history record whose fields are set once in the constructor; getters return the
 * amount, the summary text and the time in epoch seconds.
 */
package com.elterel.taiapp.instances;

/**
 * One coin change from GET_MONEY_HISTORY. duration is the time of the change in epoch seconds.
 */
public class MoneyHistoryEntry {
    private int id;
    private int money;
    private String summary;
    private long duration;

    public MoneyHistoryEntry(int id, int money, String summary, long duration) {
        this.id = id;
        this.money = money;
        this.summary = summary;
        this.duration = duration;
    }

    public int getMoney() {
        return money;
    }

    public String getSummary() {
        return summary;
    }

    public long getDuration() {
        return duration;
    }
}
