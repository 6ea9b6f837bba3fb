/*
 * One wish record; toString joins its fields with '#' for storage.
 */
package predictor.ui.pray;

public class PrayWish {

	public String date = "";
	public String gods = "";
	public String wish = "";
	public String name = "";
	public String id = "";

	@Override
	public String toString() {
		return date + "#" + gods + "#" + wish + "#" + name + "#"+id;
	}

}
