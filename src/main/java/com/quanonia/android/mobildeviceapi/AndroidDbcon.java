package com.quanonia.android.mobildeviceapi;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;

import com.quanonia.core.abstracts.IDateHelper;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.DataAccessLayer;
import com.quanonia.core.dal.Dbcon;
import com.quanonia.core.dal.Erdb;
import com.quanonia.core.time.Dto;
import com.quanonia.core.tools.Enum;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * SQLite connection over the main file with the other files attached under their aliases.
 * Values are bound by type: Boolean as the text "true"/"false", Date as SQLite date text (UTC),
 * Dto as offset date text, Enum by its id. Read back, INTEGER gives Long, REAL Double, TEXT
 * String and BLOB byte[]. Parameters may be written @N, ?N or ?.
 * Every statement runs under the read side of rwlOpen, and lockForReadAndWrite holds its write
 * side, so a close and reopen inside lockForReadAndWrite is never seen by another thread.
 */
public class AndroidDbcon extends Dbcon {

	private final ReentrantReadWriteLock rwlOpen = new ReentrantReadWriteLock();
	private volatile SQLiteDatabase db;

	public AndroidDbcon(String stDbconName, Dfb dfbMain, Dfb... rgdfbAttached) {
		super(stDbconName, dfbMain, rgdfbAttached);
	}

	// open / close ===========================================================================

