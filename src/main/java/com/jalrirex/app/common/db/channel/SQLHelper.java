/*
 * Opens "database.db" and defines the channel table from the Column enum, which holds the column
 * names and SQL types used both here and by ChannelDao. onCreate builds the CREATE statement: an
 * autoincrement _id followed by one column per enum constant, in declaration order. On an upgrade,
 * the table is dropped and rebuilt only when it is missing any Column name, which discards its
 * rows. A table that already has every column keeps its data.
 */
package com.jalrirex.app.common.db.channel;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evnoto.util.CheckUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 频道表SQL操作帮助类
 *
 */
public class SQLHelper extends SQLiteOpenHelper {

    private Context context;

    public SQLHelper(Context context) {
        // SQLiteOpenHelper calls onUpgrade when the stored schema version is lower than 7, so the
        // version must be raised before existing databases are checked again.
        super(context, "database.db", null, 7);
        this.context = context;
    }


    public Context getContext() {
        return context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This produces e.g. "create table if not exists channel(_id INTEGER PRIMARY KEY
        // AUTOINCREMENT, rss_id INTEGER, name TEXT, ...)". "if not exists" lets onUpgrade call it
        // safely after a failed drop.
        StringBuffer sb = new StringBuffer("create table if not exists channel(_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Column column : Column.values()) {
            sb.append(", " + column.getName() + " " + column.getType());
        }
        sb.append(")");

        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Recreate the table when it lacks any of the expected columns
        if(!tableExists(db,"channel")){
            // If no channel table exists, the drop throws SQLException; it is printed, and the
            // finally block still creates the table.
            try {
                db.execSQL("drop table " + "channel");
            } catch(SQLException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Runs in finally so a fresh table is created whether or not the drop
                    // succeeded.
                    onCreate(db);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true only when every Column name appears among the table's columns. It returns false
     * when a column is missing or the table does not exist, in which case rawQuery throws and the
     * exception is caught. Example: a table without position_id gives false.
     */
    private boolean tableExists(SQLiteDatabase db, String tableName){
        Cursor c = null;
        boolean b = false;
        try {
            // LIMIT 0 reads only the column header, without loading any rows.
            c = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            if (CheckUtil.isNotNull(c)) {
                List<String> columnNames = Arrays.asList(c.getColumnNames());
                for(Column column : Column.values()) {
                    String colName = column.getName();
                    if(!columnNames.contains(colName)) {
                        // The loop stops at the first missing column, so b stays true only if
                        // every name is found.
                        b = false;
                        break;
                    } else {
                        b = true;
                    }
                }
            }
        } catch (Exception e) {
            if (c != null) {
                if (!c.isClosed()) {
                    c.close();
                }
            }
        } finally {
            if (c != null) {
                if (!c.isClosed()) {
                    c.close();
                }
            }
        }

        return b;
    }

    /**
     * 表字段(列)
     *
     */
    public enum Column {

    	/**
    	 * Adding a constant puts the column into new tables, and it also makes onUpgrade rebuild
    	 * existing tables that lack it, once the version is raised.
    	 */
    	ID("rss_id", "INTEGER"), 
    	NAME("name", "TEXT"), 
    	ORDERID("orderId", "INTEGER"),
    	SELECTED("isSelected", "INTEGER"),
    	
    	ISDEFAULT("isdefault", "TEXT"),
    	FIXED("fixed", "TEXT"), 
    	CATE_ID("cate_id", "TEXT"), 
    	CATE_NAME("cate_name", "TEXT"), 
    	SORD("sord", "TEXT"), 
    	TYPE_ID("type_id", "TEXT"), 
    	LOGIN("login", "TEXT"), 
    	AUTH("auth", "TEXT"),
    	CHECK("checked", "TEXT"),
    	CATID("catid", "TEXT"),
    	BANNER_CATID("banner_catid", "TEXT"),
    	
    	CHANNEL_ID("channel_id", "TEXT"), 
    	CHANNEL_NAME("channel_name", "TEXT"),
    	
    	CODE("code", "TEXT"),
    	SWITCH_TYPE("switch_type", "TEXT"),
    	SWITCH_VALUE("switch_value", "TEXT"),
    	NEWSFLASH_CATID("newsflash_catid","TEXT"),
    	POSITION_ID("position_id","TEXT");
    	

        /**
         * SQL column name, also used as the ContentValues key and the cursor column key.
         */
        private String name;

        private String type;

        Column(String name, String type) {
            setName(name);
            setType(type);
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

}
