/*
 * The Application's onCreate runs before any activity is created, so the shared ImageLoader gets
 * its default settings before any adapter asks it for a logo.
 */
package com.gartarix.canlitvmobilrehber;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the image loader once, so every screen can show its logos.
 */
public class GuideApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
