/*
 * An empty final class with no fields or methods, so it holds no state.
 */
package com.elterel.taiapp;

public final class Placeholder {
}
