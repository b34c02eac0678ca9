/*
 * Holds the header row, whose root is itself a TextView. inflate builds it detached, adds it to
 * the parent on request, and bind fills the fields.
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

/** View binding of layout/item_header (written in the form the view binding compiler generates). */
public final class ItemHeaderBinding {
  private final TextView rootView;

  public final TextView headerLabel;

  private ItemHeaderBinding(TextView rootView, TextView headerLabel) {
    this.rootView = rootView;
    this.headerLabel = headerLabel;
  }

  public TextView getRoot() {
    return rootView;
  }

  public static ItemHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * View.findViewById also matches the view it is called on. So headerLabel is the root itself
   * when the root carries header_label. Otherwise it is null, because a TextView has no children
   * to search.
   */
  public static ItemHeaderBinding bind(View rootView) {
    return new ItemHeaderBinding((TextView) rootView, (TextView) rootView.findViewById(R.id.header_label));
  }
}
