/*
 * Contract for views whose text size can be set as a percentage.
 */
package customviews;

public interface Vsiz {
	public void setPctTextSize(int size);
}
