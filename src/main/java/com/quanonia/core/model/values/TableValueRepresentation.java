/*
 * Table value representation over a list of rows, each row a Vector of cells, where rows may
 * differ in length. The column count is the longest row, and getColumn pads shorter rows with
 * null. The constructor marks it read-only, so setItem and prmRemoveRow always throw
 * IllegalAccessException, while setItemIddqd writes without that check.
 */
package com.quanonia.core.model.values;

import com.quanonia.core.tools.Converter;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class TableValueRepresentation extends ValueRepresentationBase {
	private List myValue = null;
	
	public TableValueRepresentation(List val) {
		super(true);
		this.myValue = val;
	}

	@Override
	public int ccolGet() {
        int c = 0;
        if (myValue == null || myValue.isEmpty()) {
            c = 0;
        } else {
            // Starts at the smallest int so the loop's max gives the longest row, e.g. row sizes 2
            // and 3 give 3.
            c = Integer.MIN_VALUE;
            for (int row = 0; row < myValue.size(); ++row) {
                c = Math.max(c, ((Vector) myValue.get(row)).size());
            }
        }
		return c;
	}
	
	@Override
	public int crowGet() {
		int r = 0;
		if (myValue == null || myValue.isEmpty()) {
			r = 0;
		} else {
			r = myValue.size();
		}
		return r;
	}
	
	@Override
	public Object getItem(int row, int col, Class klass) throws ClassCastException {
		if (row < crowGet() && col < ccolGet()) {
			try {
				return Converter.convert(((Vector) myValue.get(row)).get(col), klass);
			} catch (Exception ex) {
				throw new ClassCastException();
			}
		} else if (crowGet() == 0 && ccolGet() == 0) {
			return null;
		} else {
			throw new IndexOutOfBoundsException();
		}
	}

	@Override
	public void setItem(int row, int col, Object val) throws IllegalAccessException {
		if (this.isReadOnly) {
			throw new IllegalAccessException();
		} else {
			setItemIddqd(row, col, val, null);
		}
	}
	
	@Override
	public void setItemIddqd(int row, int col, Object val, Class<?> klass) {
		if (row < crowGet() && col < ccolGet()) {
			((Vector) myValue.get(row)).set(col, val); // TODO types?
		} else {
			throw new IndexOutOfBoundsException();
		}
	}

	@Override
	public void addRow() {
		// Appends an empty row, which leaves ccolGet unchanged until cells are added to it.
		myValue.add(new Vector());
	}

	@Override
	public void prmRemoveRow(int rowIndex) throws IllegalAccessException {
		if (this.isReadOnly) {
			throw new IllegalAccessException();
		} else if (rowIndex < crowGet()) {
			myValue.remove(rowIndex);
		} else {
			throw new IndexOutOfBoundsException();
		}
	}
	
	@Override
	@SuppressWarnings("rawtypes")
	public List getColumn(int ccol) throws IndexOutOfBoundsException {
		if (ccol < ccolGet()) {
			if (myValue == null) {
				return new Vector();	
			} else {
				List col = new Vector();
				for (int row = 0; row < myValue.size(); ++row) {
					// A row shorter than ccol contributes null here.
					Vector r = (Vector) myValue.get(row);
					col.add(ccol < r.size() ? r.get(ccol) : null);
				}
				return col;
			}
		} else {
			throw new IndexOutOfBoundsException();
		}
	}
	
	@Override
	public Iterator iterator() {
		// Iterates the rows themselves, each a Vector, not the individual cells.
		return myValue.iterator();
	}
}
