/*
 * Callbacks that NavigationFragment sends its host: one after every list tap, and one for the
 * daily login entry.
 */
package com.elterel.taiapp.fragments;

public interface NavigationListener {

	void onItemSelected();

	void onDailyLoginSelected();
}