	/**
	 * A missing file is created, as SQLite does for an attached one.
	 */
	@Override
	public void open() {
		try {
			SQLiteDatabase dbNew = SQLiteDatabase.openDatabase(dfbMain.fpat, null,
					SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			try {
				// Attached files need the single connection of the rollback journal, and the files
				// are copied while open, so no data may wait in a wal file.
				dbNew.disableWriteAheadLogging();
				for (Dfb dfb : rgdfbAttached) {
					dbNew.execSQL("ATTACH DATABASE ? AS " + dfb.dbals, new Object[] { dfb.fpat });
				}
			} catch (RuntimeException e) {
				dbNew.close();
				throw e;
			}
			db = dbNew;
		} catch (SQLException e) {
			throw erdbFromSqlex("Cannot open " + stDbconName + " (" + dfbMain.fpat + ")", e);
		}
	}

	@Override
	public void createAndOpen() {
		open();
	}

	@Override
	public void close() {
		SQLiteDatabase dbClose = db;
		db = null;
		if (dbClose != null) {
			dbClose.close();
		}
	}

	@Override
	public boolean fOpen() {
		SQLiteDatabase dbCur = db;
		return dbCur != null && dbCur.isOpen();
	}

	private SQLiteDatabase dbGet() {
		SQLiteDatabase dbCur = db;
		if (dbCur == null) {
			throw new Erdb("Database connection is not open: " + stDbconName);
		}
		return dbCur;
	}

	// transactions ===========================================================================

	@Override
	public boolean fInTransaction() {
		SQLiteDatabase dbCur = db;
		return dbCur != null && dbCur.inTransaction();
	}

	@Override
	public void beginTransactionI() {
		try {
			dbGet().beginTransaction();
		} catch (SQLException e) {
			throw erdbFromSqlex("BEGIN", e);
		}
	}

	@Override
	public void commitTransactionI() {
		try {
			SQLiteDatabase dbCur = dbGet();
			dbCur.setTransactionSuccessful();
			dbCur.endTransaction();
		} catch (SQLException e) {
			throw erdbFromSqlex("COMMIT", e);
		}
	}

	/**
	 * Does nothing when no transaction is open, for example after a failed commit.
	 */
	@Override
	public void rollbackTransactionI() {
		try {
			if (fInTransaction()) {
				db.endTransaction();
			}
		} catch (SQLException e) {
			throw erdbFromSqlex("ROLLBACK", e);
		}
	}

	@Override
	public void lockForReadAndWrite(int mstsTxCurrent, final Runnable execRunnable) {
		txm.lockForReadAndWrite(mstsTxCurrent, new Runnable() {
			@Override
			public void run() {
				rwlOpen.writeLock().lock();
				try {
					execRunnable.run();
				} finally {
					rwlOpen.writeLock().unlock();
				}
			}
		});
	}

	// schema =================================================================================

	@Override
	public boolean fTabExists(DataAccessLayer.Tabd tabd) {
		// Table names are case-insensitive in SQLite.
		Long ctab = queryScalar("SELECT count(*) FROM " + dbalsFromTabd(tabd) + ".sqlite_master WHERE type = 'table' AND name = ? COLLATE NOCASE", tabd.tabn);
		return ctab != null && ctab > 0;
	}

	/**
	 * Boolean and DateTime get NUMERIC affinity, which keeps the stored "true"/"false" and date
	 * texts as text.
	 */
	@Override
	protected String dbtypnFromTypn(String typn) {
		switch (typn) {
			case DataAccessLayer.typnString:
			case DataAccessLayer.typnChar:
			case DataAccessLayer.typnTimeSpan:
				return "TEXT";
			case DataAccessLayer.typnByte:
			case DataAccessLayer.typnSByte:
			case DataAccessLayer.typnInt16:
			case DataAccessLayer.typnUInt16:
			case DataAccessLayer.typnInt32:
			case DataAccessLayer.typnUInt32:
			case DataAccessLayer.typnInt64:
			case DataAccessLayer.typnUInt64:
				return "INTEGER";
			case DataAccessLayer.typnSingle:
			case DataAccessLayer.typnDouble:
			case DataAccessLayer.typnDecimal:
				return "REAL";
			case DataAccessLayer.typnBoolean:
				return "BOOLEAN";
			case DataAccessLayer.typnDateTime:
				return "DATETIME";
			case DataAccessLayer.typnByteArray:
				return "BLOB";
			default:
				throw new Erdb("Unknown typn: " + typn);
		}
	}

	// statements =============================================================================

	/**
	 * Every row is read before returning; the list is never null.
	 */
	@Override
	public List<Object[]> query(String selectQuery, Object... args) {
		final String sqc = sqcFromSql(selectQuery);
		final Object[] rgsqarg = rgsqargFromRgarg(args);
		rwlOpen.readLock().lock();
		try {
			Cursor cursor = dbGet().rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
				@Override
				public Cursor newCursor(SQLiteDatabase dbCur, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery sqlq) {
					bind(sqlq, rgsqarg);
					return new SQLiteCursor(masterQuery, editTable, sqlq);
				}
			}, sqc, null, null);
			try {
				int ccol = cursor.getColumnCount();
				List<Object[]> rgrow = new ArrayList<Object[]>();
				// Stepping also runs statements without result columns, e.g. PRAGMA user_version = n.
				while (cursor.moveToNext()) {
					Object[] row = new Object[ccol];
					for (int icol = 0; icol < ccol; icol++) {
						row[icol] = valueFromCursor(cursor, icol);
					}
					rgrow.add(row);
				}
				return rgrow;
			} finally {
				cursor.close();
			}
		} catch (SQLException e) {
			throw erdbFromSqlex(sqc, e);
		} finally {
			rwlOpen.readLock().unlock();
		}
	}

	@Override
	public void exec(String insertQuery, Object... args) {
		final String sqc = sqcFromSql(insertQuery);
		final Object[] rgsqarg = rgsqargFromRgarg(args);
		rwlOpen.readLock().lock();
		try {
			SQLiteStatement stmt = dbGet().compileStatement(sqc);
			try {
				bind(stmt, rgsqarg);
				stmt.execute();
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			throw erdbFromSqlex(sqc, e);
		} finally {
			rwlOpen.readLock().unlock();
		}
	}

	/**
	 * The first column of the first row, or null when there is no row.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T> T queryScalar(String syntax, Object... args) {
		List<Object[]> rgrow = query(syntax, args);
		if (rgrow.isEmpty() || rgrow.get(0).length == 0) {
			return null;
		}
		return (T) rgrow.get(0)[0];
	}

	/**
	 * Runs a whole INSERT statement and returns the new row id (-1 when no row was inserted).
	 */
	@Override
	public long insert(String sqlInsert, Object... args) {
		final String sqc = sqcFromSql(sqlInsert);
		final Object[] rgsqarg = rgsqargFromRgarg(args);
		rwlOpen.readLock().lock();
		try {
			SQLiteStatement stmt = dbGet().compileStatement(sqc);
			try {
				bind(stmt, rgsqarg);
				return stmt.executeInsert();
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			throw erdbFromSqlex(sqc, e);
		} finally {
			rwlOpen.readLock().unlock();
		}
	}

	// helpers ================================================================================

	/**
	 * Rewrites the numbered @N placeholders to ?N outside quoted text and comments. Example:
	 * "Id = @2 AND Tag = '@1'" becomes "Id = ?2 AND Tag = '@1'".
	 */
	static String sqcFromSql(String sql) {
		if (sql.indexOf('@') < 0) {
			return sql;
		}
		StringBuilder bld = new StringBuilder(sql.length());
		int cch = sql.length();
		int ich = 0;
		while (ich < cch) {
			char ch = sql.charAt(ich);
			char chClose;
			if (ch == '\'' || ch == '"' || ch == '`') {
				chClose = ch;
			} else if (ch == '[') {
				chClose = ']';
			} else {
				chClose = 0;
			}
			if (chClose != 0) {
				// A doubled closing quote inside the text is read as two quoted parts in a row.
				int ichEnd = sql.indexOf(chClose, ich + 1);
				ichEnd = ichEnd < 0 ? cch : ichEnd + 1;
				bld.append(sql, ich, ichEnd);
				ich = ichEnd;
			} else if (ch == '-' && ich + 1 < cch && sql.charAt(ich + 1) == '-') {
				int ichEnd = sql.indexOf('\n', ich);
				ichEnd = ichEnd < 0 ? cch : ichEnd + 1;
				bld.append(sql, ich, ichEnd);
				ich = ichEnd;
			} else if (ch == '/' && ich + 1 < cch && sql.charAt(ich + 1) == '*') {
				int ichEnd = sql.indexOf("*/", ich + 2);
				ichEnd = ichEnd < 0 ? cch : ichEnd + 2;
				bld.append(sql, ich, ichEnd);
				ich = ichEnd;
			} else if (ch == '@' && ich + 1 < cch && Character.isDigit(sql.charAt(ich + 1))) {
				bld.append('?');
				ich++;
			} else {
				bld.append(ch);
				ich++;
			}
		}
		return bld.toString();
	}

	private static Object[] rgsqargFromRgarg(Object[] rgarg) {
		if (rgarg == null) {
			return new Object[0];
		}
		Object[] rgsqarg = new Object[rgarg.length];
		for (int i = 0; i < rgarg.length; i++) {
			rgsqarg[i] = sqargFromArg(rgarg[i]);
		}
		return rgsqarg;
	}

	/**
	 * Gives null, Long, Double, String or byte[]. Any other type is bound as its text.
	 */
	private static Object sqargFromArg(Object arg) {
		if (arg == null || arg instanceof String || arg instanceof byte[]) {
			return arg;
		}
		if (arg instanceof Boolean) {
			return ((Boolean) arg) ? "true" : "false";
		}
		if (arg instanceof Long || arg instanceof Integer || arg instanceof Short || arg instanceof Byte) {
			return ((Number) arg).longValue();
		}
		if (arg instanceof Double || arg instanceof Float) {
			return ((Number) arg).doubleValue();
		}
		if (arg instanceof Date) {
			return dateHelperGet().formatSQLite((Date) arg);
		}
		if (arg instanceof Dto) {
			return dateHelperGet().stFromDto((Dto) arg);
		}
		if (arg instanceof Enum) {
			return (long) ((Enum) arg).getId();
		}
		return arg.toString();
	}

	private static IDateHelper dateHelperGet() {
		return MobileDeviceAPI.getInstance().getDateHelper();
	}

	/**
	 * Binds by position: rgsqarg[0] is parameter 1, so ?N and @N take the Nth value.
	 */
	private static void bind(SQLiteProgram prog, Object[] rgsqarg) {
		for (int i = 0; i < rgsqarg.length; i++) {
			Object sqarg = rgsqarg[i];
			int iParam = i + 1;
			if (sqarg == null) {
				prog.bindNull(iParam);
			} else if (sqarg instanceof Long) {
				prog.bindLong(iParam, (Long) sqarg);
			} else if (sqarg instanceof Double) {
				prog.bindDouble(iParam, (Double) sqarg);
			} else if (sqarg instanceof byte[]) {
				prog.bindBlob(iParam, (byte[]) sqarg);
			} else {
				prog.bindString(iParam, (String) sqarg);
			}
		}
	}

	private static Object valueFromCursor(Cursor cursor, int icol) {
		switch (cursor.getType(icol)) {
			case Cursor.FIELD_TYPE_NULL:
				return null;
			case Cursor.FIELD_TYPE_INTEGER:
				return cursor.getLong(icol);
			case Cursor.FIELD_TYPE_FLOAT:
				return cursor.getDouble(icol);
			case Cursor.FIELD_TYPE_BLOB:
				return cursor.getBlob(icol);
			default:
				return cursor.getString(icol);
		}
	}

	/**
	 * The SQLite exception stays the cause; a constraint violation gets error code 19.
	 */
	private static Erdb erdbFromSqlex(String stSqc, SQLException e) {
		Erdb erdb = new Erdb(e.getMessage(), stSqc, e);
		if (e instanceof SQLiteConstraintException) {
			erdb.errorCode = Erdb.ER_SQLITE_CONSTRAINT;
		}
		return erdb;
	}
}
