// Stand-in for MPAndroidChart's Legend: keeps its settings; the stand-in charts draw no legend (the app disables it everywhere).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    /**
     * Only a few of MPAndroidChart's legend forms and positions exist here; the library has more,
     * such as CIRCLE and NONE for the form.
     */
    public enum LegendForm { SQUARE, LINE }
    public enum LegendPosition { BELOW_CHART_LEFT }
    public enum LegendDirection { LEFT_TO_RIGHT }

    private LegendForm form = LegendForm.SQUARE;
    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
    private LegendDirection direction = LegendDirection.LEFT_TO_RIGHT;
    private float formSize = 8f, xEntrySpace = 6f, yEntrySpace;
    private boolean wordWrap;

    public void setForm(LegendForm f) { form = f; }
    public void setPosition(LegendPosition p) { position = p; }
    public void setDirection(LegendDirection d) { direction = d; }
    public void setFormSize(float size) { formSize = size; }
    public void setXEntrySpace(float space) { xEntrySpace = space; }
    public void setYEntrySpace(float space) { yEntrySpace = space; }
    public void setWordWrapEnabled(boolean enabled) { wordWrap = enabled; }
}
