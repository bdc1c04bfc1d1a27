/*
 * Stores channel rows in the "channel" table of the database that SQLHelper opens, and reads them
 * back as string maps. insert flattens a ChannelEntity into column values keyed by
 * SQLHelper.Column names, together with its optional type data and jump objects and the caller's
 * channel id and name. query returns each matching row as a column-name-to-value map. clear
 * empties the table and restarts its id counter. Each method takes a connection from the shared
 * helper and closes it before returning.
 */
package com.jalrirex.app.common.db.channel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrirex.app.common.db.channel.SQLHelper.Column;
import com.jalrirex.app.common.model.ChannelEntity;
import com.jalrirex.protollib.util.LogUtils;
import com.jalrirex.protollib.util.ObjTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 频道表数据存储操作Dao
 *
 */
public class ChannelDao {
	
	/**
	 * Created once per DAO; every method gets its connection from this helper.
	 */
	private SQLHelper sqlHelper = null;
	
	public ChannelDao(Context context) {
		sqlHelper = new SQLHelper(context);
	}
	
	/**
     * 插入数据
     */
	public boolean insert(ChannelEntity entity, String channelID, String channelName) {
		// Stays false unless SQLite reports a new row id, so any exception also yields false.
		boolean b = false;
		SQLiteDatabase db = null;
		try {
			db = sqlHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(Column.NAME.getName(), entity.getName());
            values.put(Column.ID.getName(), entity.getRss_id());
            values.put(Column.ORDERID.getName(), entity.getOrderId());
            values.put(Column.SELECTED.getName(), entity.getSelected());
            
            values.put(Column.CATE_ID.getName(), entity.getCate_id());
            values.put(Column.FIXED.getName(), entity.getFixed());
            values.put(Column.ISDEFAULT.getName(), entity.getIsdefault());
            values.put(Column.SORD.getName(), entity.getSort());
            
            // When the entity has no type data, these columns get empty strings instead of staying
            // NULL; query turns NULL into "" as well, so readers see "" in both cases.
            if (ObjTool.isNotNull(entity.getType_data())) {
            	values.put(Column.AUTH.getName(), entity.getType_data().getAuth());
            	values.put(Column.BANNER_CATID.getName(), entity.getType_data().getBanner_catid());
            	values.put(Column.CATID.getName(), entity.getType_data().getCatid());
            	values.put(Column.CHECK.getName(), entity.getType_data().getCheck());
            	values.put(Column.LOGIN.getName(), entity.getType_data().getLogin());
            	values.put(Column.TYPE_ID.getName(), entity.getType_data().getType_id());
            	values.put(Column.CODE.getName(), entity.getType_data().getCode());
            	values.put(Column.POSITION_ID.getName(),entity.getType_data().getPosition_id());
            	values.put(Column.NEWSFLASH_CATID.getName(), entity.getType_data().getNewsflash_catid());
			} else {
				values.put(Column.AUTH.getName(), "");
				values.put(Column.BANNER_CATID.getName(), "");
				values.put(Column.CATID.getName(), "");
				values.put(Column.CHECK.getName(), "");
				values.put(Column.LOGIN.getName(), "");
				values.put(Column.TYPE_ID.getName(), "");
				values.put(Column.CODE.getName(), "");
				values.put(Column.CODE.getName(), "");
				values.put(Column.CODE.getName(), "");
				values.put(Column.POSITION_ID.getName(),"");
				values.put(Column.NEWSFLASH_CATID.getName(), "");
			}
            
            // Jump data is handled the same way: an absent object gives empty switch_type and
            // switch_value.
            if (ObjTool.isNotNull(entity.getJump())) {
            	values.put(Column.SWITCH_TYPE.getName(), entity.getJump().getSwitch_type());
            	values.put(Column.SWITCH_VALUE.getName(), entity.getJump().getSwitch_value());
			} else {
				values.put(Column.SWITCH_TYPE.getName(), "");
				values.put(Column.SWITCH_VALUE.getName(), "");
			}
            
            // The channel id and name come from the arguments, not from the entity.
            values.put(Column.CHANNEL_ID.getName(), channelID);
            values.put(Column.CHANNEL_NAME.getName(), channelName);

            // SQLiteDatabase.insert returns the new row id, or -1 if the row could not be written.
            long size  = db.insert("channel", null,
                    values);
          
            if (size != -1) {
            	b = true;
            }
		} catch (Exception e) {
			// Errors are only logged here, and the method returns false.
			LogUtils.e("插入数据库失败：" + e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return b;
	}
	
	/**
     * 查询数据
     *
     * @return 符合条件的频道信息集合
     */
	public List<Map<String, String>> query(String where, String[] selectionArgs) {
		// where and selectionArgs go straight to SQLite; a null where matches every row. The list
		// is empty when nothing matches or the query fails.
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		Map<String, String> m = null;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = sqlHelper.getReadableDatabase();
			
			// A null column list selects all columns, so each map also holds the "_id" key.
			c = db.query(false, "channel", null, where, selectionArgs, null, null, null, null);

			int num = c.getColumnCount();
			while (c.moveToNext()) {

				// Each row gets its own map, so the list entries do not share state.
				m = new HashMap<String, String>();
				for (int i = 0; i < num; i++) {
					String key = c.getColumnName(i);
					String value = c.getString(c.getColumnIndex(key));

					// NULL becomes "", so callers cannot tell a NULL column from an empty string.
					// For example, a row inserted without type data yields "auth" -> "".
					if (value == null)
						value = "";
					m.put(key, value);
				}

				l.add(m);
			}
		} catch (Exception e) {
			// A failure part-way through the rows leaves the rows already read in the returned
			// list.
			e.printStackTrace();
		} finally {
			if (c != null) {
				if (!c.isClosed()) {
					c.close();
				}
			}
			if (db != null) {
				db.close();
			}
		}
		return l;
	}
	
	/** 
     * 清除所有数据 
     */ 
    public void clear() {
    	// Deletes every row, then resets the id counter, so a refilled table starts again at _id
    	// 1.
    	sqlHelper.getWritableDatabase().execSQL("DELETE FROM channel;"); 
    	resetSequence(); 
    	sqlHelper.getWritableDatabase().close();
    }
    
    /** 
     * 重置主键从0开始
     */ 
    private void resetSequence() { 
    	// sqlite_sequence is SQLite's internal table of the last AUTOINCREMENT value for each
    	// table; setting it to 0 makes the next channel _id equal 1.
    	sqlHelper.getWritableDatabase().execSQL("update sqlite_sequence set seq=0 where name='channel'");
    }
}
