/*
 * Defines two constants distinguishing plain text from HTML-formatted text.
 */
package com.elterel.taiapp.instances;

public enum TextFormat {
    PLAIN,
    HTML
}
