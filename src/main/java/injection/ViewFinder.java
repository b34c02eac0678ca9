package injection;

import android.view.View;

/** Finds the views of a screen by id (implemented by the generated screens). */
public interface ViewFinder {
    View findView(int id);
}
