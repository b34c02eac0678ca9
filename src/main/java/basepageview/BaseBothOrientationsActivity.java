package basepageview;

import com.valtalia.enews.activities.pageview.digital.DigitalPageViewActivity;

/**
 * The page-view screen that turns with the device. Its generated subclass binds the layout
 * n_pageview; the page wrapper hosts the web content's full-screen views' siblings.
 */
public abstract class BaseBothOrientationsActivity extends DigitalPageViewActivity {

    @Override
    public void onViewsBound() {
        contentView = pageViewWrapper;
        super.onViewsBound();
    }
}
