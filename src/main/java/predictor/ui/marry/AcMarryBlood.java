/*
 * Shows the static blood-type explanation layout under the same title image as the form that opens
 * it.
 */
package predictor.ui.marry;

import android.os.Bundle;

import predictor.ui.BaseActivity;
import predictor.xdream.R;

public class AcMarryBlood extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_marry_blood);
        getTitleBar().setTitle(R.drawable.nav_title_wed);
    }
}
