package basepageview;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

/** The page-view screen of landscape PDF issues: held in landscape. */
public abstract class BaseLandscapeActivity extends BaseBothOrientationsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        super.onCreate(savedInstanceState);
    }
}
