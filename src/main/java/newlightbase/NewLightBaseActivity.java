package newlightbase;

import basepageview.BaseBothOrientationsActivity;

/**
 * The lighter page-view screen for both orientations (when the embed kit's both-orientations
 * setting is off); its generated subclass binds the layout n_light_pageview.
 */
public abstract class NewLightBaseActivity extends BaseBothOrientationsActivity {
}
