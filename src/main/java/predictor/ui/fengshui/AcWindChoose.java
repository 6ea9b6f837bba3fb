/*
 * Shows a choice screen with two rows: tapping the indoor row opens AcPlaceRoom, and tapping the
 * office row opens AcPlaceDesk.
 */
package predictor.ui.fengshui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import predictor.ui.BaseActivity;
import predictor.xdream.R;

/**
 * 风水
 *
 */
public class AcWindChoose extends BaseActivity {
    private LinearLayout ll_indoor;
    private LinearLayout ll_office;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.ac_wind_choose);
        // The title is given as a drawable resource, not as text.
        getTitleBar().setTitle(R.drawable.nav_title_fengshui);
        ll_indoor = (LinearLayout) findViewById(R.id.ll_indoor);
        ll_office = (LinearLayout) findViewById(R.id.ll_office);
        // Each listener only starts the next screen and never calls finish, so this activity stays
        // on the back stack.
        ll_indoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //家居
                startActivity(new Intent(AcWindChoose.this, AcPlaceRoom.class));
            }
        });
        ll_office.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //办公室
                startActivity(new Intent(AcWindChoose.this, AcPlaceDesk.class));
            }
        });
    }
}
