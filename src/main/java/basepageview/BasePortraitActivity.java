package basepageview;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

/** The page-view screen of portrait PDF issues: held in portrait. */
public abstract class BasePortraitActivity extends BaseBothOrientationsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
