/*
 * Holds typed references to the bookmark screen's views: a list, an empty-state icon and an
 * empty-state text under a FrameLayout root. inflate builds the layout and passes its root to
 * bind, which finds each child by id and casts it. Callers keep the binding and read its public
 * fields.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtalia.bookmark.R;

public final class FragmentBookmarkBinding {
  private final FrameLayout rootView;

  public final RecyclerView bookmarkRecyclerView;
  public final ImageView noBookmarksIcon;
  public final TextView noBookmarksText;

  /**
   * Private, so bind is the only way to create a binding.
   */
  private FragmentBookmarkBinding(FrameLayout rootView, RecyclerView bookmarkRecyclerView, ImageView noBookmarksIcon,
      TextView noBookmarksText) {
    this.rootView = rootView;
    this.bookmarkRecyclerView = bookmarkRecyclerView;
    this.noBookmarksIcon = noBookmarksIcon;
    this.noBookmarksText = noBookmarksText;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToParent false, so the parent only supplies layout params. The root is
   * then added by hand when asked, and parent must be non-null in that case.
   */
  public static FragmentBookmarkBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_bookmark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a FrameLayout or the cast throws. A child id absent from the layout leaves
   * its field null, since casting null does not fail.
   */
  public static FragmentBookmarkBinding bind(View rootView) {
    return new FragmentBookmarkBinding((FrameLayout) rootView, (RecyclerView) rootView.findViewById(R.id.bookmark_recycler_view),
        (ImageView) rootView.findViewById(R.id.no_bookmarks_icon), (TextView) rootView.findViewById(R.id.no_bookmarks_text));
  }
}
