/*
 * Builds a DateSelectorTime for an Activity, always passing false as the second argument.
 */
package predictor.myview;

import android.app.Activity;

public class DateSelector extends DateSelectorTime
{

    public DateSelector(Activity a)
    {
        super(a,false);
    }
}
