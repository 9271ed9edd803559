/*
 * Wraps the SQLite database from AdDatabaseHelper for four tables: t_ad ads, alive_info entries
 * per package, retry_monitor URLs, and download_info package records keyed by md5. Each method
 * gets a database from the helper, runs one parameterised statement or query, and catches and logs
 * exceptions, so callers get false, null, an empty list or nothing instead of an error; getAd
 * rethrows as SQLException. Some methods synchronise on static monitors shared by all instances.
 * List columns are stored as JSON array text via toJsonArrayString and read back with
 * jsonToStringList.
 */
package com.aliyun.da.render.util;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.aliyun.ad.render.AdClient;
import com.aliyun.ad.render.AdInfo;
import com.aliyun.da.render.monitor.AdMonitor;
import com.aliyun.da.render.rest.AliveInfo;
import com.aliyun.da.render.rest.AppInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 数据库相关操作<br/>
 */
public class DBUtils {

    /**
     * Set once per instance; every method asks it for a database on each call instead of keeping
     * one open.
     */
    private AdDatabaseHelper dbHelper;
    /**
     * Zero-length static arrays used as monitors, so locking spans every DBUtils instance in the
     * process, not just this object.
     */
    private static final byte[] aliveLock = new byte[0];
    private static final byte[] adLock = new byte[0];
    private static final byte[] monitorLock = new byte[0];
    private static final byte[] downloadLock = new byte[0];

    private static int MS_PER_SECOND = 1000;
    private static int MS_PER_MINUTE = 60 * MS_PER_SECOND;

    // 30分钟内启动的app，就走正常流程
    private static int ALIVE_EXPIRE_MS = 30 * MS_PER_MINUTE;

    /**
     * Only builds the helper; no database is opened until a method needs one.
     */
    public DBUtils(Context ctx) {
        dbHelper = new AdDatabaseHelper(ctx);
    }

    /**
     * 插入一条广告
     */
    public boolean insertAd(AdInfo adInfo) {
        SQLiteDatabase db = null;
        boolean success = false;
        // Null input returns false without touching the database; true is set only after execSQL
        // returns, so a constraint or schema error also yields false.
        if (adInfo == null) {
            return success;
        }
        try {
            // Uses aliveLock, the monitor shared with the alive_info methods.
            synchronized (aliveLock) {
                db = dbHelper.getWritableDatabase();
                Logger2.debug("DBUtils", "insertOpenAD insert data in db for:" + adInfo.getPkg());
                insertAdRow(db, adInfo);
                success = true;
            }

        } catch (Exception e) {
            Logger2.info("DBUtils", e.getMessage(), e);

        }
        return success;

    }


    /**
     * Binds 19 values in the listed column order; the three monitor lists go in as JSON array text
     * such as ["a","b"]. adFromCursor reads t_ad back by position, so a column added or moved here
     * must be matched there.
     */
    private void insertAdRow(SQLiteDatabase db, AdInfo row) {
        db.execSQL(
                "insert into t_ad (id, content ,content_type, ad_type, action_type, action_data, update_timestamp, display_time, start_time, end_time, pkg, interval_time, app_icon, event_monitor, pv_monitor, click_monitor, policy, source, ad_orientation)"
                        + "values (?,    ?,       ?,            ?,        ?,            ?,           ?,                ?,            ?,          ?,     ?,          ?,         ?,          ?,      ?,     ?,  ?, ?,      ?)",
                new Object[]{row.getId(), row.getContent(), row.getContentType(), row.getAdType(),
                        row.getActionType(), row.getActionData(), row.getUpdateTimestamp(),
                        row.getDisplayTime(), row.getStartTime(), row.getEndTime(), row.getPkg(),
                        row.getIntervalTime(), row.getAppIcon(), toJsonArrayString(row.getEventMonitor()), toJsonArrayString(row.getPvMonitor()), toJsonArrayString(row.getClickMonitor()), row.getPolicy(), row.getSource(), row.getAdOrientation()});
    }

    /**
     * Null or empty input yields "[]", never null, so the stored column always holds valid array
     * text.
     */
    public String toJsonArrayString(List<String> ls) {
        JSONArray jsonArray = new JSONArray();
        if (ls != null && ls.size() > 0) {
            for (String str : ls) {
                jsonArray.put(str);
            }
        }
        return jsonArray.toString();

    }

