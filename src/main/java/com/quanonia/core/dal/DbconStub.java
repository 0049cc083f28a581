/*
 * Implements IDbcon with no database behind it. Every command does nothing; it reports itself
 * closed, outside any transaction and without tables; and lookups return null, zero or an empty
 * result.
 */
package com.quanonia.core.dal;

import com.quanonia.core.dal.controllers.AttachmentController;

import java.util.Vector;

public class DbconStub implements IDbcon {
    @Override
    public void createAndOpen() {
    }

    @Override
    public void open() {
    }

    @Override
    public void close() {
    }

    @Override
    public void beginTransactionI() {
    }

    @Override
    public void createTable(DataAccessLayer.Tabd tabd) {
    }

    @Override
    public void createUniqueIndex(String stName, DataAccessLayer.Tabd tabd, String[] rgcoln) {
    }

    @Override
    public void dropTable(String name) {
    }

    @Override
    public void commitTransactionI() {
    }

    @Override
    public void rollbackTransactionI() {
    }

    @Override
    public boolean fOpen() {
        return false;
    }

    @Override
    public boolean fInTransaction() {
        return false;
    }

    @Override
    public boolean fTabExists(DataAccessLayer.Tabd tabd) {
        return false;
    }

    @Override
    public String stDbconNameGet() {
        return "stub";
    }

    @Override
    public void exec(String stSql, Object... args) {
    }

    @Override
    public DataAccessLayer.Tabd tabdGet(String tabn) {
        // Callers get null here instead of the Erdb that Dbcon throws for unknown tables.
        return null;
    }

    @Override
    public long insert(String stSql, Object... args) {
        return 0;
    }

    @Override
    public <T> T queryScalar(String stSql, Object... args) {
        return null;
    }

    @Override
    public Vector<Object[]> query(String stSql, Object... args) {
        // A fresh empty Vector rather than null, so callers can iterate the result without a null
        // check.
        return new Vector<Object[]>();
    }

    @Override
    public void updateSchema(DataAccessLayer.Tabd tabdOld, DataAccessLayer.Tabd tabdNew) {
    }

    @Override
    public void txx(int msecIdleTimeout, Txm.Txc txc) {
    }

    @Override
    public void txx(Txm.Txc txc) {
    }

    @Override
    public <TResult> TResult txx(int msecIdleTimeout, Txm.Txc2<TResult> txc) {
        // Returns null whatever TResult is, so callers expecting a wrapper type must handle null
        // before unboxing.
        return null;
    }

    @Override
    public <TResult> TResult txx(Txm.Txc2<TResult> txc) {
        return null;
    }

    @Override
    public void lockForReadAndWrite(int msecIdleTimeout, Runnable run) {
    }

    @Override
    public AttachmentController attachmentmanGet() {
        // Returns null, where Dbcon builds a controller.
        return null;
    }

    @Override
    public void vacuum() {

    }
}
