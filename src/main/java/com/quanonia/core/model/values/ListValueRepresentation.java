/*
 * Single-column value representation over a java List, created on the first addRow when it is
 * constructed without one. A null backing list behaves as zero rows: crowGet returns 0, and
 * getColumn and iterator yield an empty list. setItem and prmRemoveRow refuse to write when
 * read-only, while setItemIddqd skips that check.
 */
package com.quanonia.core.model.values;

import com.quanonia.core.tools.Converter;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ListValueRepresentation extends ValueRepresentationBase {

  private List myValue;

  public ListValueRepresentation(boolean isReadOnly) {
    super(isReadOnly);
    this.myValue = null;
  }

  public ListValueRepresentation(List value, boolean isReadOnly) {
    super(isReadOnly);
    myValue = value;
  }

  @Override
  public <T> T getItem(int iRow, int iCol, Class<? extends T> type) {
    // On an empty list an out-of-range request returns null instead of throwing; with 3 rows,
    // getItem(3, 0, type) throws IndexOutOfBoundsException.
    if (iRow >= crowGet() || iCol > 0) { //ignoring iCol;
      if (crowGet() != 0) {
        throw new IndexOutOfBoundsException();
      }
      return null;
    }

    // Any conversion failure is reported as ClassCastException, and the original cause is not
    // attached.
    try {
      return (T) Converter.convert(myValue.get(iRow), type);
    } catch (Exception exc) {
      throw new ClassCastException();
    }
  }

  @Override
  public void setItem(int iRow, int iCol, Object value) throws IllegalAccessException {
    if (isReadOnly) {
      throw new IllegalAccessException();
    }
    setItemIddqd(iRow, iCol, value, null);
  }

  @Override
  public void setItemIddqd(int iRow, int iCol, Object value, Class<?> typeStg) {
    // The row must already exist, so appending means calling addRow first and then writing to row
    // crowGet() - 1.
    if (iRow >= crowGet() || iCol > 0) {
      throw new IndexOutOfBoundsException();
    }
    myValue.set(iRow, value);
  }

  @Override
  public void addRow() {
    if (myValue == null) {
      myValue = new Vector();
    }
    // Appends a null placeholder that the caller then fills through setItem.
    myValue.add(null);
  }

  @Override
  public int crowGet() {
    return myValue == null ? 0 : myValue.size();
  }

  @Override
  public int ccolGet() {
    return 1;
  }

  @Override
  public void prmRemoveRow(int iRow) throws IllegalAccessException {
    if (isReadOnly) {
      throw new IllegalAccessException();
    }
    // The null check comes first, because a null backing list has no rows to remove.
    if (myValue == null || iRow >= crowGet()) {
      throw new IndexOutOfBoundsException();
    }
    myValue.remove(iRow);
  }

  @Override
  public List getColumn(int iColumn) {
    if (iColumn > 0) { // ignoring iColumn
      throw new IndexOutOfBoundsException();
    }
    // Returns the live backing list, not a copy, so changes made through it show up in this
    // representation.
    return myValue == null ? Collections.emptyList() : myValue;
  }

  @Override
  public Iterator<Object> iterator() {
    List collection = myValue;
    if (myValue == null) { //assign empty list in other case
      collection = Collections.emptyList();
    }
    return collection.iterator();
  }
}
