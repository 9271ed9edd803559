/*
 * Creates and maintains a local SQLite database of ad records, monitor URLs to retry, per-package
 * alive data and download records. onCreate builds all four tables, and onUpgrade and onDowngrade
 * both end by calling it to rebuild whatever they dropped. SQL errors are logged instead of
 * thrown, so opening the helper does not fail when a statement fails.
 */
package com.aliyun.da.render.util;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

public class AdDatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "aliyun_ad.db";
    /**
     * SQLiteOpenHelper compares this with the stored version to choose onUpgrade or onDowngrade;
     * onUpgrade's branch tests below 10, so a device going from 9 to 10 loses t_ad, while one
     * going from 10 to 11 would drop nothing.
     */
    private static final int DB_VERSION = 10;

    public AdDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger2.info("DBHelper", " DBHelper onCreate");
        // A failure is only logged, so later reads or writes against a table that was never
        // created fail at their own call sites.
        try {
            // IF NOT EXISTS lets onUpgrade rerun this method on a database where some tables
            // already exist.
            db.execSQL("CREATE TABLE IF NOT EXISTS t_ad ("
                + "_id integer PRIMARY KEY AUTOINCREMENT,"
                + "id varchar(1024),"
                + "content varchar(1024),"
                + "content_type varchar(32),"
                + "ad_type varchar(32),"
                + "action_type varchar(32),"
                + "action_data varchar(1024),"
                + "update_timestamp integer,"
                + "display_time integer default 0,"
                + "start_time integer default 0,"
                + "end_time integer default 0,"
                + "pkg varchar(1024),"
                + "interval_time integer default 0,"
                + "app_icon varchar(1024),"
                + "event_monitor TEXT,"
                + "pv_monitor TEXT,"
                + "click_monitor TEXT,"
                + "policy varchar(1024),"
                + "source varchar(32),"
                + "ad_orientation varchar(32)"
                + ")");

            db.execSQL("CREATE TABLE IF NOT EXISTS retry_monitor ("
                + "_id integer PRIMARY KEY AUTOINCREMENT,"
                + "monitorurl TEXT,"
                + "update_time integer default 0" + ")");

            db.execSQL("CREATE TABLE IF NOT EXISTS alive_info ("
                + "_id integer PRIMARY KEY AUTOINCREMENT,"
                + "pkg TEXT,"
                + "data TEXT,"
                + "click_time integer default 0" + ")");

            db.execSQL("CREATE TABLE IF NOT EXISTS download_info ("
                    + "_id integer PRIMARY KEY AUTOINCREMENT,"
                    + "pkg TEXT,"
                    + "url TEXT,"
                    + "monitor_url TEXT,"
                    + "size integer default 0,"
                    + "version integer default 0,"
                    + "md5 TEXT,"
                    + "time integer default 0,"
                    + "status integer default 0" + ")");

            db.execSQL(createIndexSql("", ""));
        } catch (Exception e) {
            Logger2.info("DBHelper", "init error,create db error:" + e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger2.info("DBHelper", "onUpgrade:oldVersion=" + oldVersion + ",newVersion=" + newVersion);
        try {
            if (oldVersion < 10) {
                db.execSQL("DROP TABLE IF EXISTS t_ad");
            }
            // Only t_ad is rebuilt after the drop; the other three tables already exist, so their
            // rows survive the upgrade.
            onCreate(db);
        } catch (SQLException sqlException) {
            Logger2.error("DBHelper", sqlException.getMessage(), sqlException);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // A downgrade discards all stored rows and rebuilds the schema from onCreate; the
            // default SQLiteOpenHelper behaviour would throw instead.
            db.execSQL("DROP TABLE IF EXISTS t_ad");
            db.execSQL("DROP TABLE IF EXISTS retry_monitor");
            db.execSQL("DROP TABLE IF EXISTS alive_info");
            db.execSQL("DROP TABLE IF EXISTS download_info");
            onCreate(db);
        } catch (SQLException sqlException) {
            Logger2.error("DBHelper", sqlException.getMessage(), sqlException);
        }
    }

    /**
     * Joins the lowercased table name, an underscore, the column and then the table name again;
     * for example ("t_ad", "id") yields "create index IF NOT EXISTS t_ad_idt_ad (id);".
     */
    private static String createIndexSql(final String tableName, final String columnName) {
        return "create index IF NOT EXISTS " + tableName.toLowerCase(Locale.US) + "_" + columnName + ""
            + tableName + " (" + columnName + ");";
    }
}
