/*
 * One-cell value representation: a single value and its storage class, exposed through the
 * row/column interface with each accepted index mapped to that cell. Every constructor passes
 * read-only to the base, so setItem and prmRemoveRow always throw IllegalAccessException and only
 * setItemIddqd can replace the value.
 */
package com.quanonia.core.model.values;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Yafo;
import com.quanonia.core.tools.Converter;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class SimpleValueRepresentation extends ValueRepresentationBase { 
	private Object myValue = null;
	private Class<?> storageClass;
	
	public <T> SimpleValueRepresentation(final T val, Class<T> klass) {
		super(true);
		
		this.myValue = val;
		this.storageClass = klass;
	}

	public SimpleValueRepresentation(Double val) {
		this(val, Double.class);
	}
	
	public SimpleValueRepresentation(Integer val) {
		this(val, Integer.class);
	}
	
	public SimpleValueRepresentation(String val) {
		this(val, String.class);
	}
	
	/**
	 * A null value typed as String, so stgc() is non-null even though the cell is empty.
	 */
	public static SimpleValueRepresentation Null() {
		return new SimpleValueRepresentation(null, String.class);
	}
	
	public Class<?> stgc() {
		return storageClass;
	}

	@Override
	public Object getItem(int row, int col, Class klass) throws ClassCastException {
		// Accepts the cell when either index is zero, so (0, 5) still reads the single value;
		// conversion failures surface as ClassCastException.
		if (row == 0 || col == 0) {
			try {
				return Converter.convert(myValue, klass);
			} catch (Exception ex) {
				throw new ClassCastException();
			}
		} else {
			throw new IndexOutOfBoundsException();
		}
	}

	@Override
	public void setItem(int row, int col, Object val) throws IllegalAccessException {
		if (this.isReadOnly) {
			throw new IllegalAccessException();
		} else {
			setItemIddqd(row, col, val, storageClass);
		}
	}	
	
	@Override
	public void setItemIddqd(int row, int col, Object val, Class<?> klass) {
		if (row == 0 || col == 0) {
			// stgc() afterwards reports the class passed here.
			this.storageClass = klass;
			this.myValue = val;
		} else {
			throw new IndexOutOfBoundsException();
		}
	}

	@Override
	public int crowGet() {
		return 1;
	}

	@Override
	public int ccolGet() {
		return 1;
	}

	@Override
	public void addRow() {
		// TODO exception?
	}

	@Override
	public void prmRemoveRow(int rowIndex) throws IllegalAccessException {
		if (this.isReadOnly) {
			throw new IllegalAccessException();
		} else if (rowIndex == 0) {
			this.myValue = null;
		} else {
			throw new IndexOutOfBoundsException();
		}
	}

	@Override
	public List getColumn(int ccol) {
		if (ccol == 0) {
			List col = new Vector(1);
			col.add(this.myValue);
			return col;
		} else {
			throw new IndexOutOfBoundsException();
		}
	}

	@Override
	public Iterator iterator() {
		// Yields exactly one element, which may be null.
		List col = new Vector(1);
		col.add(this.myValue);
		return col.iterator();
	}

	@Override
	public String ustGet(DataNode dnDst) {
		return Yafo.ustVrb(dnDst, this);
	}
}