    /**
     * 插入alive info
     */
    public void insertAliveInfo(String pkg, String data) {
        // A null or empty package is rejected before the delete below runs.
        if (TextUtils.isEmpty(pkg)) {
            Logger2.warn("DBUtils", "insertAliveInfo, pkg is null, return error");
            return;
        }

        // Clearing the old row first makes repeated calls replace rather than add an entry for
        // pkg; the delete and the insert each take aliveLock separately.
        deleteAliveInfoByPkg(pkg);

        SQLiteDatabase db = null;

        try {
            synchronized (aliveLock) {
                db = dbHelper.getWritableDatabase();
                // click_time is the insert moment in ms; getAliveInfo measures its 30-minute
                // window from this value.
                db.execSQL(
                        "insert into alive_info (pkg, data, click_time)"
                                + "values (?,    ?,       ?)",
                        new Object[]{pkg, data, System.currentTimeMillis()});
                Logger2.debug("DBUtils", "insertAliveInfo, pkg:" + pkg + ", data:" + data);
            }

        } catch (Exception e) {
            Logger2.info("DBUtils", e.getMessage(), e);
        }
    }

    /**
     * 删除alive info
     */
    public void deleteAliveInfoByPkg(String pkg) {
        SQLiteDatabase db = null;
        try {
            // getAliveInfo calls this while already holding aliveLock; Java monitors are
            // re-entrant, so the nested lock does not block.
            synchronized (aliveLock) {
                db = dbHelper.getWritableDatabase();
                db.execSQL("delete from alive_info where pkg=?",
                        new String[]{pkg});
                Logger2.debug("DBUtils", "deleteAliveInfoByPkg, pkg:" + pkg);
            }
        } catch (Exception e) {
            Logger2.info("DBUtils", e.getMessage(), e);
        }
    }

