/*
 * Adds nothing to Activity; the search boxes start it for a result.
 */
package com.telnotix.hamster.activity;

import android.app.Activity;

public class SearchActivity extends Activity {
}
