package com.elterel.taiapp.instances;

/**
 * Two-valued result flag, SUCCESS or FAIL, held as the status of a CheckResult.
 */
public enum Outcome {
    SUCCESS,
    FAIL
}
