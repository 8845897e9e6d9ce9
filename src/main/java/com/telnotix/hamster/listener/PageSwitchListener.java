/*
 * A single-method callback that receives an int index.
 */
package com.telnotix.hamster.listener;

public interface PageSwitchListener {
	void onPageSwitch(int index);
}
