package fate.power;

import java.util.ArrayList;
import java.util.List;

/**
 * Day-master strength (Level > 0 strong, < 0 weak), the key element and the elements that help
 * or harm the chart.
 */
public class FateKeyInfo {
	public double Level;
	public ElementType VitalElement;
	public boolean IsSpcial;
	public List<ElementType> PositiveElements = new ArrayList<ElementType>();
	public List<ElementType> NegativeElements = new ArrayList<ElementType>();
}
