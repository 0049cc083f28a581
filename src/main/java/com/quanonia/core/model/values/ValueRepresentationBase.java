package com.quanonia.core.model.values;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Yafo;
import com.quanonia.core.tools.StringTool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ValueRepresentationBase {
	/**
	 * Fixed at construction; setItemIddqd and addRow do not check it.
	 */
	protected final boolean isReadOnly;
	
	protected ValueRepresentationBase(boolean rodo){
		isReadOnly=rodo;
	}

	public int iColValueGet(){
		// The value column is the last one and the key column the one before it: 3 columns give
		// value 2 and key 1, while 1 or 0 columns give 0 for both.
		int cur =  ccolGet(); 
		return Math.max(0, cur-1);
	}

	public int iColKeyGet() {
		return Math.max(0, iColValueGet()-1);
	}
	
	public abstract <T> T getItem(int row, int col, Class<? extends T> klass) throws ClassCastException;

    // returns the default value when the item is missing or cannot be converted
    public <T> T getItem(int row, int col, Class<? extends T> klass, T defaultValue) {
        try {
            // Any exception, index errors included, yields the default.
            return getItem(row,  col, klass);
        } catch (Exception ex) {
        	return defaultValue;
        }
    }
    
	public abstract void setItem(int row, int col, Object val) throws IllegalAccessException;

	public abstract void setItemIddqd(int row, int col, Object val, Class<?> klass);

	public abstract int crowGet();
	public abstract int ccolGet();

	public abstract void addRow();

	public abstract void prmRemoveRow(int crow) throws IllegalAccessException;
	
	public abstract List getColumn(int ccol);

	public abstract Iterator<Object> iterator();

	public boolean isReadOnly() {
		return isReadOnly;
	}

	/**
	 * Transforms the values to a string for display.
	 *
	 * If there is only one column, the rows are separated with comma.
	 * Otherwise the non-null items of a row are separated with comma
	 * and the rows with newline.
	 */
	public String ustGet(DataNode dnDst) {
		int crow = crowGet();
		int ccol = ccolGet();
		Object item;
        List arStrItem;
        List arStrRow;
        // Null cells are dropped here, so [a, null, c] becomes "a, c".
        if (ccol > 1) {
			arStrRow = new ArrayList<>();
			for (int row = 0; row < crow; ++row) {
            	arStrItem = new ArrayList<>();
            	for (int col = 0; col < ccol; ++col) {
            		// A missing cell, or one that fails to convert, yields null and is skipped.
            		item = getItem(row, col, Object.class, null) ;
            		if (item != null) {
            			// The item's runtime class, not a storage class, is passed to the
            			// formatter.
            			arStrItem.add(Yafo.ustVrb(dnDst, this, item.getClass(), row, col));
            		}
	            }
            	arStrRow.add(StringTool.join(", ", arStrItem));
	        }
			return StringTool.join("\n", arStrRow);
		} else {
			arStrRow = new ArrayList<>();
            for (int row = 0; row < crow; ++row) {
    			item = getItem(row, 0, Object.class, null);
            	// Null rows stay as empty entries, so a, null, c becomes "a, , c".
            	arStrRow.add(
        			(item != null) ? Yafo.ustVrb(dnDst, this, item.getClass(), row, 0) : ""
    			);
            }
            return StringTool.join(", ", arStrRow);
		}
	}
}
