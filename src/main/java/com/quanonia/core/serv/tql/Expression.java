/*
 * Holds one expression string and classifies it into an ExpressionLevel by how the string starts.
 * The answer is cached in level on the first getLevel call.
 */
package com.quanonia.core.serv.tql;

import com.quanonia.core.tools.StringTool;
import com.quanonia.core.tools.U;

public class Expression
{

    private static final String LEVEL_TWO_PREFIX = "=";
    private static final String LEVEL_THREE_PREFIX = "{";
    private static final String STATIC_PREFIX = "STATIC";
    private static final String SELECT_PREFIX = "SELECT";

    private String text;
    /**
     * level stays null until getLevel runs. text is never reassigned after construction, so the
     * cached level stays valid.
     */
    private ExpressionLevel level = null;

    public Expression(String text)
    {
        this.text = text;
    }

    public String getText()
    {
        return text;
    }

    public boolean isValid()
    {
        return !StringTool.isNullOrEmpty(text);
    }

    public ExpressionLevel getLevel()
    {
        if (level != null)
        {
            return level;
        }

        // The checks run in order. "{" gives THREE, then "=" gives TWO, then text passing either
        // U.startsWithIgnoreCase check gives THREE, and anything else gives ONE. For example,
        // "=SUM" is TWO and "SUM" is ONE.
        if (text.startsWith(LEVEL_THREE_PREFIX))
        {
            level = ExpressionLevel.THREE;
        }
        else
        {
            if (text.startsWith(LEVEL_TWO_PREFIX))
            {
                level = ExpressionLevel.TWO;
            }
            else
            {
                if ((U.startsWithIgnoreCase(text, SELECT_PREFIX))
                    || (U.startsWithIgnoreCase(text, STATIC_PREFIX)))
                {
                    level = ExpressionLevel.THREE;
                }
                else
                {
                    level = ExpressionLevel.ONE;
                }
            }
        }

        return level;

    }

    @Override
    public String toString()
    {
        // toString calls getLevel, so printing an expression also fills the cache.
        return getText() + ", level: " + getLevel();
    }
}
