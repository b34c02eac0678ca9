// Stand-in for PhotoView (chrisbanes PhotoView, not served): a plain ImageView whose tap goes to the
// view-tap listener; no zoom.
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewTapListener(final PhotoViewAttacher.OnViewTapListener listener) {
        setOnClickListener(v -> listener.onViewTap(v, 0f, 0f));
    }
}
