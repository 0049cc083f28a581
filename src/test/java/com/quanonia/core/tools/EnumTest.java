/*
 * Checks that Enum's combining and lookup helpers return the canonical instances, so that results
 * can be compared with == and that lookups work before the enum class has been initialised.
 */
package com.quanonia.core.tools;

import com.quanonia.core.model.values.Flgpl;
import com.quanonia.core.serv.update.Kau;
import com.quanonia.core.serv.update.Kupst;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class EnumTest
{
	/** Pldscman and Flgpl.fFlgplSet compare or/and results with ==. */
	@Test
	public void orAndGiveCanonicalValues()
	{
		Flgpl flgpl = Enum.or(Flgpl.Meta, Flgpl.Result, Flgpl.Col);
		// The combined id is the bitwise OR of the three flags' ids.
		assertEquals(0x43, flgpl.getId());
		// Combining in another order or grouping returns the very same instance, which is what
		// comparisons with == depend on.
		assertSame(flgpl, Enum.or(Flgpl.Col, Enum.or(Flgpl.Meta, Flgpl.Result)));
		assertSame(Flgpl.Meta, Enum.and(flgpl, Flgpl.Meta));
		// Two flags with no bit in common combine by and into NONE.
		assertSame(Flgpl.NONE, Enum.and(Flgpl.Meta, Flgpl.Result));
		assertTrue(flgpl.fFlgplSet(Flgpl.Result));
		assertFalse(flgpl.fFlgplSet(Flgpl.Sysp));
	}

	/** Updpac reads ids from its table before any constant of the class was touched. */
	@Test
	public void lookupBeforeClassInitialised()
	{
		// Looked up by id before any Kupst constant is used in this test; an unknown id such as 99
		// gives null rather than throwing.
		Kupst kupst = Enum.lookupEnum(Kupst.class, 4);
		Kau kau = Enum.parse("force", Kau.class);
		assertSame(Kupst.DOWNLOADED, kupst);
		assertSame(Kau.FORCE, kau);
		assertNull(Enum.lookupEnum(Kupst.class, 99));
		assertNull(Enum.parse("unknown", Kau.class));
	}
}
