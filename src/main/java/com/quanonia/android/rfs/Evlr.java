/*
 * Evaluates a parsed program by walking its statement tree. Each ProcessX method handles one node
 * kind and returns an Rv, and every nested evaluation goes back through RvEvalFromStm, which
 * checks the optional deadline and turns stray exceptions into Errt tied to the failing statement.
 * The constructor uses reflection over Rtapi's nested public Rt classes to build the built-in
 * types and their native methods, and binds them by name in a runtime scope that encloses the
 * global scope. The current scope lives in Symscpv and is swapped with Let/Dispose for blocks and
 * user calls. Return, break and continue travel as EvlrU exceptions up to the loop or call that
 * consumes them.
 */
package com.quanonia.android.rfs;

import com.quanonia.android.rfs.Lang.Payloadnproc;
import com.quanonia.android.rfs.Lang.Payloaduproc;
import com.quanonia.android.rfs.Lang.Rv;
import com.quanonia.android.rfs.Lang.Slotstm;
import com.quanonia.android.rfs.Lang.Stm;
import com.quanonia.android.rfs.Lang.Stmand;
import com.quanonia.android.rfs.Lang.Stmassign;
import com.quanonia.android.rfs.Lang.Stmblock;
import com.quanonia.android.rfs.Lang.Stmboollit;
import com.quanonia.android.rfs.Lang.Stmbreak;
import com.quanonia.android.rfs.Lang.Stmcall;
import com.quanonia.android.rfs.Lang.Stmcontinue;
import com.quanonia.android.rfs.Lang.Stmdiv;
import com.quanonia.android.rfs.Lang.Stmdot;
import com.quanonia.android.rfs.Lang.Stmdtflit;
import com.quanonia.android.rfs.Lang.Stmeq;
import com.quanonia.android.rfs.Lang.Stmfloatlit;
import com.quanonia.android.rfs.Lang.Stmfor;
import com.quanonia.android.rfs.Lang.Stmforeach;
import com.quanonia.android.rfs.Lang.Stmgt;
import com.quanonia.android.rfs.Lang.Stmgte;
import com.quanonia.android.rfs.Lang.Stmif;
import com.quanonia.android.rfs.Lang.Stmindex;
import com.quanonia.android.rfs.Lang.Stmintlit;
import com.quanonia.android.rfs.Lang.Stmlistlit;
import com.quanonia.android.rfs.Lang.Stmlt;
import com.quanonia.android.rfs.Lang.Stmlte;
import com.quanonia.android.rfs.Lang.Stmmaplit;
import com.quanonia.android.rfs.Lang.Stmmul;
import com.quanonia.android.rfs.Lang.Stmneq;
import com.quanonia.android.rfs.Lang.Stmnot;
import com.quanonia.android.rfs.Lang.Stmor;
import com.quanonia.android.rfs.Lang.Stmplus;
import com.quanonia.android.rfs.Lang.Stmprocd;
import com.quanonia.android.rfs.Lang.Stmprog;
import com.quanonia.android.rfs.Lang.Stmreturn;
import com.quanonia.android.rfs.Lang.Stmstringlit;
import com.quanonia.android.rfs.Lang.Stmsub;
import com.quanonia.android.rfs.Lang.Stmtrace;
import com.quanonia.android.rfs.Lang.Stmuplus;
import com.quanonia.android.rfs.Lang.Stmusub;
import com.quanonia.android.rfs.Lang.Stmvar;
import com.quanonia.android.rfs.Lang.Stmvard;
import com.quanonia.android.rfs.U.IDisposable;
import com.quanonia.android.rfs.U.Sym;
import com.quanonia.android.rfs.prp.Pr;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Stack;

/**
 * Subclasses supply only println, the sink for trace output; all evaluation logic is fixed here,
 * and one instance keeps its scopes and running-statement state between calls.
 */
public abstract class Evlr implements IProgv<Rv>
{
	// the running program, if any, so runtime errors can refer to it
	public Stmprog OstmprogRunning()
	{	return statementRunning instanceof Stmprog ? (Stmprog)statementRunning : null;
	}

	/**
	 * The slot name under which the receiver is stored, both in each user-call scope and in the
	 * runtime scope; RvThis reads it from the current scope.
	 */
	public static final String SLOT_THIS = "$this";

	/**
	 * Root Rv built around an Rtrt payload. RvRtCreateFromRt passes it as the first constructor
	 * argument of each built-in type's Rv, and PrTstoFromRvI falls back to its payload to format
	 * values whose Orvp is not a runtime type.
	 */
	public Rv RvRtrt;

	public Env Env;

	// variable scopes
	//
	protected Sym<Scpv> Symscpv = new Sym<Scpv>();

	// because of this the interpreter is 'not reentrant'
	//
	private Stm statementRunning;

	/**
	 * A call statement is pushed for the length of each native or user call and popped in a
	 * finally, so the stack matches the current call nesting even when a callee throws.
	 */
	public final Stack<Stm> StackstmCall;

    /**
     * Rv whose payload is the Rtapi instance; its Scpv is the outermost scope holding built-in
     * types by name, and its payload's mprvByRtyRt maps each Rt class to the one Rv that Rvrt
     * returns.
     */
    private final Rv runtimeValue;
    /**
     * Enclosed by the runtime scope and installed as the first value of Symscpv; FGlobal tests
     * against it by identity.
     */
    private final Scpv globalScope;

	/**
	 * The order of steps matters: RvRtrt must exist before any RvRtCreateFromRt call because each
	 * new Rv takes it, and Rtapi is created first so its scope and type map exist for every later
	 * BindRvRt. Rtfunction is bound before the recursive walk, which reuses it for every native
	 * method value.
	 */
	public Evlr()
	{
		{
			Rtrt rtrt = new Rtrt();
			{
				// Initialized before it is wrapped, so the root Rv holds a ready Rtrt.
				rtrt.init(this);
				// the root runtime type is its own runtime type
				RvRtrt = Rv.RvCreateWithRvpSelf(rtrt, false);
			}
		}

		StackstmCall = new Stack<Stm>();

		// runtime object holding the built-in types and functions
		runtimeValue = RvRtCreateFromRt(Rtapi.class);
		// The scope carried by the Rtapi value becomes the runtime scope for all built-in names.
		Scpv scopeRuntime = runtimeValue.Scpv;
		// Registers Rtapi by its own name in its own scope and in the class-to-Rv map.
		BindRvRt(scopeRuntime, runtimeValue);

		// global scope, enclosed by the runtime scope
		{
			globalScope = new Scpv(scopeRuntime, true);

			// The runtime object is its own $this in the runtime scope.
			runtimeValue.Scpv.MemSetOrDecl(Evlr.SLOT_THIS, runtimeValue, false, true);
		}

		// Bound ahead of the walk because BindRvRtChildrenFromRvRtRecursive creates native
		// function values with Rtfunction and, when it meets the Rtfunction nested class, takes
		// the Rv from here instead of binding a second one.
		BindRvRtFromRtyRt(scopeRuntime, Rtapi.Rtfunction.class);

		// Binds every nested public type below Rtapi, depth first, each into the scope of its
		// enclosing type's Rv.
		BindRvRtChildrenFromRvRtRecursive(runtimeValue);

		// Evaluation starts in the global scope; blocks and user calls push further scopes on top
		// of it.
		Symscpv.Set(globalScope);
	}

	/**
	 * The scope that variable reads, declarations and plain assignments act on; it changes as
	 * blocks and user calls enter and leave.
	 */
	public Scpv ScpvCurrent()
    {
        return this.Symscpv.V;
    }

	/**
	 * False inside any block, even a top-level one, because ProcessBlock always installs a fresh
	 * scope.
	 */
	public boolean FGlobal()
    {
        return this.Symscpv.V == globalScope;
    }

	public Rv RvThis()
	{
		return Symscpv.V.MemGet(SLOT_THIS);
	}

	/**
	 * Operators decide an operand's type by comparing its Orvp against the Rv returned here, by
	 * reference, so each built-in type must be registered exactly once.
	 */
	public Rv Rvrt(Class<? extends Rt> rty)
	{
		return ((Rtapi)runtimeValue.Payload).mprvByRtyRt.get(rty);
	}

	/**
	 * Called by BindRvRt for each bound type; it writes into the same map that Rvrt reads.
	 */
	public void AddRtapi(Class<? extends Rt> rty, Rv rv)
	{
		((Rtapi)runtimeValue.Payload).mprvByRtyRt.put(rty, rv);
	}

