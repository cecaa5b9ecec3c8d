/*
 * Runs app startup behind a splash screen and opens MainActivity once every startup task has
 * reported back. onCreate hides the action bar, starts Fabric with the Twitter kit and asks the
 * server for its cache version. It compares that version with the one stored in preferences and
 * records in cacheNeedsUpdate whether the reference tables must be refetched. loadStartupData then
 * starts fourteen tasks at once: the local search and newsletter read followed by the city fetch,
 * two branch lists, ten reference lists copied into local tables, and a blocked-user check. Each
 * task calls onTaskDone, which lowers the shared pendingCount and switches activity when it
 * reaches zero.
 */
package net.miravik.banxehoi.view.activities;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.database.BackgroundTask;
import net.miravik.banxehoi.database.DatabaseHelper;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.entity.NewsletterCollapseEntity;
import net.miravik.banxehoi.model.entity.SearchAutoEntity;
import net.miravik.banxehoi.model.request.base.UserIdRequest;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.CheckUserBlockedResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.response.UpdateCacheResponse;
import net.miravik.banxehoi.model.vo.CarModelItem;
import net.miravik.banxehoi.model.vo.ListItem;
import net.miravik.banxehoi.model.vo.NewsletterItem2;
import net.miravik.banxehoi.model.vo.VipType;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.prefs.AppPreferences;
import net.miravik.banxehoi.search.SearchFilter;
import net.miravik.banxehoi.util.IntentUtils;
import net.miravik.banxehoi.util.TypedItemList;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.callback.ChoiceListener;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.dialog.MessageDialog;

/**
 * Two pieces of state are shared by the startup callbacks. pendingCount is lowered by whichever
 * task finishes, in any order. cacheNeedsUpdate is set by the version check before any task that
 * reads it has started.
 */
public class SplashActivity extends BaseActivity {
    // one per startup task; MainActivity is opened when all of them have reported back
    private int pendingCount = 14;
    /**
     * Taken from ApiClient.getInstance() in onCreate. A null result sends startup to the update
     * dialog instead of loading data. Its apiService sends both the cache-version request and the
     * blocked-user check. onDestroy drops the reference.
     */
    ApiClient apiClient;

