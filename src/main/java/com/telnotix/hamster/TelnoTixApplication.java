/*
 * Initialises the shared ImageLoader with default settings at app start, before the adapters call
 * it. Also holds the shop config, which is null until ShopConfigTask's first success.
 */
package com.telnotix.hamster;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telnotix.hamster.model.CONFIG;

public class TelnoTixApplication extends Application {
	/** The shop config, cached once fetched. */
	public CONFIG config;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public CONFIG getConfig() {
		return config;
	}
}