    /**
     * Adds a name to the outermost runtime scope.
     */
    public void AddRvToRuntime(String strSlot, Rv rv)
    {
    	runtimeValue.Scpv.MemSetOrDecl(strSlot, rv, false, true);
    }

    /**
     * Declares the name in the global scope with ClsDecl, unlike AddRvToRuntime, which goes
     * through MemSetOrDecl.
     */
    public void AddRvToGlobal(String strSlot, Rv rv)
    {
    	globalScope.ClsDecl(strSlot, rv);
    }

	/**
	 * For the type held in rvt's payload, first binds each nested public Rt subclass into rvt's
	 * scope and recurses into it, then exposes each eligible public instance method of that class
	 * as a native function value in the same scope. Nesting depth in the Java classes sets the
	 * recursion depth.
	 */
	private void BindRvRtChildrenFromRvRtRecursive(Rv rvt)
	{
		Class<? extends Rt> rty = ((Rt)rvt.Payload).getClass();
		Scpv scope = rvt.Scpv;

		for(Class<?> rtyChild : rty.getDeclaredClasses())
		{
			// Only public nested classes that extend Rt become script types; other nested classes
			// are ignored.
			if(Modifier.isPublic(rtyChild.getModifiers()) && Rt.class.isAssignableFrom(rtyChild))
			{
				// construct a rt child instance for all public native types in class
				Rv rvChild = rtyChild != Rtapi.Rtfunction.class
					? BindRvRtFromRtyRt(scope, (Class<? extends Rt>)rtyChild)
					: Rvrt(Rtapi.Rtfunction.class); // re-use the already bound function type

				// The child's own nested types and methods go into the child's scope, not the
				// parent's.
				BindRvRtChildrenFromRvRtRecursive(rvChild);
			}
		}

		for (Method rmi : rty.getDeclaredMethods())
		{
			// public instance method declared by this class
			if (Modifier.isPublic(rmi.getModifiers()) && !Modifier.isStatic(rmi.getModifiers()) && !rmi.isBridge() && !Rt.FNapi(rmi))
			{
				// add native functions in class as native function objects
				String strSlot = SlotFromRmi(rmi);

				// The Payloadnproc keeps the Rt instance from rvt's payload, so the Java method
				// later runs on that instance.
				Payloadnproc pnp = new Payloadnproc(this, (Rt)rvt.Payload, rmi);
				Rv rvProc = Rtapi.Rtfunction.NapiNew(Rtapi.Rtfunction.class, this, pnp);
				scope.MemSetOrDecl(strSlot, rvProc, false, true);
			}
		}

	}

	/**
	 * The script name is the Java method name unchanged, e.g. a method named length binds the slot
	 * length.
	 */
	private static String SlotFromRmi(Method rmi)
	{
		String strMethod = rmi.getName();
		return strMethod;
	}

	/**
	 * Creates the type's Rv, binds it by name in scope, and returns it so the caller can recurse
	 * into it.
	 */
	private Rv BindRvRtFromRtyRt(Scpv scope, Class<? extends Rt> rty)
	{
		Rv rvRt = RvRtCreateFromRt(rty);
		BindRvRt(scope, rvRt);

		return rvRt;
	}

	/**
	 * Registers the same Rv both by name in scope and by class in the type map, so a script lookup
	 * by name and Rvrt by class return the same object.
	 */
	private void BindRvRt(Scpv scope, Rv rvRt)
	{
		Class<? extends Rt> rty = ((Rt)rvRt.Payload).getClass();
		String strRtn = Rt.RtnFromRtyRt(rty);

		scope.MemSetOrDecl(strRtn, rvRt, false, true);
		AddRtapi(rty, rvRt);
	}

