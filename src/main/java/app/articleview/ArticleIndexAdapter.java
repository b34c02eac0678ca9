/*
 * Feeds an expandable list with an issue's sections as groups and each section's articles as
 * children, building every row from a freshly inflated layout. A section's title string serves as
 * its color token: parseColor, through padHexColor, turns it into the gradient behind group
 * headers and the text color of the selected article row. selectedId, set through setSelectedId,
 * picks the article row that gets the selected background and colored text.
 */
package app.articleview;

import app.article.Article;
import app.article.Issue2;
import app.article.Section;

import res.Drawables;
import res.IdRes;
import res.LayoutRes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtalia.enews.settings.CCISettingsManager;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.util.Locale;

public class ArticleIndexAdapter extends BaseExpandableListAdapter {
	public String selectedId;
	public boolean showImages;
	public final Issue2 issue;
	public final Context context;

	public void setSelectedId(String selectedId) {
		this.selectedId = selectedId;
	}

	public ArticleIndexAdapter(boolean showImages, Issue2 issue, Context context) {
		this.showImages = showImages;
		this.issue=issue;
		this.context=context;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return super.areAllItemsEnabled();
	}

	/**
	 * A missing or unparsable token falls back to opaque black instead of throwing.
	 */
	public final int parseColor(String token) {
		if (token == null || token.isEmpty()) {
			return Color.BLACK;
		}
		try {
			return Color.parseColor(padHexColor(token));
		} catch (IllegalArgumentException e) {
			return Color.BLACK;
		}
	}

	/**
	 * Pads a short hex color to seven characters: "#fff" becomes "#ffffff"; other short ones get
	 * zeros after the '#'.
	 */
	public final String padHexColor(String source) {
		// The caller must pass a non-empty string; parseColor screens out null and empty first.
		if (source.length() >= 7) {
			return source;
		}
		// The '#' is not a hex digit, so only the three digits after it are doubled.
		if (source.length() == 4) {
			return source.replaceAll("([0-9a-fA-F])", "$1$1");
		}
		// Each insert at index 1 pushes a zero in right after the first character until the length
		// is seven: "#12" goes through "#012" to "#000012".
		StringBuffer w = new StringBuffer(source);
		while (w.length() < 7) {
			w.insert(1, "0");
		}
		return w.toString();
	}

	public final Drawable createBackground(String sectionTitle) {
		int hexColor = parseColor(sectionTitle);
		// The top is the color at alpha 0xb2, fading to the full color at the bottom.
		final GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xb2000000 | (hexColor & 0x00ffffff), hexColor});
		gd.setDither(true);
		// The white layer lies underneath, so the partly transparent top of the gradient blends
		// the section color over white rather than over whatever is behind the view; for "#f00"
		// the stops are 0xb2ff0000 and 0xffff0000.
		Drawable[] layers = new Drawable[]{new ColorDrawable(Color.WHITE), gd};
		return new LayerDrawable(layers);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return issue.getSections().get(groupPosition).getArticles().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Group times the issue's total article count plus child gives a fixed id per slot, as
		// hasStableIds promises: with 10 articles, group 2, child 3 gets 23. Ids stay distinct
		// while no section lists more articles than the whole issue.
		return issue.getArticles().size() * groupPosition + childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		final Article article = issue.getSections().get(groupPosition).getArticles().get(childPosition);
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The passed convertView is never reused; a new row is inflated on every call, so both
		// ViewStubs are still in place and each can be inflated once here.
		convertView = inflater.inflate(LayoutRes.articleindexrow, parent, false);
		((TextView) convertView.findViewById(IdRes.header)).setText(article.getTeaser());
		// The description view exists only after this stub is inflated, which is why
		// applyTextColors checks it for null.
		if (article.getSubHead() != null && !article.getSubHead().isEmpty()) {
			((TextView) (((ViewStub) convertView.findViewById(IdRes.descriptionStub)).inflate()).findViewById(IdRes.description)).setText(article.getSubHead());
		}
		// The thumbnail is decoded on this thread from the issue file named by the article's
		// contextual reference, each time the row is built.
		if (showImages && article.getContextualRef() != null) {
			ImageView imageView = (ImageView) ((ViewStub) convertView
					.findViewById(IdRes.imageStub)).inflate().findViewById(IdRes.image);
			convertView.invalidate();
			imageView.setImageBitmap(BitmapFactoryInstrumentation.decodeFile(issue.getFile(article.getContextualRef()).getAbsolutePath()));
		}

		// Runs after the stubs are inflated, so a present description also gets the selected text
		// color.
		applyRowBackground(article,convertView);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return issue.getSections().get(groupPosition).getArticles().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return issue.getSections().get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return issue.getSections().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		final Section group = issue.getSections().get(groupPosition);
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(LayoutRes.articleindexgrouprow, parent, false);
		((TextView) convertView.findViewById(IdRes.textView)).setText(group.getLabel().toUpperCase(Locale.getDefault()));
		convertView.setBackground(createBackground(group.getTitle()));

		// The expand icon changes only when images are shown and the group layout contains that
		// image view.
		if (showImages) {
			if (isExpanded) {
				if (convertView.findViewById(IdRes.imageExpand) != null) {
					((ImageView) convertView.findViewById(IdRes.imageExpand)).
							setImageResource(Drawables.ic_tab_article_index_expanded);
				}
			} else {
				if (convertView.findViewById(IdRes.imageExpand) != null) {
					((ImageView) convertView.findViewById(IdRes.imageExpand)).
							setImageResource(Drawables.ic_tab_article_index_expandable);
				}
			}
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public final boolean isSelected(Article article) {
		// Comparing from the article's side means a null selectedId matches no article; the
		// article id itself must not be null.
		return article.getArticleId().equals(selectedId);
	}

	public final void applyRowBackground(Article article, View view) {
		String sectionColor = article
						.getSection().getTitle();
		applyTextColors(view, sectionColor, isSelected(article));
		if (isSelected(article)) 		{
			view.setBackgroundColor(CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().getArticleRowSelectedColor());
		} else {
			view.setBackgroundColor(CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().getArticleRowBaseColor());
		}
	}

	public final void applyTextColors(View view, String sectionColor, boolean isSelected) {
		if (!isSelected) {
			return;
		}
		// parseColor's fallback is opaque black, which is not zero, so this return applies only
		// when the token parses to fully transparent black such as "#00000000".
		if (parseColor(sectionColor)==0) {
			return;
		}

			TextView desc = (TextView) view.findViewById(IdRes.description);
			if (desc != null) {
				desc.setTextColor(parseColor(sectionColor));
			}

		((TextView) view.findViewById(IdRes.header)).setTextColor(parseColor(sectionColor));
		
	}
}
