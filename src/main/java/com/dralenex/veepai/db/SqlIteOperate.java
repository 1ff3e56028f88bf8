/*
 * Stores tasks and their sub-items, media resources, saved Wi-Fi passwords, cameras and activated
 * camera ids in a SQLite database reached through DBHelper. Each data method gets a database from
 * the helper, keeps it in the shared db field for that call and closes it in a finally block, so
 * the methods need no particular calling order. Writes run inside a transaction that is marked
 * successful only after the work is done. An early return or an exception leaves the transaction
 * unmarked, so endTransaction rolls it back. Exceptions raised inside the try blocks are printed
 * and reported as -1, false or null instead of being thrown.
 */
package com.dralenex.veepai.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dralenex.veepai.vo.CameraVo;
import com.dralenex.veepai.vo.MediaResVo;
import com.dralenex.veepai.vo.TaskSubVo;
import com.dralenex.veepai.vo.TaskVo;

import java.util.ArrayList;
import java.util.HashMap;

public class SqlIteOperate {

	private DBHelper dbHelp;
	/**
	 * Holds the connection for the current call only: each method replaces it with a fresh
	 * database from dbHelp and closes it before returning.
	 */
	private SQLiteDatabase db;

	public SqlIteOperate(Context mCtx){
		// Only the helper is created here. No database is opened until a method runs.
		dbHelp = new DBHelper(mCtx);
	}
	/**
	 * 插入一条任务，并返回主键id
	 *
	 * @param tState
	 * @param tCTime
	 * @param tDownMode
	 * @param tSharePlatform
	 * @param tShareContent
	 * @param isShareVp
	 * @param tShareTypeId
	 * @return
	 */
	public long insertTask(int tState , long tCTime ,int tDownMode,int tSharePlatform,String tShareContent,int isShareVp, String tShareTypeId) {

		// Returns the new row id. insert yields -1 on failure, and the greater-than-zero check
		// also turns 0 into -1, so callers only need to test for -1.
		db = dbHelp.getReadableDatabase();
		db.beginTransaction();
		try {
			ContentValues cValues = new ContentValues();
			cValues.put("tState", tState);
			cValues.put("tCTime", tCTime);
			cValues.put("tDownMode", tDownMode);
			cValues.put("tSharePlatform", tSharePlatform);
			cValues.put("tShareContent", tShareContent);
			cValues.put("isShareToVp", isShareVp);
			cValues.put("tWResTypeId", tShareTypeId);
			long _tId =  db.insert("task_table", null, cValues);
			// The transaction is marked successful before the id is checked, so endTransaction in
			// finally commits whatever insert wrote.
			db.setTransactionSuccessful();
			if (_tId > 0) {
				return  _tId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return -1;
	}

	public boolean insertTaskSubs(ArrayList<TaskSubVo> listTaskSubVos ,int _tId){

		// Inserts every sub-item for task _tId in one transaction. It reuses one compiled
		// DBConfig.INSERT_TASK_SUB_SQL statement with four positional values and writes the new
		// row id and the task id back into each TaskSubVo.
		db = dbHelp.getReadableDatabase();
		db.beginTransaction();
		try {

			SQLiteStatement sqlStatement = db.compileStatement(DBConfig.INSERT_TASK_SUB_SQL);
			for (TaskSubVo tsVo : listTaskSubVos) {
				// All four values are bound as text, so an int task id of 12 is sent as "12". A
				// null name or address makes bindString throw, and the catch then returns false.
				sqlStatement.bindString(1, _tId+"");
				sqlStatement.bindString(2, tsVo.tsType+"");
				sqlStatement.bindString(3, tsVo.tsFName);
				sqlStatement.bindString(4, tsVo.tsDAddr);

				long _tsId = sqlStatement.executeInsert();

				//设置主键
				tsVo._tsId = (int) _tsId;
				tsVo._tId = _tId;

				// The ids are written into the object before this check, so a failing row is left
				// with _tsId -1. Returning here skips setTransactionSuccessful, which rolls back
				// every row inserted earlier in the loop. For example, with three items, a failure
				// on the second undoes the first.
				if (_tsId < 0) {
					return false;
				}
			}
			// An empty list reaches this point directly and returns true with nothing inserted.
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return false;
	}

	public void selectTasks(ArrayList<TaskVo> listTaskVos) {

		// Appends one TaskVo per row of DBConfig.SELECT_TASK_SQL to the caller's list without
		// clearing it first.
		db = dbHelp.getReadableDatabase();
		// rawQuery runs outside the try, so an exception here reaches the caller instead of being
		// printed.
		Cursor cursor = db.rawQuery(DBConfig.SELECT_TASK_SQL, null);
		try {
			while (cursor.moveToNext()) {
				TaskVo tVo = new TaskVo();

				int		_tId 				= cursor.getInt(cursor.getColumnIndex("_tId"));
				int 	tState 				= cursor.getInt(cursor.getColumnIndex("tState"));
				long 	tCTime 				= cursor.getLong(cursor.getColumnIndex("tCTime"));
				int 	tDownMode 			= cursor.getInt(cursor.getColumnIndex("tDownMode"));
				int 	tSharePlatform 		= cursor.getInt(cursor.getColumnIndex("tSharePlatform"));
				String 	tShareContent 		= cursor.getString(cursor.getColumnIndex("tShareContent"));
				int 	isShareVp 			= cursor.getInt(cursor.getColumnIndex("isShareToVp"));
				String 	tShareTypeId 		= cursor.getString(cursor.getColumnIndex("tWResTypeId"));

				tVo._tId = _tId;
				tVo.tState = tState;
				tVo.tCTime = tCTime;
				tVo.tDownMode = tDownMode;
				tVo.tSharePlatform = tSharePlatform;
				tVo.tShareContent = tShareContent;
				// The flag is stored as an integer. Only 1 maps to true; 0, 2 or any other value
				// gives false.
				tVo.isShareToVp = isShareVp==1?true:false;
				tVo.tShareTypeId = tShareTypeId;
				listTaskVos.add(tVo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			cursor.close();
			db.close();
		}
	}

	public ArrayList<TaskSubVo> selectTaskSubs(int _tId) {

		// Returns null both when task _tId has no sub-rows and when reading fails, and never
		// returns an empty list, so callers must check for null.
		db = dbHelp.getReadableDatabase();
		Cursor cursor = db.rawQuery(DBConfig.SELECT_TASK_SUB_ID_SQL, new String[]{_tId+""});
		try {
			if (cursor.getCount() < 1) {
				return null;
			}
			ArrayList<TaskSubVo> list = new ArrayList<TaskSubVo>();
			while (cursor.moveToNext()) {
				TaskSubVo tsVo = new TaskSubVo();
				int		_tsId 	= cursor.getInt(cursor.getColumnIndex("_tsId"));
				int 	tsType 	= cursor.getInt(cursor.getColumnIndex("tsType"));
				String 	tsFName = cursor.getString(cursor.getColumnIndex("tsFName"));
				String 	tsDAddr = cursor.getString(cursor.getColumnIndex("tsDAddr"));

				// The task id is copied from the argument, not read from the row.
				tsVo._tId = _tId;
				tsVo._tsId = _tsId;
				tsVo.tsType = tsType;
				tsVo.tsFName = tsFName;
				tsVo.tsDAddr = tsDAddr;
				list.add(tsVo);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}
		return null;
	}

	public boolean deleteTask(int _tId) {

		// Runs DBConfig.DELETE_TASK_SQL and then DBConfig.DELETE_TASK_SUB_SQL, each with the task
		// id as its single argument, in one transaction. If the second throws, the first is rolled
		// back too. It returns true even when no rows matched.
		db = dbHelp.getReadableDatabase();
		db.beginTransaction();
		try {
			//先删除主键
			db.execSQL(DBConfig.DELETE_TASK_SQL, new String[]{_tId+""});

			//后删除过程
			db.execSQL(DBConfig.DELETE_TASK_SUB_SQL, new String[]{_tId+""});

			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return false;
	}

	public boolean deleteTaskSub(int _tsId) {

		db = dbHelp.getReadableDatabase();
		db.beginTransaction();
		try {
			// The int id is concatenated straight into the where clause. The method returns true
			// only when at least one row was removed.
			long result = db.delete("task_sub_table", "_tsId" + "=" + _tsId, null);
			db.setTransactionSuccessful();
			if (result > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return false;
	}

	public boolean deleteTaskAll() {

		// Empties task_table and task_sub_table together. Either both deletes commit or, on an
		// exception, neither does.
		db = dbHelp.getReadableDatabase();
		db.beginTransaction();
		try {
			// 刪除所有数据
			db.execSQL(String.format("DELETE FROM %s", "task_table"));
			db.execSQL(String.format("DELETE FROM %s", "task_sub_table"));
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return false;
	}

	public boolean updateTaskState(int _tId, int state) {

		db = dbHelp.getReadableDatabase();
		db.beginTransaction();
		try {
			ContentValues cValues = new ContentValues();
			cValues.put("tState", state);
			// Sets tState on rows whose _tId matches. false means no row had that id or the update
			// threw.
			long result = db.update("task_table", cValues, "_tId" + "=" + _tId, null);
			db.setTransactionSuccessful();
			if (result > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return false;
	}
	public long insertMediaRes(String mrName ,String mrDAddr ,int mrType,long mrVTime) {

		// Inserts a single media row and returns its new id, or -1 when insert fails.
		db = dbHelp.getReadableDatabase();
		db.beginTransaction();
		try {
			ContentValues cValues = new ContentValues();
			cValues.put("mrName", mrName);
			cValues.put("mrDAddr", mrDAddr);
			cValues.put("mrType", mrType);
			cValues.put("mrVTime", mrVTime);
			long _mrId =  db.insert("media_res_table", null, cValues);
			db.setTransactionSuccessful();
			if (_mrId > 0) {
				return  _mrId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return -1;
	}

	public boolean insertMediaRes(ArrayList<MediaResVo> listMediaResVos){

		// Inserts a batch under one transaction with DBConfig.INSERT_MEDIA_RES_SQL. A failing row
		// returns false and rolls back every row this call already inserted.
		db = dbHelp.getReadableDatabase();
		db.beginTransaction();
		try {

			SQLiteStatement sqlStatement = db.compileStatement(DBConfig.INSERT_MEDIA_RES_SQL);
			for (MediaResVo mRVo : listMediaResVos) {
				// Appending "" turns every field into text, including the numeric type and time.
				// It also turns a null name or address into the literal string "null" instead of a
				// SQL NULL.
				sqlStatement.bindString(1, mRVo.mrName + "");
				sqlStatement.bindString(2, mRVo.mrDAddr + "");
				sqlStatement.bindString(3, mRVo.mrType + "");
				sqlStatement.bindString(4, mRVo.mrVTime + "");

				long _mrId = sqlStatement.executeInsert();
				if (_mrId < 0) {
					return false;
				}
			}
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return false;
	}

	public boolean deleteMediaRes(String mrName) {

		db = dbHelp.getReadableDatabase();
		db.beginTransaction();
		try {
			// Deletes every media row whose mrName equals the argument. The name travels as a
			// bound argument, so it needs no escaping.
			long result = db.delete("media_res_table", "mrName" + "=?", new String[]{mrName});
			db.setTransactionSuccessful();
			if (result > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return false;
	}

	public boolean deleteMediaResVo(ArrayList<MediaResVo> listMediaResVos) {

		db = dbHelp.getReadableDatabase();
		db.beginTransaction();
		try {
			// Runs DBConfig.DELETE_MEDIA_RES_SQL once per item, with its name bound as the only
			// argument, all inside one transaction.
			SQLiteStatement sqlStatement = db.compileStatement(DBConfig.DELETE_MEDIA_RES_SQL);
			for (MediaResVo mrVo : listMediaResVos) {
				sqlStatement.bindString(1, mrVo.mrName + "");
				long result = sqlStatement.executeUpdateDelete();
				// executeUpdateDelete returns the count of affected rows, so a name that matches
				// nothing gives 0 and the loop continues. The batch still returns true.
				if (result < 0) {
					return false;
				}
			}
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return false;
	}
	public void selectMediaRes(ArrayList<MediaResVo> listMediaResVos) {

		// Appends all rows of DBConfig.SELECT_MEDIA_RES_SQL to the caller's list, which is not
		// cleared first.
		db = dbHelp.getReadableDatabase();
		Cursor cursor = db.rawQuery(DBConfig.SELECT_MEDIA_RES_SQL, null);
		try {
			while (cursor.moveToNext()) {
				MediaResVo mrVo = new MediaResVo();

				int 	_mrId 	= cursor.getInt(cursor.getColumnIndex("_mrId"));
				String 	mrName 	= cursor.getString(cursor.getColumnIndex("mrName"));
				String  mrDAddr = cursor.getString(cursor.getColumnIndex("mrDAddr"));
				int     mrType  = cursor.getInt(cursor.getColumnIndex("mrType"));
				int 	mrVTime = cursor.getInt(cursor.getColumnIndex("mrVTime"));

				mrVo._mrId = _mrId;
				mrVo.mrName = mrName;
				mrVo.mrDAddr = mrDAddr;
				mrVo.mrType = mrType;
				mrVo.mrVTime = mrVTime;
				listMediaResVos.add(mrVo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			cursor.close();
			db.close();
		}
	}

	/**
	 * 添加wifi
	 * @param ssid
	 * @param pwd
	 * @return
	 */
	public long insertWifi(String ssid ,String pwd) {

		// Adds a new SSID and password row. Nothing here looks for an existing row with the same
		// SSID.
		db = dbHelp.getReadableDatabase();
		db.beginTransaction();
		try {
			ContentValues cValues = new ContentValues();
			cValues.put("wSsid", ssid);
			cValues.put("wPwd", pwd);
			long _wId =  db.insert("wifi_station_table", null, cValues);
			db.setTransactionSuccessful();
			if (_wId > 0) {
				return  _wId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return -1;
	}

	/***
	 * 根据Wifi名称查询它的密码
	 * @Return null 没有该wifi记录
	 */
	public String selectWifi(String ssid){

		db = dbHelp.getReadableDatabase();
		Cursor cursor = db.rawQuery(DBConfig.SELECT_WIFI_PWD_SQL, new String[]{ssid});
		try {
			// Only the first matching row is read, and any further rows for the same SSID are
			// ignored. null means no row was found or reading failed.
			if (cursor.moveToNext()) {
				String wPwd = cursor.getString(cursor.getColumnIndex("wPwd"));
				return wPwd;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}
		return null;
	}

	/**删除Wi-Fi**/
	public boolean deleteWifi(String ssid) {

		db = dbHelp.getReadableDatabase();
		db.beginTransaction();
		try {
			// Removes every saved row for the SSID and returns false when none existed.
			long result = db.delete("wifi_station_table", "wSsid" + "=?", new String[]{ssid});
			db.setTransactionSuccessful();
			if (result > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return false;
	}

	/**
	 * 添加设备
	 * @param name
	 * @param did
	 * @param user
	 * @param pwd
	 * @return
	 */
	public long insertCamera(String name, String did, String user, String pwd) {

		// Works like the five-argument overload, except cStatus is always stored as -1.
		db = dbHelp.getReadableDatabase();
		db.beginTransaction();
		try {
			ContentValues cValues = new ContentValues();
			cValues.put("cName", name);
			cValues.put("cdid", did);
			cValues.put("cUser", user);
			cValues.put("cPwd", pwd);
			cValues.put("cStatus", -1);
			long _cId =  db.insert("camera_table", null, cValues);
			db.setTransactionSuccessful();
			if (_cId > 0) {
				return  _cId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return -1;
	}

	/**
	 * 添加设备
	 */
	public long insertCamera(String name, String did, String user, String pwd ,int StatusDown) {

		// Lets the caller choose the initial cStatus instead of the -1 used by the four-argument
		// overload. It returns the row id, or -1 on failure.
		db = dbHelp.getReadableDatabase();
		db.beginTransaction();
		try {
			ContentValues cValues = new ContentValues();
			cValues.put("cName", name);
			cValues.put("cdid", did);
			cValues.put("cUser", user);
			cValues.put("cPwd", pwd);
			cValues.put("cStatus", StatusDown);
			long _cId =  db.insert("camera_table", null, cValues);
			db.setTransactionSuccessful();
			if (_cId > 0) {
				return  _cId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return -1;
	}

	/**删除设备**/
	public boolean deleteCamera(int rowId) {

		db = dbHelp.getReadableDatabase();
		db.beginTransaction();
		try {
			// Deletes by the _cId key, with the int concatenated into the where clause.
			long result = db.delete("camera_table", "_cId" + "=" + rowId, null);
			db.setTransactionSuccessful();
			if (result > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return false;
	}

	/**删除设备**/
	public boolean deleteCamera(String did) {

		db = dbHelp.getReadableDatabase();
		db.beginTransaction();
		try {
			// Deletes every row that carries this did.
			long result = db.delete("camera_table", "cdid" + "=?", new String[]{did});
			db.setTransactionSuccessful();
			if (result > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return false;
	}

	/**更新设备状态**/
	public boolean updateCameraStatus(String did, int status) {

		db = dbHelp.getReadableDatabase();
		db.beginTransaction();
		try {
			ContentValues cValues = new ContentValues();
			cValues.put("cStatus", status);
			// Only cStatus changes. The method returns false when no camera has this did.
			long result = db.update("camera_table", cValues, "cdid" + "=?", new String[]{did});
			db.setTransactionSuccessful();
			if (result > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return false;
	}

	/**更新设备**/
	public boolean updateCamera(String oldDID, String name, String did, String user, String pwd ,int status) {

		db = dbHelp.getReadableDatabase();
		db.beginTransaction();
		try {
			ContentValues cValues = new ContentValues();
			cValues.put("cName", name);
			cValues.put("cdid", did);
			cValues.put("cUser", user);
			cValues.put("cPwd", pwd);
			cValues.put("cStatus", status);
			// Rows are matched by oldDID while cdid is overwritten with did, so this call can
			// change a device's id. All five columns are rewritten, so callers must pass the
			// current values for any fields they keep.
			long result = db.update("camera_table", cValues, "cdid" + "=?", new String[]{oldDID});
			db.setTransactionSuccessful();
			if (result > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return false;
	}

	/**查询设备**/
	public CameraVo selectCamera(String did) {

		db = dbHelp.getReadableDatabase();
		// Looks the camera up by did through DBConfig.SELECT_CAMERA_SQL and reads only the first
		// returned row. It returns null when there is none or on a read error.
		Cursor cursor = db.rawQuery(DBConfig.SELECT_CAMERA_SQL, new String[]{did});
		try {
			if (cursor.moveToNext()) {
				CameraVo vo = new CameraVo();

				int _cId 		= cursor.getInt(cursor.getColumnIndex("_cId"));
				String cName 	= cursor.getString(cursor.getColumnIndex("cName"));
				String cUser	= cursor.getString(cursor.getColumnIndex("cUser"));
				String cPwd 	= cursor.getString(cursor.getColumnIndex("cPwd"));
				int cStatus 	= cursor.getInt(cursor.getColumnIndex("cStatus"));

				vo._cId = _cId;
				vo.cName = cName;
				// cdid is taken from the argument, not from the cursor.
				vo.cdid = did;
				vo.cUser = cUser;
				vo.cPwd = cPwd ;
				vo.cStatus = cStatus;
				return vo;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}
		return null;
	}

	/**激活的设备插入数据库**/
	public long insertActivationCamera(String did) {

		db = dbHelp.getReadableDatabase();
		db.beginTransaction();
		try {
			ContentValues cValues = new ContentValues();
			cValues.put("acDid", did);
			// Records a did as activated and returns the new row id, or -1 when insert fails.
			long _acId =  db.insert("activation_camera_table", null, cValues);
			db.setTransactionSuccessful();
			if (_acId > 0) {
				return  _acId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return -1;
	}

	/**激活的设备删除**/
	public boolean deleteActivationCamera(String did) {

		db = dbHelp.getReadableDatabase();
		db.beginTransaction();
		try {
			// Deletes every activation row for the did. The method returns false when none
			// matched.
			long result = db.delete("activation_camera_table", "acDid" + "=?", new String[]{did});
			db.setTransactionSuccessful();
			if (result > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return false;
	}

	/**激活的设备选择**/
	public void selectActivationCamera(ArrayList<String> cIdList) {

		// filterMap acts as a seen-set. Seeding it with a null key makes rows whose acDid is NULL
		// count as already seen, so they are skipped.
		HashMap<String, String> filterMap = new HashMap<String, String>();
		filterMap.put(null, null);
		db = dbHelp.getReadableDatabase();
		Cursor cursor = db.rawQuery(DBConfig.SELECT_ACTIVATION_CAMERA_SQL, null);
		try {
			while (cursor.moveToNext()) {
				String acDid = cursor.getString(cursor.getColumnIndex("acDid"));

				//确保每台设备是"唯一"的
				if(!filterMap.containsKey(acDid)){
					filterMap.put(acDid, acDid);
					cIdList.add(acDid);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			cursor.close();
			db.close();
		}
	}
}