	/**
	 * The Rt class needs an accessible no-argument constructor. The Rv is built before rt.init
	 * runs, and any reflection or init failure is rethrown unchecked, which aborts the Evlr
	 * constructor.
	 */
	private Rv RvRtCreateFromRt(Class<? extends Rt> rtClass)
	{
		try
		{
			Rt rt = rtClass.newInstance();
			Rv rv = new Rv(RvRtrt, rt);
			rt.init(this);

			return rv;
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Null means no deadline; it is set only while RunWithTimeOut is active.
	 */
	private Date timeOut;

	/**
	 * Top-level entry point. It records stm so OstmprogRunning can name the program in errors,
	 * turns a return, break or continue that escaped everything into an Errt, and clears the
	 * record in finally, so OstmprogRunning returns null once Run ends.
	 */
	public void Run(Stm stm)
	{
		try
		{
			statementRunning = stm;

			RvEvalFromStm(stm);
		}
		catch(EvlrU.Ectm ectm)
		{
			MisplacedEctm(ectm);
		}
		finally
		{
			statementRunning = null;
		}
	}

	public void RunWithTimeOut(Stm stm, int nSeconds)
	{
		// Deadline in milliseconds from now, e.g. 5 seconds gives now + 5000 ms. It is checked
		// only when RvEvalFromStm starts a statement, so a single long native call runs to its end
		// before the timeout is seen.
		timeOut = new Date(new Date().getTime() + (nSeconds * 1000));
		try
		{
			Run(stm);
		}
		finally
		{
			// Cleared so a later plain Run has no deadline.
			timeOut = null;
		}
	}

	/**
	 * Always throws, and reports the statement that raised the signal rather than the one that
	 * caught it.
	 */
	private void MisplacedEctm(EvlrU.Ectm ectm)
	{	throw new Errt(OstmprogRunning(), ectm.stmOrigin, "misplaced " + ectm);
	}

	// Evaluates a statement
	// throws Errt for any runtime error
	//
	public Rv RvEvalFromStm(Stm stm)
	{
		// Ectm and Errt pass through untouched: Ectm must reach the loop or call that consumes it,
		// and rewrapping an Errt at each level would replace the innermost statement with an outer
		// one. Any other exception, including the timeout below, becomes an Errt naming this
		// statement and the running program.
		try
		{
			if(timeOut != null)
				if(new Date().getTime() > timeOut.getTime())
					throw new RuntimeException("Evaluation timed out");

			// The node calls back the ProcessX method on this evaluator that matches its kind.
			return stm.Process(this);
		}
		catch(EvlrU.Ectm e)
		{	throw e;
		}
		catch(Errt err)
		{	throw err;
		}
		// we do this so that uncaught evaluator errors have statements
		catch(Exception e)
		{	throw new Errt(OstmprogRunning(), stm, e.getMessage(), e);
		}
	}

	/**
	 * The cast is unchecked, so a wrong payload type fails at the caller's own cast; e.g. an if
	 * whose condition is an int throws ClassCastException in ProcessIf, which the enclosing
	 * RvEvalFromStm reports as an Errt on the if statement.
	 */
	public <T> T PayloadEvalFromStm(Stm stm)
	{	return (T)RvEvalFromStm(stm).Payload;
	}

	@Override public Rv ProcessProg(Stmprog prog)
	{
		// No scope is opened here; the body's own block does that.
		return RvEvalFromStm(prog.StmBody);
	}

	@Override public Rv ProcessBlock(Stmblock stmBlock)
	{
		Rv rvRet;
		// Each block gets a scope enclosed by the current one, and Dispose in finally restores the
		// previous scope even when a return, break, continue or error leaves the block.
		IDisposable idScope = Symscpv.Let(new Scpv(Symscpv.V, true));
		try
		{
			// An empty block evaluates to undefined; otherwise the block's value is its last
			// statement's value.
			rvRet = Rvrt(Rtapi.Rtundefined.class);

			for(Stm stm : stmBlock.Rgstm)
				rvRet = RvEvalFromStm(stm);
		}
		finally
		{
			idScope.Dispose();
		}
		return rvRet;
	}

	@Override public Rv ProcessAssign(Stmassign stmAssign)
	{
		// Three assignable forms: declaration, plain variable, and member. Anything else is
		// rejected.
		if (stmAssign.StmLeft instanceof Stmvard)
		{
			Stmvard stmvard = (Stmvard)stmAssign.StmLeft;

			// declare first
			RvEvalFromStm(stmvard);

			Rv rvRight = RvEvalFromStm(stmAssign.StmRight);
			Rv rvLeft = Symscpv.V.ClsSet(stmvard.Stmvar.Slot, rvRight);

			return rvLeft;
		}
		else if(stmAssign.StmLeft instanceof Stmvar)
		{
			Stmvar stmvar = (Stmvar)stmAssign.StmLeft;

			// The right side is evaluated before the store; stmAssign.FIddqd is passed through to
			// ClsSet as given.
			Rv rvRight = RvEvalFromStm(stmAssign.StmRight);

			Rv rvLeft = Symscpv.V.ClsSet(stmvar.Slot, rvRight, stmAssign.FIddqd);

			return rvLeft;
		}
		else if (stmAssign.StmLeft instanceof Stmdot)
		{
			Stmdot stmdot = (Stmdot)stmAssign.StmLeft;

			// The object is evaluated before the right side, so side effects run left to right.
			Rv rvDotLeft = RvEvalFromStm(stmdot.Stm);
			Rv rvRightValue = RvEvalFromStm(stmAssign.StmRight);

			// The value stored is whatever the object's own scope returns from MemSetOrDecl.
			return rvDotLeft.Scpv.MemSetOrDecl(stmdot.Slot, rvRightValue, true, stmAssign.FIddqd);
		}
		else
		{
			// Other left sides end here, and RvEvalFromStm reports this as an Errt.
			throw new RuntimeException("not an l-value");
		}
	}

	// ProcessDot will evaluate an object element getter, e.g. obj.v
	//
	@Override public Rv ProcessDot(Stmdot stm)
	{
		// A plain member read; the receiver captured by the private overload is discarded.
		return ProcessDot(stm, new Rv[1]);
	}

	@Override public Rv ProcessIndex(Stmindex stm)
	{
		throw new RuntimeException("unexpected stm");
	}

	@Override public Rv ProcessFor(Stmfor stm)
	{
		// Init runs once in the current scope, since no loop scope is opened, so its variables
		// stay visible after the loop.
		if(stm.StmInit!=null)
		{
			RvEvalFromStm(stm.StmInit);
		}

		// A missing condition loops until break; a present one must have a Boolean payload.
		while(stm.StmCond==null || (Boolean)PayloadEvalFromStm(stm.StmCond))
		{
			if (stm.StmBody != null)
			{
				try
				{
					RvEvalFromStm(stm.StmBody);
				}
				catch(EvlrU.EctmContinue continueExc)
				{
					// proceed with update statement
				}
				catch(EvlrU.EctmBreak breakExc)
				{
					// Break leaves at once; the update is not evaluated. A return exception is not
					// caught here and passes to the enclosing call.
					break; // and don't evaluate the update statement
				}
			}

			if(stm.StmUpdate!=null)
			{
				RvEvalFromStm(stm.StmUpdate);
			}
		}

		return Rvrt(Rtapi.Rtundefined.class);
	}

	@Override public Rv ProcessForeach(Stmforeach stmForOf)
	{
		// The list expression is evaluated once, before the loop variable is declared.
		Rv rvList = RvEvalFromStm(stmForOf.StmListExpr);

		// Declared in the current scope, so after the loop it keeps the last element; with an
		// empty list it stays undefined.
		Symscpv.V.ClsDecl(stmForOf.Stmvard.Stmvar.Slot, Rvrt(Rtapi.Rtundefined.class));

		// The list's payload is iterated directly as Iterable<Rv>.
		Iterable<Rv> rgvalue =  Rt.Payload(Rtapi.Rtlist.class, rvList);

		for (Rv rvElt : rgvalue)
		{
			try
			{
				// assign the element to the loop variable
				Symscpv.V.ClsSet(stmForOf.Stmvard.Stmvar.Slot, rvElt);

				RvEvalFromStm(stmForOf.StmBody);
			}
			catch(EvlrU.EctmContinue continueExc)
			{
				continue;
			}
			catch(EvlrU.EctmBreak breakExc)
			{
				break;
			}
		}

		return Rvrt(Rtapi.Rtundefined.class);
	}

	@Override public Rv ProcessMaplit(Stmmaplit stm)
	{
		List<Slotv> mpNvs = new ArrayList<Slotv>();
		{
			// Entry values are evaluated in source order; how repeated keys are handled is left to
			// Rtmap.NapiNew.
			for(Slotstm slotstm : stm.Rgslotstm)
			{
				Rv rvSlot = RvEvalFromStm(slotstm.Stm);
				mpNvs.add(new Slotv(slotstm.Slot, rvSlot));
			}
		}
		return Rtapi.Rtmap.NapiNew(this, mpNvs);
	}

	@Override public Rv ProcessListlit(Stmlistlit stm)
	{
		List<Rv> mpNvs = new ArrayList<Rv>();
		{
			// Elements are evaluated left to right, and an error in one stops the rest.
			for(Stm stmChild : stm.Rgstm)
			{
				Rv rvSlot = RvEvalFromStm(stmChild);
				mpNvs.add(rvSlot);
			}
		}
		return Rtapi.Rtlist.NapiNew(this, mpNvs);
	}

	/**
	 * The one-element array is an out-parameter: it hands the evaluated left object to
	 * ProcessCall, which uses it as the receiver.
	 */
	private Rv ProcessDot(Stmdot stm, Rv[] rvThis)
    {
        Rv rvLeft = RvEvalFromStm(stm.Stm);
        rvThis[0] = rvLeft;

        // The member is read from the left object's own scope.
        return rvLeft.Scpv.MemGet(stm.Slot);
    }

    // 'stack' is needed for preventing recursion
    //
    public String TstoFromRv(Rv rv)
    {
		// A fresh stack per top-level call, so only the values under formatting count as
		// recursion; the result is rendered at width 80.
		Stack<Rv> stackRvs = new Stack<Rv>();
		Pr pr = PrTstoFromRvI(rv, stackRvs);
        return pr.ToString(80);
    }

	// recurses forever if recursion in objects, so we must always pass in a stack as this function is public
    //
    public Pr PrTstoFromRvI(Rv rv, Stack<Rv> stackRvRecursion)
    {
		// prevent circular references
		if(stackRvRecursion.contains(rv))
			return Pr.Lit("<<recursion>>");

		// A value already on the stack, i.e. being formatted further up, prints as <<recursion>>.
		// Push and pop in finally keep the stack holding only ancestors, so two siblings that
		// share a child each print it in full.
		try
		{
			stackRvRecursion.push(rv);

			// rt or obj?
            boolean FRt = Rt.FRvRt(rv.Orvp);
            // If obj, use the root rt to format it
			Rv rvRt = FRt ? rv.Orvp : this.RvRtrt;
			// A value whose Orvp is a runtime type is formatted by that type; any other value goes
			// to the root type.
			Rt rtRt = (Rt)rvRt.Payload;

			return rtRt.NapiTstoFromRvI(rv, stackRvRecursion);
		}
		finally
		{
			stackRvRecursion.pop();
		}
    }

	@Override public Rv ProcessTrace(Stmtrace stm)
	{
		StringBuilder lstb = new StringBuilder();
		// Each component is evaluated and formatted before the next is evaluated, and the parts
		// are joined with ", " into one println line.
		for (Stm stmComp : stm.Rgstm)
		{
			if (lstb.length() != 0)
				lstb.append(", ");

			String str = TstoFromRv(RvEvalFromStm(stmComp));
			lstb.append(str);
		}

		this.println(lstb.toString());

		return Rvrt(Rtapi.Rtundefined.class);
	}

	@Override public Rv ProcessIf(Stmif If)
	{
		// The condition must have a Boolean payload; the if's value is the value of the branch
		// taken.
		if((Boolean)PayloadEvalFromStm(If.StmCond))
		{
			// THEN
			return RvEvalFromStm(If.StmThen);
		}
		else
		{
			// ELSE
			return If.StmElse!=null ? RvEvalFromStm(If.StmElse) : Rvrt(Rtapi.Rtundefined.class);
		}
	}

	// the return value travels to the caller inside the thrown exception
	@Override public Rv	ProcessReturn(Stmreturn foo)
	{
		// With no expression the value is undefined. ProcessCall catches this for user functions;
		// at top level Run reports it as misplaced.
		throw new EvlrU.EctmReturn(foo, foo.StmExpr == null ?  Rvrt(Rtapi.Rtundefined.class) : RvEvalFromStm(foo.StmExpr));
	}

	/**
	 * Caught by the nearest for or foreach; inside a function body with no loop, ProcessCall
	 * reports it as misplaced.
	 */
	@Override public Rv ProcessContinue(Stmcontinue foo)
	{	throw new EvlrU.EctmContinue(foo);
	}

	@Override public Rv ProcessBreak(Stmbreak foo)
	{	throw new EvlrU.EctmBreak(foo);
	}

	/**
	 * Native parameters declared as Rv get the value itself, all others its payload; e.g. a String
	 * parameter receives the string payload, with no type check until the Java method is invoked.
	 */
	private Object RtpaylEvalFromStm(Class<?> rtp, Stm stm)
	{
		// Rv parameters get the value itself, others its payload
		Object pd = rtp==Rv.class ? RvEvalFromStm(stm) : PayloadEvalFromStm(stm);
		return pd;
	}


    private boolean fRatrtThis(Method rmi, int iParam)
    {
        Annotation[][] rgrgatea =  rmi.getParameterAnnotations();
        Annotation[] rgatea = rgrgatea[iParam];
        for(Annotation atea : rgatea)
        {
            if (atea instanceof RatrtThis)
            {
                return true;
            }
        }
        return false;
    }

    @Override public Rv ProcessCall(Stmcall stmcall)
	{
		// The null runtime value serves as the "no receiver" marker; rvRet later holds the
		// receiver and finally the call's result.
		Rv rvRet = Rvrt(Rtapi.Rtnull.class);
		Rv rvProc = null;

		if(stmcall.StmProc instanceof Stmdot)
		{
			Rv[] rvThis = new Rv[1];
			rvProc = ProcessDot((Stmdot)stmcall.StmProc, rvThis);
			// the object left of the dot becomes 'this'
			rvRet = rvThis[0];
		}
		else
		{
			rvProc = RvEvalFromStm(stmcall.StmProc);
		}

		// built-in native call
		if (rvProc.Payload instanceof Payloadnproc)
		{
			Payloadnproc proc = (Payloadnproc)rvProc.Payload;

			// Build the arguments list
			List<Object> lstobjArgs = new ArrayList<Object>();
			int iParamCall = 0;
			// Walks the Java parameters in order. The evaluator parameter gets this, a parameter
			// Rt.FThisFromRpi accepts gets the receiver, and every other parameter takes the next
			// script argument. For example, f(Evlr, receiver, String) called as obj.f("x") builds
			// [this, obj, "x"] with iParamCall ending at 1.
			for(int iParam=0; iParam < proc.RmiNative.getParameterTypes().length; iParam++)
			{
				Class<?> rtp = proc.RmiNative.getParameterTypes()[iParam];

				if(Rt.FEvlrFromRpi(rtp))
				{
					lstobjArgs.add(this);
				}
				else if (Rt.FThisFromRpi(rtp, proc.RmiNative.getParameterAnnotations()[iParam]))
				{
					// Calling an instance-style native through a plain name fails here, since no
					// receiver was captured.
					if (rvRet == Rvrt(Rtapi.Rtnull.class))
					{
						throw new RuntimeException("Instance method called without an object");
					}
					lstobjArgs.add(rvRet);
				}
				else
				{
					if (stmcall.RgstmParam.length <= iParamCall)
					{
						throw new RuntimeException("missing argument #" + iParam + " from call");
					}
					lstobjArgs.add(RtpaylEvalFromStm(rtp, stmcall.RgstmParam[iParamCall]));
					iParamCall++;
				}

			}

			// Extra script arguments are rejected here without being evaluated.
			if(stmcall.RgstmParam.length != iParamCall)
				throw new RuntimeException("Function expects " + iParamCall + " arguments, but got " + stmcall.RgstmParam.length);

        	StackstmCall.push(stmcall);
        	try
        	{
				// Arguments were evaluated before the push, so an error in an argument is not
				// counted as inside the call.
				rvRet = proc.DgCall(lstobjArgs.toArray());
			}
			finally
			{
				StackstmCall.pop();
			}
		}
		else if (rvProc.Payload instanceof Payloaduproc)
		{
			Payloaduproc proc = (Payloaduproc)rvProc.Payload;

			// new scope for the parameters, enclosed by the closure scope
			Scpv scopeCallee = new Scpv(proc.ScpvClosure, true);

			// declare fixed list of arguments as variables in new scope
			for(int i = 0; i < proc.Stmprocd.RgstmvardArg.length; i++)
			{
				if(stmcall.RgstmParam.length <= i)
					throw new RuntimeException("missing argument '" + proc.Stmprocd.RgstmvardArg[i].Stmvar.Slot + "' from call");

				// Arguments are evaluated left to right in the caller's scope, because the current
				// scope has not been switched yet.
				scopeCallee.ClsDecl(proc.Stmprocd.RgstmvardArg[i].Stmvar.Slot, RvEvalFromStm(stmcall.RgstmParam[i]));
			}

			// Checked after the loop, so surplus arguments are never evaluated; missing ones fail
			// inside the loop.
			if (stmcall.RgstmParam.length != proc.Stmprocd.RgstmvardArg.length)
				throw new RuntimeException("Function expects " + proc.Stmprocd.RgstmvardArg.length + " arguments, but got " + stmcall.RgstmParam.length);

			// $this is the dotted receiver, or the null value for a plain call.
			scopeCallee.ClsDecl(Evlr.SLOT_THIS, rvRet, false);

			StackstmCall.push(stmcall);
			try
			{
				IDisposable idScope = this.Symscpv.Let(scopeCallee);
				try
				{
					// enter function body
					rvRet = RvEvalFromStm(proc.Stmprocd.StmBody);
				}
				catch (EvlrU.EctmReturn ret)
				{
					rvRet = ret.Rv;
				}
				catch(EvlrU.Ectm e)
				{
					// A break or continue that leaves the function body is reported here rather
					// than passed to a loop in the caller.
					MisplacedEctm(e);
				}
				finally
				{
					// The caller's scope comes back before the call stack is popped, even on
					// error.
					idScope.Dispose();
				}
			}
			finally
			{
				StackstmCall.pop();
			}
		}
		else
		{
			// Reached when the callee is not a function, e.g. calling an int.
			throw new RuntimeException("Invalid proc");
		}
		return rvRet;
	}

	@Override public Rv ProcessVar(Stmvar stmVar)
	{
		// Lookup goes through the current scope with ClsGet.
		return Symscpv.V.ClsGet(stmVar.Slot);
	}

	@Override public Rv ProcessVard(Stmvard stmDeclare)
	{
		// A fresh declaration always starts as undefined.
		return Symscpv.V.ClsDecl(stmDeclare.Stmvar.Slot, Rvrt(Rtapi.Rtundefined.class));
	}

	@SuppressWarnings({ "unchecked" })
	@Override public Rv ProcessDtflit(Stmdtflit foo)
	{
		// Each literal kind wraps its parsed payload under its type class; the numeric, boolean
		// and string literals below follow the same pattern.
		return Rtapi.Rtdtf.NapiNew(Rtapi.Rtdtf.class, this, foo.rgdtfp);
	}

	@SuppressWarnings({ "unchecked" })
	@Override public Rv ProcessIntlit(Stmintlit foo)
	{
		return Rtapi.Rtint.NapiNew(Rtapi.Rtint.class, this, foo.Payloadsc);
	}

	@SuppressWarnings({ "unchecked" })
	@Override public Rv ProcessBoollit(Stmboollit foo)
	{
		return Rtapi.Rtbool.NapiNew(Rtapi.Rtbool.class, this, foo.Payloadsc);
	}

	@SuppressWarnings({ "unchecked" })
	@Override public Rv ProcessStringlit(Stmstringlit foo)
	{
		return Rtapi.Rtstring.NapiNew(Rtapi.Rtstring.class, this, foo.Payloadsc);
	}

	@SuppressWarnings({ "unchecked" })
	@Override public Rv ProcessFloatlit(Stmfloatlit foo)
	{
		return Rtapi.Rtfloat.NapiNew(Rtapi.Rtfloat.class, this, foo.Payloadsc);
	}

	// @return a function with the current scope as its closure
	@SuppressWarnings({ "unchecked" })
	@Override public Rv ProcessProcd(Stmprocd foo)
	{
		// The closure is the scope current at the moment the literal is evaluated, which
		// ProcessCall later encloses with each call's scope.
		Payloaduproc pu = new Payloaduproc(Symscpv.V, foo);
		return Rtapi.Rtfunction.NapiNew(Rtapi.Rtfunction.class, this, pu);
	}

	@SuppressWarnings({ "unchecked" })
	@Override public Rv ProcessNot(Stmnot foo)
	{
		// The operand must carry a Boolean payload.
		boolean ff = (Boolean)PayloadEvalFromStm(foo.Stm);
		boolean nn = !ff;
		return Rtapi.Rtbool.NapiNew(Rtapi.Rtbool.class, this, nn);
	}

	@SuppressWarnings({ "unchecked" })
	@Override public Rv ProcessAnd(Stmand foo)
	{
		// Java's && short-circuits, so the right side is not evaluated when the left is false,
		// e.g. false && f() never calls f.
		boolean aa = ((Boolean)PayloadEvalFromStm(foo.StmLeft) && (Boolean)PayloadEvalFromStm(foo.StmRight));
		return Rtapi.Rtbool.NapiNew(Rtapi.Rtbool.class, this, aa);
	}

	@SuppressWarnings({ "unchecked" })
	@Override public Rv ProcessOr(Stmor foo)
	{
		// Likewise the right side is skipped when the left is true.
		boolean oo = ((Boolean)PayloadEvalFromStm(foo.StmLeft) || (Boolean)PayloadEvalFromStm(foo.StmRight));
		return Rtapi.Rtbool.NapiNew(Rtapi.Rtbool.class, this, oo);
	}

	@SuppressWarnings({ "unchecked" })
	@Override public Rv ProcessLt(Stmlt foo)
	{
		Rv rvLeft = RvEvalFromStm(foo.StmLeft);
		Rv rvRight = RvEvalFromStm(foo.StmRight);

		boolean ll = isLessThanOrThrow(rvLeft, rvRight, "<", false);
		return Rtapi.Rtbool.NapiNew(Rtapi.Rtbool.class, this, ll);
	}

	@SuppressWarnings({ "unchecked" })
	@Override public Rv ProcessGt(Stmgt foo)
	{
		// Evaluates the right operand first and tests right < left, e.g. 3 > 2 becomes
		// isLessThan(2, 3) = true; the swap flag keeps the error message in source order.
		Rv rvLeft = RvEvalFromStm(foo.StmRight);
		Rv rvRight = RvEvalFromStm(foo.StmLeft);

		boolean gg = isLessThanOrThrow(rvLeft, rvRight, ">", true);
		return Rtapi.Rtbool.NapiNew(Rtapi.Rtbool.class, this, gg);
	}

	@SuppressWarnings({ "unchecked" })
	@Override public Rv ProcessLte(Stmlte foo)
	{
		Rv rvLeft = RvEvalFromStm(foo.StmLeft);
		Rv rvRight = RvEvalFromStm(foo.StmRight);

		// Less-than is tried first, so a pair that isLessThan cannot order throws before equality
		// is checked; 2 <= 2 gives false || true = true.
		boolean rr = isLessThanOrThrow(rvLeft, rvRight, "<=", false) || valuesEqual(rvLeft, rvRight);
		return Rtapi.Rtbool.NapiNew(Rtapi.Rtbool.class, this, rr);
	}

	@SuppressWarnings({ "unchecked" })
	@Override public Rv ProcessGte(Stmgte foo)
	{
		Rv rvLeft = RvEvalFromStm(foo.StmLeft);
		Rv rvRight = RvEvalFromStm(foo.StmRight);

		// Tests right < left, then equality, e.g. 5 >= 3 is isLessThan(3, 5) = true.
		boolean rr = isLessThanOrThrow(rvRight, rvLeft, ">=", true) || valuesEqual(rvLeft, rvRight);
		return Rtapi.Rtbool.NapiNew(Rtapi.Rtbool.class, this, rr);
	}

	@SuppressWarnings({ "unchecked" })
	@Override public Rv ProcessEq(Stmeq foo)
	{
		Rv rvLeft = RvEvalFromStm(foo.StmLeft);
		Rv rvRight = RvEvalFromStm(foo.StmRight);

		boolean rr = valuesEqual(rvLeft, rvRight);
		return Rtapi.Rtbool.NapiNew(Rtapi.Rtbool.class, this, rr);
	}

	@SuppressWarnings({ "unchecked" })
	@Override public Rv ProcessNeq(Stmneq foo)
	{
		Rv rvLeft = RvEvalFromStm(foo.StmLeft);
		Rv rvRight = RvEvalFromStm(foo.StmRight);

		// Errors from valuesEqual propagate, so != throws for the same pairs that == does.
		boolean rr = !valuesEqual(rvLeft, rvRight);
		return Rtapi.Rtbool.NapiNew(Rtapi.Rtbool.class, this, rr);
	}

	@SuppressWarnings({ "unchecked" })
	@Override public Rv ProcessUsub(Stmusub foo)
	{
		Rv rv = RvEvalFromStm(foo.Stm);

		// Types are told apart by comparing Orvp with the registered type Rv. Integer negation
		// wraps, so -2147483648 negates to itself.
		if (rv.Orvp == Rvrt(Rtapi.Rtint.class))
		{
			Integer nInt = Rtapi.Rtint.Payload(Rtapi.Rtint.class, rv);
			nInt = -nInt;
			return Rtapi.Rtint.NapiNew(Rtapi.Rtint.class, this, nInt);
		}
		else if (rv.Orvp == Rvrt(Rtapi.Rtfloat.class))
		{
			Double dFloat = Rtapi.Rtfloat.Payload(Rtapi.Rtfloat.class, rv);
			dFloat = -dFloat;
			return Rtapi.Rtfloat.NapiNew(Rtapi.Rtfloat.class, this, dFloat);
		}
		else
		{
			throw new RuntimeException("no - operator for " + TstoFromRv(rv));
		}
	}

	@SuppressWarnings({ "unchecked" })
	@Override public Rv ProcessUplus(Stmuplus foo)
	{
		Rv rv = RvEvalFromStm(foo.Stm);

		// Numbers come back as a new value with the same payload; any other type throws.
		if (rv.Orvp == Rvrt(Rtapi.Rtint.class))
		{
			Integer nInt = Rtapi.Rtint.Payload(Rtapi.Rtint.class, rv);
			nInt = +nInt;
			return Rtapi.Rtint.NapiNew(Rtapi.Rtint.class, this, nInt);
		}
		else if (rv.Orvp == Rvrt(Rtapi.Rtfloat.class))
		{
			Double dFloat = Rtapi.Rtfloat.Payload(Rtapi.Rtfloat.class, rv);
			dFloat = +dFloat;
			return Rtapi.Rtfloat.NapiNew(Rtapi.Rtfloat.class, this, dFloat);
		}
		else
		{
			throw new RuntimeException("no + operator for " + TstoFromRv(rv));
		}
	}

	// "==" operator. null equals only null, undefined equals only undefined
	private boolean valuesEqual(Rv rvLeft, Rv rvRight)
	{
		// Checks run in a fixed order. Int and float pairs are compared numerically, with mixed
		// pairs compared as doubles, so 2 == 2.0 is true. Float pairs use Double.equals, so NaN
		// equals NaN and 0.0 differs from -0.0.
		if (rvLeft.Orvp == Rvrt(Rtapi.Rtint.class) && rvRight.Orvp == Rvrt(Rtapi.Rtint.class))
		{
			Integer i1 = Rtapi.Rtint.Payload(Rtapi.Rtint.class, rvLeft);
			Integer i2 = Rtapi.Rtint.Payload(Rtapi.Rtint.class, rvRight);
			return i1.equals(i2);
		}
		else if (rvLeft.Orvp == Rvrt(Rtapi.Rtint.class) && rvRight.Orvp == Rvrt(Rtapi.Rtfloat.class))
		{
			Integer i1 = Rtapi.Rtint.Payload(Rtapi.Rtint.class, rvLeft);
			Double f2 = Rtapi.Rtfloat.Payload(Rtapi.Rtfloat.class, rvRight);
			return i1.doubleValue()==f2.doubleValue();
		}
		else if (rvLeft.Orvp == Rvrt(Rtapi.Rtfloat.class) && rvRight.Orvp == Rvrt(Rtapi.Rtint.class))
		{
			Double f1 = Rtapi.Rtfloat.Payload(Rtapi.Rtfloat.class, rvLeft);
			Integer i2 = Rtapi.Rtint.Payload(Rtapi.Rtint.class, rvRight);
			return f1.doubleValue()==i2.doubleValue();
		}
		else if (rvLeft.Orvp == Rvrt(Rtapi.Rtfloat.class) && rvRight.Orvp == Rvrt(Rtapi.Rtfloat.class))
		{
			Double f1 = Rtapi.Rtfloat.Payload(Rtapi.Rtfloat.class, rvLeft);
			Double f2 = Rtapi.Rtfloat.Payload(Rtapi.Rtfloat.class, rvRight);
			return f1.equals(f2);
		}
		else if (rvLeft.Orvp == Rvrt(Rtapi.Rtbool.class) && rvRight.Orvp == Rvrt(Rtapi.Rtbool.class))
		{
			Boolean b1 = Rtapi.Rtbool.Payload(Rtapi.Rtbool.class, rvLeft);
			Boolean b2 = Rtapi.Rtbool.Payload(Rtapi.Rtbool.class, rvRight);
			return b1.equals(b2);
		}
		else if (rvLeft.Orvp == Rvrt(Rtapi.Rtguid.class) && rvRight.Orvp == Rvrt(Rtapi.Rtguid.class))
		{
			Rtapi.Rtguid.Guid guid1 = Rtapi.Rtguid.Payload(Rtapi.Rtguid.class, rvLeft);
			Rtapi.Rtguid.Guid guid2 = Rtapi.Rtguid.Payload(Rtapi.Rtguid.class, rvRight);
			return guid1.equals(guid2);
		}
		else if (rvLeft.Orvp == Rvrt(Rtapi.Rtstring.class) && rvRight.Orvp == Rvrt(Rtapi.Rtstring.class))
		{
			String str1 = Rtapi.Rtstring.Payload(Rtapi.Rtstring.class, rvLeft);
			String str2 = Rtapi.Rtstring.Payload(Rtapi.Rtstring.class, rvRight);
			return str1.equals(str2);
		}
		else if (rvLeft.Orvp == Rvrt(Rtapi.Rtdtl.class) && rvRight.Orvp == Rvrt(Rtapi.Rtdtl.class))
		{
			Rtapi.Rtdtl.PayloadDtl dtl1 = Rtapi.Rtdtl.Payload(Rtapi.Rtdtl.class, rvLeft);
			Rtapi.Rtdtl.PayloadDtl dtl2 = Rtapi.Rtdtl.Payload(Rtapi.Rtdtl.class, rvRight);
			return dtl1.equals(dtl2);
		}
		else if (rvLeft.Orvp == Rvrt(Rtapi.Rtdtu.class) && rvRight.Orvp == Rvrt(Rtapi.Rtdtu.class))
		{
			Rtapi.Rtdtu.PayloadDtu dtu1 = Rtapi.Rtdtu.Payload(Rtapi.Rtdtu.class, rvLeft);
			Rtapi.Rtdtu.PayloadDtu dtu2 = Rtapi.Rtdtu.Payload(Rtapi.Rtdtu.class, rvRight);
			return dtu1.equals(dtu2);
		}
		else if (rvLeft.Orvp == Rvrt(Rtapi.Rtdtdb.class) && rvRight.Orvp == Rvrt(Rtapi.Rtdtdb.class))
		{
			Rtapi.Rtdtdb.DtAndKdtOrigin dtdb1 = Rtapi.Rtdtdb.Payload(Rtapi.Rtdtdb.class, rvLeft);
			Rtapi.Rtdtdb.DtAndKdtOrigin dtdb2 = Rtapi.Rtdtdb.Payload(Rtapi.Rtdtdb.class, rvRight);
			return dtdb1.equals(dtdb2);
		}
		// compare object & object
		else if (rvLeft.Orvp != null && rvLeft.Orvp == rvRight.Orvp)
		{
			// Other values of the same type compare by identity, so two maps built separately with
			// equal entries are unequal.
			return rvLeft == rvRight;
		}
		// compare object & nulls
		else if(rvLeft == Rvrt(Rtapi.Rtnull.class) || rvRight == Rvrt(Rtapi.Rtnull.class))
		{
			// Null equals only null.
			return rvLeft == Rvrt(Rtapi.Rtnull.class) && rvRight == Rvrt(Rtapi.Rtnull.class);
		}
		// compare object & undefineds
		else if (rvLeft == Rvrt(Rtapi.Rtundefined.class) || rvRight == Rvrt(Rtapi.Rtundefined.class))
		{
			return rvLeft == Rvrt(Rtapi.Rtundefined.class) && (rvRight == Rvrt(Rtapi.Rtundefined.class));
		}
		else
		{
			// Mixed kinds not handled above, e.g. int and string, throw instead of returning
			// false.
			throw new RuntimeException("no == operator for " + TstoFromRv(rvLeft) + " and " + TstoFromRv(rvRight));
		}
	}

	// throws IllegalArgumentException if the operands can't be compared
	private boolean isLessThan(Rv rvLeft, Rv rvRight)
	{
		// Numeric pairs compare by value, with int promoted to double in the mixed cases, e.g. 1 <
		// 1.5 is true; dates compare by their millisecond times.
		if (rvLeft.Orvp == Rvrt(Rtapi.Rtint.class) && rvRight.Orvp == Rvrt(Rtapi.Rtint.class))
		{
			Integer i1 = Rtapi.Rtint.Payload(Rtapi.Rtint.class, rvLeft);
			Integer i2 = Rtapi.Rtint.Payload(Rtapi.Rtint.class, rvRight);
			return i1 < i2;
		}
		else if (rvLeft.Orvp == Rvrt(Rtapi.Rtint.class) && rvRight.Orvp == Rvrt(Rtapi.Rtfloat.class))
		{
			Integer i1 = Rtapi.Rtint.Payload(Rtapi.Rtint.class, rvLeft);
			Double f2 = Rtapi.Rtfloat.Payload(Rtapi.Rtfloat.class, rvRight);
			return i1.intValue() < f2;
		}
		else if (rvLeft.Orvp == Rvrt(Rtapi.Rtfloat.class) && rvRight.Orvp == Rvrt(Rtapi.Rtint.class))
		{
			Double f1 = Rtapi.Rtfloat.Payload(Rtapi.Rtfloat.class, rvLeft);
			Integer i2 = Rtapi.Rtint.Payload(Rtapi.Rtint.class, rvRight);
			return f1 < i2;
		}
		else if (rvLeft.Orvp == Rvrt(Rtapi.Rtfloat.class) && rvRight.Orvp == Rvrt(Rtapi.Rtfloat.class))
		{
			Double f1 = Rtapi.Rtfloat.Payload(Rtapi.Rtfloat.class, rvLeft);
			Double f2 = Rtapi.Rtfloat.Payload(Rtapi.Rtfloat.class, rvRight);
			return f1 < f2;
		}
		else if (rvLeft.Orvp == Rvrt(Rtapi.Rtdtu.class) && rvRight.Orvp == Rvrt(Rtapi.Rtdtu.class))
		{
			Rtapi.Rtdtu.PayloadDtu dt1 = Rtapi.Rtdtu.Payload(Rtapi.Rtdtu.class, rvLeft);
			Rtapi.Rtdtu.PayloadDtu dt2 = Rtapi.Rtdtu.Payload(Rtapi.Rtdtu.class, rvRight);
			return dt1.calDtu.getTimeInMillis() < dt2.calDtu.getTimeInMillis();
		}
		else if (rvLeft.Orvp == Rvrt(Rtapi.Rtdtl.class) && rvRight.Orvp == Rvrt(Rtapi.Rtdtl.class))
		{
			Rtapi.Rtdtl.PayloadDtl dt1 = Rtapi.Rtdtl.Payload(Rtapi.Rtdtl.class, rvLeft);
			Rtapi.Rtdtl.PayloadDtl dt2 = Rtapi.Rtdtl.Payload(Rtapi.Rtdtl.class, rvRight);
			return dt1.calDtl.getTimeInMillis() < dt2.calDtl.getTimeInMillis();
		}
		else
		{
			// A bare exception; isLessThanOrThrow adds the operator and operands to the message.
			throw new IllegalArgumentException();
		}
	}

	private boolean isLessThanOrThrow(Rv rvLeft, Rv rvRight, String strOp, boolean fSwapOperands)
	{
		try
		{
			boolean rr = isLessThan(rvLeft, rvRight);
			return rr;
		}
		catch (IllegalArgumentException e)
		{
			// fSwapOperands undoes the swap made by > and >=, so the left source operand is
			// printed first; RvEvalFromStm turns this into an Errt.
			throw new IllegalArgumentException("no " + strOp + " operator for " + TstoFromRv(!fSwapOperands ? rvLeft : rvRight) + " and " + TstoFromRv(!fSwapOperands ? rvRight : rvLeft));
		}
	}

	@Override public Rv ProcessPlus(Stmplus foo)
	{
		Rv rvLeft = RvEvalFromStm(foo.StmLeft);
		Rv rvRight = RvEvalFromStm(foo.StmRight);

		// Int + int stays int and wraps on overflow, e.g. 2147483647 + 1 gives -2147483648; any
		// float operand gives a float. Strings join only with strings, and a timespan can be added
		// only after a date or another timespan, so timespan + date throws.
		if (rvLeft.Orvp == Rvrt(Rtapi.Rtint.class) && rvRight
				.Orvp == Rvrt(Rtapi.Rtint.class))
		{
			Integer i1 = Rtapi.Rtint.Payload(Rtapi.Rtint.class, rvLeft);
			Integer i2 = Rtapi.Rtint.Payload(Rtapi.Rtint.class, rvRight);
			return Rtapi.Rtint.NapiNew(Rtapi.Rtint.class, this, i1 + i2);
		}
		else if (rvLeft.Orvp == Rvrt(Rtapi.Rtint.class) && rvRight
				.Orvp == Rvrt(Rtapi.Rtfloat.class))
		{
			Integer i1 = Rtapi.Rtint.Payload(Rtapi.Rtint.class, rvLeft);
			Double i2 = Rtapi.Rtfloat.Payload(Rtapi.Rtfloat.class, rvRight);
			return Rtapi.Rtfloat.NapiNew(Rtapi.Rtfloat.class, this, i1 + i2);
		}
		else if (rvLeft.Orvp == Rvrt(Rtapi.Rtfloat.class) && rvRight
				.Orvp == Rvrt(Rtapi.Rtint.class))
		{
			Double i1 = Rtapi.Rtfloat.Payload(Rtapi.Rtfloat.class, rvLeft);
			Integer i2 = Rtapi.Rtint.Payload(Rtapi.Rtint.class, rvRight);
			return Rtapi.Rtfloat.NapiNew(Rtapi.Rtfloat.class, this, i1 + i2);
		}
		else if (rvLeft.Orvp == Rvrt(Rtapi.Rtfloat.class) &&
				rvRight.Orvp == Rvrt(Rtapi.Rtfloat.class))
		{
			Double i1 = Rtapi.Rtfloat.Payload(Rtapi.Rtfloat.class, rvLeft);
			Double i2 = Rtapi.Rtfloat.Payload(Rtapi.Rtfloat.class, rvRight);
			return Rtapi.Rtfloat.NapiNew(Rtapi.Rtfloat.class, this, i1 + i2);
		}
		else if (rvLeft.Orvp == Rvrt(Rtapi.Rtstring.class) &&
				rvRight.Orvp == Rvrt(Rtapi.Rtstring.class))
		{
			String s1 = Rtapi.Rtstring.Payload(Rtapi.Rtstring.class, rvLeft);
			String s2 = Rtapi.Rtstring.Payload(Rtapi.Rtstring.class, rvRight);
			return Rtapi.Rtstring.NapiNew(Rtapi.Rtstring.class, this, s1 + s2);
		}
		else if (rvLeft.Orvp == Rvrt(Rtapi.Rtdtu.class) &&
				rvRight.Orvp == Rvrt(Rtapi.Rttimespan.class))
		{
			Rtapi.Rtdtu.PayloadDtu rtdt1 = Rtapi.Rtdtu.Payload(Rtapi.Rtdtu.class, rvLeft);
			Rtapi.Rttimespan.PayloadTimeSpan rt2 = Rtapi.Rttimespan.Payload(Rtapi.Rttimespan.class, rvRight);
			return Rtapi.Rtdtu.NapiNew(Rtapi.Rtdtu.class, this, rtdt1.DtuAdd(rt2));
		}
		else if (rvLeft.Orvp == Rvrt(Rtapi.Rtdtl.class) &&
				rvRight.Orvp == Rvrt(Rtapi.Rttimespan.class))
		{
			Rtapi.Rtdtl.PayloadDtl rtdt1 = Rtapi.Rtdtl.Payload(Rtapi.Rtdtl.class, rvLeft);
			Rtapi.Rttimespan.PayloadTimeSpan rt2 = Rtapi.Rttimespan.Payload(Rtapi.Rttimespan.class, rvRight);
			return Rtapi.Rtdtl.NapiNew(Rtapi.Rtdtl.class, this,  rtdt1.DtlAdd(rt2));
		}
		else if (rvLeft.Orvp == Rvrt(Rtapi.Rttimespan.class) &&
				rvRight.Orvp == Rvrt(Rtapi.Rttimespan.class))
		{
			Rtapi.Rttimespan.PayloadTimeSpan rt1 = Rtapi.Rttimespan.Payload(Rtapi.Rttimespan.class, rvLeft);
			Rtapi.Rttimespan.PayloadTimeSpan rt2 = Rtapi.Rttimespan.Payload(Rtapi.Rttimespan.class, rvRight);
			return Rtapi.Rttimespan.NapiNew(Rtapi.Rttimespan.class, this,  rt1.Add(rt2));
		}
		else
		{
			throw new RuntimeException("no + operator for " + TstoFromRv(rvLeft) + " and " + TstoFromRv(rvRight));
		}
	}

	@Override public Rv ProcessSub(Stmsub foo)
	{
		Rv rvLeft = RvEvalFromStm(foo.StmLeft);
		Rv rvRight = RvEvalFromStm(foo.StmRight);

		// Date minus date gives a timespan, and date minus timespan gives a date of the same kind;
		// int - int wraps like addition.
		if (rvLeft.Orvp == Rvrt(Rtapi.Rtint.class) && rvRight
				.Orvp == Rvrt(Rtapi.Rtint.class))
		{
			Integer i1 = Rtapi.Rtint.Payload(Rtapi.Rtint.class, rvLeft);
			Integer i2 = Rtapi.Rtint.Payload(Rtapi.Rtint.class, rvRight);
			return Rtapi.Rtint.NapiNew(Rtapi.Rtint.class, this, i1 - i2);
		} else
		if (rvLeft.Orvp == Rvrt(Rtapi.Rtint.class) && rvRight
				.Orvp == Rvrt(Rtapi.Rtfloat.class))
		{
			Integer i1 = Rtapi.Rtint.Payload(Rtapi.Rtint.class, rvLeft);
			Double i2 = Rtapi.Rtfloat.Payload(Rtapi.Rtfloat.class, rvRight);
			return Rtapi.Rtfloat.NapiNew(Rtapi.Rtfloat.class, this, i1 - i2);
		}
		else if (rvLeft.Orvp == Rvrt(Rtapi.Rtfloat.class) && rvRight
				.Orvp == Rvrt(Rtapi.Rtint.class))
		{
			Double i1 = Rtapi.Rtfloat.Payload(Rtapi.Rtfloat.class, rvLeft);
			Integer i2 = Rtapi.Rtint.Payload(Rtapi.Rtint.class, rvRight);
			return Rtapi.Rtfloat.NapiNew(Rtapi.Rtfloat.class, this, i1 - i2);
		}
		else if (rvLeft.Orvp == Rvrt(Rtapi.Rtfloat.class) && rvRight
				.Orvp == Rvrt(Rtapi.Rtfloat.class))
		{
			Double i1 = Rtapi.Rtfloat.Payload(Rtapi.Rtfloat.class, rvLeft);
			Double i2 = Rtapi.Rtfloat.Payload(Rtapi.Rtfloat.class, rvRight);
			return Rtapi.Rtfloat.NapiNew(Rtapi.Rtfloat.class, this, i1 - i2);
		}
		else if (rvLeft.Orvp == Rvrt(Rtapi.Rtdtu.class) && rvRight
				.Orvp == Rvrt(Rtapi.Rtdtu.class))
		{
			Rtapi.Rtdtu.PayloadDtu tm1 = Rtapi.Rtdtu.Payload(Rtapi.Rtdtu.class, rvLeft);
			Rtapi.Rtdtu.PayloadDtu tm2 = Rtapi.Rtdtu.Payload(Rtapi.Rtdtu.class, rvRight);
			Rtapi.Rttimespan.PayloadTimeSpan rttimespan = tm1.Subtract(tm2);
			return Rtapi.Rttimespan.NapiNew(Rtapi.Rttimespan.class, this, rttimespan);
		}
		else if (rvLeft.Orvp == Rvrt(Rtapi.Rtdtl.class) && rvRight
				.Orvp == Rvrt(Rtapi.Rtdtl.class))
		{
			Rtapi.Rtdtl.PayloadDtl tm1 = Rtapi.Rtdtl.Payload(Rtapi.Rtdtl.class, rvLeft);
			Rtapi.Rtdtl.PayloadDtl tm2 = Rtapi.Rtdtl.Payload(Rtapi.Rtdtl.class, rvRight);
			Rtapi.Rttimespan.PayloadTimeSpan rttimespan = tm1.Subtract(tm2);
			return Rtapi.Rttimespan.NapiNew(Rtapi.Rttimespan.class, this, rttimespan);
		}
		else if (rvLeft.Orvp == Rvrt(Rtapi.Rtdtu.class) &&
				rvRight.Orvp == Rvrt(Rtapi.Rttimespan.class))
		{
			Rtapi.Rtdtu.PayloadDtu rtdt1 = Rtapi.Rtdtu.Payload(Rtapi.Rtdtu.class, rvLeft);
			Rtapi.Rttimespan.PayloadTimeSpan rt2 = Rtapi.Rttimespan.Payload(Rtapi.Rttimespan.class, rvRight);
			return Rtapi.Rtdtu.NapiNew(Rtapi.Rtdtu.class, this, rtdt1.DtuSubtract(rt2));
		}
		else if (rvLeft.Orvp == Rvrt(Rtapi.Rtdtl.class) &&
				rvRight.Orvp == Rvrt(Rtapi.Rttimespan.class))
		{
			Rtapi.Rtdtl.PayloadDtl rtdt1 = Rtapi.Rtdtl.Payload(Rtapi.Rtdtl.class, rvLeft);
			Rtapi.Rttimespan.PayloadTimeSpan rt2 = Rtapi.Rttimespan.Payload(Rtapi.Rttimespan.class, rvRight);
			return Rtapi.Rtdtl.NapiNew(Rtapi.Rtdtl.class, this, rtdt1.DtlSubtract(rt2));
		}
		else if (rvLeft.Orvp == Rvrt(Rtapi.Rttimespan.class) &&
				rvRight.Orvp == Rvrt(Rtapi.Rttimespan.class))
		{
			Rtapi.Rttimespan.PayloadTimeSpan rt1 = Rtapi.Rttimespan.Payload(Rtapi.Rttimespan.class, rvLeft);
			Rtapi.Rttimespan.PayloadTimeSpan rt2 = Rtapi.Rttimespan.Payload(Rtapi.Rttimespan.class, rvRight);
			return Rtapi.Rttimespan.NapiNew(Rtapi.Rttimespan.class, this, rt1.Subtract(rt2));
		}
		else
		{
			throw new RuntimeException("no - operator for " + TstoFromRv(rvLeft) + " and " + TstoFromRv(rvRight));
		}
	}

	@Override public Rv ProcessMul(Stmmul foo)
	{
		Rv rvLeft = RvEvalFromStm(foo.StmLeft);
		Rv rvRight = RvEvalFromStm(foo.StmRight);

		// Results with a float operand go through floatMul, which turns a zero product into
		// positive zero.
		if (rvLeft.Orvp == Rvrt(Rtapi.Rtint.class) && rvRight
				.Orvp == Rvrt(Rtapi.Rtint.class))
		{
			Integer i1 = Rtapi.Rtint.Payload(Rtapi.Rtint.class, rvLeft);
			Integer i2 = Rtapi.Rtint.Payload(Rtapi.Rtint.class, rvRight);
			return Rtapi.Rtint.NapiNew(Rtapi.Rtint.class, this, i1 * i2);
		}
		else if (rvLeft.Orvp == Rvrt(Rtapi.Rtint.class) && rvRight
				.Orvp == Rvrt(Rtapi.Rtfloat.class))
		{
			Integer i1 = Rtapi.Rtint.Payload(Rtapi.Rtint.class, rvLeft);
			Double i2 = Rtapi.Rtfloat.Payload(Rtapi.Rtfloat.class, rvRight);
			return Rtapi.Rtfloat.NapiNew(Rtapi.Rtfloat.class, this, floatMul(i1 , i2));
		}
		else if (rvLeft.Orvp == Rvrt(Rtapi.Rtfloat.class) && rvRight
				.Orvp == Rvrt(Rtapi.Rtint.class))
		{
			Double i1 = Rtapi.Rtfloat.Payload(Rtapi.Rtfloat.class, rvLeft);
			Integer i2 = Rtapi.Rtint.Payload(Rtapi.Rtint.class, rvRight);
			return Rtapi.Rtfloat.NapiNew(Rtapi.Rtfloat.class, this, floatMul(i1 , i2));
		}
		else if (rvLeft.Orvp == Rvrt(Rtapi.Rtfloat.class) && rvRight
				.Orvp == Rvrt(Rtapi.Rtfloat.class))
		{
			Double i1 = Rtapi.Rtfloat.Payload(Rtapi.Rtfloat.class, rvLeft);
			Double i2 = Rtapi.Rtfloat.Payload(Rtapi.Rtfloat.class, rvRight);
			return Rtapi.Rtfloat.NapiNew(Rtapi.Rtfloat.class, this, floatMul(i1 , i2));
		}
		else
		{
            throw new RuntimeException("no * operator for " + TstoFromRv(rvLeft) + " and " + TstoFromRv(rvRight));
		}
	}

	@Override public Rv ProcessDiv(Stmdiv foo)
	{
		Rv rvLeft = RvEvalFromStm(foo.StmLeft);
		Rv rvRight = RvEvalFromStm(foo.StmRight);

		if (rvLeft.Orvp == Rvrt(Rtapi.Rtint.class) && rvRight
				.Orvp == Rvrt(Rtapi.Rtint.class))
		{
			Integer i1 = Rtapi.Rtint.Payload(Rtapi.Rtint.class, rvLeft);
			Integer i2 = Rtapi.Rtint.Payload(Rtapi.Rtint.class, rvRight);
			// Int division truncates toward zero, e.g. 7 / 2 is 3 and -7 / 2 is -3; dividing by
			// int zero throws ArithmeticException, which becomes an Errt.
			return Rtapi.Rtint.NapiNew(Rtapi.Rtint.class, this, i1 / i2);
		}
		else if (rvLeft.Orvp == Rvrt(Rtapi.Rtint.class) && rvRight
				.Orvp == Rvrt(Rtapi.Rtfloat.class))
		{
			Integer i1 = Rtapi.Rtint.Payload(Rtapi.Rtint.class, rvLeft);
			Double i2 = Rtapi.Rtfloat.Payload(Rtapi.Rtfloat.class, rvRight);
			// Float division by zero gives an infinity or NaN rather than an error.
			return Rtapi.Rtfloat.NapiNew(Rtapi.Rtfloat.class, this, floatDiv(i1 , i2));
		}
		else if (rvLeft.Orvp == Rvrt(Rtapi.Rtfloat.class) && rvRight
				.Orvp == Rvrt(Rtapi.Rtint.class))
		{
			Double i1 = Rtapi.Rtfloat.Payload(Rtapi.Rtfloat.class, rvLeft);
			Integer i2 = Rtapi.Rtint.Payload(Rtapi.Rtint.class, rvRight);
			return Rtapi.Rtfloat.NapiNew(Rtapi.Rtfloat.class, this, floatDiv(i1 , i2));
		}
		else if (rvLeft.Orvp == Rvrt(Rtapi.Rtfloat.class) && rvRight
				.Orvp == Rvrt(Rtapi.Rtfloat.class))
		{
			Double i1 = Rtapi.Rtfloat.Payload(Rtapi.Rtfloat.class, rvLeft);
			Double i2 = Rtapi.Rtfloat.Payload(Rtapi.Rtfloat.class, rvRight);
			return Rtapi.Rtfloat.NapiNew(Rtapi.Rtfloat.class, this, floatDiv(i1 , i2));
		}
		else
		{
            throw new RuntimeException("no / operator for " + TstoFromRv(rvLeft) + " and " + TstoFromRv(rvRight));
		}
	}

	/**
	 * Where ProcessTrace sends its output.
	 */
	protected abstract void println(String str);

	public boolean FHasRvp(Class <? extends Rt> rty, Rv rv)
	{
		// A type test by identity against the registered type Rv.
		return rv.Orvp == Rvrt(rty);
	}

	// a zero result is normalized to positive zero
	public double floatDiv(double dividend, double divisor)
	{
		double quotient = dividend / divisor;
		// -0.0 == 0 is true, so a negative zero is replaced with +0.0, e.g. -0.0 / 5 gives 0.0;
		// NaN is not equal to 0 and passes through unchanged.
		if (0 == quotient) { quotient = 0; }
		return quotient;
	}

	public double floatMul(double left, double right)
	{
		double product = left * right;
		// Same normalization as floatDiv, e.g. -1.0 * 0.0 gives 0.0 instead of -0.0.
		if (0 == product) { product = 0; }
		return product;
	}
}
