/*
 * Checked exception naming the telephony method that DeviceInfo could not look up or call.
 */
package com.elterel.taiapp.instances;

@SuppressWarnings("serial")
class ReflectionException extends Exception {
	public ReflectionException(String method) {
		super(method);
	}
}
