/*
 * Creates and opens the app's local SQLite database and gives the rest of the app raw SQL access
 * to it. onCreate runs the CREATE_TABLES statements in order. GetData, ExcuteSql and excuteSQL
 * take finished SQL text for reads, single writes and all-or-nothing batches. checkTableExists and
 * checkColumnExists let callers probe the schema through the private count helper, binding names
 * as parameters.
 */
package com.telsalio.dal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

//本地数据库
public class Database extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper creates this file in the app's private database directory the first time a
     * readable or writable database is requested.
     */
    private static final String DATABASE_NAME = "StoreManagement.db";
    private static final int DATABASE_VERSION = 1;

    //建表语句，数量、状态、类型为整数
    private static final String[] CREATE_TABLES = new String[]{
            "CREATE TABLE BarcodeInfo(SPTM varchar(100), SPDM varchar(100), GG1DM varchar(100), GG2DM varchar(100))",
            "CREATE TABLE GoodsInfo(SPDM varchar(100), SPMC varchar(200), NDDM varchar(100), PPDM varchar(100))",
            "CREATE TABLE ColorInfo(SPDM varchar(100), GG1DM varchar(100), GG1MC varchar(100))",
            "CREATE TABLE SizeInfo(SPDM varchar(100), GG2DM varchar(100), GG2MC varchar(100))",
            "CREATE TABLE BrandInfo(PPDM varchar(100), PPMC varchar(100))",
            "CREATE TABLE StockInfo(SPDM varchar(100), GG1DM varchar(100), GG2DM varchar(100), SL integer)",
            "CREATE TABLE StoreInfo(CKDM varchar(100), CKMC varchar(100), DZ varchar(200))",
            "CREATE TABLE StoreLocationInfo(KWDM varchar(100), KWMC varchar(100))",
            "CREATE TABLE CustomerInfo(KHDM varchar(100), KHMC varchar(100), DZ varchar(200), PHONE varchar(100), QYDM varchar(100), QYMC varchar(100))",
            //djbh_sub、yhkhdm、yhkhmc、qw 及明细的 scantime 由登录界面的 InitForm 补充；列表按列名 rq、khmc 读取
            "CREATE TABLE OrderInfo(djbh varchar(100), khdm varchar(100), khmc varchar(100), rq varchar(100), sl integer,"
                    + " zdr varchar(100), OrderType integer, OrderState integer default 0)",
            "CREATE TABLE OrderDetail(djbh varchar(100), spdm varchar(100), gg1dm varchar(100), gg2dm varchar(100), sl integer,"
                    + " ScanNumber integer default 0)"
    };

    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created, so the tables exist before any query
        // below can run.
        for (String sql : CREATE_TABLES) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    //查询
    public Cursor GetData(String sql) {
        // Returns an open cursor that the caller must close; the SQL is run exactly as given, with
        // no bound arguments.
        return getWritableDatabase().rawQuery(sql, null);
    }

    //执行一条语句，返回影响的行数，出错返回0
    public int ExcuteSql(String sql) {
        try {
            // Any compile or execution error falls to the catch, so a return of 0 can mean either
            // no rows changed or a failure.
            SQLiteStatement statement = getWritableDatabase().compileStatement(sql);
            try {
                return statement.executeUpdateDelete();
            } finally {
                statement.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    //在一个事务中执行多条语句，有一条失败则全部回滚
    public boolean excuteSQL(List<String> sqlList) {
        SQLiteDatabase db = getWritableDatabase();
        // A failing statement throws before setTransactionSuccessful, so endTransaction rolls back
        // every statement run so far; an empty list commits nothing and still returns true.
        db.beginTransaction();
        try {
            for (String sql : sqlList) {
                db.execSQL(sql);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }

    public void close(Context context) {
        // The context argument is not used; this closes the helper's open database.
        close();
    }

    public boolean checkColumnExists(String tableName, String columnName) {
        // The table and column names are bound as parameters, and collate nocase makes the match
        // case-insensitive, so "sl" finds the column SL.
        return count("Select count(1) from pragma_table_info(?) where name=? collate nocase", tableName, columnName) > 0;
    }

    public boolean checkTableExists(String tableName) {
        return count("Select count(1) from sqlite_master where type='table' and name=? collate nocase", tableName) > 0;
    }

    /**
     * Returns the integer in the first column of the first row, or 0 when the query yields no
     * rows; the cursor is closed on every path.
     */
    private int count(String sql, String... args) {
        Cursor cursor = getWritableDatabase().rawQuery(sql, args);
        try {
            return cursor.moveToNext() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
