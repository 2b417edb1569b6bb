package com.elterel.taiapp.instances;

/**
 * Kind of request, DO or CHECK, recorded as the action of a CheckResult.
 */
public enum RequestType {
    DO,
    CHECK
}
