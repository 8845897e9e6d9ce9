/*
 * Adds nothing to Activity; a banner tap starts it.
 */
package com.telnotix.hamster.activity;

import android.app.Activity;

public class AdverDetailsActivity extends Activity {
}
