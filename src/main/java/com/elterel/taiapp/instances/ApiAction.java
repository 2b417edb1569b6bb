/*
 * The constant names themselves are the request names the server sees, so renaming one changes the
 * request that is sent.
 */
package com.elterel.taiapp.instances;

/**
 * The server call names; ServerApi sends name() as the "method" form field.
 */
public enum ApiAction {
    CONTENT,
    CHECK_REF,
    REQUEST_CARD,
    CONFIG,
    ATTENDANCE,
    MY_REF,
    CAMPAIGN_STATUS,
    GET_MONEY_HISTORY,
    PAYMENT_HISTORY,
    EVENT,
    UPDATE_GCM_ID,
    NUMBER_ANSWER
}
