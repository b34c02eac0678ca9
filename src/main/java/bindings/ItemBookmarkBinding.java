/*
 * Holds typed references to one bookmark row: a check box, an image, a label, a subtitle and a
 * separator under a LinearLayout root. inflate builds the row without attaching it and hands the
 * root to bind, which looks up each child by id. A list adapter would create one binding per row
 * and then read and set its public fields.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtalia.bookmark.R;

/** View binding of layout/item_bookmark (written in the form the view binding compiler generates). */
public final class ItemBookmarkBinding {
  private final LinearLayout rootView;

  public final CheckBox bookmarkCheckbox;
  public final ImageView bookmarkImage;
  public final TextView bookmarkLabel;
  public final TextView bookmarkSubtitle;
  public final View separator;

  /**
   * Private, so instances come only from bind, with every view already looked up.
   */
  private ItemBookmarkBinding(LinearLayout rootView, CheckBox bookmarkCheckbox, ImageView bookmarkImage, TextView bookmarkLabel, TextView bookmarkSubtitle, View separator) {
    this.rootView = rootView;
    this.bookmarkCheckbox = bookmarkCheckbox;
    this.bookmarkImage = bookmarkImage;
    this.bookmarkLabel = bookmarkLabel;
    this.bookmarkSubtitle = bookmarkSubtitle;
    this.separator = separator;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes false to the inflater so the parent only supplies layout params, then adds the row
   * itself when attachToParent is true. parent must be non-null in that case.
   */
  public static ItemBookmarkBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_bookmark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout or the cast throws. separator is kept as a plain View, so any
   * view type with that id fits.
   */
  public static ItemBookmarkBinding bind(View rootView) {
    return new ItemBookmarkBinding((LinearLayout) rootView, (CheckBox) rootView.findViewById(R.id.bookmark_checkbox), (ImageView) rootView.findViewById(R.id.bookmark_image), (TextView) rootView.findViewById(R.id.bookmark_label), (TextView) rootView.findViewById(R.id.bookmark_subtitle), (View) rootView.findViewById(R.id.separator));
  }
}
