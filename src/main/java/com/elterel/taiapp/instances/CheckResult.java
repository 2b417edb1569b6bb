package com.elterel.taiapp.instances;

public class CheckResult {
    private Outcome status;
    private RequestType action;
    private int attempts;
    private int limit;

    public CheckResult(Outcome status, RequestType action, int attempts, int limit) {
        this.status = status;
        this.action = action;
        this.attempts = attempts;
        this.limit = limit;
    }

    public Outcome getStatus() {
        return status;
    }

    public RequestType getAction() {
        return action;
    }

    public int getAttempts() {
        return attempts;
    }

    public int getLimit() {
        return limit;
    }
}
