/*
 * Wraps a reflected Java method as a procedure payload that the interpreter can call. DgCall
 * checks each non-null argument against the method's parameter types and invokes the method on the
 * Rt instance. It then converts the result to an Rv: void becomes the Rtundefined runtime value,
 * an Rv passes through, and any other type is mapped to a runtime type through Rt and wrapped with
 * the evaluator. Exceptions thrown by the method reach the caller without the reflection wrapper.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.Evlr;
import com.quanonia.android.rfs.Rt;
import com.quanonia.android.rfs.Rtapi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Payloadnproc extends Payloadproc {
	public final Method RmiNative;
	private final Evlr evaluator;
	private final Rt interpreter;

	public Payloadnproc(Evlr evaluator, Rt interpreter, Method rmi) {
		this.evaluator = evaluator;
		this.interpreter = interpreter;
		this.RmiNative = rmi;
	}

	public Rv DgCall(Object[] rgofd) {
		try {
			Class<?>[] rgrtyExpected = RmiNative.getParameterTypes();

			// check arg types
			for (int i = 0; i < rgrtyExpected.length; i++) {
				// Null arguments skip the type check and go to invoke as they are.
				if (rgofd[i] == null)
					continue;
				Class<?> rtyExpect = rgrtyExpected[i];
				Class<?> rtyActual = rgofd[i].getClass();
				if (!fRtyAssignable(rtyExpect, rtyActual))
					throw new RuntimeException("Argument #" + i + ": type mismatch");
			}

			Object rvRaw;
			try {
				rvRaw = RmiNative.invoke(interpreter, rgofd);
			} catch (InvocationTargetException _erInvokeTarget) {
				// Rethrows the method's own exception instead of the reflection wrapper.
				throw _erInvokeTarget.getCause();
			}

			// convert result to runtime value
			Rv rvResult;
			if (RmiNative.getReturnType() == void.class) {
				rvResult = evaluator.Rvrt(Rtapi.Rtundefined.class);
			}
			else if (RmiNative.getReturnType() == Rv.class)
				rvResult = (Rv)rvRaw;
			else
			{
				Class<? extends Rt> rtyRt = Rt.RtyRtFromRtyPayl(RmiNative.getReturnType());
				rvResult = Rt.RvFromRtyRtAndPayload(evaluator, rtyRt, rvRaw);
			}

			return rvResult;
		}
		catch(Throwable _erAny)
		{
			// Runtime exceptions pass through unchanged; checked ones are wrapped.
			if (_erAny instanceof RuntimeException)
				throw (RuntimeException)_erAny;
			throw new RuntimeException(_erAny);
		}
	}

	// Args allow primitive types and their wrappers.
	private boolean fRtyAssignable(Class<?> rtyExpect, Class<?> rtyActual) {
		// Arguments arrive boxed, so getClass gives wrapper types: an Integer for an int parameter
		// fails the first two tests but passes in the reversed fRtyAssignableI call. There is no
		// widening, so a Long for an int parameter is rejected.
		return rtyExpect.equals(rtyActual)
			|| rtyExpect.isAssignableFrom(rtyActual)
			|| fRtyAssignableI(rtyExpect, rtyActual)
			|| fRtyAssignableI(rtyActual, rtyExpect);
	}

	private boolean fRtyAssignableI(Class<?> rtyExpect, Class<?> rtyActual) {
		if (rtyExpect == Integer.class && rtyActual == int.class)
			return true;

		if (rtyExpect == Byte.class && rtyActual == byte.class)
			return true;

		if (rtyExpect == Short.class && rtyActual == short.class)
			return true;

		if (rtyExpect == Long.class && rtyActual == long.class)
			return true;

		if (rtyExpect == Float.class && rtyActual == float.class)
			return true;

		if (rtyExpect == Double.class && rtyActual == double.class)
			return true;

		if (rtyExpect == Character.class && rtyActual == char.class)
			return true;

		if (rtyExpect == Boolean.class && rtyActual == boolean.class)
			return true;

		return false;
	}

}
