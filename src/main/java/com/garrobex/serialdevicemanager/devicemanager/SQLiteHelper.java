/*
 * Wraps one Android SQLiteDatabase handle, opened or created from a file path by the constructor.
 * Most of its methods build SQL by joining the table names, column lists and WHERE clauses that
 * callers pass in, then create, alter, fill, query, update and delete tables through that handle.
 * Many methods first check that the handle is non-null and open, then catch SQLiteException, log
 * it through SdmHandler.gLogger and return a sentinel (false, -1, 0 or null) instead of
 * rethrowing. Writes grouped by a caller run between beginTransaction and endTransaction, which
 * commits. Methods that return a Cursor hand it to the caller, who must close it.
 */
package com.garrobex.serialdevicemanager.devicemanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class SQLiteHelper {
	/**
	 * Path most recently given to createDB or openDB; it is updated even when opening fails,
	 * getName returns it and reopenLastDB reopens it.
	 */
	private String m_DatabaseName = "";
	/**
	 * The one connection every method uses; it stays null if the first create or open fails.
	 * addColumn, addRow, attachDB, attachDatabase, beginTransaction, copyTable, getRowCount,
	 * getTablesName, getVersion and setOutputDest use it without a null check, so they need a
	 * successful open first.
	 */
	private SQLiteDatabase myDB = null;

	/**
	 * When true, several methods log their SQL text before running it; others log whatever this
	 * flag holds.
	 */
	public boolean bSqlLog = true;

	public SQLiteHelper(String DBName, boolean bCreate, boolean bFastMode) {
		m_DatabaseName = DBName;
		SdmHandler.gLogger.putt("sdm.devicemanager.SQLiteHelper: %s\n", DBName);
		if (bCreate)
			createDB(DBName);
		else
			openDB(DBName, bFastMode);
	}

	/**
	 * Returns true only when execSQL accepts the statement; for example addColumn("dev", "baud",
	 * "INTEGER") runs "ALTER TABLE dev ADD baud INTEGER".
	 */
	public boolean addColumn(String tableName, String newName, String typeName) {
		SdmHandler.gLogger.putt("SQLiteHelper.addCOlumn\n");
		String sqlText = "ALTER TABLE " + tableName + " ADD " + newName + " " + typeName;
		if (myDB.isOpen())
			try {
				SdmHandler.gLogger.putt("SQL: %s\n", sqlText);
				myDB.execSQL(sqlText);
				return true;
			} catch (SQLiteException se) {
				SdmHandler.gLogger.putt("Can't add column: %s\n", se.toString());
			}
		return false;
	}

	/**
	 * Same flow as addColumn, but the default value is put inside single quotes in the SQL text,
	 * and a null handle is checked before isOpen.
	 */
	public boolean addColumnWithDefaultValue(String tableName, String newName, String typeName, String DefaultValue) {
		SdmHandler.gLogger.putt("SQLiteHelper.addColumnWithDefaultValue\n");
		String sqlText = "ALTER TABLE " + tableName + " ADD " + newName + " " + typeName + "NOT NULL DEFAULT \'" + DefaultValue + "\'";

		if (myDB != null && myDB.isOpen())
			try {
				SdmHandler.gLogger.putt("SQL: %s\n", sqlText);
				myDB.execSQL(sqlText);
				return true;
			} catch (SQLiteException se) {
				SdmHandler.gLogger.putt("Can't add column: %s\n", se.toString());
			}
		return false;
	}

	/**
	 * insertOrThrow raises SQLiteException on a constraint failure instead of returning -1, so the
	 * catch is what turns a failure into false; the new row id is only logged.
	 */
	public boolean addRow(String table, ContentValues cv) {
		try {
			long returnValue = myDB.insertOrThrow(table, null, cv);
			SdmHandler.gLogger.putt("inserted rowID=%d\n", returnValue);
		} catch (SQLiteException se) {
			SdmHandler.gLogger.putt("ERROR: Can't insert data: %s\n", se.toString());
			return false;
		}
		return true;
	}

	public boolean attachDB(String dbName) {
		try {
			// The file path is bound as a parameter and the schema alias is fixed to userdb, so
			// its tables are then reachable as userdb.<table>.
			myDB.execSQL("attach database ? as userdb", new String[]{dbName});
		} catch (SQLiteException se) {
			SdmHandler.gLogger.putt("Can't attach DB: %s\n", se.toString());
			return false;
		}
		return true;
	}

	/**
	 * An ATTACH alias cannot be bound, so tableName is joined into the text as the alias while the
	 * path is bound. The logged text shows the path inline, but the statement actually run uses
	 * the bound form.
	 */
	public boolean attachDatabase(String databaseName, String tableName) {
		SdmHandler.gLogger.putt("SQLiteHelper.attachDatabase\n");
		String sqlText = "ATTACH DATABASE \"" +  databaseName + "\" AS " + tableName;
		if (myDB.isOpen())
			try {
				if (bSqlLog)
					SdmHandler.gLogger.putt("SQL: %s\n", sqlText);
				myDB.execSQL("attach database ? as " + tableName, new String[]{databaseName});
				return true;
			} catch (SQLiteException se) {
				SdmHandler.gLogger.putt("Can't attach DB: %s\n", se.toString());
			}
		return false;
	}


	/**
	 * Pair each call with endTransaction on this helper; nesting follows the SQLiteDatabase
	 * transaction rules.
	 */
	public void beginTransaction() {
		myDB.beginTransaction();
	}

	/**
	 * Does nothing when the handle is null or already closed, so it can be called more than once.
	 * m_DatabaseName is kept, so reopenLastDB can open the same file again.
	 */
	public void closeDB() {
		SdmHandler.gLogger.putt("SQLiteHelper.closeDB: %s\n", m_DatabaseName);
		if((null != myDB) && (myDB.isOpen()))
			myDB.close();
	}

	/**
	 * header must give columns that match destTableName's column count and order. For example,
	 * copyTable("a", "b", "*", "N > 5") runs "INSERT INTO b SELECT * FROM a WHERE N > 5".
	 */
	public boolean copyTable(String sourceTableName, String destTableName, String header, String whereClause) {
		SdmHandler.gLogger.putt("SQLiteHelper.copyTable\n");
		String sqlText = "INSERT INTO " + destTableName + " SELECT " + header + " FROM " + sourceTableName;
		if (whereClause != null)
			sqlText += (" WHERE " + whereClause);

		if (myDB.isOpen())
			try {
				SdmHandler.gLogger.putt("SQL: %s\n", sqlText);
				myDB.execSQL(sqlText);
				return true;
			} catch (SQLiteException se) {
				SdmHandler.gLogger.putt("Can't do selection: %s\n", se.toString());
			}
		return false;
	}

	public boolean createDB(String mDatabaseName) {
		m_DatabaseName = mDatabaseName;
		SdmHandler.gLogger.putt("SQLiteHelper.createDB: %s\n", mDatabaseName);
		try {
			myDB = SQLiteDatabase.openOrCreateDatabase(m_DatabaseName, null);
			SdmHandler.gLogger.putt("database created successfully\n");
		} catch (SQLiteException se) {
			SdmHandler.gLogger.putt("Can't create DB: %s\n", se.toString());
			return false;
		}
		try {
			myDB.execSQL("PRAGMA encoding=\"UTF-16\";");
			myDB.execSQL("PRAGMA synchronous=OFF;");
			myDB.execSQL("PRAGMA count_changes=OFF;");
			myDB.execSQL("PRAGMA journal_mode=DELETE;");
		} catch (SQLiteException se) {
			SdmHandler.gLogger.putt("Can't setup one or more PRAGMA: %s\n", se.toString());
		}

		return myDB!=null;
	}

	/**
	 * Both lists must be non-null and the same length, and fields and types pair by index. For
	 * example, fields [N, dev-id] with types [INTEGER, TEXT] give "CREATE TABLE t (N INTEGER,
	 * "dev-id" TEXT)".
	 */
	public boolean createTable(String tableName, ArrayList<String> fields, ArrayList<String> types) {
		SdmHandler.gLogger.putt("SQLiteHelper.createTable\n");
		if (myDB == null) {
			SdmHandler.gLogger.putt("Opps! DB not opened!\n");
			return false;
		}
		if (!myDB.isOpen()) {
			SdmHandler.gLogger.putt("database is not opened\n");
			return false;
		}

		if ((fields == null) || (types == null) || (fields.size() != types.size())) {
			SdmHandler.gLogger.putt("fields not detected. quit\n");
			return false;
		}
		String fieldsText = new String("(");
		for (int iIndex = 0; iIndex < fields.size(); iIndex++) {
			String fieldName = fields.get(iIndex);
			String fieldType = types.get(iIndex);
			SdmHandler.gLogger.putt("%s:%s\n", fieldName, fieldType);
			// A null or empty name stops the method before any SQL runs, so no partial table is
			// created; only this overload makes this check.
			if ((fieldName == null) || (fieldName.length() == 0))
				return false;
			// Puts the separator before every column except the first.
			if (iIndex != 0)
				fieldsText += ", ";
			// put quotes around field name if field has "-" inside
			if (fieldName.contains("-") && !fieldName.contains("\""))
				fieldsText += ("\"" + fieldName + "\"");
			else
				fieldsText += fieldName;
			fieldsText += (" " + fieldType);
		}
		fieldsText += ")";

		String sqlText = "CREATE TABLE " + tableName + " " + fieldsText;
		SdmHandler.gLogger.putt("SQL: %s\n", sqlText);
		try {
			myDB.execSQL(sqlText);
		} catch (SQLiteException se) {
			SdmHandler.gLogger.putt("Can't create table: %s\n", se.toString());
			return false;
		}
		return true;
	}

	/**
	 * Creates an FTS3 full-text table with three fixed text columns. There is no catch here, so an
	 * SQLiteException reaches the caller.
	 */
	public void createTableFTS(String tableName) {
		if (myDB != null) {
			String createStatement = "CREATE VIRTUAL TABLE " + tableName	+ " USING fts3(scan VARCHAR, prodno VARCHAR, description VARCHAR);";
			myDB.execSQL(createStatement);
		}
	}

	/**
	 * Runs the caller's whole statement unchanged; as in createTableFTS, exceptions reach the
	 * caller.
	 */
	public void createTableFromExecSQL(String sqlText) {
		if (myDB != null)
			myDB.execSQL(sqlText);
		else
			SdmHandler.gLogger.putt("Can't createTableFromExecSQL\n");
	}

	/**
	 * Each string in columnId is passed to delete as a whole WHERE clause, not as a column name.
	 * The result is true only if every clause removed at least one row. An empty array returns
	 * true.
	 */
	public boolean deleteBulkRows(String targetTable, String[] columnId) {
		SdmHandler.gLogger.putt("deleteBulkRows: %d\n", columnId.length);

		boolean bRes = true;
		myDB.beginTransaction();
		try {
			for (String column : columnId)
				bRes &= (myDB.delete(targetTable, column, null) > 0);
			// An exception skips this marking, so endTransaction rolls back every delete made in
			// this call.
			myDB.setTransactionSuccessful();
		}
		catch (SQLiteException se) {
			SdmHandler.gLogger.putt("Can't delete bulk data: %s\n", se.toString());
			bRes = false;
		}
		finally
		{
			// In finally so the transaction always ends: it commits if marked successful and rolls
			// back otherwise.
			myDB.endTransaction();
		}

		SdmHandler.gLogger.putt("deleteBulkRows: done\n");
		return bRes;
	}

	/**
	 * A null where deletes every row. The result is true only when the count is above zero. Any
	 * Exception is caught, including one from a null handle.
	 */
	public boolean deleteRow(String table, String where) {
		SdmHandler.gLogger.putt("DeleteRow: %s\n", where);
		try {
			int DeleteRowsCount = myDB.delete(table, where, null);
			SdmHandler.gLogger.putt("Deletes %d rows\n", DeleteRowsCount);
			if (DeleteRowsCount > 0)
				return true;
			else
				return false;
		} catch (Exception e) {
			SdmHandler.gLogger.putt("Delete rows exception: %s\n", e.toString());
			return false;
		}
	}

	/**
	 * IF EXISTS avoids an error for a missing table; other SQL errors reach the caller.
	 */
	public void deleteTable(String tableName){
		if (myDB != null)
			myDB.execSQL("DROP TABLE IF EXISTS " + tableName);
	}

/**
 * delete with a null WHERE removes every row but keeps the table and its schema.
 */
public void emptyTable(String tableName) {
		SdmHandler.gLogger.putt("SQLiteHelper.emptyTable\n");
		if (myDB == null) {
			SdmHandler.gLogger.putt("Opps! DB not opened!\n");
			return;
		}
		if (!myDB.isOpen()) {
			SdmHandler.gLogger.putt("database is not opened\n");
			return;
		}
		try {
			myDB.delete(tableName, null, null);
			return;
		} catch (SQLiteException se) {
			SdmHandler.gLogger.putt("Can't empty table: %s\n", se.toString());
		}
	}

	public void enableFK(){
		if (myDB != null)
			myDB.execSQL("PRAGMA foreign_keys=ON;");
		else
			SdmHandler.gLogger.putt("Can't enableFK\n");

	}

	/**
	 * Marks success before ending, so everything since beginTransaction commits; this helper
	 * offers no call that ends a transaction with a rollback.
	 */
	public void endTransaction() {
		myDB.setTransactionSuccessful();
		myDB.endTransaction();
	}

	/**
	 * keyValue is bound to the single placeholder. For example, getColumnValue("dev", "baud",
	 * "id", "7") runs "SELECT baud FROM dev WHERE id = ?" with "7". A closed database, no matching
	 * row, SQL NULL or an error all return -1, so a stored -1 looks the same as a failure.
	 */
	public int getColumnValue(String tableName, String valueName, String keyField, String keyValue) {
		if (bSqlLog)
			SdmHandler.gLogger.putt("SQLiteHelper. setColumnValue table =%s, column =%s where%s\n", tableName, valueName, keyValue);
		if (myDB == null) {
			SdmHandler.gLogger.putt("Opps! DB not opened!\n");
			return -1;
		}
		if (!myDB.isOpen()) {
			return -1;
		}

		try {
			String[] params = new String[] {keyValue};
			Cursor c = myDB.rawQuery("SELECT " + valueName + " FROM " + tableName + " WHERE " + keyField + " = ?", params);
			// Only the first matching row is read; if moveToFirst fails there was no match and the
			// method falls through to -1.
			if (c.moveToFirst()) {
				if (!c.isNull(0)) {
					int headCount = c.getInt(0);
					SdmHandler.gLogger.putt("SQLiteHelper. getColumnValue value = %d\n", headCount);
					return headCount;
				} else
					return -1;

			}
		} catch (Exception e) {
			SdmHandler.gLogger.putt("Can't read getColumnValue: %s\n", e.toString());
		}
		return -1;
	}

	/**
	 * Counts the rows whose headerToCheck is not NULL. For example, 10 rows with 3 NULLs give 7.
	 * It returns -1 when the database is closed or the query fails.
	 */
	public int getFilledRowsNumber(String table, String headerToCheck) {
		SdmHandler.gLogger.putt("SQLiteHelper.getFilledRowsNumber\n");
		if (myDB == null) {
			SdmHandler.gLogger.putt("Opps! DB not opened!\n");
			return -1;
		}
		// SQLite reads the postfix "x NOT NULL" as "x IS NOT NULL".
		String s = new String("SELECT Count(*) FROM " + table + " WHERE " + headerToCheck + " NOT NULL");
		Cursor cur;
		int rowsNumber = -1;
		if (!myDB.isOpen()) {
			SdmHandler.gLogger.putt("database is not opened\n");
			return -1;
		}
		if (bSqlLog)
			SdmHandler.gLogger.putt("SQL: %s\n", s);
		try {
			cur = myDB.rawQuery(s, null);
			if ((cur != null) && (cur.getCount() != 0)) {
				if (cur.moveToPosition(0)) {
					// The count is read as text and parsed, which gives the same number as reading
					// it with getInt.
					String rows = cur.getString(0);
					if (rows != null)
						rowsNumber = Integer.parseInt(rows);
				}
			}
			cur.close();
		} catch (SQLiteException se) {
			SdmHandler.gLogger.putt("Can't do selection: %s\n", se.toString());
		}
		SdmHandler.gLogger.putt("detected %d rows in DB\n", rowsNumber);
		return rowsNumber;
	}

	/**
	 * LIMIT 1 gets the column names without reading the data, and they are available even for an
	 * empty table. The name is put in double quotes unless it already holds one, so names with
	 * spaces or dashes work. It returns null when the query fails, which isTablePresent relies on.
	 */
	public String[] getHeader(String table_name) {
		String[] headerFields = null;
		if (myDB != null) {
			String sqlcmd = "";
			if (table_name.contains("\""))
				sqlcmd = "SELECT * FROM " + table_name + " " + "LIMIT 1";
			else
				sqlcmd = "SELECT * FROM " + "\"" + table_name + "\"" + " " + "LIMIT 1";
			try {
				Cursor cr = myDB.rawQuery(sqlcmd, null);
				// The clone keeps the names usable after the cursor is closed.
				headerFields = cr.getColumnNames().clone();
				cr.close();
			} catch (SQLiteException se) {
				SdmHandler.gLogger.putt("Can't get headers: %s\n", se.toString());
			}
		}
		return headerFields;
	}

	public String getName() {
		return m_DatabaseName;
	}

	/**
	 * Returns the true row count from COUNT(*), unlike getRowsNumber, which reads max(N).
	 */
	public long getRowCount(String tableName) {
		return DatabaseUtils.queryNumEntries(myDB, tableName);
	}

	/**
	 * Returns the largest value in column N, not the row count; the two match only when N numbers
	 * the rows 1..n without gaps. For example, N values 1, 2, 5 give 5. An empty table gives max
	 * NULL, so the result stays 0.
	 */
	public int getRowsNumber(String table) {
		if (bSqlLog)
			SdmHandler.gLogger.putt("SQLiteHelper.getRowsNumber\n");
		if (myDB == null) {
			SdmHandler.gLogger.putt("Opps! DB not opened!\n");
			return 0;
		}
		String sqlText = new String("SELECT max(N) from " + table);
		Cursor cur;
		int rowsNumber = 0;
		if (!myDB.isOpen()) {
			SdmHandler.gLogger.putt("database is not opened\n");
			return 0;
		}
		if (bSqlLog)
			SdmHandler.gLogger.putt("SQL: %s\n", sqlText);
		try {
			cur = myDB.rawQuery(sqlText, null);
			if ((cur != null) && (cur.getCount() != 0)) {
				if (cur.moveToPosition(0)) {
					String rows = cur.getString(0);
					if (rows != null)
						rowsNumber = Integer.parseInt(rows);
				}
			}
			cur.close();
		} catch (SQLiteException se) {
			SdmHandler.gLogger.putt("Can't do selection: %s\n", se.toString());
		}
		SdmHandler.gLogger.putt("detected %d rows in DB\n", rowsNumber);
		return rowsNumber;
	}

	/**
	 * Lists every name of type 'table' in the main schema, including any internal tables SQLite or
	 * Android created there.
	 */
	public List<String> getTablesName() {
		List<String> list = new ArrayList<String>();

		Cursor cursor = myDB.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
		if (cursor.moveToFirst()) {
			while (cursor.isAfterLast() == false) {
				String curTable = cursor.getString(cursor.getColumnIndex("name"));
				list.add(curTable);
				cursor.moveToNext();
			}
		}
		return list;
	}

	/**
	 * Reads SQLite's user_version header field, which is 0 for a new file; setVersion writes it.
	 */
	public int getVersion(){
		return myDB.getVersion();
	}

	/**
	 * All inserts run in one transaction, so an SQLiteException rolls back the whole batch.
	 * insert, unlike insertOrThrow, returns -1 on a rejected row instead of throwing, so that row
	 * is skipped, the rest commit and the result is still true. data must be non-null because its
	 * length is logged first.
	 */
	public boolean insertBulkData(String targetTable, ContentValues[] data) {
		SdmHandler.gLogger.putt("try to insert %d values\n", data.length);
		if (myDB == null) {
			SdmHandler.gLogger.putt("Opps! DB not opened!\n");
			return false;
		}
		if (!myDB.isOpen()) {
			SdmHandler.gLogger.putt("database is not opened\n");
			return false;
		}

		myDB.beginTransaction();
		try {
			for (ContentValues entry : data) {
				myDB.insert(targetTable, null, entry);
			}
			myDB.setTransactionSuccessful();
		} catch (SQLiteException se) {
			SdmHandler.gLogger.putt("Can't insert bulk data: %s\n", se.toString());
			// The finally block still runs endTransaction before this false is returned, so the
			// unmarked transaction rolls back.
			return false;
		}
		finally {
			myDB.endTransaction();
		}

		return true;
	}

	/**
	 * Returns the new row id, -1 when the database is null or closed, and 0 when insertOrThrow
	 * throws, because returnValue starts at 0.
	 */
	public long insertData(String table, ContentValues cv) {
		long returnValue = 0;
		if (myDB == null) {
			SdmHandler.gLogger.putt("Opps! DB not opened!\n");
			return -1L;
		}
		if (!myDB.isOpen()) {
			SdmHandler.gLogger.putt("database is not opened\n");
			return -1L;
		}

		try {
			returnValue = myDB.insertOrThrow(table, null, cv);
		} catch (SQLiteException se) {
			SdmHandler.gLogger.putt("Can't insert data: %s\n", se.toString());
		}

		return returnValue;
	}

	public boolean isColumnExist(String tableName, String column) {
		if (myDB == null) {
			SdmHandler.gLogger.putt("Opps! DB not opened!\n");
			return false;
		}
		if (!myDB.isOpen()) {
			return false;
		}

		Cursor c = null;
		try {
			c = myDB.rawQuery("PRAGMA table_info(" + tableName + ")", null);
			int rowCount = c.getCount();
			if (rowCount > 0) {
				for (int i = 0; i < rowCount; i++) {
					if (c.moveToPosition(i) && c.getString(1).equals(column))
						return true;
				}
			} else
				return false;
		} catch (SQLiteException se) {
			SdmHandler.gLogger.putt("Can't read is Column Exist: %s\n", se.toString());
		} finally {
			if (c != null)
				c.close();
		}

		return false;
	}

	public boolean isOpened() {
		return (myDB != null && myDB.isOpen());
	}

	/**
	 * Presence is decided by whether getHeader's SELECT on the table succeeds.
	 */
	public boolean isTablePresent(String tableName) {
		return myDB != null && myDB.isOpen() && getHeader(tableName) != null;
	}

	/**
	 * The file's existence is checked first, because openDatabase without a create flag fails on a
	 * missing file. The result reports whether myDB is open after the attempt; a missing file
	 * returns false without touching myDB.
	 */
	public boolean openDB(String mDatabaseName, boolean bFastMode) {
		m_DatabaseName = mDatabaseName;
		SdmHandler.gLogger.putt("SQLiteHelper.openDB: %s\n", mDatabaseName);
		File f = new File(mDatabaseName);
		if (!f.exists()) {
			SdmHandler.gLogger.putt("SQLiteHelper.openDB. File not exists\n");
			return false;
		}
		try {
			// NO_LOCALIZED_COLLATORS opens read-write and skips Android's localized collator
			// setup.
			myDB = SQLiteDatabase.openDatabase(m_DatabaseName, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			if (bFastMode) {
				myDB.execSQL("PRAGMA synchronous=OFF");
				myDB.execSQL("PRAGMA count_changes=OFF");
			}
		} catch (SQLiteException se) {
			SdmHandler.gLogger.putt("Can't open DB: %s\n", se.toString());
		}
		return myDB != null && myDB.isOpen();
	}

	/**
	 * The projection map, when given, renames the requested columns; no group, having or order is
	 * applied. The cursor comes back already on its first row, or null when there are no rows or
	 * an error occurred, so read the current row before calling moveToNext. The caller closes it.
	 */
	public Cursor query(String sourceTable, String whereClause, String[] selectionArgs, String[] returnedColumns, Map<String, String> projection) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(sourceTable);
		qb.setProjectionMap(projection);
		Cursor c = null;
		try {
			c = qb.query(myDB, returnedColumns, whereClause, selectionArgs, null, null, null);
		} catch (Exception e) {
			SdmHandler.gLogger.putt("query exception: %s\n", e.toString());
		}
		if (c != null) {
			if (!c.moveToFirst()) {
				c.close();
				return null;
			}
		} else
			return null;
		return c;
	}

	public boolean reopenLastDB() {
		// Always reopens in fast mode, whatever mode the first open used.
		return openDB(m_DatabaseName, true);
	}
	/**
	 * Returns each row as String[], with SQL NULL turned into the text "NULL". For example, the
	 * row (1, null, "COM3") gives ["1", "NULL", "COM3"]. It returns null rather than an empty list
	 * when there are no rows or on error. bSortDesc orders by column "N", so the table must have
	 * one.
	 */
	public ArrayList<String[]> select(String table, String header, String whereClause, boolean bSortDesc) {
		if (myDB == null) {
			SdmHandler.gLogger.putt("Opps! DB not opened!\n");
			return null;
		}
		String sqlText = "SELECT " + header + " FROM " + table;
		if (whereClause != null)
			sqlText += (" WHERE " + whereClause);
		if (bSortDesc)
			sqlText += " ORDER BY \"N\" DESC";
		ArrayList<String[]> returnList = null;
		Cursor cur;
		if (!myDB.isOpen()) {
			SdmHandler.gLogger.putt("database is not opened\n");
			return null;
		}
		try {
			if (bSqlLog)
				SdmHandler.gLogger.putt("SQL: %s\n", sqlText);
			cur = myDB.rawQuery(sqlText, null);
			int rowCount = cur.getCount();
			if (rowCount > 0) {
				returnList = new ArrayList<String[]>();
				for (int i = 0; i < rowCount; i++) {
					if (cur.moveToPosition(i)) {
						String[] values = new String[cur.getColumnCount()];
						for (int j = 0; j < cur.getColumnCount(); j++) {
							String value = cur.getString(j);
							if (value != null)
								values[j] = value;
							else
								values[j] = "NULL";

						}
						returnList.add(values);
					}
				}
			} else
				SdmHandler.gLogger.putt("Didn't find any row\n");
			cur.close();
		} catch (SQLiteException se) {
			SdmHandler.gLogger.putt("Can't do selection: %s\n", se.toString());
		}
		return returnList;
	}

	/**
	 * Copies the first column of each row into an array; SQL NULL stays Java null here, unlike in
	 * select. Null is returned when there are no rows.
	 */
	public String[] selectColumn(String table, String column, String where) {
		if (bSqlLog)
			SdmHandler.gLogger.putt("SQLiteHelper.selectColumn\n");
		String[] resultSet = null;
		Cursor c = selectColumnCursor(table, column, where);
		if (c == null)
			return null;
		else {
			int rowCount = c.getCount();
			if (rowCount > 0) {
				resultSet = new String[rowCount];
				for (int i = 0; i < rowCount; i++) {
					if (c.moveToPosition(i))
						resultSet[i] = c.getString(0);
				}
			} else
				SdmHandler.gLogger.putt("Didn't find any row\n");
			c.close();
		}
		return resultSet;
	}

	/**
	 * The table name is put in double quotes only when it holds a space and no quote. The cursor
	 * is returned even with zero rows, and null on error; the caller closes it.
	 */
	public Cursor selectColumnCursor(String table, String column, String where) {
		if (bSqlLog)
			SdmHandler.gLogger.putt("SQLiteHelper.selectColumnCursor\n");
		if (myDB == null) {
			SdmHandler.gLogger.putt("Opps! DB not opened!\n");
			return null;
		}
		String sqlText;
		if (table.contains(" ") && !table.contains("\"")) {
			sqlText = "SELECT " + column + " FROM " + "\"" + table + "\"";
		} else {
			sqlText = "SELECT " + column + " FROM " + table;
		}

		if (where != null)
			sqlText += (" WHERE " + where);
		Cursor cursor = null;
		if (!myDB.isOpen()) {
			SdmHandler.gLogger.putt("database is not opened\n");
			return null;
		}

		try {
			if (bSqlLog)
				SdmHandler.gLogger.putt("SQL: %s\n", sqlText);
			cursor = myDB.rawQuery(sqlText, null);
		} catch (SQLiteException se) {
			SdmHandler.gLogger.putt("Can't do selection: %s exception = %s\n", sqlText, se.toString());
		}
		return cursor;
	}

	/**
	 * The TreeSet drops duplicates and nulls and sorts by string order, so any ORDER BY is lost
	 * and "10" comes before "9". For example, "b", "a", "b", null give ["a", "b"]. The result is
	 * never null; with no rows it is an empty array.
	 */
	public String[] selectColumnUniqueValues(String table, String column, String where, boolean bSortDesc, String orderByColumn) {
		SortedSet<String> set = new TreeSet<String>();
		Cursor c = selectColumnCursor(table, column, where, bSortDesc, orderByColumn);
		if (c != null) {
			int rowCount = c.getCount();
			if (rowCount > 0) {
				SdmHandler.gLogger.putt("found %d rows\n", rowCount);
				for (int i = 0; i < rowCount; i++) {
					if (c.moveToPosition(i)) {
						if (c.getString(0) != null)
							set.add(c.getString(0));
					}
				}
			} else
				SdmHandler.gLogger.putt("Didn't find any row\n");
			c.close();
		}
		return set.toArray(new String[set.size()]);
	}

	/**
	 * When bSortDesc is true, orderByColumn is appended as it is, so the order is ascending unless
	 * the caller adds DESC. This overload logs its SQL whatever bSqlLog holds.
	 */
	public Cursor selectColumnCursor(String table, String column, String where, boolean bSortDesc, String orderByColumn) {
		if (myDB == null) {
			SdmHandler.gLogger.putt("Opps! DB not opened!\n");
			return null;
		}
		String sqlText;
		if (table.contains(" ") && !table.contains("\"")) {
			sqlText = "SELECT " + column + " FROM " + "\"" + table + "\"";
		} else {
			sqlText = "SELECT " + column + " FROM " + table;
		}
		if (where != null)
			sqlText += (" WHERE " + where);
		if (bSortDesc)
			sqlText += " ORDER BY " + orderByColumn;
		Cursor cursor = null;
		if (!myDB.isOpen()) {
			SdmHandler.gLogger.putt("database is not opened\n");
			return null;
		}
		try {
			SdmHandler.gLogger.putt("SQL: %s\n", sqlText);
			cursor = myDB.rawQuery(sqlText, null);
		} catch (SQLiteException se) {
			SdmHandler.gLogger.putt("Can't do selection: %s exception = %s\n", sqlText, se.toString());
		}
		return cursor;
	}

	/**
	 * The table name is always put in double quotes, so pass it unquoted. ORDER BY 1 sorts on the
	 * first selected column. Zero rows give null, unlike selectColumnCursor.
	 */
	public Cursor selectCursor(String table, String column, String where, boolean bSortDesc) {
		if (bSqlLog)
			SdmHandler.gLogger.putt("SQLiteHelper.selectCursor\n");
		if (myDB == null) {
			SdmHandler.gLogger.putt("Opps! DB not opened!\n");
			return null;
		}
		String sqlText = "SELECT " + column + " FROM " + "\"" + table + "\"";
		if (where != null)
			sqlText += (" WHERE " + where);
		if (bSortDesc)
			sqlText += " ORDER BY 1 DESC";
		Cursor cursor = null;
		if (!myDB.isOpen()) {
			SdmHandler.gLogger.putt("database is not opened\n");
			return null;
		}
		try {
			if (bSqlLog)
				SdmHandler.gLogger.putt("SQL: %s\n", sqlText);
			if (myDB != null) {
				cursor = myDB.rawQuery(sqlText, null);
				if ((cursor != null) && (cursor.getCount() == 0)) {
					SdmHandler.gLogger.putt("Didn't find any row\n");
					cursor.close();
					cursor = null;
				}
			}
		} catch (SQLiteException se) {
			SdmHandler.gLogger.putt("Can't do selection: %s\n", se.toString());
		}
		return cursor;
	}

	/**
	 * Same as selectCursor, but the table text is used unquoted, so a qualified name such as
	 * userdb.dev works after attachDB.
	 */
	public Cursor selectCursorV2(String table, String column, String where, boolean bSortDesc) {
		SdmHandler.gLogger.putt("SQLiteHelper.selectCursor\n");
		if (myDB == null) {
			SdmHandler.gLogger.putt("Opps! DB not opened!\n");
			return null;
		}
		String sqlText = "SELECT " + column + " FROM " + table;
		if (where != null)
			sqlText += (" WHERE " + where);
		if (bSortDesc)
			sqlText += " ORDER BY 1 DESC";
		Cursor cursor = null;
		if (!myDB.isOpen()) {
			SdmHandler.gLogger.putt("database is not opened\n");
			return null;
		}

		try {
			SdmHandler.gLogger.putt("SQL: %s\n", sqlText);
			cursor = myDB.rawQuery(sqlText, null);
			if (cursor.getCount() == 0) {
				SdmHandler.gLogger.putt("Didn't find any row\n");
				cursor.close();
				cursor = null;
			}
		} catch (SQLiteException se) {
			SdmHandler.gLogger.putt("Can't do selection: %s\n", se.toString());
		}
		return cursor;
	}

	/**
	 * getInt converts each value, so NULL and non-numeric text come back as 0. For example, the
	 * row ("7", null) gives [7, 0]. The result is null when there are no rows.
	 */
	public ArrayList<int[]> selectInt(String table, String header, String whereClause, boolean bSortDesc) {
		if (myDB == null) {
			SdmHandler.gLogger.putt("Opps! DB not opened!\n");
			return null;
		}
		String sqlText = "SELECT " + header + " FROM " + table;
		if (whereClause != null)
			sqlText += (" WHERE " + whereClause);
		if (bSortDesc)
			sqlText += " ORDER BY 1 DESC";
		ArrayList<int[]> returnList = null;
		Cursor cur;
		if (!myDB.isOpen()) {
			SdmHandler.gLogger.putt("database is not opened\n");
			return null;
		}
		try {
			if (bSqlLog)
				SdmHandler.gLogger.putt("SQL: %s\n", sqlText);
			cur = myDB.rawQuery(sqlText, null);
			int rowCount = cur.getCount();
			if (rowCount > 0) {
				returnList = new ArrayList<int[]>();
				for (int i = 0; i < rowCount; i++) {
					if (cur.moveToPosition(i)) {
						int[] values = new int[cur.getColumnCount()];
						for (int j = 0; j < cur.getColumnCount(); j++) {
							int value = cur.getInt(j);
							values[j] = value;
						}
						returnList.add(values);
					}
				}
			} else
				SdmHandler.gLogger.putt("Didn't find any row\n");
			cur.close();
		} catch (SQLiteException se) {
			SdmHandler.gLogger.putt("Can't do selection: %s\n", se.toString());
		}
		return returnList;
	}

	/**
	 * Despite its name, keyValue is a whole WHERE condition. For example, setColumnValue("dev",
	 * "baud", 9600, "id = 7") runs "UPDATE dev SET baud = 9600 WHERE id = 7". The int is joined in
	 * as a literal.
	 */
	public void setColumnValue(String table, String valueName, int valueInt, String keyValue) {
		if (bSqlLog)
			SdmHandler.gLogger.putt("SQLiteHelper. setColumnValue table =%s, column =%s where =%s value =%d\n", table, valueName, keyValue, valueInt);
		if (myDB == null) {
			SdmHandler.gLogger.putt("Opps! DB not opened!\n");
			return;
		}
		if (!myDB.isOpen()) {
			return;
		}

		try {
			myDB.execSQL("UPDATE " + table + " SET " + valueName + " = " + valueInt + " WHERE " + keyValue);
		} catch (SQLiteException se) {
			SdmHandler.gLogger.putt("Can't setColumnValue SQLiteException: %s\n", se.toString());
		} catch (Exception e) {
			SdmHandler.gLogger.putt("Can't setColumnValue Exception: %s\n", e.toString());
		}
	}

	public boolean setOutputDest(String textOutDB) {
		SdmHandler.gLogger.putt("SQLiteHelper.setOutputDest\n");
		// Runs ".output" plus the path through execSQL; the result is true only when no
		// SQLiteException is raised.
		String sqlText = ".output " + textOutDB;
		if (myDB.isOpen())
			try {
				SdmHandler.gLogger.putt("SQL: %s\n", sqlText);
				myDB.execSQL(sqlText);
				return true;
			} catch (SQLiteException se) {
				SdmHandler.gLogger.putt("Can't set output destination: %s\n", se.toString());
			}
		return false;
	}

	/**
	 * Writes user_version, which getVersion reads back.
	 */
	public void setVersion(int version){
		if (myDB != null)
			myDB.setVersion(version);
	}

	/**
	 * Runs one UPDATE per non-null data element inside one transaction, pairing headers and data
	 * by index, so headers must be at least as long as data. "null" in any case stores SQL NULL,
	 * other values are bound as text, and a Java null skips that column.
	 */
	public void updateData(String table, String[] headers, String[] data, String where) {
		if (bSqlLog)
			SdmHandler.gLogger.putt("SQLiteHelper.updateData (row)\n");
		if (myDB == null) {
			SdmHandler.gLogger.putt("Opps! DB not opened!\n");
			return;
		}
		if (!myDB.isOpen()) {
			SdmHandler.gLogger.putt("database is not opened\n");
			return;
		}
		beginTransaction();
		for (int iIndex = 0; iIndex < data.length; iIndex++) {
			String theValue = data[iIndex];
			String header = headers[iIndex];
			if (theValue != null) {
				String sqlText;
				Object[] bindArgs;
				if (theValue.equalsIgnoreCase("null")) {
					sqlText = "UPDATE " + table + " SET " + header + " = NULL";
					bindArgs = new Object[0];
				} else {
					sqlText = "UPDATE " + table + " SET " + header + " = ?";
					bindArgs = new Object[] {theValue};
				}
				// Without a where clause the statement updates every row.
				sqlText += ((where != null) ? (" WHERE " + where) : ";");

				// A failing column is only logged; the others still run, and endTransaction
				// commits every update that succeeded.
				try {
					myDB.execSQL(sqlText, bindArgs);
				} catch (SQLiteException se) {
					SdmHandler.gLogger.putt("Can't update data: %s\n", se.toString());
				}
			}
		}
		endTransaction();
		if (bSqlLog)
			SdmHandler.gLogger.putt("SQLiteHelper.updateData - row [END]\n");
	}

	/**
	 * where must contain exactly one ? for keyColumnValue. For example, updateValue("dev", "name",
	 * "COM3", "id = ?", "7") sets name on row id 7. It returns the changed-row count, or 0 when
	 * the database is closed or on error.
	 */
	public int updateValue(String table, String header, String data, String where, String keyColumnValue) {
		if (bSqlLog)
			SdmHandler.gLogger.putt("SQLiteHelper.updateValue\n");
		if (myDB == null) {
			SdmHandler.gLogger.putt("Opps! DB not opened!\n");
			return 0;
		}
		if (!myDB.isOpen()) {
			SdmHandler.gLogger.putt("database is not opened\n");
			return 0;
		}
		String theValue = data;

		int iTotalUpdatedRows = 0;
		ContentValues cv = new ContentValues();
		cv.put(header, theValue);
		try {
			iTotalUpdatedRows =  myDB.update(table, cv, where, new String[] {keyColumnValue});

		} catch (SQLiteException se) {
			SdmHandler.gLogger.putt("Can't update value: %s\n", se.toString());
		}
		if (bSqlLog) {

			SdmHandler.gLogger.putt("SQLiteHelper.updateValue rows = %d\n", iTotalUpdatedRows);
			SdmHandler.gLogger.putt("SQLiteHelper.updateValue[END]\n");
		}
		return iTotalUpdatedRows;
	}

	/**
	 * Same single-placeholder contract as updateValue; zero updated rows is logged but is not an
	 * error.
	 */
	public void updateValues(String table, ContentValues cv, String where, String keyColumnValue) {
		SdmHandler.gLogger.putt("SQLiteHelper.updateValues\n");
		if (myDB == null) {
			SdmHandler.gLogger.putt("Opps! DB not opened!\n");
			return;
		}
		if (!myDB.isOpen()) {
			SdmHandler.gLogger.putt("database is not opened\n");
			return;
		}

		try {
			int iTotalUpdatedRows =  myDB.update(table, cv, where, new String[] {keyColumnValue});
			if (iTotalUpdatedRows == 0)
				SdmHandler.gLogger.putt("Row not updated!!!!!!!!! %d\n", iTotalUpdatedRows);
			SdmHandler.gLogger.putt("Updated row %d\n", iTotalUpdatedRows);
		} catch (SQLiteException se) {
			SdmHandler.gLogger.putt("Can't update data: %s\n", se.toString());
		}
	}

	/**
	 * No arguments are bound, so where must hold no ?; a null where updates every row.
	 */
	public void updateValues(String table, ContentValues cv, String where) {
		if (bSqlLog)
			SdmHandler.gLogger.putt("SQLiteHelper.updateValues\n");
		if (myDB == null) {
			SdmHandler.gLogger.putt("Opps! DB not opened!\n");
			return;
		}
		if (!myDB.isOpen()) {
			SdmHandler.gLogger.putt("database is not opened\n");
			return;
		}

		try {
			myDB.update(table, cv, where, null);
		} catch (SQLiteException se) {
			SdmHandler.gLogger.putt("Can't update data: %s\n", se.toString());
		}
		if (bSqlLog)
			SdmHandler.gLogger.putt("SQLiteHelper.updateData[END]\n");
	}

	/**
	 * When bStripN is true and headers[0] is N (any case), that header is skipped and data[i]
	 * pairs with headers[i + 1], so data is one element shorter. For example, [N, port, baud] with
	 * [COM3, 9600] gives {port: COM3, baud: 9600}. Returns -1 on failure.
	 */
	public long insertData(String table, String[] headers, String[] data, boolean bStripN) {
		long returnValue = -1;
		if (myDB == null) {
			SdmHandler.gLogger.putt("Opps! DB not opened!\n");
			return -1;
		}
		if (!myDB.isOpen()) {
			SdmHandler.gLogger.putt("database is not opened\n");
			return -1;
		}
		ContentValues cv = new ContentValues();
		int offset = 0;
		if (headers[0].equalsIgnoreCase("N") && bStripN)
			offset = 1;
		SdmHandler.gLogger.putt("strip column N - %s\n", bStripN?"yes":"no");
		SdmHandler.gLogger.putt("Header has %d columns\n", headers.length);
		SdmHandler.gLogger.putt("record has %d columns\n", data.length);
		for (int iIndex = offset; iIndex < headers.length; iIndex++) {
			// Names with / or # are put in double quotes in the caller's own array; the startsWith
			// check stops a later call from adding quotes twice.
			if ((headers[iIndex].contains("/") || headers[iIndex].contains("#")) && !headers[iIndex].startsWith("\""))
				headers[iIndex] = "\"" + headers[iIndex] + "\"";
			cv.put(headers[iIndex], data[iIndex - offset]);
		}

		try {
			returnValue = myDB.insertOrThrow(table, null, cv);
		} catch (SQLiteException se) {
			SdmHandler.gLogger.putt("Can't insert data: %s\n", se.toString());
		}

		return returnValue;
	}

	public void updateData(String table, String header, String data, String where) {
		if (bSqlLog)
			SdmHandler.gLogger.putt("SQLiteHelper.updateData\n");
		String sqlText;
		String theValue = data;
		if (myDB == null) {
			SdmHandler.gLogger.putt("Opps! DB not opened!\n");
			return;
		}
		if (!myDB.isOpen()) {
			SdmHandler.gLogger.putt("database is not opened\n");
			return;
		}

		Object[] bindArgs;
		// data must be non-null, since equalsIgnoreCase is called on it; "null" in any case stores
		// SQL NULL instead of the text.
		if (theValue.equalsIgnoreCase("null")) {
			sqlText = "UPDATE " + table + " SET " + header + " = NULL";
			bindArgs = new Object[0];
		} else {
			sqlText = "UPDATE " + table + " SET " + header + " = ?";
			bindArgs = new Object[] {theValue};
		}
		sqlText += ((where != null) ? (" WHERE " + where) : ";");
		if (bSqlLog)
			SdmHandler.gLogger.putt("SQL: %s\n", sqlText);
		try {
			myDB.execSQL(sqlText, bindArgs);
		} catch (SQLiteException se) {
			SdmHandler.gLogger.putt("Can't update data: %s\n", se.toString());
		}
	}

	/**
	 * Same as the list overload, but without the empty-name check, so each element of fields must
	 * be non-null.
	 */
	public boolean createTable(String tableName, String[] fields, String[] types) {
		SdmHandler.gLogger.putt("SQLiteHelper.createTable1\n");
		if (myDB == null) {
			SdmHandler.gLogger.putt("Opps! DB not opened!\n");
			return false;
		}
		if (!myDB.isOpen()) {
			SdmHandler.gLogger.putt("database is not opened\n");
			return false;
		}

		if ((fields == null) || (types == null) || (fields.length != types.length)) {
			SdmHandler.gLogger.putt("fields not detected. quit\n");
			return false;
		}
		String fieldsText = new String("(");
		for (int iIndex = 0; iIndex < fields.length; iIndex++) {
			String fieldName = fields[iIndex];
			String fieldType = types[iIndex];
			SdmHandler.gLogger.putt("%s:%s\n", fieldName, fieldType);
			if (iIndex != 0)
				fieldsText += ", ";
			// put quotes around field name if field has "-" inside
			if (fieldName.contains("-") && !fieldName.contains("\""))
				fieldsText += ("\"" + fieldName + "\"");
			else
				fieldsText += fieldName;
			fieldsText += (" " + fieldType);
		}
		fieldsText += ")";

		String sqlText = "CREATE TABLE " + tableName + " " + fieldsText;
		SdmHandler.gLogger.putt("SQL: %s\n", sqlText);
		try {
			myDB.execSQL(sqlText);
		} catch (SQLiteException se) {
			SdmHandler.gLogger.putt("Can't create table: %s\n", se.toString());
			return false;
		}
		return true;
	}

	public void updateData(String table, String header, long data, String where) {
		if (bSqlLog)
			SdmHandler.gLogger.putt("SQLiteHelper.updateData - long value\n");
		String sqlText;
		if (myDB == null) {
			SdmHandler.gLogger.putt("Opps! DB not opened!\n");
			return;
		}
		if (!myDB.isOpen()) {
			SdmHandler.gLogger.putt("database is not opened\n");
			return;
		}

		// The long is joined in as a numeric literal, so no binding is needed. For example,
		// updateData("dev", "ts", 42L, "id = 7") runs "UPDATE dev SET ts = 42 WHERE id = 7".
		sqlText = "UPDATE " + table + " SET " + header + " = " + data;
		sqlText += ((where != null) ? (" WHERE " + where) : ";");
		if (bSqlLog)
			SdmHandler.gLogger.putt("SQL: %s\n", sqlText);
		try {
			myDB.execSQL(sqlText);
		} catch (SQLiteException se) {
			SdmHandler.gLogger.putt("Can't update data: %s\n", se.toString());
		}
		if (bSqlLog)
			SdmHandler.gLogger.putt("SQLiteHelper.updateData[END]\n");
	}

}
