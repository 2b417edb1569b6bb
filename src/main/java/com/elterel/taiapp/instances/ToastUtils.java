/*
 * Shows any object's toString() as a short toast; a null object throws NullPointerException.
 */
package com.elterel.taiapp.instances;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	public static void showToast(Context context, Object str){
		Toast.makeText(context, str.toString(), Toast.LENGTH_SHORT).show();
	}
}
