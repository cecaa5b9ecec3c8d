/*
 * Keeps the app's local SQLite store: saved newsletter items, a history of search filters, saved
 * running-budget records, and ten small lookup tables that each hold value/text/image rows. The
 * constructor fixes the file name and schema version 6. SQLiteOpenHelper calls onCreate for a new
 * file and onUpgrade for an older one, and both must leave columns the readers can find. Writers
 * copy an entity into ContentValues and insert it; readers run a query, walk the Cursor and fill
 * new entity objects. Most methods take the monitor of the string literal "lock", so those calls
 * run one at a time across threads.
 */
package net.miravik.banxehoi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.util.LongSparseArray;

import java.util.ArrayList;

import net.miravik.banxehoi.model.entity.NewsletterCollapseEntity;
import net.miravik.banxehoi.model.entity.RunBudgetSavedEntity;
import net.miravik.banxehoi.model.entity.SearchAutoEntity;
import net.miravik.banxehoi.model.vo.CarModelItem;
import net.miravik.banxehoi.model.vo.ListItem;
import net.miravik.banxehoi.model.vo.VipType;
import net.miravik.banxehoi.util.DateUtils;
import net.miravik.banxehoi.util.TypedItemList;

/**
 * Every synchronized ("lock") block in this class locks the same object, because identical string
 * literals resolve to one interned String. save and insertSearch also lock this helper instance.
 * Database handles come from the inherited getReadableDatabase and getWritableDatabase.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * File name handed to SQLiteOpenHelper. A different name would open a different file, which
     * would be empty and would go through onCreate.
     */
    private static final String DATABASE_NAME = "BXHManager";
    /**
     * Names of the three record tables. NewsletterCollapse, SearchAuto and RunBudget each get
     * their own column set in onCreate.
     */
    private static final String TABLE_NEWSLETTER = "NewsletterCollapse";
    private static final String TABLE_SEARCH_AUTO = "SearchAuto";
    private static final String TABLE_RUN_BUDGET = "RunBudget";
    /**
     * Names of the ten lookup tables, Classification through VipType. All ten share the
     * VALUE/TEXT/IMAGE_URL shape and each has a list reader, a single-row reader and a count
     * reader below.
     */
    private static final String TABLE_CLASSIFICATION = "Classification";
    private static final String TABLE_COLOR = "Color";
    private static final String TABLE_FUEL_TYPE = "FuelType";
    private static final String TABLE_CYLINDER = "Cylinder";
    private static final String TABLE_NUM_OF_DOOR = "NumOfDoor";
    private static final String TABLE_NUM_OF_SEAT = "NumOfSeat";
    private static final String TABLE_LIST_COZY = "ListCozy";
    private static final String TABLE_LIST_SAFE = "ListSafe";
    private static final String TABLE_LIST_DRIVER_TRAIN = "ListDriverTrain";
    private static final String TABLE_VIP_TYPE = "VipType";

    /**
     * Column names. ID, TITLE, PRICES, CITY, DATE, LINK_SHARE, NUM_OF_SEAT and MODEL_NAME are used
     * by more than one table, so editing one string renames that column in each of those tables.
     * An edit only reaches newly created files, though: existing files keep the old name and a
     * reader that looks up the new name would not find it.
     */
    private static final String KEY_MIN_MODEL_YEAR = "MIN_MODEL_YEAR";
    private static final String KEY_MAX_MODEL_YEAR = "MAX_MODEL_YEAR";
    private static final String KEY_MODEL_DETAIL = "MODEL_DETAIL";
    private static final String KEY_ID = "ID";
    private static final String KEY_TITLE = "TITLE";
    private static final String KEY_IMAGES_URL = "IMAGES_URL";
    private static final String KEY_VIDEO_URL = "VIDEO_URL";
    private static final String KEY_PRICES = "PRICES";
    private static final String KEY_DATES = "DATES";
    private static final String KEY_STATUS = "STATUS";
    private static final String KEY_CITY = "CITY";
    private static final String KEY_KM_GONE = "KM_GONE";
    private static final String KEY_CAR_ORIGIN = "CAR_ORIGIN";
    private static final String KEY_LINK_SHARE = "LINK_SHARE";
    private static final String KEY_DATE = "DATE";

    /**
     * Filter columns of SearchAuto. insertSearch writes every one of them, and both SearchAuto
     * readers look every one up by name.
     */
    private static final String KEY_MAKE = "MAKE_ID";
    private static final String KEY_MODEL = "MODEL_ID";
    private static final String KEY_CLASSIFICATION = "CLASSIFICATION_ID";
    private static final String KEY_MIN_PRICE = "MIN_PRICE";
    private static final String KEY_MAX_PRICE = "MAX_PRICE";
    private static final String KEY_MIN_YEAR = "MIN_YEAR";
    private static final String KEY_MAX_YEAR = "MAX_YEAR";
    private static final String KEY_CITY_ID = "CITY_ID";
    private static final String KEY_SORT_BY = "SORT_BY";
    private static final String KEY_SECOND_HAND = "SECOND_HAND";
    private static final String KEY_MADE_IN = "MADE_IN";
    private static final String KEY_FUEL_TYPE_NAME = "FUEL_TYPE_NAME";
    private static final String KEY_TRANSMISSION = "TRANSMISSION";
    private static final String KEY_EXT_COLOR = "EXTERIOR_COLOR";
    private static final String KEY_INT_COLOR = "INTERIOR_COLOR";
    private static final String KEY_SEAT = "NUM_OF_SEAT";
    private static final String KEY_DOORS = "NUM_OF_DOOR";

    /**
     * Some of these strings carry a KEY_ prefix inside the value itself, such as "KEY_BT_16" and
     * "KEY_MAKE_NAME". The stored column names are exactly these strings, and the ALTER statements
     * in onUpgrade use the same constants.
     */
    private static final String KEY_BT_16 = "KEY_BT_16";
    private static final String KEY_MAKE_NAME = "KEY_MAKE_NAME";
    private static final String KEY_MODEL_NAME = "MODEL_NAME";
    private static final String KEY_CITY_NAME = "CITY_NAME";
    private static final String KEY_CLASSIFICATION_NAME = "KEY_CLASSIFICATION_NAME";
    private static final String KEY_CAR_BRANCH_NAME = "CAR_BRANCH_NAME";
    private static final String KEY_CYLINDERS_NAME = "CYLINDERS_NAME";
    private static final String KEY_FUEL_TYPES_NAME = "FUEL_TYPES_NAME";
    private static final String KEY_NUM_OF_DOORS_NAME = "NUM_OF_DOORS_NAME";
    private static final String KEY_NUM_OF_SEATS_NAME = "NUM_OF_SEATS_NAME";
    private static final String KEY_INDOOR_COLORS_NAME = "INDOOR_COLORS_NAME";
    private static final String KEY_OUTDOOR_COLORS_NAME = "OUTDOOR_COLORS_NAME";
    private static final String KEY_KEYWORD = "KEY_KEYWORD";

    /**
     * The columns shared by all ten lookup tables. VALUE is the integer primary key that each
     * single-row lookup searches by.
     */
    private static final String KEY_TEXT = "TEXT";
    private static final String KEY_IMAGE_URL = "IMAGE_URL";
    private static final String KEY_VALUE = "VALUE";
    /**
     * Time column of RunBudget; getRunBudgets sorts by it.
     */
    private static final String KEY_INSERT_TIME = "KEY_INSERT_TIME";

    /**
     * RunBudget columns whose stored text the readers turn into booleans by comparing it with "1".
     * MATERIAL_INSURANCE and VALIDATION_FEE are declared INTEGER and the others TEXT, but
     * getString returns the text form in both cases, so an integer 1 still reads as "1".
     */
    private static final String KEY_BAO_HIEM_DAN_SU = "CIVIL_INSURANCE";
    private static final String KEY_BAO_HIEM_VAT_CHAT_XE = "MATERIAL_INSURANCE";
    private static final String KEY_PHI_DUONG_BO = "ROAD_MAINTAIN";
    private static final String KEY_PHI_DANG_KIEM = "VALIDATION_FEE";
    private static final String KEY_XE_MOI = "CAR_STATUS";

    /**
     * Only sets up the helper. The file is opened, created or upgraded later, on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public DatabaseHelper(Context context) {
        // A null factory selects the default cursor factory. Version 6 is compared with the
        // version stored in the file, and a lower stored value makes SQLiteOpenHelper call
        // onUpgrade with that value as oldVersion.
        super(context, DATABASE_NAME, null, 6);
    }

    /**
     * Runs only when the database file does not exist yet. It builds every table directly at the
     * current schema, so a fresh install never passes through onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // ID is a plain INTEGER PRIMARY KEY, so the row keeps the id the entity supplies instead
        // of getting one from SQLite. save checks for an existing row with that id before
        // inserting.
        String newsTable = "CREATE TABLE " + TABLE_NEWSLETTER + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_TITLE + " TEXT,"
                + KEY_IMAGES_URL + " TEXT,"
                + KEY_VIDEO_URL + " TEXT,"
                + KEY_PRICES + " TEXT,"
                + KEY_DATES + " TEXT,"
                + KEY_STATUS + " INTEGER,"
                + KEY_CITY + " TEXT,"
                + KEY_KM_GONE + " INTEGER,"
                + KEY_CAR_ORIGIN + " TEXT,"
                + KEY_LINK_SHARE + " TEXT,"
                + KEY_DATE + " TEXT"
                + ")";
        // ID is AUTOINCREMENT, so each insertSearch call gets a new id larger than any before it,
        // and the readers sort on it to put the newest rows first. A file upgraded through
        // onUpgrade has KEYWORD, MODEL_DETAIL and the two model-year columns at the end instead of
        // these positions.
        String searchAutoTable = "CREATE TABLE " + TABLE_SEARCH_AUTO + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_MAKE + " INTEGER,"
                + KEY_MODEL + " INTEGER,"
                + KEY_CLASSIFICATION + " INTEGER,"
                + KEY_MIN_PRICE + " INTEGER,"
                + KEY_MAX_PRICE + " INTEGER,"
                + KEY_MIN_YEAR + " INTEGER,"
                + KEY_MAX_YEAR + " INTEGER,"
                + KEY_MIN_MODEL_YEAR + " INTEGER,"
                + KEY_MAX_MODEL_YEAR + " INTEGER,"
                + KEY_CITY_ID + " INTEGER,"
                + KEY_SECOND_HAND + " INTEGER,"
                + KEY_MADE_IN + " INTEGER,"
                + KEY_FUEL_TYPE_NAME + " TEXT,"
                + KEY_TRANSMISSION + " TEXT,"
                + KEY_EXT_COLOR + " TEXT,"
                + KEY_INT_COLOR + " TEXT,"
                + KEY_SEAT + " TEXT,"
                + KEY_DOORS + " TEXT,"
                + KEY_SORT_BY + " INTEGER,"
                + KEY_MODEL_NAME + " TEXT,"
                + KEY_CITY_NAME + " TEXT,"
                + KEY_KEYWORD + " TEXT,"
                + KEY_DATE + " TEXT,"
                + KEY_CAR_BRANCH_NAME + " TEXT,"
                + KEY_CYLINDERS_NAME + " TEXT,"
                + KEY_FUEL_TYPES_NAME + " TEXT,"
                + KEY_NUM_OF_DOORS_NAME + " TEXT,"
                + KEY_NUM_OF_SEATS_NAME + " TEXT,"
                + KEY_INDOOR_COLORS_NAME + " TEXT,"
                + KEY_OUTDOOR_COLORS_NAME + " TEXT,"
                + KEY_MODEL_DETAIL + " TEXT"
                + ")";
        // getRunBudget and getRunBudgets read this table by positions 0 to 16, so this column
        // order must match their indexes. The last four columns are the ones onUpgrade appends,
        // and it appends them in this same order, so the positions hold in upgraded files too.
        String runBudgetTable = "CREATE TABLE " + TABLE_RUN_BUDGET + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_TITLE + " TEXT,"
                + KEY_DATE + " TEXT,"
                + KEY_PRICES + " TEXT,"
                + KEY_SEAT + " TEXT,"
                + KEY_BAO_HIEM_DAN_SU + " TEXT,"
                + KEY_BAO_HIEM_VAT_CHAT_XE + " INTEGER,"
                + KEY_PHI_DUONG_BO + " TEXT,"
                + KEY_PHI_DANG_KIEM + " INTEGER,"
                + KEY_XE_MOI + " TEXT,"
                + KEY_CITY + " TEXT,"
                + KEY_INSERT_TIME + " TEXT,"
                + KEY_LINK_SHARE + " TEXT,"
                + KEY_BT_16 + " TEXT,"
                + KEY_MAKE_NAME + " TEXT,"
                + KEY_MODEL_NAME + " TEXT,"
                + KEY_CLASSIFICATION_NAME + " TEXT"
                + ")";
        // The first of ten tables with the same three-column shape. Their readers take positions
        // 0, 1 and 2 as VALUE, TEXT and IMAGE_URL.
        String classificationTable = "CREATE TABLE " + TABLE_CLASSIFICATION + "("
                + KEY_VALUE + " INTEGER PRIMARY KEY,"
                + KEY_TEXT + " TEXT,"
                + KEY_IMAGE_URL + " TEXT"
                + ")";
        String colorTable = "CREATE TABLE " + TABLE_COLOR + "("
                + KEY_VALUE + " INTEGER PRIMARY KEY,"
                + KEY_TEXT + " TEXT,"
                + KEY_IMAGE_URL + " TEXT"
                + ")";
        String typeTable = "CREATE TABLE " + TABLE_FUEL_TYPE + "("
                + KEY_VALUE + " INTEGER PRIMARY KEY,"
                + KEY_TEXT + " TEXT,"
                + KEY_IMAGE_URL + " TEXT"
                + ")";
        String cylinderTable = "CREATE TABLE " + TABLE_CYLINDER + "("
                + KEY_VALUE + " INTEGER PRIMARY KEY,"
                + KEY_TEXT + " TEXT,"
                + KEY_IMAGE_URL + " TEXT"
                + ")";
        String numOfDoorTable = "CREATE TABLE " + TABLE_NUM_OF_DOOR + "("
                + KEY_VALUE + " INTEGER PRIMARY KEY,"
                + KEY_TEXT + " TEXT,"
                + KEY_IMAGE_URL + " TEXT"
                + ")";
        String numOfSeatTable = "CREATE TABLE " + TABLE_NUM_OF_SEAT + "("
                + KEY_VALUE + " INTEGER PRIMARY KEY,"
                + KEY_TEXT + " TEXT,"
                + KEY_IMAGE_URL + " TEXT"
                + ")";
        String listCozyTable = "CREATE TABLE " + TABLE_LIST_COZY + "("
                + KEY_VALUE + " INTEGER PRIMARY KEY,"
                + KEY_TEXT + " TEXT,"
                + KEY_IMAGE_URL + " TEXT"
                + ")";
        String listSafeTable = "CREATE TABLE " + TABLE_LIST_SAFE + "("
                + KEY_VALUE + " INTEGER PRIMARY KEY,"
                + KEY_TEXT + " TEXT,"
                + KEY_IMAGE_URL + " TEXT"
                + ")";
        String driverTable = "CREATE TABLE " + TABLE_LIST_DRIVER_TRAIN + "("
                + KEY_VALUE + " INTEGER PRIMARY KEY,"
                + KEY_TEXT + " TEXT,"
                + KEY_IMAGE_URL + " TEXT"
                + ")";
        String vipTypeTable = "CREATE TABLE " + TABLE_VIP_TYPE + "("
                + KEY_VALUE + " INTEGER PRIMARY KEY,"
                + KEY_TEXT + " TEXT,"
                + KEY_IMAGE_URL + " TEXT"
                + ")";
        // No table references another, so the order of these statements does not matter. All
        // thirteen tables are created on the first open.
        db.execSQL(newsTable);
        db.execSQL(searchAutoTable);
        db.execSQL(runBudgetTable);
        db.execSQL(classificationTable);
        db.execSQL(colorTable);
        db.execSQL(typeTable);
        db.execSQL(cylinderTable);
        db.execSQL(numOfDoorTable);
        db.execSQL(numOfSeatTable);
        db.execSQL(listCozyTable);
        db.execSQL(listSafeTable);
        db.execSQL(driverTable);
        db.execSQL(vipTypeTable);
    }

    /**
     * Each block tests only oldVersion, so the blocks add up in order. A file at version 1 runs
     * all five; a file at version 3 runs only the blocks for 4, 5 and 6, adding MODEL_DETAIL, the
     * three RunBudget name columns and the two model-year columns. newVersion is not read, so a
     * later version bump needs its own oldVersion block after these.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Appends KEYWORD to SearchAuto. The '' default fills rows that already exist, so the
        // readers get an empty string for them instead of null.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE " + TABLE_SEARCH_AUTO
                    + " ADD COLUMN " + KEY_KEYWORD + " TEXT DEFAULT ''");
        }
        // Appends BT_16 with a '0' default, which the RunBudget readers read as false because it
        // is not "1". Without a default, old rows would hold null and the equals("1") call in the
        // readers would throw on them.
        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE " + TABLE_RUN_BUDGET
                    + " ADD COLUMN " + KEY_BT_16 + " TEXT DEFAULT '0'");
        }
        // Appends MODEL_DETAIL to SearchAuto, with '' as the value for rows that already exist.
        if (oldVersion < 4) {
            db.execSQL("ALTER TABLE " + TABLE_SEARCH_AUTO
                    + " ADD COLUMN " + KEY_MODEL_DETAIL + " TEXT DEFAULT ''");
        }
        // Appends the three name columns in the same order onCreate lists them. This keeps them at
        // positions 14, 15 and 16, where the RunBudget readers look for them.
        if (oldVersion < 5) {
            db.execSQL("ALTER TABLE " + TABLE_RUN_BUDGET
                    + " ADD COLUMN " + KEY_MAKE_NAME + " TEXT DEFAULT ''");
            db.execSQL("ALTER TABLE " + TABLE_RUN_BUDGET
                    + " ADD COLUMN " + KEY_MODEL_NAME + " TEXT DEFAULT ''");
            db.execSQL("ALTER TABLE " + TABLE_RUN_BUDGET
                    + " ADD COLUMN " + KEY_CLASSIFICATION_NAME + " TEXT DEFAULT ''");
        }
        // Appends the model-year bounds as TEXT with a '0' default, while onCreate declares them
        // INTEGER. The readers use getInt, which gives 0 for old rows under either declaration.
        if (oldVersion < 6) {
            db.execSQL("ALTER TABLE " + TABLE_SEARCH_AUTO
                    + " ADD COLUMN " + KEY_MIN_MODEL_YEAR + " TEXT DEFAULT '0'");
            db.execSQL("ALTER TABLE " + TABLE_SEARCH_AUTO
                    + " ADD COLUMN " + KEY_MAX_MODEL_YEAR + " TEXT DEFAULT '0'");
        }
    }

    /**
     * Inserts a newsletter only when findNewsletter finds no row with its id, so saving the same
     * item twice keeps the first copy unchanged. The instance monitor and the "lock" monitor stop
     * another locked caller from inserting the same id between the check and the insert.
     * findNewsletter takes "lock" again, which Java allows for the thread that already holds it.
     */
    public synchronized void save(NewsletterCollapseEntity newsletterCollapseEntity) {
        synchronized ("lock") {
            if (findNewsletter((int) newsletterCollapseEntity.getId()) == null) {
                SQLiteDatabase db = this.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(KEY_ID, newsletterCollapseEntity.getId());
                values.put(KEY_TITLE, newsletterCollapseEntity.getTitle());
                values.put(KEY_IMAGES_URL, newsletterCollapseEntity.getImagesUrl());
                values.put(KEY_VIDEO_URL, newsletterCollapseEntity.getVideoUrl());
                values.put(KEY_PRICES, newsletterCollapseEntity.getPrices());
                values.put(KEY_DATES, newsletterCollapseEntity.getDates());
                values.put(KEY_STATUS, newsletterCollapseEntity.getStatus());
                values.put(KEY_CITY, newsletterCollapseEntity.getCity());
                values.put(KEY_KM_GONE, newsletterCollapseEntity.getKmGone());
                values.put(KEY_CAR_ORIGIN, newsletterCollapseEntity.getCarOrigin());
                values.put(KEY_LINK_SHARE, newsletterCollapseEntity.getLinkShare());
                // DATE records when the row was saved, as the decimal text of
                // DateUtils.currentTimeMillis(), not a value taken from the entity. getNewsletters
                // sorts on it.
                values.put(KEY_DATE, String.valueOf(DateUtils.currentTimeMillis()));
                db.insert(TABLE_NEWSLETTER, null, values);
                // Closes the writable handle after the insert; the next getWritableDatabase call
                // reopens it.
                db.close();
            }
        }
    }

    /**
     * Deletes every newsletter row. Afterwards findNewsletter returns null for every id, so items
     * saved before can be saved again. This method does not take the "lock" monitor.
     */
    public void refresh() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.execSQL("delete from " + TABLE_NEWSLETTER);
        sqLiteDatabase.close();
    }

    /**
     * Returns all saved newsletters in a new list, ordered by the DATE each row got in save. An
     * empty table gives an empty list, not null.
     */
    public ArrayList<NewsletterCollapseEntity> getNewsletters() {
        synchronized ("lock") {
            ArrayList<NewsletterCollapseEntity> tmpList = new ArrayList<>();
            // DATE is a TEXT column, so DESC compares strings, not numbers (see save).
            // Rows with equal DATE values come back in no guaranteed order.
            String selectQuery = "SELECT  * FROM " + TABLE_NEWSLETTER + " ORDER BY " + KEY_DATE + " DESC";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            // moveToFirst returns false on an empty result, which skips the loop.
            if (cursor.moveToFirst()) {
                do {
                    NewsletterCollapseEntity newsletterCollapseEntity = new NewsletterCollapseEntity();
                    // Columns are read by position from SELECT *, which relies on the column order
                    // in onCreate. onUpgrade never alters this table, so that order also holds in
                    // upgraded files. Index 11, DATE, is not copied into the entity. ID and STATUS
                    // are parsed from text, so a null STATUS would make parseInt throw
                    // NumberFormatException.
                    newsletterCollapseEntity.setId(Integer.parseInt(cursor.getString(0)));
                    newsletterCollapseEntity.setTitle(cursor.getString(1));
                    newsletterCollapseEntity.setImagesUrl(cursor.getString(2));
                    newsletterCollapseEntity.setVideoUrl(cursor.getString(3));
                    newsletterCollapseEntity.setPrices(cursor.getString(4));
                    newsletterCollapseEntity.setDates(cursor.getString(5));
                    newsletterCollapseEntity.setStatus(Integer.parseInt(cursor.getString(6)));
                    newsletterCollapseEntity.setCity(cursor.getString(7));
                    newsletterCollapseEntity.setKmGone(cursor.getString(8));
                    newsletterCollapseEntity.setCarOrigin(cursor.getString(9));
                    newsletterCollapseEntity.setLinkShare(cursor.getString(10));
                    tmpList.add(newsletterCollapseEntity);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return tmpList;
        }
    }

    /**
     * Returns null when no row has this id. save relies on that null as its "not yet
     * saved" test.
     */
    private NewsletterCollapseEntity findNewsletter(int itemId) {
        synchronized ("lock") {
            NewsletterCollapseEntity newsletterCollapseEntity = null;
            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
            String selectQuery = KEY_ID + "=?";
            // Selects eleven columns, the same ones getNewsletters reads and in the same order, so
            // the index-based copy below matches that method. DATE is not selected.
            String[] selectList = new String[]{KEY_ID, KEY_TITLE, KEY_IMAGES_URL, KEY_VIDEO_URL,
                    KEY_PRICES, KEY_DATES, KEY_STATUS, KEY_CITY, KEY_KM_GONE,
                    KEY_CAR_ORIGIN, KEY_LINK_SHARE};
            // The id is bound as a string. ID has INTEGER affinity, so SQLite compares the bound
            // value as a number and "42" matches row 42.
            Cursor cursor = sqLiteDatabase.query(TABLE_NEWSLETTER,
                    selectList, selectQuery, new String[]{String.valueOf(itemId)},
                    null, null, null, null);
            // ID is the primary key, so at most one row can match and only the first row is read.
            if (null != cursor && cursor.moveToFirst()) {
                newsletterCollapseEntity = new NewsletterCollapseEntity();
                newsletterCollapseEntity.setId(Integer.parseInt(cursor.getString(0)));
                newsletterCollapseEntity.setTitle(cursor.getString(1));
                newsletterCollapseEntity.setImagesUrl(cursor.getString(2));
                newsletterCollapseEntity.setVideoUrl(cursor.getString(3));
                newsletterCollapseEntity.setPrices(cursor.getString(4));
                newsletterCollapseEntity.setDates(cursor.getString(5));
                newsletterCollapseEntity.setStatus(Integer.parseInt(cursor.getString(6)));
                newsletterCollapseEntity.setCity(cursor.getString(7));
                newsletterCollapseEntity.setKmGone(cursor.getString(8));
                newsletterCollapseEntity.setCarOrigin(cursor.getString(9));
                newsletterCollapseEntity.setLinkShare(cursor.getString(10));
            }
            // The cursor is closed on both paths, whether or not a row was found, before the
            // entity or null is returned.
            cursor.close();
            return newsletterCollapseEntity;
        }
    }

    /**
     * Appends one search-history row and returns its new id. It returns -1 for a null entity, and
     * SQLiteDatabase.insert also returns -1 when the insert fails, so both cases give the same
     * value. There is no duplicate check: saving the same filters twice gives two rows.
     */
    public synchronized long insertSearch(SearchAutoEntity searchAutoEntity) {
        if (null == searchAutoEntity) {
            return -1;
        }
        // The null check sits outside the "lock" block, so a null entity returns without waiting
        // for the lock.
        synchronized ("lock") {
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            // Every column except ID is written, so SQLite picks the autoincrement key for each
            // row.
            ContentValues cv = new ContentValues();
            cv.put(KEY_MAKE, searchAutoEntity.getMakeID());
            cv.put(KEY_MODEL, searchAutoEntity.getModelID());
            cv.put(KEY_CLASSIFICATION, searchAutoEntity.getClassificationID());
            cv.put(KEY_MIN_PRICE, searchAutoEntity.getMinPrice());
            cv.put(KEY_MAX_PRICE, searchAutoEntity.getMaxPrice());
            cv.put(KEY_MIN_YEAR, searchAutoEntity.getMinYear());
            cv.put(KEY_MAX_YEAR, searchAutoEntity.getMaxYear());
            cv.put(KEY_MIN_MODEL_YEAR, searchAutoEntity.getMinModelYear());
            cv.put(KEY_MAX_MODEL_YEAR, searchAutoEntity.getMaxModelYear());
            cv.put(KEY_CITY_ID, searchAutoEntity.getCityID());
            cv.put(KEY_SORT_BY, searchAutoEntity.getSortBy());
            cv.put(KEY_SECOND_HAND, searchAutoEntity.getSecondHand());
            cv.put(KEY_MADE_IN, searchAutoEntity.getMadeIn());
            cv.put(KEY_FUEL_TYPE_NAME, searchAutoEntity.getFuelTypeName());
            cv.put(KEY_TRANSMISSION, searchAutoEntity.getTransmission());
            cv.put(KEY_EXT_COLOR, searchAutoEntity.getExteriorColor());
            cv.put(KEY_INT_COLOR, searchAutoEntity.getInteriorColor());
            cv.put(KEY_SEAT, searchAutoEntity.getNumOfSeat());
            cv.put(KEY_DOORS, searchAutoEntity.getNumOfDoor());
            cv.put(KEY_MODEL_NAME, searchAutoEntity.getModelName());
            cv.put(KEY_CITY_NAME, searchAutoEntity.getCityName());
            cv.put(KEY_DATE, searchAutoEntity.getDate());
            cv.put(KEY_CAR_BRANCH_NAME, searchAutoEntity.getCarBranchName());
            cv.put(KEY_CYLINDERS_NAME, searchAutoEntity.getCylindersName());
            cv.put(KEY_FUEL_TYPES_NAME, searchAutoEntity.getFuelTypesName());
            cv.put(KEY_NUM_OF_DOORS_NAME, searchAutoEntity.getNumOfDoorsName());
            cv.put(KEY_NUM_OF_SEATS_NAME, searchAutoEntity.getNumOfSeatsName());
            cv.put(KEY_INDOOR_COLORS_NAME, searchAutoEntity.getIndoorColorsName());
            cv.put(KEY_OUTDOOR_COLORS_NAME, searchAutoEntity.getOutdoorColorsName());
            cv.put(KEY_KEYWORD, searchAutoEntity.getKeyword());
            cv.put(KEY_MODEL_DETAIL, searchAutoEntity.getModelDetail());
            // insert returns the rowid, which equals ID here because ID is an INTEGER PRIMARY KEY.
            long result = sqLiteDatabase.insert(TABLE_SEARCH_AUTO, null, cv);
            // Closes the handle once the insert has its result; the next call reopens it.
            sqLiteDatabase.close();
            return result;

        }
    }

    /**
     * Returns the whole search history with the highest id, the most recently inserted row, first.
     * Each column is found by name with getColumnIndex rather than by position, because fresh and
     * upgraded files put KEYWORD, MODEL_DETAIL and the model-year columns at different indexes.
     */
    public ArrayList<SearchAutoEntity> getSearchAutos() {
        synchronized ("lock") {
            ArrayList<SearchAutoEntity> tmpList = new ArrayList<>();
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            String selectQuery = "SELECT  * FROM " + TABLE_SEARCH_AUTO + " ORDER BY " + KEY_ID + " DESC";
            Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
            // An empty table skips the loop and returns an empty list.
            if (cursor.moveToFirst()) {
                do {
                    SearchAutoEntity entity = new SearchAutoEntity();
                    entity.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                    entity.setMakeID(cursor.getInt(cursor.getColumnIndex(KEY_MAKE)));
                    entity.setModelID(cursor.getInt(cursor.getColumnIndex(KEY_MODEL)));
                    entity.setClassificationID(cursor.getInt(cursor.getColumnIndex(KEY_CLASSIFICATION)));
                    // The two price bounds are read as long; the other numeric filters are read as
                    // int.
                    entity.setMinPrice(cursor.getLong(cursor.getColumnIndex(KEY_MIN_PRICE)));
                    entity.setMaxPrice(cursor.getLong(cursor.getColumnIndex(KEY_MAX_PRICE)));
                    entity.setMinYear(cursor.getInt(cursor.getColumnIndex(KEY_MIN_YEAR)));
                    entity.setMaxYear(cursor.getInt(cursor.getColumnIndex(KEY_MAX_YEAR)));
                    // In upgraded files these two columns were added as TEXT with a '0' default;
                    // getInt converts that stored text, so old rows read as 0.
                    entity.setMinModelYear(cursor.getInt(cursor.getColumnIndex(KEY_MIN_MODEL_YEAR)));
                    entity.setMaxModelYear(cursor.getInt(cursor.getColumnIndex(KEY_MAX_MODEL_YEAR)));
                    entity.setCityID(cursor.getInt(cursor.getColumnIndex(KEY_CITY_ID)));
                    entity.setSortBy(cursor.getInt(cursor.getColumnIndex(KEY_SORT_BY)));
                    entity.setSecondHand(cursor.getInt(cursor.getColumnIndex(KEY_SECOND_HAND)));
                    entity.setMadeIn(cursor.getInt(cursor.getColumnIndex(KEY_MADE_IN)));
                    entity.setFuelTypeName(cursor.getString(cursor.getColumnIndex(KEY_FUEL_TYPE_NAME)));
                    entity.setTransmission(cursor.getString(cursor.getColumnIndex(KEY_TRANSMISSION)));
                    entity.setExteriorColor(cursor.getString(cursor.getColumnIndex(KEY_EXT_COLOR)));
                    entity.setInteriorColor(cursor.getString(cursor.getColumnIndex(KEY_INT_COLOR)));
                    entity.setNumOfSeat(cursor.getString(cursor.getColumnIndex(KEY_SEAT)));
                    entity.setNumOfDoor(cursor.getString(cursor.getColumnIndex(KEY_DOORS)));
                    entity.setModelName(cursor.getString(cursor.getColumnIndex(KEY_MODEL_NAME)));
                    entity.setCityName(cursor.getString(cursor.getColumnIndex(KEY_CITY_NAME)));
                    entity.setDate(cursor.getString(cursor.getColumnIndex(KEY_DATE)));
                    entity.setCarBranchName(cursor.getString(cursor.getColumnIndex(KEY_CAR_BRANCH_NAME)));
                    entity.setCylindersName(cursor.getString(cursor.getColumnIndex(KEY_CYLINDERS_NAME)));
                    entity.setFuelTypesName(cursor.getString(cursor.getColumnIndex(KEY_FUEL_TYPES_NAME)));
                    entity.setNumOfDoorsName(cursor.getString(cursor.getColumnIndex(KEY_NUM_OF_DOORS_NAME)));
                    entity.setNumOfSeatsName(cursor.getString(cursor.getColumnIndex(KEY_NUM_OF_SEATS_NAME)));
                    entity.setIndoorColorsName(cursor.getString(cursor.getColumnIndex(KEY_INDOOR_COLORS_NAME)));
                    entity.setOutdoorColorsName(cursor.getString(cursor.getColumnIndex(KEY_OUTDOOR_COLORS_NAME)));
                    // Rows that existed before KEYWORD and MODEL_DETAIL were added hold the ''
                    // default from onUpgrade, so these fields come back empty rather than null.
                    entity.setKeyword(cursor.getString(cursor.getColumnIndex(KEY_KEYWORD)));
                    entity.setModelDetail(cursor.getString(cursor.getColumnIndex(KEY_MODEL_DETAIL)));
                    tmpList.add(entity);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return tmpList;
        }
    }

    /**
     * Builds the same entities as getSearchAutos, row by row, but keys them by entity id so
     * callers can look them up by id. IDs are unique under the primary key, so no entry replaces
     * another.
     */
    public LongSparseArray<SearchAutoEntity> getSearchAutoMap() {
        synchronized ("lock") {
            LongSparseArray<SearchAutoEntity> map = new LongSparseArray<>();
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            // The DESC order does not carry over to the result, because LongSparseArray keeps its
            // keys sorted in ascending order whatever order they are put in.
            String selectQuery = "SELECT  * FROM " + TABLE_SEARCH_AUTO + " ORDER BY " + KEY_ID + " DESC";
            Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    SearchAutoEntity entity = new SearchAutoEntity();
                    entity.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                    entity.setMakeID(cursor.getInt(cursor.getColumnIndex(KEY_MAKE)));
                    entity.setModelID(cursor.getInt(cursor.getColumnIndex(KEY_MODEL)));
                    entity.setClassificationID(cursor.getInt(cursor.getColumnIndex(KEY_CLASSIFICATION)));
                    entity.setMinPrice(cursor.getLong(cursor.getColumnIndex(KEY_MIN_PRICE)));
                    entity.setMaxPrice(cursor.getLong(cursor.getColumnIndex(KEY_MAX_PRICE)));
                    entity.setMinYear(cursor.getInt(cursor.getColumnIndex(KEY_MIN_YEAR)));
                    entity.setMaxYear(cursor.getInt(cursor.getColumnIndex(KEY_MAX_YEAR)));
                    entity.setMinModelYear(cursor.getInt(cursor.getColumnIndex(KEY_MIN_MODEL_YEAR)));
                    entity.setMaxModelYear(cursor.getInt(cursor.getColumnIndex(KEY_MAX_MODEL_YEAR)));
                    entity.setCityID(cursor.getInt(cursor.getColumnIndex(KEY_CITY_ID)));
                    entity.setSortBy(cursor.getInt(cursor.getColumnIndex(KEY_SORT_BY)));
                    entity.setSecondHand(cursor.getInt(cursor.getColumnIndex(KEY_SECOND_HAND)));
                    entity.setMadeIn(cursor.getInt(cursor.getColumnIndex(KEY_MADE_IN)));
                    entity.setFuelTypeName(cursor.getString(cursor.getColumnIndex(KEY_FUEL_TYPE_NAME)));
                    entity.setTransmission(cursor.getString(cursor.getColumnIndex(KEY_TRANSMISSION)));
                    entity.setExteriorColor(cursor.getString(cursor.getColumnIndex(KEY_EXT_COLOR)));
                    entity.setInteriorColor(cursor.getString(cursor.getColumnIndex(KEY_INT_COLOR)));
                    entity.setNumOfSeat(cursor.getString(cursor.getColumnIndex(KEY_SEAT)));
                    entity.setNumOfDoor(cursor.getString(cursor.getColumnIndex(KEY_DOORS)));
                    entity.setModelName(cursor.getString(cursor.getColumnIndex(KEY_MODEL_NAME)));
                    entity.setCityName(cursor.getString(cursor.getColumnIndex(KEY_CITY_NAME)));
                    entity.setDate(cursor.getString(cursor.getColumnIndex(KEY_DATE)));

                    entity.setCarBranchName(cursor.getString(cursor.getColumnIndex(KEY_CAR_BRANCH_NAME)));
                    entity.setCylindersName(cursor.getString(cursor.getColumnIndex(KEY_CYLINDERS_NAME)));
                    entity.setFuelTypesName(cursor.getString(cursor.getColumnIndex(KEY_FUEL_TYPES_NAME)));
                    entity.setNumOfDoorsName(cursor.getString(cursor.getColumnIndex(KEY_NUM_OF_DOORS_NAME)));
                    entity.setNumOfSeatsName(cursor.getString(cursor.getColumnIndex(KEY_NUM_OF_SEATS_NAME)));
                    entity.setIndoorColorsName(cursor.getString(cursor.getColumnIndex(KEY_INDOOR_COLORS_NAME)));
                    entity.setOutdoorColorsName(cursor.getString(cursor.getColumnIndex(KEY_OUTDOOR_COLORS_NAME)));
                    entity.setKeyword(cursor.getString(cursor.getColumnIndex(KEY_KEYWORD)));
                    entity.setModelDetail(cursor.getString(cursor.getColumnIndex(KEY_MODEL_DETAIL)));

                    // The int id is widened to a long key. An empty table leaves the map empty,
                    // not null.
                    map.put(entity.getId(), entity);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return map;
        }
    }

    /**
     * Loads one saved budget by id, or returns null when no row matches. A flag reads as true only
     * when its text is exactly "1", so "0", "true" or any other value reads as false, and a null
     * in any flag column makes equals throw.
     */
    public RunBudgetSavedEntity getRunBudget(int id) {
        synchronized ("lock") {
            RunBudgetSavedEntity newsletterCollapseEntity = null;
            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
            String selectQuery = KEY_ID + "=?";
            // Seventeen columns in onCreate order, so the positional reads below match the ones in
            // getRunBudgets.
            String[] selectList = new String[]{KEY_ID, KEY_TITLE, KEY_DATE, KEY_PRICES, KEY_SEAT, KEY_BAO_HIEM_DAN_SU,
                    KEY_BAO_HIEM_VAT_CHAT_XE, KEY_PHI_DUONG_BO, KEY_PHI_DANG_KIEM,
                    KEY_XE_MOI, KEY_CITY, KEY_INSERT_TIME, KEY_LINK_SHARE, KEY_BT_16, KEY_MAKE_NAME,
                    KEY_MODEL_NAME, KEY_CLASSIFICATION_NAME};
            Cursor cursor = sqLiteDatabase.query(TABLE_RUN_BUDGET,
                    selectList, selectQuery, new String[]{String.valueOf(id)},
                    null, null, null, null);
            // ID is the primary key, so at most one row matches and only the first row is copied.
            if (null != cursor && cursor.moveToFirst()) {
                newsletterCollapseEntity = new RunBudgetSavedEntity();
                newsletterCollapseEntity.setId(Integer.parseInt(cursor.getString(0)));
                newsletterCollapseEntity.setTitle(cursor.getString(1));
                newsletterCollapseEntity.setDate(cursor.getString(2));
                // PRICES and NUM_OF_SEAT are parsed from text, so they must hold plain digits. For
                // example, "450000000" parses to 450000000L, while an empty string makes parseLong
                // throw NumberFormatException.
                newsletterCollapseEntity.setPrice(Long.parseLong(cursor.getString(3)));
                newsletterCollapseEntity.setNumOfSeat(Integer.parseInt(cursor.getString(4)));
                newsletterCollapseEntity.setBaoHiemDanSu(cursor.getString(5).equals("1"));
                newsletterCollapseEntity.setBaoHiemVatChatXe(cursor.getString(6).equals("1"));
                newsletterCollapseEntity.setPhiDuongBo(cursor.getString(7).equals("1"));
                newsletterCollapseEntity.setPhiDangKiem(cursor.getString(8).equals("1"));
                newsletterCollapseEntity.setXeMoi(cursor.getString(9).equals("1"));
                newsletterCollapseEntity.setCity(cursor.getString(10));
                // INSERT_TIME is a TEXT column read with getLong, which relies on SQLite
                // converting the stored text to a number.
                newsletterCollapseEntity.setInsertTime(cursor.getLong(11));
                newsletterCollapseEntity.setLinkShare(cursor.getString(12));
                // Rows that existed before BT_16 was added hold the '0' default, so their flag
                // reads as false.
                newsletterCollapseEntity.setBt16(cursor.getString(13).equals("1"));
                newsletterCollapseEntity.setMakeName(cursor.getString(14));
                newsletterCollapseEntity.setModelName(cursor.getString(15));
                newsletterCollapseEntity.setClassificationName(cursor.getString(16));
            }
            cursor.close();
            // Unlike the other single-row lookups in this class, this one also closes the database
            // handle before returning.
            sqLiteDatabase.close();
            return newsletterCollapseEntity;
        }
    }

    /**
     * Only delegates to getRunBudget, so it returns the same result, null when the id is missing,
     * under the same lock.
     */
    public RunBudgetSavedEntity getRunBudgetById(int id) {
        return getRunBudget(id);
    }

    /**
     * Returns every saved budget ordered by INSERT_TIME, highest first. The column is TEXT, so the
     * order is by string: in DESC, "999" comes before "1000" because '9' sorts above '1'. Values
     * of equal length still sort numerically.
     */
    public ArrayList<RunBudgetSavedEntity> getRunBudgets() {
        synchronized ("lock") {
            ArrayList<RunBudgetSavedEntity> list = new ArrayList<>();
            String selectQuery = "SELECT * FROM " + TABLE_RUN_BUDGET + " ORDER BY " + KEY_INSERT_TIME + " DESC";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    RunBudgetSavedEntity entity = new RunBudgetSavedEntity();
                    // Uses the same positional mapping as getRunBudget, so the two methods must
                    // change together if columns move.
                    entity.setId(Integer.parseInt(cursor.getString(0)));
                    entity.setTitle(cursor.getString(1));
                    entity.setDate(cursor.getString(2));
                    entity.setPrice(Long.parseLong(cursor.getString(3)));
                    entity.setNumOfSeat(Integer.parseInt(cursor.getString(4)));
                    entity.setBaoHiemDanSu(cursor.getString(5).equals("1"));
                    entity.setBaoHiemVatChatXe(cursor.getString(6).equals("1"));
                    entity.setPhiDuongBo(cursor.getString(7).equals("1"));
                    entity.setPhiDangKiem(cursor.getString(8).equals("1"));
                    entity.setXeMoi(cursor.getString(9).equals("1"));
                    entity.setCity(cursor.getString(10));
                    entity.setInsertTime(cursor.getLong(11));
                    entity.setLinkShare(cursor.getString(12));
                    entity.setBt16(cursor.getString(13).equals("1"));
                    entity.setMakeName(cursor.getString(14));
                    entity.setModelName(cursor.getString(15));
                    entity.setClassificationName(cursor.getString(16));
                    list.add(entity);
                } while (cursor.moveToNext());
            }
            cursor.close();
            // The handle is closed after the cursor, once every row has been copied.
            db.close();
            return list;
        }
    }

    /**
     * Returns all classification rows as CarModelItem objects. There is no ORDER BY, so the order
     * is whatever SQLite returns, and an empty table gives an empty list.
     */
    public ArrayList<CarModelItem> getClassifications() {
        synchronized ("lock") {
            ArrayList<CarModelItem> tmpList = new ArrayList<>();
            String selectQuery = "SELECT  * FROM " + TABLE_CLASSIFICATION;
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    CarModelItem entity = new CarModelItem();
                    entity.setValue(cursor.getInt(0));
                    entity.setText(cursor.getString(1));
                    entity.setImageUrl(cursor.getString(2));
                    tmpList.add(entity);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return tmpList;
        }
    }

    /**
     * Looks up one classification by VALUE and returns null when there is none, so callers have to
     * check the result before using it.
     */
    public CarModelItem getClassification(int value) {
        synchronized ("lock") {
            CarModelItem entity = null;
            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
            String selectQuery = KEY_VALUE + "=?";
            String[] selectList = new String[]{KEY_VALUE, KEY_TEXT, KEY_IMAGE_URL};
            Cursor cursor = sqLiteDatabase.query(TABLE_CLASSIFICATION,
                    selectList, selectQuery, new String[]{String.valueOf(value)},
                    null, null, null, null);
            // VALUE is the primary key, so at most one row can match.
            if (null != cursor && cursor.moveToFirst()) {
                entity = new CarModelItem();
                entity.setValue(cursor.getInt(0));
                entity.setText(cursor.getString(1));
                entity.setImageUrl(cursor.getString(2));
            }
            cursor.close();
            return entity;
        }
    }

    /**
     * Runs SELECT * and reads getCount, so the result is the number of rows in the table; an empty
     * table gives 0.
     */
    public int countClassifications() {
        synchronized ("lock") {
            String selectQuery = "SELECT  * FROM " + TABLE_CLASSIFICATION;
            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        }
    }

    /**
     * Same list pattern for Color, but the rows go into a TypedItemList through addItem instead of
     * into an ArrayList. There is no ORDER BY.
     */
    public TypedItemList<ListItem> getColors() {
        synchronized ("lock") {
            TypedItemList<ListItem> tmpList = new TypedItemList<>();
            String selectQuery = "SELECT  * FROM " + TABLE_COLOR;
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    ListItem entity = new ListItem();
                    entity.setValue(cursor.getInt(0));
                    entity.setText(cursor.getString(1));
                    entity.setImageUrl(cursor.getString(2));
                    tmpList.addItem(entity);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return tmpList;
        }
    }

    /**
     * Returns the single Color row whose VALUE equals value as a new ListItem, or null when none
     * exists.
     */
    public ListItem getColor(int value) {
        synchronized ("lock") {
            ListItem entity = null;
            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
            String selectQuery = KEY_VALUE + "=?";
            String[] selectList = new String[]{KEY_VALUE, KEY_TEXT, KEY_IMAGE_URL};
            Cursor cursor = sqLiteDatabase.query(TABLE_COLOR,
                    selectList, selectQuery, new String[]{String.valueOf(value)},
                    null, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                entity = new ListItem();
                entity.setValue(cursor.getInt(0));
                entity.setText(cursor.getString(1));
                entity.setImageUrl(cursor.getString(2));
            }
            cursor.close();
            return entity;
        }
    }

    /**
     * Counts Color rows through a full SELECT *; an empty table gives 0.
     */
    public int countColors() {
        synchronized ("lock") {
            String selectQuery = "SELECT  * FROM " + TABLE_COLOR;
            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        }
    }

    /**
     * Lists FuelType rows into a TypedItemList with addItem. Values are read with getInt, and
     * there is no ORDER BY.
     */
    public TypedItemList<ListItem> getFuelTypes() {
        synchronized ("lock") {
            TypedItemList<ListItem> tmpList = new TypedItemList<>();
            String selectQuery = "SELECT  * FROM " + TABLE_FUEL_TYPE;
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    ListItem entity = new ListItem();
                    entity.setValue(cursor.getInt(0));
                    entity.setText(cursor.getString(1));
                    entity.setImageUrl(cursor.getString(2));
                    tmpList.addItem(entity);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return tmpList;
        }
    }

    /**
     * Returns the single FuelType row with this VALUE, or null when absent.
     */
    public ListItem getFuelType(int value) {
        synchronized ("lock") {
            ListItem entity = null;
            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
            String selectQuery = KEY_VALUE + "=?";
            String[] selectList = new String[]{KEY_VALUE, KEY_TEXT, KEY_IMAGE_URL};
            Cursor cursor = sqLiteDatabase.query(TABLE_FUEL_TYPE,
                    selectList, selectQuery, new String[]{String.valueOf(value)},
                    null, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                entity = new ListItem();
                entity.setValue(cursor.getInt(0));
                entity.setText(cursor.getString(1));
                entity.setImageUrl(cursor.getString(2));
            }
            cursor.close();
            return entity;
        }
    }

    /**
     * Number of FuelType rows, taken from the cursor's getCount.
     */
    public int countFuelTypes() {
        synchronized ("lock") {
            String selectQuery = "SELECT  * FROM " + TABLE_FUEL_TYPE;
            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        }
    }

    /**
     * Lists Cylinder rows into a TypedItemList with addItem. An empty table gives an empty list.
     */
    public TypedItemList<ListItem> getCylinders() {
        synchronized ("lock") {
            TypedItemList<ListItem> tmpList = new TypedItemList<>();
            String selectQuery = "SELECT  * FROM " + TABLE_CYLINDER;
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    ListItem entity = new ListItem();
                    entity.setValue(cursor.getInt(0));
                    entity.setText(cursor.getString(1));
                    entity.setImageUrl(cursor.getString(2));
                    tmpList.addItem(entity);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return tmpList;
        }
    }

    /**
     * Returns the single Cylinder row with this VALUE, or null when absent.
     */
    public ListItem getCylinder(int value) {
        synchronized ("lock") {
            ListItem entity = null;
            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
            String selectQuery = KEY_VALUE + "=?";
            String[] selectList = new String[]{KEY_VALUE, KEY_TEXT, KEY_IMAGE_URL};
            Cursor cursor = sqLiteDatabase.query(TABLE_CYLINDER,
                    selectList, selectQuery, new String[]{String.valueOf(value)},
                    null, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                entity = new ListItem();
                entity.setValue(cursor.getInt(0));
                entity.setText(cursor.getString(1));
                entity.setImageUrl(cursor.getString(2));
            }
            cursor.close();
            return entity;
        }
    }

    /**
     * Number of Cylinder rows, taken from the cursor's getCount.
     */
    public int countCylinders() {
        synchronized ("lock") {
            String selectQuery = "SELECT  * FROM " + TABLE_CYLINDER;
            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        }
    }

    /**
     * Lists NumOfDoor rows into a TypedItemList with addItem, with no ORDER BY.
     */
    public TypedItemList<ListItem> getNumOfDoors() {
        synchronized ("lock") {
            TypedItemList<ListItem> tmpList = new TypedItemList<>();
            String selectQuery = "SELECT  * FROM " + TABLE_NUM_OF_DOOR;
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    ListItem entity = new ListItem();
                    entity.setValue(cursor.getInt(0));
                    entity.setText(cursor.getString(1));
                    entity.setImageUrl(cursor.getString(2));
                    tmpList.addItem(entity);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return tmpList;
        }
    }

    /**
     * Returns the single NumOfDoor row with this VALUE, or null when absent.
     */
    public ListItem getNumOfDoor(int value) {
        synchronized ("lock") {
            ListItem entity = null;
            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
            String selectQuery = KEY_VALUE + "=?";
            String[] selectList = new String[]{KEY_VALUE, KEY_TEXT, KEY_IMAGE_URL};
            Cursor cursor = sqLiteDatabase.query(TABLE_NUM_OF_DOOR,
                    selectList, selectQuery, new String[]{String.valueOf(value)},
                    null, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                entity = new ListItem();
                entity.setValue(cursor.getInt(0));
                entity.setText(cursor.getString(1));
                entity.setImageUrl(cursor.getString(2));
            }
            cursor.close();
            return entity;
        }
    }

    /**
     * Number of NumOfDoor rows; an empty table gives 0.
     */
    public int countNumOfDoors() {
        synchronized ("lock") {
            String selectQuery = "SELECT  * FROM " + TABLE_NUM_OF_DOOR;
            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        }
    }

    /**
     * Lists NumOfSeat rows into a TypedItemList with addItem. An empty table gives an empty list.
     */
    public TypedItemList<ListItem> getNumOfSeats() {
        synchronized ("lock") {
            TypedItemList<ListItem> tmpList = new TypedItemList<>();
            String selectQuery = "SELECT  * FROM " + TABLE_NUM_OF_SEAT;
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    ListItem entity = new ListItem();
                    entity.setValue(cursor.getInt(0));
                    entity.setText(cursor.getString(1));
                    entity.setImageUrl(cursor.getString(2));
                    tmpList.addItem(entity);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return tmpList;
        }
    }

    /**
     * Returns the single NumOfSeat row with this VALUE, or null when absent.
     */
    public ListItem getNumOfSeat(int value) {
        synchronized ("lock") {
            ListItem entity = null;
            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
            String selectQuery = KEY_VALUE + "=?";
            String[] selectList = new String[]{KEY_VALUE, KEY_TEXT, KEY_IMAGE_URL};
            Cursor cursor = sqLiteDatabase.query(TABLE_NUM_OF_SEAT,
                    selectList, selectQuery, new String[]{String.valueOf(value)},
                    null, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                entity = new ListItem();
                entity.setValue(cursor.getInt(0));
                entity.setText(cursor.getString(1));
                entity.setImageUrl(cursor.getString(2));
            }
            cursor.close();
            return entity;
        }
    }

    /**
     * Number of NumOfSeat rows, taken from the cursor's getCount.
     */
    public int countNumOfSeats() {
        synchronized ("lock") {
            String selectQuery = "SELECT  * FROM " + TABLE_NUM_OF_SEAT;
            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        }
    }

    /**
     * Lists ListDriverTrain rows into a TypedItemList with addItem, with no ORDER BY.
     */
    public TypedItemList<ListItem> getListDriverTrains() {
        synchronized ("lock") {
            TypedItemList<ListItem> tmpList = new TypedItemList<>();
            String selectQuery = "SELECT  * FROM " + TABLE_LIST_DRIVER_TRAIN;
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    ListItem entity = new ListItem();
                    entity.setValue(cursor.getInt(0));
                    entity.setText(cursor.getString(1));
                    entity.setImageUrl(cursor.getString(2));
                    tmpList.addItem(entity);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return tmpList;
        }
    }

    /**
     * Returns the single ListDriverTrain row with this VALUE, or null when absent.
     */
    public ListItem getListDriverTrain(int value) {
        synchronized ("lock") {
            ListItem entity = null;
            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
            String selectQuery = KEY_VALUE + "=?";
            String[] selectList = new String[]{KEY_VALUE, KEY_TEXT, KEY_IMAGE_URL};
            Cursor cursor = sqLiteDatabase.query(TABLE_LIST_DRIVER_TRAIN,
                    selectList, selectQuery, new String[]{String.valueOf(value)},
                    null, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                entity = new ListItem();
                entity.setValue(cursor.getInt(0));
                entity.setText(cursor.getString(1));
                entity.setImageUrl(cursor.getString(2));
            }
            cursor.close();
            return entity;
        }
    }

    /**
     * Number of ListDriverTrain rows; an empty table gives 0.
     */
    public int countListDriverTrains() {
        synchronized ("lock") {
            String selectQuery = "SELECT  * FROM " + TABLE_LIST_DRIVER_TRAIN;
            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        }
    }

    /**
     * Lists ListCozy rows into a plain ArrayList rather than a TypedItemList. An empty table gives
     * an empty list.
     */
    public ArrayList<ListItem> getListCozies() {
        synchronized ("lock") {
            ArrayList<ListItem> tmpList = new ArrayList<>();
            String selectQuery = "SELECT  * FROM " + TABLE_LIST_COZY;
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    ListItem entity = new ListItem();
                    // VALUE is read with getLong here and in getListCozy, while the other ListItem
                    // readers use getInt.
                    entity.setValue(cursor.getLong(0));
                    entity.setText(cursor.getString(1));
                    entity.setImageUrl(cursor.getString(2));
                    tmpList.add(entity);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return tmpList;
        }
    }

    /**
     * Returns the single ListCozy row with this VALUE, or null when absent. The lookup key is an
     * int even though the value is read back as a long.
     */
    public ListItem getListCozy(int value) {
        synchronized ("lock") {
            ListItem entity = null;
            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
            String selectQuery = KEY_VALUE + "=?";
            String[] selectList = new String[]{KEY_VALUE, KEY_TEXT, KEY_IMAGE_URL};
            Cursor cursor = sqLiteDatabase.query(TABLE_LIST_COZY,
                    selectList, selectQuery, new String[]{String.valueOf(value)},
                    null, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                entity = new ListItem();
                entity.setValue(cursor.getLong(0));
                entity.setText(cursor.getString(1));
                entity.setImageUrl(cursor.getString(2));
            }
            cursor.close();
            return entity;
        }
    }

    /**
     * Number of ListCozy rows, taken from the cursor's getCount.
     */
    public int countListCozies() {
        synchronized ("lock") {
            String selectQuery = "SELECT  * FROM " + TABLE_LIST_COZY;
            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        }
    }

    /**
     * Lists ListSafe rows into a plain ArrayList with getInt values, with no ORDER BY.
     */
    public ArrayList<ListItem> getListSafes() {
        synchronized ("lock") {
            ArrayList<ListItem> tmpList = new ArrayList<>();
            String selectQuery = "SELECT  * FROM " + TABLE_LIST_SAFE;
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    ListItem entity = new ListItem();
                    entity.setValue(cursor.getInt(0));
                    entity.setText(cursor.getString(1));
                    entity.setImageUrl(cursor.getString(2));
                    tmpList.add(entity);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return tmpList;
        }
    }

    /**
     * Returns the single ListSafe row with this VALUE, or null when absent.
     */
    public ListItem getListSafe(int value) {
        synchronized ("lock") {
            ListItem entity = null;
            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
            String selectQuery = KEY_VALUE + "=?";
            String[] selectList = new String[]{KEY_VALUE, KEY_TEXT, KEY_IMAGE_URL};
            Cursor cursor = sqLiteDatabase.query(TABLE_LIST_SAFE,
                    selectList, selectQuery, new String[]{String.valueOf(value)},
                    null, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                entity = new ListItem();
                entity.setValue(cursor.getInt(0));
                entity.setText(cursor.getString(1));
                entity.setImageUrl(cursor.getString(2));
            }
            cursor.close();
            return entity;
        }
    }

    /**
     * Number of ListSafe rows; an empty table gives 0.
     */
    public int countListSafes() {
        synchronized ("lock") {
            String selectQuery = "SELECT  * FROM " + TABLE_LIST_SAFE;
            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        }
    }

    /**
     * Lists VipType rows as VipType objects in an ArrayList, using the same three positional
     * columns as the other lookup tables.
     */
    public ArrayList<VipType> getVipTypes() {
        synchronized ("lock") {
            ArrayList<VipType> tmpList = new ArrayList<>();
            String selectQuery = "SELECT  * FROM " + TABLE_VIP_TYPE;
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    VipType entity = new VipType();
                    entity.setValue(cursor.getInt(0));
                    entity.setText(cursor.getString(1));
                    entity.setImageUrl(cursor.getString(2));
                    tmpList.add(entity);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return tmpList;
        }
    }

    /**
     * Returns the single VipType row with this VALUE as a new VipType, or null when absent.
     */
    public VipType getVipType(int value) {
        synchronized ("lock") {
            VipType entity = null;
            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
            String selectQuery = KEY_VALUE + "=?";
            String[] selectList = new String[]{KEY_VALUE, KEY_TEXT, KEY_IMAGE_URL};
            Cursor cursor = sqLiteDatabase.query(TABLE_VIP_TYPE,
                    selectList, selectQuery, new String[]{String.valueOf(value)},
                    null, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                entity = new VipType();
                entity.setValue(cursor.getInt(0));
                entity.setText(cursor.getString(1));
                entity.setImageUrl(cursor.getString(2));
            }
            cursor.close();
            return entity;
        }
    }

    /**
     * Number of VipType rows, taken from the cursor's getCount.
     */
    public int countVipTypes() {
        synchronized ("lock") {
            String selectQuery = "SELECT  * FROM " + TABLE_VIP_TYPE;
            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        }
    }

}
