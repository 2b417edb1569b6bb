package com.elterel.taiapp.instances;

/**
 * Five possible result states: SUCCESS, FAIL, EXISTS, PENDING and LOCK.
 */
public enum ResultCode {
    SUCCESS,
    FAIL,
    EXISTS,
    PENDING,
    LOCK;
}
