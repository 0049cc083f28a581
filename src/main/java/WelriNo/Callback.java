package WelriNo;

/**
 * Handed to Vm.step; the native side defines no methods to call back here.
 */
public interface Callback {
}
