/*
 * Keeps the Application at hand and adds HomeFragment to the content view on first creation only.
 * After recreation the fragment manager restores the existing fragment, so adding again would
 * stack two.
 */
package com.telnotix.hamster.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.telnotix.hamster.TelnoTixApplication;
import com.telnotix.hamster.fragment.HomeFragment;

public class TelnoTixMainActivity extends FragmentActivity {
	public TelnoTixApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (TelnoTixApplication) getApplication();
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commit();
		}
	}
}
