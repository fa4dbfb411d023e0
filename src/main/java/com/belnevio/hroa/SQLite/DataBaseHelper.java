/*
 * Creates and upgrades the single SQLite table that caches notification messages, driven by the
 * Android SQLiteOpenHelper lifecycle. The framework calls onCreate when the database file is first
 * made and onUpgrade when VERSION rises. Upgrading drops the table and rebuilds it through
 * onCreate, so any stored rows are lost. The column-name constants are public so MessageHelper
 * builds its SQL against the same names.
 */
package com.belnevio.hroa.SQLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 数据库封装类 只负责数据库的创建与更新 
 */
public class DataBaseHelper extends SQLiteOpenHelper
{
	/** 通知表 **/
	public static final String TABLE_NAME = "message";
	/**
	 * Marks which logged-in user a cached row belongs to; MessageHelper filters every read and
	 * delete on it, which keeps different users' messages apart on one device.
	 */
	public static final String EMPLOYEE_ID = "Employee_id"; // (当前)用户ID
	public static final String FID = "FId"; // id

	public static final String FMESSAGE_UNITCODE = "FMessageUnitCode";
	public static final String FEMPLYEE_ID = "FEmployeeId";
	public static final String FMESSAGE_TYPE = "FMessageType";
	public static final String FMESSAGES_SOURCE_ID = "FMessagesSourceId";
	public static final String FSEND_TIME = "FSendTime";
	public static final String FCONTENT = "FContent";
	public static final String FSUBJECT = "FSubject";

	/**
	 * Raising this number makes the framework call onUpgrade on existing installs, which discards
	 * all cached messages.
	 */
	private static final int VERSION = 1;

	/** 创建数据库 **/
	private static final String DATABASE_NAME = "hroa.db";

	public DataBaseHelper(Context pContext)
	{
		super(pContext, DATABASE_NAME, null, VERSION);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		/** 删除原有表 **/
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		StringBuilder sBuilder = new StringBuilder();
		// The _id key is filled by SQLite itself. The other columns are declared varchar(20), but
		// SQLite does not enforce that length, so longer content or subjects are still stored
		// whole.
		sBuilder.append("CREATE TABLE if not exists ").append(TABLE_NAME).append(
				"(_id INTEGER PRIMARY KEY AUTOINCREMENT,");
		sBuilder.append(EMPLOYEE_ID + " varchar(20),");
		sBuilder.append(FID + " varchar(20),");
		sBuilder.append(FMESSAGE_UNITCODE + " varchar(20),");
		sBuilder.append(FEMPLYEE_ID + " varchar(20),");
		sBuilder.append(FMESSAGE_TYPE + " varchar(20),");
		sBuilder.append(FMESSAGES_SOURCE_ID + " varchar(20),");
		sBuilder.append(FSEND_TIME + " varchar(20),");
		sBuilder.append(FCONTENT + " varchar(20),");
		sBuilder.append(FSUBJECT + " varchar(20));");
		String sql = sBuilder.toString();
		db.execSQL(sql);
		Log.e("请求创建数据库表", "创建成功");
	}
}
