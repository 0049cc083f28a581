/*
 * Declares a visitor over the statement tree, with one Process method per Stm node class. Each
 * method takes that node and returns a result of the type T that the implementation chooses, so
 * every pass over a program is written as one implementing class. Adding a node class means adding
 * a method here and implementing it in every implementer.
 */
package com.quanonia.android.rfs;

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

/**
 * T is unbounded, so a pass with no result can use Void and return null. The methods are
 * implicitly public and abstract, so implementing classes must declare them public.
 */
public interface IProgv<T> {

	/**
	 * Methods follow the alphabetical order of their node class names; keep new ones in that order
	 * so the list can be checked against the node classes.
	 */
	T ProcessAnd(Stmand stmand);

	T ProcessAssign(Stmassign stmass);

	T ProcessBlock(Stmblock stmBlock);

	T ProcessBoollit(Stmboollit stmboollit);

	T ProcessBreak(Stmbreak stmbreak);

	T ProcessCall(Stmcall stmcall);

	T ProcessContinue(Stmcontinue stmcontinue);

	T ProcessDiv(Stmdiv stmdiv);

	T ProcessDot(Stmdot stmdot);

	T ProcessDtflit(Stmdtflit stmdtflit);

	T ProcessEq(Stmeq stmEq);

	T ProcessFloatlit(Stmfloatlit stmfloatlit);

	T ProcessFor(Stmfor stmFor);

	T ProcessForeach(Stmforeach stmForeach);

	T ProcessGt(Stmgt stmgt);

	T ProcessGte(Stmgte stmgte);

	T ProcessIf(Stmif stmif);

	T ProcessIndex(Stmindex stmIndex);

	T ProcessIntlit(Stmintlit stmintlit);

	T ProcessListlit(Stmlistlit stmlistlit);

	T ProcessLt(Stmlt stmlt);

	T ProcessLte(Stmlte stmLte);

	T ProcessMaplit(Stmmaplit stmMaplit);

	T ProcessMul(Stmmul stmMul);

	T ProcessNeq(Stmneq stmNeq);

	T ProcessNot(Stmnot stmnot);

	T ProcessOr(Stmor stmOr);

	T ProcessPlus(Stmplus stmPlus);

	T ProcessProcd(Stmprocd stmProcd);

	/**
	 * Errt and Errtu take a Stmprog alongside the failing Stm; it may be null, which leaves the
	 * error without an Ofpat.
	 */
	T ProcessProg(Stmprog stmprog);

	T ProcessReturn(Stmreturn stmreturn);

	T ProcessStringlit(Stmstringlit stmstringlit);

	T ProcessSub(Stmsub stmSub);

	T ProcessTrace(Stmtrace trace);

	T ProcessUplus(Stmuplus stmuplus);

	T ProcessUsub(Stmusub stmusub);

	T ProcessVar(Stmvar stmvar);

	T ProcessVard(Stmvard stmvard);

}
