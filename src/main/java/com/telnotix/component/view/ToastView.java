/*
 * Wraps one short toast made at construction; setGravity places it with zero x and y offsets.
 */
package com.telnotix.component.view;

import android.content.Context;
import android.widget.Toast;

public class ToastView {
	private final Toast toast;

	public ToastView(Context context, String text) {
		toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
	}

	public void setGravity(int gravity) {
		toast.setGravity(gravity, 0, 0);
	}

	public void show() {
		toast.show();
	}
}
