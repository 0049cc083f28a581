/*
 * The three levels that Expression.getLevel assigns from an expression's leading text.
 */
package com.quanonia.core.serv.tql;

public enum ExpressionLevel
{

    ONE,
    TWO,
    THREE;
}
