package com.quanonia.core.tools;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

public class StringToolTest
{
	/** true: parts trimmed, empty ones dropped (colours, groups); false: split as is (paths). */
	@Test
	public void rgstSplitFlag()
	{
		assertArrayEquals(new String[] {"1", "2", "3"}, StringTool.rgstSplit(" 1, 2,, 3 ,", ',', true));
		assertArrayEquals(new String[] {"..", "", " a", ""}, StringTool.rgstSplit("..// a/", '/', false));
	}
}