    /**
     * True only when the server's cache version is greater than the number stored under
     * UPDATE_CACHE. It is written in the updateCache success callback before loadStartupData runs,
     * so every reference-list gate reads the settled value. After a failed request, or a missing
     * or non-numeric version, it keeps its default false, and only empty tables are refetched.
     */
    boolean cacheNeedsUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The splash layout is shown without an action bar. It is hidden only when one exists and
        // is visible, so a theme that has none needs no special handling.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && actionBar.isShowing()) {
            actionBar.hide();
        }

        // Fabric is started with the Twitter kit before any network work, using the consumer key
        // and secret given to TwitterAuthConfig.
        TwitterAuthConfig authConfig = new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY",
                "YOUR_TWITTER_CONSUMER_SECRET");
        Fabric.with(this, new Twitter(authConfig));

        // getInstance can return null. That case shows the content_new_version message instead of
        // loading anything.
        apiClient = ApiClient.getInstance();
        if (apiClient == null) {
            // No startup task is started on this path, so pendingCount never reaches zero and
            // MainActivity is not opened from here. The only way forward is the dialog's OK
            // button.
            UiHelper.showMessageDialog(this, getString(R.string.notify),
                    getString(R.string.content_new_version),
                    getString(R.string.ok), new MessageDialog.OkListener() {
                        @Override
                        public void onOk() {
                            // finish is called before openUrl, so the splash activity is already
                            // ending when the store page for this app's package opens. The package
                            // name comes from IntentUtils.getPackageNameOrDefault.
                            finish();
                            IntentUtils.openUrl(SplashActivity.this, "https://play.google.com/store/apps/details?id="
                                    + IntentUtils.getPackageNameOrDefault(SplashActivity.this));
                        }
                    });
        } else {
            // The version check runs before loadStartupData because its result decides which
            // reference lists are refetched there. Both outcomes go on to loadStartupData, so a
            // network failure only means the lists already stored are reused.
            apiClient.apiService.updateCache(new Object(), new ProgressCallback(SplashActivity.this, false) {
                @Override
                public void success(BaseResponse response) {
                    // The response is read as a DataResponse. CarDataCache.getUpdateCacheResponse
                    // turns its data into the version holder, and a null result skips the
                    // comparison and leaves the stored version alone.
                    UpdateCacheResponse cacheResponse = CarDataCache.getUpdateCacheResponse(
                            ((DataResponse) response).getData());
                    if (cacheResponse != null && TextUtils.isDigitsOnly(cacheResponse.getVersion())) {
                        // The stored version defaults to 1 when none was saved. Example: with 3
                        // stored and "5" received, 3 < 5 makes cacheNeedsUpdate true and saves 5.
                        // A later start that again receives "5" compares 5 < 5, so the stored
                        // tables are reused.
                        int oldVersion = MainApplication.getPreferences().sharedPreferences.getInt("UPDATE_CACHE", 1);
                        int newVersion = Integer.parseInt(cacheResponse.getVersion());
                        cacheNeedsUpdate = oldVersion < newVersion;
                        AppPreferences preferences = MainApplication.getPreferences();
                        // commit writes the new version synchronously, before any list is
                        // refetched. The version is therefore recorded even if a later fetch in
                        // loadStartupData does not succeed.
                        preferences.editor.putInt("UPDATE_CACHE", newVersion);
                        preferences.editor.commit();
                    }
                    loadStartupData();
                }

                @Override
                public void failure() {
                    loadStartupData();
                }
            });
        }
    }

    /**
     * Starts all startup tasks without waiting on any of them. The fourteen tasks match the
     * starting pendingCount: the local read chained to the city fetch, the interesting and all
     * branch lists, ten reference lists and the user check. Each reports through onTaskDone from
     * its own callback, in any order.
     */
    private void loadStartupData() {
        // onBackground fills SearchFilter's two lookup maps from the local database, and
        // onComplete then starts the city fetch. This single counted task therefore covers both
        // the database read and the cities.
        BackgroundTask task = new BackgroundTask(new BackgroundTask.TaskListener() {
            @Override
            public void onPreExecute2() {

            }

            @Override
            public void onBackground() {
                // When the stored map is empty, a fresh empty array is installed. Otherwise
                // SearchFilter holds the repository's map object itself.
                LongSparseArray<SearchAutoEntity> autoEntityLongSparseArray =
                        MainApplication.getRepository().getSearchAutoMap();
                SearchFilter.getInstance().autoSearchById =
                        autoEntityLongSparseArray.size() == 0 ? new LongSparseArray<SearchAutoEntity>() : autoEntityLongSparseArray;
                // Each stored newsletter row becomes a NewsletterItem2 keyed by its id. Null rows
                // are skipped. A later row with an id already seen replaces the earlier one,
                // because LongSparseArray.put overwrites.
                List<NewsletterCollapseEntity> entities = MainApplication.getRepository().getNewsletters();
                if (entities.isEmpty()) {
                    SearchFilter.getInstance().vehicleById = new LongSparseArray<NewsletterItem2>();
                } else {
                    LongSparseArray<NewsletterItem2> itemList = new LongSparseArray<>();
                    for (NewsletterCollapseEntity entity : entities) {
                        if (entity != null) {
                            NewsletterItem2 item = new NewsletterItem2();
                            item.setId(entity.getId());
                            item.setTitle(entity.getTitle());
                            // The images column holds JSON text, which Gson parses into a String
                            // array through this TypeToken. For example, a stored
                            // ["a.jpg","b.jpg"] becomes a two-element array on the item.
                            Type listType = new TypeToken<String[]>() {
                            }.getType();
                            item.setImagesUrl(new Gson().<String[]>fromJson(entity.getImagesUrl(), listType));
                            item.setVideoUrl(entity.getVideoUrl());
                            item.setPrices(entity.getPrices());
                            item.setDates(entity.getDates());
                            item.setStatus(entity.getStatus());
                            item.setCity(entity.getCity());
                            item.setKmGone(entity.getKmGone());
                            item.setCarOrigin(entity.getCarOrigin());
                            itemList.put(item.getId(), item);
                        }
                    }
                    // The map is filled locally and assigned once when the loop ends, so
                    // SearchFilter only ever sees it complete.
                    SearchFilter.getInstance().vehicleById = itemList;
                }
            }

            @Override
            public void onComplete() {
                // Cities count toward pendingCount only through onPositive. onNegative leaves the
                // counter as it is.
                CarDataCache.getCities(SplashActivity.this, new ChoiceListener() {
                    @Override
                    public void onPositive() {
                        onTaskDone();
                    }

                    @Override
                    public void onNegative() {

                    }
                });
            }
        });
        // The branch and reference-list requests below are issued right after execute is called.
        // None of them depends on this task's result.
        task.execute();

        // Interesting branches count on either outcome, so their result does not decide whether
        // MainActivity opens.
        CarDataCache.getInterestingCarBranches(SplashActivity.this, true, new ChoiceListener() {
            @Override
            public void onPositive() {
                onTaskDone();
            }

            @Override
            public void onNegative() {
                onTaskDone();
            }
        });

        // Unlike the interesting branches, this list counts only when onPositive is called.
        CarDataCache.getAllCarBranches(SplashActivity.this, true, new ChoiceListener() {
            @Override
            public void onPositive() {
                onTaskDone();
            }

            @Override
            public void onNegative() {

            }
        });

        // This gate is repeated for each reference list. The table is reused and counted at once
        // when it has rows and the cache version did not rise; otherwise the list is fetched.
        // Example: 0 stored classifications, or 12 stored with cacheNeedsUpdate true, both fetch;
        // 12 stored with it false sends no request.
        if (MainApplication.getRepository().countClassifications() > 0 && !cacheNeedsUpdate) {
            onTaskDone();
        } else {
            CarDataCache.getAllCarClasses(SplashActivity.this, new ChoiceListener() {
                @Override
                public void onPositive() {
                    // The task counts before its rows are saved, so MainActivity can open while
                    // the insert below is still running.
                    onTaskDone();
                    // Rows are written only when the fetch left a non-empty list in CarDataCache.
                    // The list is read again inside onBackground and checked a second time there.
                    if (CarDataCache.getListClasses() != null &&
                            !CarDataCache.getListClasses().isEmpty()) {
                        BackgroundTask task = new BackgroundTask(new BackgroundTask.TaskListener() {
                            @Override
                            public void onPreExecute2() {

                            }

                            @Override
                            public void onBackground() {
                                DatabaseHelper databaseHelper = MainApplication.getRepository();
                                ArrayList<CarModelItem> itemCars = CarDataCache.getListClasses();
                                if (itemCars != null && !itemCars.isEmpty()) {
                                    // The monitor is the string literal "lock", which Java
                                    // interns. Every block in this class that synchronizes on it,
                                    // across all ten tables, shares one monitor, so only one
                                    // insert loop runs at a time.
                                    synchronized ("lock") {
                                        // One writable handle serves the whole loop and is closed
                                        // after it. The existence check still goes through the
                                        // helper between inserts.
                                        SQLiteDatabase database = databaseHelper.getWritableDatabase();
                                        for (CarModelItem item : itemCars) {
                                            if (item == null) {
                                                continue;
                                            }
                                            // The lookup uses the value narrowed to int, while the
                                            // row stores item.getValue() unchanged. Example: a
                                            // value of 7 checks getClassification(7) and, when
                                            // nothing is found, inserts a row with VALUE 7 and the
                                            // item's TEXT and IMAGE_URL.
                                            int value = (int) item.getValue();
                                            if (databaseHelper.getClassification(value) != null) {
                                                // A value already present in Classification skips
                                                // only this item. The items after it in the list are
                                                // still inserted.
                                                continue;
                                            }
                                            ContentValues contentValues = new ContentValues();
                                            contentValues.put("VALUE", item.getValue());
                                            contentValues.put("TEXT", item.getText());
                                            contentValues.put("IMAGE_URL", item.getImageUrl());
                                            // The row id returned by insert is not read. An insert
                                            // that returns -1 leaves no sign here, and the loop
                                            // goes on to the next item.
                                            database.insert("Classification", null, contentValues);
                                        }
                                        // This handle is closed once the loop ends. The next block
                                        // asks the helper for a writable database again instead of
                                        // reusing this one.
                                        database.close();
                                    }
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                        task.execute();
                    }
                }

                @Override
                public void onNegative() {

                }
            });
        }
        // Colors use the same gate as classifications. countColors decides whether the Color table
        // can be reused without a request.
        if (MainApplication.getRepository().countColors() > 0 && !cacheNeedsUpdate) {
            onTaskDone();
        } else {
            CarDataCache.getColors(SplashActivity.this, new ChoiceListener() {
                @Override
                public void onPositive() {
                    // Counted before the Color rows are written. The insert follows the same rules
                    // as for Classification, including skipping each value already stored.
                    onTaskDone();
                    // The color list is taken from CarDataCache.getColorVos both here and in
                    // onBackground, so the background step writes whatever that call returns when
                    // it runs.
                    if (CarDataCache.getColorVos() != null &&
                            !CarDataCache.getColorVos().isEmpty()) {
                        BackgroundTask task = new BackgroundTask(new BackgroundTask.TaskListener() {
                            @Override
                            public void onPreExecute2() {

                            }

                            @Override
                            public void onBackground() {
                                DatabaseHelper databaseHelper = MainApplication.getRepository();
                                // Colors arrive as a TypedItemList of ListItem. Each entry is
                                // checked with databaseHelper.getColor before its row is added.
                                TypedItemList<ListItem> itemCars = CarDataCache.getColorVos();
                                if (itemCars != null && !itemCars.isEmpty()) {
                                    synchronized ("lock") {
                                        SQLiteDatabase database = databaseHelper.getWritableDatabase();
                                        for (ListItem item : itemCars) {
                                            if (item == null) {
                                                continue;
                                            }
                                            int value = (int) item.getValue();
                                            if (databaseHelper.getColor(value) != null) {
                                                continue;
                                            }
                                            ContentValues contentValues = new ContentValues();
                                            contentValues.put("VALUE", item.getValue());
                                            contentValues.put("TEXT", item.getText());
                                            contentValues.put("IMAGE_URL", item.getImageUrl());
                                            database.insert("Color", null, contentValues);
                                        }
                                        database.close();
                                    }
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                        task.execute();
                    }
                }

                @Override
                public void onNegative() {

                }
            });
        }
        // Example: with 4 fuel types stored and a failed version request, cacheNeedsUpdate stays
        // false and onTaskDone is called without asking the server.
        if (MainApplication.getRepository().countFuelTypes() > 0 && !cacheNeedsUpdate) {
            onTaskDone();
        } else {
            CarDataCache.getFuelTypes(SplashActivity.this, new ChoiceListener() {
                @Override
                public void onPositive() {
                    // Counted before the FuelType rows are written. The insert skips each value
                    // already stored.
                    onTaskDone();
                    if (CarDataCache.getFuelTypeVos() != null &&
                            !CarDataCache.getFuelTypeVos().isEmpty()) {
                        BackgroundTask task = new BackgroundTask(new BackgroundTask.TaskListener() {
                            @Override
                            public void onPreExecute2() {

                            }

                            @Override
                            public void onBackground() {
                                DatabaseHelper databaseHelper = MainApplication.getRepository();
                                TypedItemList<ListItem> itemCars = CarDataCache.getFuelTypeVos();
                                if (itemCars != null && !itemCars.isEmpty()) {
                                    synchronized ("lock") {
                                        SQLiteDatabase database = databaseHelper.getWritableDatabase();
                                        for (ListItem item : itemCars) {
                                            if (item == null) {
                                                continue;
                                            }
                                            // Rows already stored are kept as they are. A refetch
                                            // after a version rise adds only values not yet in
                                            // FuelType.
                                            int value = (int) item.getValue();
                                            if (databaseHelper.getFuelType(value) != null) {
                                                continue;
                                            }
                                            ContentValues contentValues = new ContentValues();
                                            contentValues.put("VALUE", item.getValue());
                                            contentValues.put("TEXT", item.getText());
                                            contentValues.put("IMAGE_URL", item.getImageUrl());
                                            database.insert("FuelType", null, contentValues);
                                        }
                                        database.close();
                                    }
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                        task.execute();
                    }
                }

                @Override
                public void onNegative() {

                }
            });
        }
        // Cylinders follow the same gate, counted through countCylinders.
        if (MainApplication.getRepository().countCylinders() > 0 && !cacheNeedsUpdate) {
            onTaskDone();
        } else {
            CarDataCache.getCylinder(SplashActivity.this, new ChoiceListener() {
                @Override
                public void onPositive() {
                    // Counted before the Cylinder rows are written. The insert skips each value
                    // already stored.
                    onTaskDone();
                    if (CarDataCache.getCylinderVos() != null &&
                            !CarDataCache.getCylinderVos().isEmpty()) {
                        BackgroundTask task = new BackgroundTask(new BackgroundTask.TaskListener() {
                            @Override
                            public void onPreExecute2() {

                            }

                            @Override
                            public void onBackground() {
                                DatabaseHelper databaseHelper = MainApplication.getRepository();
                                TypedItemList<ListItem> itemCars = CarDataCache.getCylinderVos();
                                if (itemCars != null && !itemCars.isEmpty()) {
                                    // This block shares the interned "lock" monitor with the other
                                    // tables, so the Cylinder insert waits while any other table's
                                    // loop holds it.
                                    synchronized ("lock") {
                                        SQLiteDatabase database = databaseHelper.getWritableDatabase();
                                        for (ListItem item : itemCars) {
                                            if (item == null) {
                                                continue;
                                            }
                                            int value = (int) item.getValue();
                                            if (databaseHelper.getCylinder(value) != null) {
                                                continue;
                                            }
                                            ContentValues contentValues = new ContentValues();
                                            contentValues.put("VALUE", item.getValue());
                                            contentValues.put("TEXT", item.getText());
                                            contentValues.put("IMAGE_URL", item.getImageUrl());
                                            database.insert("Cylinder", null, contentValues);
                                        }
                                        database.close();
                                    }
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                        task.execute();
                    }
                }

                @Override
                public void onNegative() {

                }
            });
        }
        // Door counts follow the same gate, using countNumOfDoors.
        if (MainApplication.getRepository().countNumOfDoors() > 0 && !cacheNeedsUpdate) {
            onTaskDone();
        } else {
            CarDataCache.getNumOfDoor(SplashActivity.this, new ChoiceListener() {
                @Override
                public void onPositive() {
                    // Counted before the NumOfDoor rows are written. The insert skips each value
                    // already stored.
                    onTaskDone();
                    if (CarDataCache.getNumOfDoorVos() != null &&
                            !CarDataCache.getNumOfDoorVos().isEmpty()) {
                        BackgroundTask task = new BackgroundTask(new BackgroundTask.TaskListener() {
                            @Override
                            public void onPreExecute2() {

                            }

                            @Override
                            public void onBackground() {
                                DatabaseHelper databaseHelper = MainApplication.getRepository();
                                TypedItemList<ListItem> itemCars = CarDataCache.getNumOfDoorVos();
                                if (itemCars != null && !itemCars.isEmpty()) {
                                    synchronized ("lock") {
                                        SQLiteDatabase database = databaseHelper.getWritableDatabase();
                                        for (ListItem item : itemCars) {
                                            if (item == null) {
                                                continue;
                                            }
                                            int value = (int) item.getValue();
                                            // getNumOfDoor receives the int-narrowed value, as in
                                            // the other tables.
                                            if (databaseHelper.getNumOfDoor(value) != null) {
                                                continue;
                                            }
                                            ContentValues contentValues = new ContentValues();
                                            contentValues.put("VALUE", item.getValue());
                                            contentValues.put("TEXT", item.getText());
                                            contentValues.put("IMAGE_URL", item.getImageUrl());
                                            database.insert("NumOfDoor", null, contentValues);
                                        }
                                        database.close();
                                    }
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                        task.execute();
                    }
                }

                @Override
                public void onNegative() {

                }
            });
        }
        // Seat counts follow the same gate, using countNumOfSeats.
        if (MainApplication.getRepository().countNumOfSeats() > 0 && !cacheNeedsUpdate) {
            onTaskDone();
        } else {
            CarDataCache.getNumOfSeat(SplashActivity.this, new ChoiceListener() {
                @Override
                public void onPositive() {
                    // Counted before the NumOfSeat rows are written. The insert skips each value
                    // already stored.
                    onTaskDone();
                    if (CarDataCache.getNumOfSeatVos() != null &&
                            !CarDataCache.getNumOfSeatVos().isEmpty()) {
                        BackgroundTask task = new BackgroundTask(new BackgroundTask.TaskListener() {
                            @Override
                            public void onPreExecute2() {

                            }

                            @Override
                            public void onBackground() {
                                DatabaseHelper databaseHelper = MainApplication.getRepository();
                                TypedItemList<ListItem> itemCars = CarDataCache.getNumOfSeatVos();
                                // Here the lock is taken before the null-and-empty check rather
                                // than after it. The monitor is the same, so this loop is still
                                // serialized with the other tables.
                                synchronized ("lock") {
                                    if (itemCars != null && !itemCars.isEmpty()) {
                                        SQLiteDatabase database = databaseHelper.getWritableDatabase();
                                        for (ListItem item : itemCars) {
                                            if (item == null) {
                                                continue;
                                            }
                                            int value = (int) item.getValue();
                                            if (databaseHelper.getNumOfSeat(value) != null) {
                                                continue;
                                            }
                                            ContentValues contentValues = new ContentValues();
                                            contentValues.put("VALUE", item.getValue());
                                            contentValues.put("TEXT", item.getText());
                                            contentValues.put("IMAGE_URL", item.getImageUrl());
                                            database.insert("NumOfSeat", null, contentValues);
                                        }
                                        database.close();
                                    }
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                        task.execute();
                    }
                }

                @Override
                public void onNegative() {

                }
            });
        }
        // getListCozy with the activity and listener starts this list's request. The no-argument
        // getListCozy supplies the ArrayList read below.
        if (MainApplication.getRepository().countListCozies() > 0 && !cacheNeedsUpdate) {
            onTaskDone();
        } else {
            CarDataCache.getListCozy(SplashActivity.this, new ChoiceListener() {
                @Override
                public void onPositive() {
                    // Counted before the ListCozy rows are written. The insert skips each value
                    // already stored.
                    onTaskDone();
                    if (CarDataCache.getListCozy() != null &&
                            !CarDataCache.getListCozy().isEmpty()) {
                        BackgroundTask task = new BackgroundTask(new BackgroundTask.TaskListener() {
                            @Override
                            public void onPreExecute2() {

                            }

                            @Override
                            public void onBackground() {
                                DatabaseHelper databaseHelper = MainApplication.getRepository();
                                ArrayList<ListItem> itemCars = CarDataCache.getListCozy();
                                if (itemCars != null && !itemCars.isEmpty()) {
                                    synchronized ("lock") {
                                        SQLiteDatabase database = databaseHelper.getWritableDatabase();
                                        for (ListItem item : itemCars) {
                                            if (item == null) {
                                                continue;
                                            }
                                            int value = (int) item.getValue();
                                            // Each cozy value is looked up with getListCozy(int)
                                            // on the helper, not on CarDataCache.
                                            if (databaseHelper.getListCozy(value) != null) {
                                                continue;
                                            }
                                            ContentValues contentValues = new ContentValues();
                                            contentValues.put("VALUE", item.getValue());
                                            contentValues.put("TEXT", item.getText());
                                            contentValues.put("IMAGE_URL", item.getImageUrl());
                                            database.insert("ListCozy", null, contentValues);
                                        }
                                        database.close();
                                    }
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                        task.execute();
                    }
                }

                @Override
                public void onNegative() {

                }
            });
        }
        // Safety items follow the same gate, using countListSafes. The call with a listener starts
        // the request, and the no-argument getListSafe returns the entries.
        if (MainApplication.getRepository().countListSafes() > 0 && !cacheNeedsUpdate) {
            onTaskDone();
        } else {
            CarDataCache.getListSafe(SplashActivity.this, new ChoiceListener() {
                @Override
                public void onPositive() {
                    // Counted before the ListSafe rows are written. The insert skips each value
                    // already stored.
                    onTaskDone();
                    if (CarDataCache.getListSafe() != null &&
                            !CarDataCache.getListSafe().isEmpty()) {
                        BackgroundTask task = new BackgroundTask(new BackgroundTask.TaskListener() {
                            @Override
                            public void onPreExecute2() {

                            }

                            @Override
                            public void onBackground() {
                                DatabaseHelper databaseHelper = MainApplication.getRepository();
                                ArrayList<ListItem> itemCars = CarDataCache.getListSafe();
                                if (itemCars != null && !itemCars.isEmpty()) {
                                    synchronized ("lock") {
                                        SQLiteDatabase database = databaseHelper.getWritableDatabase();
                                        for (ListItem item : itemCars) {
                                            if (item == null) {
                                                continue;
                                            }
                                            int value = (int) item.getValue();
                                            if (databaseHelper.getListSafe(value) != null) {
                                                continue;
                                            }
                                            ContentValues contentValues = new ContentValues();
                                            contentValues.put("VALUE", item.getValue());
                                            contentValues.put("TEXT", item.getText());
                                            contentValues.put("IMAGE_URL", item.getImageUrl());
                                            database.insert("ListSafe", null, contentValues);
                                        }
                                        database.close();
                                    }
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                        task.execute();
                    }
                }

                @Override
                public void onNegative() {

                }
            });
        }
        // Drive-train items follow the same gate, using countListDriverTrains.
        if (MainApplication.getRepository().countListDriverTrains() > 0 && !cacheNeedsUpdate) {
            onTaskDone();
        } else {
            CarDataCache.getListDriverTrain(SplashActivity.this, new ChoiceListener() {
                @Override
                public void onPositive() {
                    // Counted before the ListDriverTrain rows are written. The insert skips each
                    // value already stored.
                    onTaskDone();
                    if (CarDataCache.getListDriverTrain() != null &&
                            !CarDataCache.getListDriverTrain().isEmpty()) {
                        BackgroundTask task = new BackgroundTask(new BackgroundTask.TaskListener() {
                            @Override
                            public void onPreExecute2() {

                            }

                            @Override
                            public void onBackground() {
                                DatabaseHelper databaseHelper = MainApplication.getRepository();
                                // The drive-train entries come back as a TypedItemList, like
                                // colors, rather than an ArrayList.
                                TypedItemList<ListItem> itemCars = CarDataCache.getListDriverTrain();
                                if (itemCars != null && !itemCars.isEmpty()) {
                                    synchronized ("lock") {
                                        SQLiteDatabase database = databaseHelper.getWritableDatabase();
                                        for (ListItem item : itemCars) {
                                            if (item == null) {
                                                continue;
                                            }
                                            int value = (int) item.getValue();
                                            if (databaseHelper.getListDriverTrain(value) != null) {
                                                continue;
                                            }
                                            ContentValues contentValues = new ContentValues();
                                            contentValues.put("VALUE", item.getValue());
                                            contentValues.put("TEXT", item.getText());
                                            contentValues.put("IMAGE_URL", item.getImageUrl());
                                            database.insert("ListDriverTrain", null, contentValues);
                                        }
                                        database.close();
                                    }
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                        task.execute();
                    }
                }

                @Override
                public void onNegative() {

                }
            });
        }
        // VIP types follow the same gate, using countVipTypes. This is the last reference list;
        // the user check after it is the fourteenth task.
        if (MainApplication.getRepository().countVipTypes() > 0 && !cacheNeedsUpdate) {
            onTaskDone();
        } else {
            CarDataCache.getListVipTypes(SplashActivity.this, new ChoiceListener() {
                @Override
                public void onPositive() {
                    // Counted before the VipType rows are written. The insert skips each value
                    // already stored.
                    onTaskDone();
                    if (CarDataCache.getListVipTypes() != null &&
                            !CarDataCache.getListVipTypes().isEmpty()) {
                        BackgroundTask task = new BackgroundTask(new BackgroundTask.TaskListener() {
                            @Override
                            public void onPreExecute2() {

                            }

                            @Override
                            public void onBackground() {
                                DatabaseHelper databaseHelper = MainApplication.getRepository();
                                ArrayList<VipType> itemCars = CarDataCache.getListVipTypes();
                                if (itemCars != null && !itemCars.isEmpty()) {
                                    synchronized ("lock") {
                                        SQLiteDatabase database = databaseHelper.getWritableDatabase();
                                        // The VipType list is iterated as Object so each element
                                        // can be read through ListItem below.
                                        for (Object element : itemCars) {
                                            if (element == null) {
                                                continue;
                                            }
                                            // Each element is read as a ListItem; the cast holds
                                            // only if VipType is a ListItem.
                                            ListItem item = (ListItem) element;
                                            int value = (int) item.getValue();
                                            if (databaseHelper.getVipType(value) != null) {
                                                continue;
                                            }
                                            ContentValues contentValues = new ContentValues();
                                            contentValues.put("VALUE", item.getValue());
                                            contentValues.put("TEXT", item.getText());
                                            contentValues.put("IMAGE_URL", item.getImageUrl());
                                            database.insert("VipType", null, contentValues);
                                        }
                                        database.close();
                                    }
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                        task.execute();
                    }
                }

                @Override
                public void onNegative() {

                }
            });
        }

        // A stored user id of -1 counts this last task at once with no request sent.
        long userId = MainApplication.getPreferences().getUserId();
        if (userId == -1) {
            onTaskDone();
        } else {
            if (apiClient != null) {
                // The check is sent only while apiClient is set. The user id is wrapped in a
                // UserIdRequest.
                apiClient.apiService.checkUserIsLock(new UserIdRequest(userId), new ProgressCallback(SplashActivity.this, false) {
                    @Override
                    public void success(BaseResponse response) {
                        CheckUserBlockedResponse userBlockedResponse = CarDataCache.checkUserBlockedResponse(((DataResponse) response).getData());
                        // A locked account is removed from preferences through clearUser. Both
                        // success and failure then count this task, so the account state alone
                        // never stops the move to MainActivity.
                        if (userBlockedResponse != null && userBlockedResponse.isLock()) {
                            MainApplication.getPreferences().clearUser();
                        }
                        onTaskDone();
                    }

                    @Override
                    public void failure() {
                        onTaskDone();
                    }
                });
            }
        }
    }

    /**
     * Synchronized on the activity, so concurrent callbacks cannot both miss or both hit zero.
     * Example: starting from 14, the fourteenth call lowers it from 1 to 0 and is the only one
     * that opens MainActivity. Any further call takes it below zero and does nothing.
     */
    final synchronized void onTaskDone() {
        pendingCount--;
        if (pendingCount == 0) {
            // The waiting dialog is dismissed first, then MainActivity is started through
            // startActivityAndFinish.
            dismissWaitingDialog();
            startActivityAndFinish(this, MainActivity.class);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the field is cleared. Requests already sent keep their callbacks, which still
        // reference this activity and can still call onTaskDone.
        if (apiClient != null) {
            apiClient = null;
        }
    }
}
