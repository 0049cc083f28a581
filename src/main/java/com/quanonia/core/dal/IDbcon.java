/*
 * Contract for one database connection: opening and closing, low-level transaction steps,
 * callback-based transactions with a wait value, schema changes, and SQL with bound values. The
 * controllers reach the database through it, and Txm drives its transaction steps.
 */
package com.quanonia.core.dal;

import com.quanonia.core.dal.controllers.AttachmentController;

import java.util.List;

public interface IDbcon
{
	void open();
	void close();

	boolean fOpen();
	boolean fInTransaction();
	/**
	 * Txm.txx calls these as begin, then commit or rollback, while holding its mutex.
	 */
	void beginTransactionI();
	void rollbackTransactionI();
	void commitTransactionI();

	<TResult> TResult txx(Txm.Txc2<TResult> txc);
	<TResult> TResult txx(int mstsTxCurrent, Txm.Txc2<TResult> txc);
	void txx(Txm.Txc txc);
	void txx(int mstsTxCurrent, Txm.Txc txc);
	void lockForReadAndWrite(int mstsTxCurrent, Runnable execRunnable);

	void vacuum();

	AttachmentController attachmentmanGet();

	boolean fTabExists(DataAccessLayer.Tabd tabd);

	void updateSchema(DataAccessLayer.Tabd tabdTarget, DataAccessLayer.Tabd tabdOld);

	void createTable(DataAccessLayer.Tabd tabd);

	void dropTable(String stTableName);

	List<Object[]> query(String selectQuery, Object... queryStringBoundValues);

	void exec(String insertQuery, Object... queryStringBoundValues);

	<T> T queryScalar(String syntax, Object... queryStringBoundValues);

	long insert(String tablename, Object... queryStringBoundValues);

	DataAccessLayer.Tabd tabdGet(String stTableName);

	void createUniqueIndex(String indexName, DataAccessLayer.Tabd tabd, String[] ind);

	String stDbconNameGet();

	void createAndOpen();
}
