/*
 * Holds typed references to a divider row: a plain divider view and a footer label under a
 * LinearLayout root. inflate builds the row detached and passes it to bind, which finds both
 * children by id.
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

/** View binding of layout/item_divider (written in the form the view binding compiler generates). */
public final class ItemDividerBinding {
  private final LinearLayout rootView;

  public final View divider;
  public final TextView footerLabel;

  private ItemDividerBinding(LinearLayout rootView, View divider, TextView footerLabel) {
    this.rootView = rootView;
    this.divider = divider;
    this.footerLabel = footerLabel;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With attachToParent true the row is added to parent by hand, so parent must be non-null then.
   */
  public static ItemDividerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root that is not a LinearLayout makes the cast throw. A missing id leaves its field null.
   */
  public static ItemDividerBinding bind(View rootView) {
    return new ItemDividerBinding((LinearLayout) rootView, (View) rootView.findViewById(R.id.divider), (TextView) rootView.findViewById(R.id.footer_label));
  }
}
