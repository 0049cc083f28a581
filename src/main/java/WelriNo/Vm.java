/*
 * Java side of a native VM: loading the class runs internal_init, and compile, step, stop and
 * finalize are implemented natively.
 */
package WelriNo;

public class Vm {

	static {
		internal_init();
	}

	private static native void internal_init();
	
	private long handle = 0;
	protected int error_code = 0;
	
	public native boolean step(Callback cb) throws Exception;
	public native boolean compile() throws Exception;
	public native void stop() throws Exception;
	protected native void finalize();
}
