package com.quanonia.core.dal.controllers;

import com.annimon.stream.IntStream;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.tools.U;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An Abstract implementation for ORM Querying
 *
 *
 * @param <T> the Entity class
 */
public abstract class TableController<T>
{
	private static final String REPLACE_SQL = " OR REPLACE";
	private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(TableController.class);
	/**
	 * Static, so it is shared by every controller. Keys are the table name, or the table name plus
	 * " OR REPLACE", giving at most two statements per table.
	 */
	private static final Map<String, String> mpInsertQueryByTable = Collections.synchronizedMap(new HashMap<>());
	private IDbcon dbcon;

	/**
	 * The kind of database operation.
	 */
	public enum Kop
	{
		INSERT,
		DELETE,
		UPDATE
	}

	protected abstract String getTableName();

	protected abstract List<Object> getParamVector(T entity, Kop kop);

	protected abstract String[] getCreateColumnList();

	protected abstract String getUpdateList();

	protected abstract String getUpdateFilter();

	protected abstract String[] getSelectColumnList();

	protected abstract List<T> parseResultSet(List<Object[]> result);

    @Deprecated
    protected TableController()
    {

    }

	protected TableController(IDbcon dbcon)
	{
		this.dbcon = dbcon;
	}

	/**
	 * Inserts a new entity into the database.
	 *
	 * @param object the object
	 * @return the insert id, or -1 on failure
	 */
	public synchronized int insert(T object)
	{
		return insertOrReplaceI(object, false);
	}

	/**
	 * Inserts or replaces an entity in the database.
	 *
	 * @param object the object
	 * @return the insertOrReplace id, or -1 on failure
	 */
	public synchronized  int insertOrReplace(T object)
	{
		return insertOrReplaceI(object, true);
	}

	/**
	 * A cached statement is never rebuilt, so a table's create column list must not change. Any
	 * exception is logged and yields -1.
	 */
	private synchronized int insertOrReplaceI(T object, boolean replace)
	{
		String stColumns = U.stJoin(", ", getCreateColumnList());
		int idRecord = -1;
		String stTabn = getTableName();
		// queries are cached per table and per replace mode
		String stCacheKey = replace ? stTabn + REPLACE_SQL : stTabn;
		String stQuery = mpInsertQueryByTable.get(stCacheKey);
		if (stQuery == null) {
			String stOrReplace = replace ? REPLACE_SQL : "";
			// One placeholder per column; three columns give "@1, @2, @3".
			String stCreateIdList = U.stJoin(", ", IntStream.range(1, getCreateColumnList().length + 1).mapToObj(i -> "@" + i).toArray());
			stQuery = "INSERT" + stOrReplace +" INTO " + getTableName() + "(" + stColumns + ")" + " VALUES (" + stCreateIdList + ")";
			mpInsertQueryByTable.put(stCacheKey, stQuery);
		}
		try {
			// The connection's long row id is narrowed to int.
			idRecord = (int) dbconGet().insert(stQuery, getParamVector(object, Kop.INSERT).toArray());
		} catch(Exception e) {
			LOG.error("Error creating entity: " + object, e);
		}

		return idRecord;
	}

	/**
	 * Updates an entity (according to its unique id).
	 *
	 * @param object the object
	 */
	public synchronized void update(T object)
	{
		// The UPDATE parameter vector must put the key first as @1, with the fields following in
		// getUpdateList's numbering.
		String sql = "UPDATE " + getTableName() + " SET " + getUpdateList()  + " WHERE " + getUpdateFilter();
		dbconGet().exec(sql, getParamVector(object, Kop.UPDATE).toArray());
	}

	/**
	 * Deletes an entity out of the database.
	 *
	 * @param object the object
	 */
	public synchronized void delete(T object)
	{
		// Reuses the update filter, so the DELETE parameter vector must supply exactly its @1.
		String sql = "DELETE FROM " + getTableName() + " WHERE " + getUpdateFilter();
		dbconGet().exec(sql, getParamVector(object, Kop.DELETE).toArray());
	}

	/**
	 * Gets a list of entities based on the specified filter and parameters.
	 *
	 * @param filter the filter
	 * @param parms the parms
	 */
	public List<T> select(String filter, List<?> parms)
	{
		return selectWorker(filter, null, parms);
	}

	/**
	 * Returns all entities of the table.
	 *
	 * @return the list
	 */
	public List<T> list() {
		return selectWorker(null, null, null);
	}

	/**
	 * Returns at most the specified amount of entities.
	 *
	 * @param amount the amount
	 * @return the list
	 */
	public List<T> list(int amount) {
		// The amount is concatenated into the SQL; a zero amount gives LIMIT 0 and an empty list.
		return selectWorker(null, "LIMIT " + amount, null);
	}

	/**
	 * Filter and trailing clause are both optional; list(10) yields "SELECT ... FROM t  LIMIT 10".
	 * Null parms bind as an empty array.
	 */
	private List<T> selectWorker(String filter, String bottom, List<?> parms)
	{
		String stWhere = "";

		if(filter != null) {
			stWhere = "WHERE " + filter;
		}

		String stWhereBottom = stWhere;

		if(bottom != null) {
			 stWhereBottom = stWhereBottom + " " + bottom;
		}

		String sql = "SELECT " + U.stJoin(", ", getSelectColumnList()) + " FROM " + getTableName() + " " + stWhereBottom;
		return parseResultSet(dbconGet().query(sql, parms == null ? new Object[0] : parms.toArray()));
	}

	/**
	 * Gets the count of the entities whose filter matches the specified arguments.
	 *
	 * @param filter the filter
	 * @param parms the parms
	 * @return the total amount of Entities satisfying the specified query.
	 */
	public long count(String filter, List<?> parms)
	{
		String stWhere = "";
		if (filter != null) {
			stWhere = " WHERE " + filter;
		}
		String sql = "SELECT COUNT(*) FROM " + getTableName() + stWhere;

		List<Object[]> result = dbconGet().query(sql, parms == null ? new Object[0] : parms.toArray());
		// COUNT(*) arrives as a Long.
		return (long) (Long) result.get(0)[0];
	}

	/**
	 * Selects one entity from the database.
	 *
	 * @param filter the filter
	 * @param parms the parms
	 * @return the first matching entity, or null
	 */
	protected T selectOne(String filter, List<?> parms)
	{
		List<T> rgt = selectWorker(filter, null, parms);
		if(rgt != null && rgt.size() > 0) {
			return rgt.get(0);
		}
		else {
			return null;
		}
	}

	/**
	 * Selects one entity from the database.
	 *
	 * @param id the id
	 * @return the entity, or null
	 */
	public T selectOneById(int id)
	{
		// The update filter serves as the id filter, so its @1 must be the key column.
		List<T> rgt = selectWorker(getUpdateFilter(), null, Collections.singletonList(id));
		if(rgt != null && rgt.size() > 0) {
			return rgt.get(0);
		}
		else {
			return null;
		}
	}

	/**
	 * Selects one entity by id.
	 *
	 * @param id the id
	 * @return the entity, or null
	 */
	public T selectOneById(Integer id)
	{
		// A null id throws NullPointerException on unboxing.
		return selectOneById(id.intValue());
	}

	/**
	 * Gets the dbcon, falling back to the UI connection.
	 *
	 * @return the dbcon
	 */
	public IDbcon dbconGet()
	{
		// A connection given to the constructor wins. The deprecated no-arg constructors leave it
		// null, so the UI connection is used.
		if (dbcon != null) {
			return dbcon;
		}
		return MobileDeviceAPI.getInstance().dalGet().dbconUiGet();
	}




}
