/*
 * Immutable result of a request: its outcome, whether it was a DO or CHECK request, and the coin
 * and day counts it carries, all fixed by the constructor.
 */
package com.elterel.taiapp.instances;

public class CheckResult {
    private Outcome status;
    private RequestType action;
    private int coin;
    private int days;

    public CheckResult(Outcome status, RequestType action, int coin, int days) {
        this.status = status;
        this.action = action;
        this.coin = coin;
        this.days = days;
    }

    public Outcome getStatus() {
        return status;
    }

    public RequestType getAction() {
        return action;
    }

    public int getCoin() {
        return coin;
    }

    public int getDays() {
        return days;
    }
}
