/*
 * Reads device ids and SIM readiness for up to two SIM slots once, and caches them in a lazily
 * created singleton. It first uses TelephonyManager's standard calls, then tries per-slot variants
 * through reflection, first with the Gemini-suffixed names and then with the plain names. Values
 * from the standard calls survive only if both reflective attempts fail. The cached values never
 * refresh after the first getInstance call.
 */
package com.elterel.taiapp.instances;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public final class DeviceInfo {

	private static DeviceInfo instance;

	private String deviceId;
	private String secondDeviceId;
	private boolean simReady;
	private boolean secondSimReady;

	private DeviceInfo() {
	}

	public static DeviceInfo getInstance(Context context) {
		// The context is used only on this first call; later calls return the cached values
		// whatever context they pass.
		if (instance == null) {
			instance = new DeviceInfo();
			
			//check device id
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			instance.deviceId = telephonyManager.getDeviceId();
			instance.secondDeviceId = null;
			
			try {
				// A successful reflective call replaces the value from getDeviceId() above. If
				// slot 0 succeeds but slot 1 throws, the fallback below runs both slots again with
				// the plain method name.
				instance.deviceId = callTelephonyString(context,
						"getDeviceIdGemini", 0);
				instance.secondDeviceId = callTelephonyString(context,
						"getDeviceIdGemini", 1);
			} catch (ReflectionException e) {
				e.printStackTrace();
				try {
					// If this fallback also fails partway, deviceId keeps the value from the last
					// call that succeeded and secondDeviceId stays null.
					instance.deviceId = callTelephonyString(context,
							"getDeviceId", 0);
					instance.secondDeviceId = callTelephonyString(context,
							"getDeviceId", 1);
				} catch (ReflectionException e1) {
					e1.printStackTrace();
				}
			}
			
			instance.simReady = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
			// secondSimReady stays false unless a reflective slot-1 call reports SIM_STATE_READY.
			instance.secondSimReady = false;

			try {
				instance.simReady = callTelephonyBoolean(context,
						"getSimStateGemini", 0);
				instance.secondSimReady = callTelephonyBoolean(context,
						"getSimStateGemini", 1);
			} catch (ReflectionException e) {
				e.printStackTrace();
				try {
					instance.simReady = callTelephonyBoolean(context,
							"getSimState", 0);
					instance.secondSimReady = callTelephonyBoolean(context,
							"getSimState", 1);
				} catch (ReflectionException e1) {
					e1.printStackTrace();
				}
			}
		}
		return instance;
	}

	private static String callTelephonyString(Context context,
			final String methodName, final int slotId)
			throws ReflectionException {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// The lookup uses the manager's runtime class, so per-slot methods added by a subclass
			// are found.
			final Class<?> telephonyClass = Class.forName(telephonyManager
					.getClass().getName());
			final Method getTelephony = telephonyClass.getMethod(methodName,
					Integer.TYPE);
			Object result = getTelephony.invoke(telephonyManager, slotId);
			// A null result is a valid answer: it returns null without raising the exception, and
			// hasSecondDevice then reports false.
			if (result != null)
				return result.toString();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when lookup, invocation or conversion threw; the exception carries the
		// method name so the caller can try another name.
		throw new ReflectionException(methodName);
	}

	private static boolean callTelephonyBoolean(Context context,
			final String methodName, final int slotId)
			throws ReflectionException {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			final Class<?> telephonyClass = Class.forName(telephonyManager
					.getClass().getName());
			final Method getTelephony = telephonyClass.getMethod(methodName,
					Integer.TYPE);
			Object result = getTelephony.invoke(telephonyManager, slotId);
			// The returned state is parsed as an int and compared with SIM_STATE_READY; text that
			// does not parse lands in the catch and becomes a ReflectionException.
			if (result != null)
				return Integer.parseInt(result.toString()) == TelephonyManager.SIM_STATE_READY;
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		throw new ReflectionException(methodName);
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getSecondDeviceId() {
		return secondDeviceId;
	}
	
	public boolean hasSecondDevice(){
		// True only when a per-slot call returned a non-null id for slot 1.
		return secondDeviceId != null;
	}
}
