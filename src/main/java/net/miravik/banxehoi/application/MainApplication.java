/*
 * Sets up process-wide services when the app starts and hands out shared singletons afterwards.
 * onCreate records the application object in a static field, starts Crashlytics, sets the logger
 * switch and configures the Universal Image Loader once. The static getters lazily build the
 * preferences store and the database helper from that recorded object under one lock, so onCreate
 * must have run before either is called. Analytics trackers are built on the first request for
 * each name and cached in a map for the life of the application object.
 */
package net.miravik.banxehoi.application;

import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.L;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.common.AppSettings;
import net.miravik.banxehoi.database.DatabaseHelper;
import net.miravik.banxehoi.prefs.AppPreferences;
import net.miravik.banxehoi.util.Logger;

public class MainApplication extends Application {

    /**
     * One lock shared by all three static getters, so callers that race on an empty field still
     * get a single object instead of two.
     */
    private static final Object lock = new Object();
    private static MainApplication instance;
    private static AppPreferences preferences;
    private static DatabaseHelper repository;

    /**
     * Holds at most one tracker per TrackerName; only the synchronized getTracker fills it.
     */
    private HashMap<TrackerName, Tracker> trackers = new HashMap<>();

    /**
     * Identifies which tracker to use.
     */
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }


    @Override
    public void onCreate() {

        super.onCreate();

        // Recorded before the rest of setup because the static getters build their stores from
        // this field.
        instance = this;

        // Init Fabric
        Fabric.with(this, new Crashlytics());

        // Init Logger
        Logger.setEnabled(AppSettings.enabled);

        // Init UIL
        Context context = getApplicationContext();
        // Image loading uses three worker threads and serves the newest requests first. It keeps
        // one decoded size per image in memory, names disk files by the MD5 of the image URI, and
        // scales images to fit 480 by 320 before saving them to disk.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context).threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSize(10485760) // 10 Mb
                .diskCacheSize(31457280) // 30 Mb
                .threadPoolSize(3)
                .threadPriority(4)
                .memoryCache(new WeakMemoryCache())
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheExtraOptions(480, 320, null);

        // build() fills in defaults for everything not configured above, so the config never holds
        // an unset part.
        ImageLoader.getInstance().init(builder.build());

        // Silences the image loader's own log output.
        L.writeLogs(false);

    }

    /**
     * Gets the {@link Tracker} for the given name, creating it on first use.
     *
     * @param trackerName name of Tracker to get
     * @return tracker
     */
    public final synchronized Tracker getTracker(TrackerName trackerName) {
        // The first request for a name builds the tracker and later requests return the cached
        // one; for example, two calls with GLOBAL_TRACKER build one tracker from the
        // global_tracker XML and return it both times.
        if (!trackers.containsKey(trackerName)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;
            // APP_TRACKER takes its id from a string resource, GLOBAL_TRACKER loads the global XML
            // config, and every other name, which is ECOMMERCE_TRACKER, loads the ecommerce one.
            if (trackerName == TrackerName.APP_TRACKER) {
                t = analytics.newTracker(instance.getString(R.string.tracker_id));
            } else if (trackerName == TrackerName.GLOBAL_TRACKER) {
                t = analytics.newTracker(R.xml.global_tracker);
            } else {
                t = analytics.newTracker(R.xml.ecommerce_tracker);
            }
            trackers.put(trackerName, t);
        }
        return trackers.get(trackerName);
    }

    public static MainApplication getInstance() {
		synchronized (lock) {
			// Normally already set by onCreate; if this runs earlier, it builds a bare object here
			// without any of the setup onCreate does.
			if (instance == null) {
                instance = new MainApplication();
            }
		}
        return instance;
    }

    public static AppPreferences getPreferences() {
        synchronized (lock) {
            // Built from instance, so it needs onCreate to have run first.
            if (preferences == null) {
                preferences = new AppPreferences(instance);
            }
        }
        return preferences;
    }

    public static DatabaseHelper getRepository() {
        synchronized (lock) {
            // Same lazy pattern as getPreferences, and it also needs onCreate to have run first.
            if (repository == null) {
                repository = new DatabaseHelper(instance);
            }
        }
        return repository;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Clearing these makes the next getPreferences() and getRepository() build new stores.
        preferences = null;
        repository = null;
    }

}
