package net.miravik.banxehoi.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.a.a.b.b;
import com.nostra13.universalimageloader.b.d$1;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.c_2;
import com.nostra13.universalimageloader.core.d_2;
import com.nostra13.universalimageloader.core.e_2;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.common.AppSettings;
import net.miravik.banxehoi.database.DatabaseHelper;
import net.miravik.banxehoi.prefs.AppPreferences;
import net.miravik.banxehoi.util.Logger;

/**
 * Application subclass that wires crash reporting, logging and the image loader, and serves the
 * app-wide preferences, database helper and analytics trackers.
 */
public class MainApplication extends Application {

    private static final Object lock = new Object();
    private static MainApplication instance;
    private static AppPreferences preferences;
    private static DatabaseHelper repository;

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

        // Set before any other setup, so getInstance(), getPreferences() and getRepository()
        // called during the rest of startup see this object.
        instance = this;

        // Init Fabric
        Fabric.with(this, new Crashlytics());

        // Init Logger
        Logger.setEnabled(AppSettings.enabled);

        // Init UIL
        Context context = getApplicationContext();
        e_2.a_2 builder = new e_2.a_2(context).a(3);
        builder.l = true;
        if (builder.q != null) {
            com.nostra13.universalimageloader.b.c.c("memoryCache() and memoryCacheSize() calls overlap each other");
        }
        // 10 × 1,048,576 = 10,485,760 bytes.
        builder.n = 10485760; // 10 Mb
        if (builder.r != null) {
            com.nostra13.universalimageloader.b.c.c("diskCache(), diskCacheSize() and diskCacheFileCount calls overlap each other");
        }
        // 30 × 1,048,576 = 31,457,280 bytes.
        builder.o = 31457280L; // 30 Mb
        if (builder.f != null || builder.g != null) {
            com.nostra13.universalimageloader.b.c.c("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
        }
        builder.j = 3;
        builder = builder.a(4);
        com.nostra13.universalimageloader.a.b.a.c memoryCache = new com.nostra13.universalimageloader.a.b.a.c();
        if (builder.n != 0) {
            com.nostra13.universalimageloader.b.c.c("memoryCache() and memoryCacheSize() calls overlap each other");
        }
        builder.q = memoryCache;
        com.nostra13.universalimageloader.a.a.b.c fileNameGenerator = new com.nostra13.universalimageloader.a.a.b.c();
        if (builder.r != null) {
            com.nostra13.universalimageloader.b.c.c("diskCache() and diskCacheFileNameGenerator() calls overlap each other");
        }
        builder.s = fileNameGenerator;
        // LIFO runs the most recently queued image tasks first, so images for the current screen
        // load before older requests.
        QueueProcessingType processingType = QueueProcessingType.LIFO;
        if (builder.f != null || builder.g != null) {
            com.nostra13.universalimageloader.b.c.c("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
        }
        builder.m = processingType;
        builder.c_3 = 480;
        builder.d = 320;
        builder.e = null;

        // Fill in defaults for everything not configured above
        if (builder.f == null) {
            builder.f = com.nostra13.universalimageloader.core.a_2.a(builder.j, builder.k, builder.m);
        } else {
            builder.h = true;
        }
        if (builder.g == null) {
            builder.g = com.nostra13.universalimageloader.core.a_2.a(builder.j, builder.k, builder.m);
        } else {
            builder.i = true;
        }
        if (builder.r == null) {
            if (builder.s == null) {
                builder.s = new b();
            }
            builder.r = com.nostra13.universalimageloader.core.a_2.a(builder.b, builder.s, builder.o, builder.p);
        }
        if (builder.q == null) {
            Context builderContext = builder.b;
            int memoryCacheSize = builder.n;
            if (memoryCacheSize == 0) {
                ActivityManager activityManager = (ActivityManager) builderContext.getSystemService("activity");
                int memoryClass = activityManager.getMemoryClass();
                // 0x100000: the application requested a large heap
                if (Build.VERSION.SDK_INT >= 11
                        && (builderContext.getApplicationInfo().flags & 0x100000) != 0) {
                    memoryClass = activityManager.getLargeMemoryClass();
                }
                // One eighth of the heap class in bytes, e.g. 64 × 1,048,576 / 8 = 8,388,608. This
                // is int arithmetic, so it overflows only at a memory class of 2048 or more.
                memoryCacheSize = memoryClass * 1048576 / 8;
            }
            builder.q = new com.nostra13.universalimageloader.a.b.a.b(memoryCacheSize);
        }
        if (builder.l) {
            builder.q = new com.nostra13.universalimageloader.a.b.a.a_2(builder.q, new d$1());
        }
        if (builder.t == null) {
            Context builderContext = builder.b;
            builder.t = new com.nostra13.universalimageloader.core.download.a_2(builderContext);
        }
        if (builder.u == null) {
            boolean writeLogs = builder.w;
            builder.u = new com.nostra13.universalimageloader.core.a.a_2(writeLogs);
        }
        if (builder.v == null) {
            builder.v = new c_2.a_2().a();
        }
        // Built only after every default above is filled, so the config never holds an unset part.
        e_2 config = new e_2(builder, (byte) 0);

        d_2.a().a(config);

        com.nostra13.universalimageloader.b.c.a();

    }

    /**
     * Gets the {@link Tracker} for the given name, creating it on first use.
     *
     * @param trackerName name of Tracker to get
     * @return tracker
     */
    public final synchronized Tracker getTracker(TrackerName trackerName) {
        if (!trackers.containsKey(trackerName)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;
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

    /**
     * Returns the object set in onCreate(); it constructs one only when none exists yet.
     */
    public static MainApplication getInstance() {
		synchronized (lock) {
			if (instance == null) {
                instance = new MainApplication();
            }
		}
        return instance;
    }

    /**
     * Created under the lock so only one AppPreferences exists.
     */
    public static AppPreferences getPreferences() {
        synchronized (lock) {
            if (preferences == null) {
                preferences = new AppPreferences(instance);
            }
        }
        return preferences;
    }

    public static DatabaseHelper getRepository() {
        if (repository == null) {
            repository = new DatabaseHelper(instance);
        }
        return repository;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Clearing this makes the next getPreferences() build a new store.
        preferences = null;
    }

}
