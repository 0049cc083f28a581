package com.quanonia.core.dal.entities;

/**
 * Tvr: the version of one server table, one row of VersionInfoList.
 *
 *
 */
public class Tvr implements EntityBase {
	private String tableName;
	/**
	 * Boxed, so a row without a version reads back as null.
	 */
	private Integer tableVersion;

	public Tvr() {
	}

	public Tvr(String tableName) {
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public Integer getTableVersion() {
		return tableVersion;
	}

	public void setTableVersion(Integer tableVersion) {
		this.tableVersion = tableVersion;
	}
}