    /**
     * 根据pkg获取alive info
     */
    public AliveInfo getAliveInfo(String pkg) {
        AliveInfo info = null;
        Cursor cursor = null;
        try {
            synchronized (aliveLock) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();

                cursor = db.rawQuery("select * from alive_info where pkg=?",
                        new String[]{pkg});
                // moveToFirst followed by isAfterLast is the empty-result check; only the first
                // matching row is read.
                cursor.moveToFirst();

                if (!cursor.isAfterLast()) {
                    // Positional reads: index 3 is click_time and index 2 the JSON data. Example:
                    // click at 10:00, lookup at 10:31 gives 1,860,000 ms > 1,800,000, so the row
                    // is deleted and null returned; a lookup at 10:29 goes on to parse the data.
                    long clickTime = cursor.getLong(3);

                    // 如果是超过 30分钟应用才启动，就视为正常流程了
                    if (System.currentTimeMillis() - clickTime > ALIVE_EXPIRE_MS) {
                        Logger2.warn("DBUtils", "getAliveInfo, installed after 30 mins, delete alive info. pkg: " + pkg);
                        // 删除alive info
                        deleteAliveInfoByPkg(pkg);
                        // The early return still runs the finally block, so the cursor is closed.
                        return null;
                    }

                    String json = cursor.getString(2);
                    Logger2.debug("DBUtils", "getAliveInfo, pkg:" + pkg + ", alive info:" + json);
                    JsonParser jsonParser = new JsonParser();
                    // Malformed JSON throws here, is caught below, and the method returns null.
                    JsonElement element = jsonParser.parse(json);
                    info = new Gson().fromJson(element, AliveInfo.class);
                }
                Logger2.debug("DBUtils", "deleteAliveInfoByPkg, pkg:" + pkg);
            }
        } catch (Exception e) {
            Logger2.info("DBUtils", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Logger2.info("DBUtils", e.getMessage(), e);
                }
            }
        }
        return info;
    }


    /**
     * Reads a t_ad row by index, not by column name. Counting from 1: id 1, content 2, action_type
     * 5, pkg 11, the three monitor columns 14–16, source 18, ad_orientation 19. Content type, ad
     * type and policy are not copied into the AdInfo.
     */
    private AdInfo adFromCursor(Cursor cursor) {
        AdInfo adInfo = new AdInfo();
        // Starts at 1 so the first column of the select * row is not read.
        int i = 1;
        adInfo.setId(cursor.getString(i++));
        adInfo.setContent(cursor.getString(i++));
        i += 2; // excluding fields content_type and ad_type
        adInfo.setActionType(cursor.getString(i++));
        adInfo.setActionData(cursor.getString(i++));
        adInfo.setUpdateTimestamp(cursor.getLong(i++));
        adInfo.setDisplayTime(cursor.getLong(i++));
        adInfo.setStartTime(cursor.getLong(i++));
        adInfo.setEndTime(cursor.getLong(i++));
        adInfo.setPkg(cursor.getString(i++));
        adInfo.setIntervalTime(cursor.getLong(i++));
        adInfo.setAppIcon(cursor.getString(i++));

        // Each monitor column holds text from toJsonArrayString; empty or unparsable text becomes
        // null here, not an empty list.
        adInfo.setEventMonitor(jsonToStringList(cursor.getString(i++)));
        adInfo.setPvMonitor(jsonToStringList(cursor.getString(i++)));
        adInfo.setClickMonitor(jsonToStringList(cursor.getString(i++)));
        i++; //excluding field policy
        adInfo.setSource(cursor.getString(i++));
        adInfo.setAdOrientation(cursor.getString(i++));
        return adInfo;
    }

    /**
     * Null or empty input returns null, and so does text that is not a JSON array (the exception
     * is caught before ls is set). "[]" returns an empty list.
     */
    private List<String> jsonToStringList(String str) {
        List<String> ls = null;
        if (!TextUtils.isEmpty(str)) {
            try {

                JSONArray jsonArray = new JSONArray(str);
                if (jsonArray != null) {
                    int len = jsonArray.length();
                    ls = new ArrayList<String>();
                    for (int i = 0; i < len; i++) {
                        ls.add(jsonArray.getString(i));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return ls;
    }

    /**
     * Takes no lock and reads with the readable database. When no row matches pkg and id, the
     * result is a fresh AdInfo with unset fields, not null. Any failure is logged and rethrown as
     * android's SQLException with a fixed message.
     */
    public AdInfo getAd(String pkg, String adid) throws SQLException {
        AdInfo adInfo = new AdInfo();
        Cursor cursor = null;
        try {

            Logger2.debug("DBUtils", "getAdFromCursor, pkg:" + pkg+", adid ="+adid);

            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery("select * from t_ad where pkg=? and id=?",
                    new String[]{pkg, adid});

            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                adInfo  = adFromCursor(cursor);
            }
        } catch (Exception e) {
            Logger2.info("DBUtils", e.getMessage(), e);
            throw new SQLException("get ad from db error");
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return adInfo;
    }

    /**
     * Deletes only rows of ad_type "open" for pkg whose start_time is at or before the current
     * time; ads starting later are kept. The time is bound as a decimal string.
     */
    public void deleteOpenAd(String pkg) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();

            db.execSQL("delete from t_ad where pkg=? and ad_type=? and start_time<=?",
                    new Object[]{pkg,"open",String.valueOf(System.currentTimeMillis())});
        } catch (Exception e) {
            Logger2.info("DBUtils", e.getMessage(), e);
        }
    }

    /**
     * 插入一条监测数据
     */
    public void insertRetryMonitor(String url) {
        // update_time is the insert moment, which deleteExpiredRetryMonitor compares against its
        // threshold. Inserting the same URL twice stores two rows.
        SQLiteDatabase db = null;
        try {
            long updateTime = System.currentTimeMillis();
            db = dbHelper.getWritableDatabase();
            db.execSQL("insert into retry_monitor (monitorurl, update_time) values (?, ?)",
                    new Object[]{url, updateTime});
        } catch (Exception e) {
            Logger2.info("DBUtils", e.getMessage(), e);
        }
    }

    /**
     * 删除一条监测数据
     */
    public void deleteRetryMonitor(String url) {
        // Removes every row with this URL, including duplicates from repeated inserts.
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.execSQL("delete from retry_monitor where monitorurl = ?",
                    new Object[]{url});
        } catch (Exception e) {
            Logger2.info("DBUtils", e.getMessage(), e);
        }
    }

    /**
     * 获取监测数据列表
     */
    public List<String> getRetryMonitorUrls() {
        // Returns at most 5 URLs per call, in no order set by the query. The list is never null:
        // it is empty when there are no rows, and holds whatever was read before an error.
        Cursor cursor = null;
        List<String> urls = new ArrayList<String>();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(
                    "select _id,monitorurl from retry_monitor limit "
                            + 5, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                urls.add(cursor.getString(1));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger2.info("DBUtils", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return urls;
    }


    /**
     * 保存AppInfo
     */
    public void saveDownloadInfo(AppInfo info) {
        // A null info throws inside the try and is only logged. Rows are appended without checking
        // for an existing md5; getValidInfoByMd5 copes by returning the first match.
        try {
            synchronized (downloadLock) {

                Logger2.debug("DBUtils", "saveDownloadPkgInfo enter");
                dbHelper.getWritableDatabase().execSQL(
                        "insert into download_info (pkg, url, monitor_url, size, version, md5, time, status) values (?,?,?,?,?,?,?,?)",
                        new Object[]{
                                info.pkg,
                                info.url,
                                toJsonArrayString(info.monitor_url),
                                info.size,
                                info.version,
                                info.md5,
                                info.time,
                                info.status
                        }

                );
            }

        } catch (Exception e) {
            Logger2.debug("DBUtils", e.getMessage(), e);

        }


    }


    /**
     * Refreshing time keeps a record out of getInvalidMd5s, which lists rows over a day old. It
     * also moves the record up in getTopAppInfo's newest-first order.
     */
    public void updateDownloadTime(String md5) {
        try {
            synchronized (downloadLock) {
                dbHelper.getWritableDatabase().execSQL(
                        "update download_info set time = ? where md5 = ? ",
                        new Object[]{
                                System.currentTimeMillis(),
                                md5
                        }
                );

            }
        } catch (Exception e) {
            Logger2.debug("DBUtils", e.getMessage(), e);
        }
    }

    /**
     * Leaves time unchanged. getTopAppInfo only returns rows whose status is 0.
     */
    public void updateDownloadStatus(String md5, int status) {
        try {
            synchronized (downloadLock) {
                dbHelper.getWritableDatabase().execSQL(
                        "update download_info set status = ?  where md5 = ? ",
                        new Object[]{
                                status,
                                md5
                        }
                );

            }
        } catch (Exception e) {
            Logger2.debug("DBUtils", e.getMessage(), e);
        }
    }

    /**
     * Setting both columns in one statement, under downloadLock, means no locked reader sees one
     * changed without the other.
     */
    public void updateDownloadTimeAndStatus(String md5, int status) {
        try {
            synchronized (downloadLock) {
                dbHelper.getWritableDatabase().execSQL(
                        "update download_info set time = ?, status = ?  where md5 = ? ",
                        new Object[]{
                                System.currentTimeMillis(),
                                status,
                                md5
                        }
                );

            }
        } catch (Exception e) {
            Logger2.debug("DBUtils", e.getMessage(), e);
        }
    }


    /**
     * 获取最后一个安装包的信息
     */
    public AppInfo getTopAppInfo() {
        Cursor cursor = null;
        try {
            synchronized (downloadLock) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();

                // Selects the newest row with status 0 and ignores other statuses. The returned
                // AppInfo does not carry status or time, and null is returned when nothing matches
                // or the query fails.
                cursor = db.rawQuery(
                        "select pkg,url,monitor_url,size,version,md5 from download_info where status = ? order by time DESC",
                        new String[]{
                                "0"
                        });
                cursor.moveToFirst();
                if (cursor.isAfterLast()) {
                    // Returning inside the synchronized block still releases downloadLock and
                    // closes the cursor in finally.
                    return null;
                } else {
                    String pkg = cursor.getString(0);
                    String url = cursor.getString(1);
                    String monitorUrls = cursor.getString(2);
                    long size = cursor.getLong(3);
                    int version = cursor.getInt(4);
                    String md5 = cursor.getString(5);
                    AppInfo info = new AppInfo();
                    info.pkg = pkg;
                    info.url = url;
                    info.monitor_url = jsonToStringList(monitorUrls);
                    info.size = size;
                    info.version = version;
                    info.md5 = md5;
                    Logger2.debug("DBUtils", "getTopAppInfo md5 = " + info.md5 + "; version = " + version);
                    return info;
                }
            }

        } catch (Exception e) {
            Logger2.debug("DBUtils", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }


    /**
     * 获取失效的md5 列表
     */
    public List<String> getInvalidMd5s() {
        Cursor cursor = null;
        List<String> md5s = new LinkedList<String>();
        try {
            synchronized (downloadLock) {

                SQLiteDatabase db = dbHelper.getWritableDatabase();

                // The threshold is now minus 86,400,000 ms (24 hours). A row stamped 25 hours ago
                // is listed, one from 23 hours ago is not, whatever its status.
                cursor = db.rawQuery(
                        "select md5 from download_info where time < ?",
                        new String[]{
                                (System.currentTimeMillis() - 86400000L) + ""
                        });
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String md5 = cursor.getString(0);
                    Logger2.debug("DBUtils", "getInvalidMdList md5 = " + md5);
                    md5s.add(md5);
                    cursor.moveToNext();
                }

            }
        } catch (Exception e) {
            Logger2.debug("DBUtils", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {

                }

            }
        }

        return md5s;
    }

    /**
     * An empty md5 returns null before any query. Every row with that md5 is built, whatever its
     * status, and the first in query order is returned. Status is copied so the caller can check
     * it. Null comes back when nothing matches or the query fails.
     */
    public AppInfo getValidInfoByMd5(String md5) {
        if (TextUtils.isEmpty(md5)) {
            return null;
        }
        List<AppInfo> appInfos = new ArrayList<AppInfo>();
        Cursor cursor = null;
        try {
            synchronized (downloadLock) {

                SQLiteDatabase db = dbHelper.getWritableDatabase();

                cursor = db.rawQuery(
                        "select pkg,url,monitor_url,size,version,md5, status from download_info where md5 = ?",
                        new String[]{
                                md5
                        });
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String pkg = cursor.getString(0);
                    String url = cursor.getString(1);
                    String monitorUrls = cursor.getString(2);
                    long size = cursor.getLong(3);
                    int version = cursor.getInt(4);
                    String dmd5 = cursor.getString(5);
                    int status = cursor.getInt(6);
                    AppInfo info = new AppInfo();
                    info.pkg = pkg;
                    info.url = url;
                    info.monitor_url = jsonToStringList(monitorUrls);
                    info.size = size;
                    info.version = version;
                    info.md5 = dmd5;
                    info.status = status;
                    Logger2.debug("DBUtils", "getValidInfoByMd5 pkg = "+pkg+"; version = " + version+"; status = "+status);
                    appInfos.add(info);
                    cursor.moveToNext();
                }
            }

        } catch (Exception e) {
            Logger2.debug("DBUtils", e.getMessage(), e);

        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        if (appInfos.size() > 0) {
            return appInfos.get(0);
        }
        return null;
    }

    /**
     * Deletes every row sharing this md5, duplicates included.
     */
    public void deleteDownloadInfoByMd5(String md5) {
        try {
            synchronized (downloadLock) {
                dbHelper.getWritableDatabase().execSQL("delete from download_info where md5 = ?", new Object[]{md5});
            }
        } catch (Exception e) {
            Logger2.warn("DBUtils", e.getMessage() + e);
        }
    }

    /**
     * 删除超过三天的retry_monitor历史数据
     */
    private void deleteExpiredRetryMonitor() {

        try {
            // 259,200,000 ms = 3 × 24 × 60 × 60 × 1000. A row updated 73 hours ago is deleted; one
            // updated 71 hours ago is kept.
            long threshold = System.currentTimeMillis() - 259200000L;
            dbHelper.getWritableDatabase().execSQL("delete from retry_monitor where update_time < ?", new Object[]{threshold});
        } catch (Exception e) {
            Logger2.info("DBUtils", e.getMessage(), e);
        }
    }

    /**
     * Static, so it works on the DBUtils held by the AdClient singleton rather than on a given
     * instance. It calls AdMonitor's retryFailedMonitors before purging old retry_monitor rows.
     * Anything thrown by the AdMonitor call propagates and skips the purge.
     */
    public static void clearExpiredData() {
        AdMonitor.getInstance().retryFailedMonitors();
        AdClient.getInstance().dbUtils.deleteExpiredRetryMonitor();
    }
}
