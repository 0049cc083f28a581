/*
 * Stores named values in a chain of scopes. Each scope maps slot names to a Slotr that holds the
 * value and a writable flag, and may point to a parent scope. Lookups and ClsSet check the local
 * map first and then recurse up the parent chain. Declarations, clearing and removal act only on
 * the local map and need FMutable unless forced. MemSetOrDecl differs from ClsSet in that it never
 * climbs the chain and creates a missing slot locally. EnslotvRecursive lists every visible slot,
 * with inner scopes hiding outer ones of the same name.
 */
package com.quanonia.android.rfs;

import com.quanonia.android.rfs.Lang.Rv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Scpv
{
	/**
	 * A readonly slot (fWritable false) can be reassigned or removed only with fForce.
	 */
	protected class Slotr // todo -- make it possible to completely empty the slot (even writable)
	{
		public Rv Rv		/*ro*/;
		public boolean fWritable		/*ro*/;
	}

	/**
	 * Controls declaring, clearing and removing slots; it does not block reassigning existing
	 * writable slots.
	 */
	protected final boolean FMutable		/*ro*/;
	protected final Map<String, Slotr> mpSlotrBySlot = new HashMap<>() /*roh*/;
	/**
	 * Null at the root. Lookups recurse through it with no visited check, so the chain must not
	 * form a cycle.
	 */
	public Scpv ScpvParent			/*ro*/;

	//
	// ctor
	//

	public Scpv(Scpv ScpvParent, boolean FMutable)
	{
		this.ScpvParent = ScpvParent;
		this.FMutable = FMutable;
	}

	/**
	 * Creates an immutable root scope.
	 */
	public Scpv()
	{
		this(false);
	}

	public Scpv(boolean FMutable)
	{
		this(null, FMutable);
	}

	public Scpv(Scpv ScpvParent)
	{
		this(ScpvParent, false);
	}

	//
	// class scope object
	//

	public Rv ClsSet(String slot, Rv value)
	{
		return ClsSet(slot, value, false);
	}

	/**
	 * The readonly check applies only when this scope owns the slot; otherwise the call and fForce
	 * pass to the parent. For example, if a child lacks x and its parent holds a readonly x, the
	 * parent throws unless fForce is set. Assignment is allowed even in non-mutable scopes.
	 */
	public Rv ClsSet(String slot, Rv value, boolean fForce)
	{
		// just a readonly check

		Slotr slotr = mpSlotrBySlot.get(slot);
		if (slotr != null)
		{
			if (!fForce && !slotr.fWritable)
				throw new RuntimeException("assignment to a readonly variable '"+slot+"'");
		}

		if (slotr != null)
			slotr.Rv = value;
		else if (ScpvParent != null)
			ScpvParent.ClsSet(slot, value, fForce);
		else
			throw new RuntimeException("assignment to an undeclared variable '"+slot+"'");

		return value;
	}

	/**
	 * Variables declared this way are writable.
	 */
	public Rv ClsDecl(String slot, Rv value)
	{
		return ClsDecl(slot, value, true);
	}

	public Rv ClsDecl(String slot, Rv value, boolean fWritable)
	{
		if (!FMutable)
			throw new RuntimeException("declaring variable '"+slot+"' in non-mutable scope");

		// Checks only this scope, so a slot with the same name in a parent is hidden rather than
		// rejected.
		if (FContainsSlotShallow(slot))
			throw new RuntimeException("declaring variable '"+slot+"' that already exists");

		Slotr slotr = new Slotr();
		slotr.fWritable = fWritable;
		slotr.Rv = value;

		mpSlotrBySlot.put(slot, slotr);

		return value;
	}

	public Rv ClsGet(String slot)
	{
		Slotr slotr = mpSlotrBySlot.get(slot);
		if (slotr != null)
			return slotr.Rv;

		if (ScpvParent != null)
			return ScpvParent.ClsGet(slot);

		throw new RuntimeException("reference to undefined variable '"+slot+"'");
	}

	//
	// class instance object (class object is a scope too -- the static scope (static properties))
	//

	public Rv MemSetOrDecl(String slot, Rv value)
	{
		return MemSetOrDecl(slot, value, true, false);
	}


	/**
	 * fForce skips both the readonly check and the mutability check. fWritable is applied only
	 * when a slot is created; an existing slot keeps its flag.
	 */
	public Rv MemSetOrDecl(String slot, Rv value, boolean fWritable, boolean fForce)
	{
		// Unlike ClsSet, parents are never consulted, so setting a name held only by a parent
		// creates a local slot that hides it.
		Slotr slotr = mpSlotrBySlot.get(slot);

		if (slotr != null) {
			// it might be a readonly assignment or it can be a mutation of writable slot

			if (!slotr.fWritable && !fForce) {
				throw new RuntimeException("assignment to a readonly member '"+slot+"'");
			}
		} else {
			// declaring a new slot

			if (!fForce && !FMutable) {
				throw new RuntimeException("declaring a member '"+slot+"' in non-mutable scope");
			}

			slotr = new Slotr();
			slotr.fWritable = fWritable;

			mpSlotrBySlot.put(slot, slotr);
		}

		slotr.Rv = value;

		return value;
	}

	public Rv MemGet(String slot)
	{
		Slotr slotr = mpSlotrBySlot.get(slot);
		if (slotr != null)
			return slotr.Rv;

		if (ScpvParent != null)
			return ScpvParent.MemGet(slot);

		throw new RuntimeException("reference to undefined member '"+slot+"'");
	}

	//
	// common
	//

	public boolean FContainsSlotShallow(String s)
		{ return mpSlotrBySlot.containsKey(s); }

	public int CslotShallow()
		{ return mpSlotrBySlot.size(); }

	/**
	 * Every slot is checked before anything is removed, so one readonly slot leaves the map
	 * untouched. Parents are not cleared.
	 */
	public void ClearShallow()
	{
		if (!FMutable)
			throw new RuntimeException("clearing a non-mutable scope");

		// alternatively we can remove only elements that are from FRF, not the builtins

		for (Slotr slotr : mpSlotrBySlot.values()) {
			if (!slotr.fWritable)
				throw new RuntimeException("removing a readonly member");
		}

		mpSlotrBySlot.clear();
	}

	/**
	 * Returns a new list of the local slots in HashMap iteration order, which is unspecified.
	 */
	public Iterable<Slotv> EnslotvGet()
	{
		List<Slotv> envnvList = new ArrayList<>();
		for (Map.Entry<String, Slotr> kv : mpSlotrBySlot.entrySet())
			envnvList.add(new Slotv(kv.getKey(), kv.getValue().Rv));
		return envnvList;
	}

	public Iterable<Slotv> EnslotvRecursive()
	{
		return EnslotvRecursive(new HashSet<String>());
	}

	/**
	 * The visited set is passed up the chain, so the innermost binding wins. For example, a child
	 * with x=1 and a parent with x=2 and y=3 yields x=1 and y=3.
	 */
	private Iterable<Slotv> EnslotvRecursive(Set<String> spSlotVisit)
	{
		List<Slotv> envnvList = new ArrayList<>();

		for (Slotv nv : EnslotvGet()) {
			if (spSlotVisit.contains(nv.slot))
				continue;

			spSlotVisit.add(nv.slot);
			envnvList.add(nv);
		}

		if (ScpvParent != null) {
			for (Slotv nv : ScpvParent.EnslotvRecursive(spSlotVisit))
				envnvList.add(nv);
		}

		return envnvList;
	}

	//
	// outliers
	//

	public void RemoveSlot(String slot)
	{
		RemoveSlot(slot, false);
	}

	/**
	 * fForce skips the mutability and readonly checks, but a missing local slot still throws;
	 * parents are never searched.
	 */
	public void RemoveSlot(String slot, boolean fForce)
	{
		if (!FMutable && !fForce)
			throw new RuntimeException("removing member '"+slot+"' from non-mutable scope");

		Slotr slotr = mpSlotrBySlot.get(slot);
		if (slotr == null)
			throw new RuntimeException("removing an undeclared member '"+slot+"'");

		if (!slotr.fWritable && !fForce)
			throw new RuntimeException("removing a readonly member '"+slot+"'");

		mpSlotrBySlot.remove(slot);
	}
}
