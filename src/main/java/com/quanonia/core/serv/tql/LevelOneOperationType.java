/*
 * Lists the level-one operation names as values of the project's own Enum class, each made by
 * createValue with a number, a label and this class. LevelOneOperation matches expression text
 * against these labels.
 */
package com.quanonia.core.serv.tql;

import com.quanonia.core.tools.events.AssertNotInDb;

@AssertNotInDb
public class LevelOneOperationType extends com.quanonia.core.tools.Enum {

    /**
     * The numbers run from 0 to 12 with no gaps or repeats. Each label is spelled exactly as its
     * constant name, in upper case, and that is the text an expression must be to select it.
     */
    public static final LevelOneOperationType SHOW   = createValue(0, "SHOW", LevelOneOperationType.class);
    public static final LevelOneOperationType SUM    = createValue(1, "SUM", LevelOneOperationType.class);
    public static final LevelOneOperationType COUNT  = createValue(2, "COUNT", LevelOneOperationType.class);
    public static final LevelOneOperationType COUNT2 = createValue(3, "COUNT2", LevelOneOperationType.class);
    public static final LevelOneOperationType MUL    = createValue(4, "MUL", LevelOneOperationType.class);
    public static final LevelOneOperationType AVG    = createValue(5, "AVG", LevelOneOperationType.class);
    /**
     * LevelOneOperation never compares text with this label, so "EXPR", like any unmatched text,
     * is evaluated by ExprOperation.
     */
    public static final LevelOneOperationType EXPR   = createValue(6, "EXPR", LevelOneOperationType.class);
    public static final LevelOneOperationType QUERY  = createValue(7, "QUERY", LevelOneOperationType.class);
    public static final LevelOneOperationType GUID   = createValue(8, "GUID", LevelOneOperationType.class);
    public static final LevelOneOperationType TYPEOF = createValue(9, "TYPEOF", LevelOneOperationType.class);
    public static final LevelOneOperationType REF    = createValue(10, "REF", LevelOneOperationType.class);
    public static final LevelOneOperationType FIRST  = createValue(11, "FIRST", LevelOneOperationType.class);
    public static final LevelOneOperationType URLENCODE  = createValue(12, "URLENCODE", LevelOneOperationType.class);
}
