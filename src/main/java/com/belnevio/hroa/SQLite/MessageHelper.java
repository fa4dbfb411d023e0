/*
 * Reads and writes the cached message table for the user returned by App.getEmployeeID(). insert
 * tags each SystemMessageModel with that ID, and query, search and delete all filter by it. Each
 * method gets the database from the DataBaseHelper created in the constructor and closes it at the
 * end of the method. Rows are mapped field by field to and from SystemMessageModel using
 * DataBaseHelper's column-name constants.
 */
package com.belnevio.hroa.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.bean.SystemMessageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于对数据库进行选择操作的类
 */
public class MessageHelper
{
	DataBaseHelper helper;
	Context context;

	public MessageHelper(Context context)
	{
		this.context = context;
		helper = new DataBaseHelper(context);
		// Opening the database here makes DataBaseHelper run onCreate or onUpgrade during
		// construction, so the table exists before the first insert or query.
		helper.getReadableDatabase();
	}

	/**
	 * 
	 * Title: insert </br> Description: 数据库写入信息 </br> void </br>
	 */
	public void insert(List<SystemMessageModel> inModel)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		// Each element becomes one new row; there is no uniqueness check on FId, so inserting the
		// same message twice stores two rows.
		for (int i = 0; i < inModel.size(); i++)
		{
			ContentValues v = new ContentValues();
			// The owner comes from the current login rather than from the model, which is how
			// query and search find these rows again.
			v.put(DataBaseHelper.EMPLOYEE_ID, App.getEmployeeID());
			v.put(DataBaseHelper.FID, inModel.get(i).getFId());
			v.put(DataBaseHelper.FMESSAGE_UNITCODE, inModel.get(i).getFMessageUnitCode());
			v.put(DataBaseHelper.FEMPLYEE_ID, inModel.get(i).getFEmployeeId());
			v.put(DataBaseHelper.FMESSAGE_TYPE, inModel.get(i).getFMessageType());
			v.put(DataBaseHelper.FMESSAGES_SOURCE_ID, inModel.get(i).getFMessagesSourceId());
			v.put(DataBaseHelper.FSEND_TIME, inModel.get(i).getFSendTime());
			v.put(DataBaseHelper.FCONTENT, inModel.get(i).getFContent());
			v.put(DataBaseHelper.FSUBJECT, inModel.get(i).getFSubject());
			db.insert(DataBaseHelper.TABLE_NAME, null, v);
		}
		db.close();
	}

	/**
	 * 
	 * Title: query </br> Description: 数据库读取信息 </br> @return </br>
	 * List<SystemMessageModel> </br>
	 */
	public List<SystemMessageModel> query()
	{
		List<SystemMessageModel> list = new ArrayList<SystemMessageModel>();
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "SELECT * FROM " + DataBaseHelper.TABLE_NAME + " where "
				+ DataBaseHelper.EMPLOYEE_ID + "=?";
		// The employee ID is bound as a string parameter rather than spliced into the SQL text.
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(App.getEmployeeID()) });
		SystemMessageModel sModel;
		// The SQL has no ORDER BY, so the list order is whatever SQLite returns and is not sorted
		// by FSendTime.
		while (c.moveToNext())
		{
			sModel = new SystemMessageModel();
			// Columns are looked up by name, so the mapping does not depend on column order in
			// onCreate; _id is never copied into the model.
			String FId = c.getString(c.getColumnIndex(DataBaseHelper.FID));
			String FMessageUnitCode = c.getString(c.getColumnIndex(DataBaseHelper.FMESSAGE_UNITCODE));
			String FEmployeeId = c.getString(c.getColumnIndex(DataBaseHelper.FEMPLYEE_ID));
			String FMessageType = c.getString(c.getColumnIndex(DataBaseHelper.FMESSAGE_TYPE));
			String FMessagesSourceId = c.getString(c.getColumnIndex(DataBaseHelper.FMESSAGES_SOURCE_ID));
			String FSendTime = c.getString(c.getColumnIndex(DataBaseHelper.FSEND_TIME));
			String FContent = c.getString(c.getColumnIndex(DataBaseHelper.FCONTENT));
			String FSubject = c.getString(c.getColumnIndex(DataBaseHelper.FSUBJECT));
			sModel.setFId(FId);
			sModel.setFMessageUnitCode(FMessageUnitCode);
			sModel.setFEmployeeId(FEmployeeId);
			sModel.setFMessageType(FMessageType);
			sModel.setFMessagesSourceId(FMessagesSourceId);
			sModel.setFSendTime(FSendTime);
			sModel.setFContent(FContent);
			sModel.setFSubject(FSubject);
			list.add(sModel);
		}
		c.close();
		db.close();
		// A user with no cached rows gets an empty list, not null.
		return list;
	}

	/**
	 * 
	 * Title: delete </br> Description: 删除List</SystemMessageModel></br>
	 * 
	 * @param inModel
	 *            void </br>
	 */
	public void delete(List<SystemMessageModel> inModel)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		// One DELETE per element, matched on both the current user and FId, so every row with that
		// FId for this user is removed, duplicates included, while other users' copies stay. An
		// empty list only opens and closes the database.
		for (int i = 0; i < inModel.size(); i++)
		{
			String sql = "delete from " + DataBaseHelper.TABLE_NAME
					+ " where " + DataBaseHelper.EMPLOYEE_ID + "=? and "
					+ DataBaseHelper.FID + "=?";
			db.execSQL(sql, new Object[] { String.valueOf(App.getEmployeeID()),
					String.valueOf(inModel.get(i).getFId()) });
		}
		db.close();
	}

	/**
	 * 
	 * Title: search </br> Description: 查找List</SystemMessageModel></br>
	 * 
	 * @param s
	 * @return </br> List<SystemMessageModel> </br>
	 */
	public List<SystemMessageModel> search(String s)
	{
		List<SystemMessageModel> list = new ArrayList<SystemMessageModel>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// The parentheses keep the OR inside the user filter; without them a row of another user
		// whose subject matches would also be returned.
		String sql = "select * from " + DataBaseHelper.TABLE_NAME + " where "
				+ DataBaseHelper.EMPLOYEE_ID + "=? and ( "
				+ DataBaseHelper.FCONTENT + " like ? or "
				+ DataBaseHelper.FSUBJECT + " like ? " + ")";
		// For s = "meeting" the pattern is "%meeting%", matching any content or subject that
		// contains it. % and _ typed inside s keep their LIKE wildcard meaning, and a null s
		// becomes the text "%null%".
		String pattern = "%" + s + "%";
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(App.getEmployeeID()), pattern, pattern });
		SystemMessageModel sModel;
		// Same row-to-model mapping as query.
		while (c.moveToNext())
		{
			sModel = new SystemMessageModel();
			String FId = c.getString(c.getColumnIndex(DataBaseHelper.FID));
			String FMessageUnitCode = c.getString(c.getColumnIndex(DataBaseHelper.FMESSAGE_UNITCODE));
			String FEmployeeId = c.getString(c.getColumnIndex(DataBaseHelper.FEMPLYEE_ID));
			String FMessageType = c.getString(c.getColumnIndex(DataBaseHelper.FMESSAGE_TYPE));
			String FMessagesSourceId = c.getString(c.getColumnIndex(DataBaseHelper.FMESSAGES_SOURCE_ID));
			String FSendTime = c.getString(c.getColumnIndex(DataBaseHelper.FSEND_TIME));
			String FContent = c.getString(c.getColumnIndex(DataBaseHelper.FCONTENT));
			String FSubject = c.getString(c.getColumnIndex(DataBaseHelper.FSUBJECT));
			sModel.setFId(FId);
			sModel.setFMessageUnitCode(FMessageUnitCode);
			sModel.setFEmployeeId(FEmployeeId);
			sModel.setFMessageType(FMessageType);
			sModel.setFMessagesSourceId(FMessagesSourceId);
			sModel.setFSendTime(FSendTime);
			sModel.setFContent(FContent);
			sModel.setFSubject(FSubject);
			list.add(sModel);
		}
		c.close();
		db.close();
		return list;
	}
}
