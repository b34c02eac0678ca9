/*
 * Feeds an expandable navigation drawer from a list of sections: each group is a section and each
 * child one of its subsections. Group rows show the title, an icon that switches between selected
 * and normal images by view state, an expand arrow for sections with subsections, and a drag
 * handle in place of the arrow when handle mode is on. removeByPos, insert and getSections all
 * work on the list passed to the constructor, so edits here change the caller's list.
 */
package com.ps.bt.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ps.bt.R;
import com.ps.bt.model.gson.menu.Section;
import com.ps.bt.model.gson.menu.SubSection;
import com.ps.bt.util.BTUtil;
import com.ps.bt.util.ImageFactory;

import java.util.ArrayList;

public class DrawerListAdapter extends BaseExpandableListAdapter {

	private Context						context			= null;
	private ArrayList<Section>	sections		= null;
	private LayoutInflater		inflater		= null;
	private Typeface					openSansRegular	= null;
	/**
	 * When true, every group row shows its drag handle and hides its arrow; changing it does not
	 * notify the list.
	 */
	private boolean						showHandle	= false;

	public DrawerListAdapter(Context context, ArrayList<Section> result) {
		this.context = context;
		this.sections = result;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		openSansRegular = BTUtil.getFont(context, "fonts/OpenSans-Regular.ttf");
	}

	@Override
	public int getGroupCount() {
		return this.sections.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.sections.get(groupPosition).getSubSections().size();
	}

	@Override
	public Section getGroup(int groupPosition) {
		return this.sections.get(groupPosition);
	}

	@Override
	public SubSection getChild(int groupPosition, int childPosition) {
		// Elements of getSubSections are cast to SubSection, so that list must hold only
		// SubSection objects.
		return (SubSection) this.sections.get(groupPosition).getSubSections().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every group and child id is 0 and hasStableIds is false, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return (long) 0.0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.drawer_parent_item, null);
		}
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		tv_title.setTypeface(openSansRegular);
		tv_title.setText(sections.get(groupPosition).getSection());

		ImageView parentIcon = (ImageView) convertView.findViewById(R.id.iv_parent_icon);
		ImageView arrow = (ImageView) convertView.findViewById(R.id.iv_arrow_indicator);
		ImageView handle = (ImageView) convertView.findViewById(R.id.iv_drag_handle);
		// Visibility is set in both branches because convertView may be a row drawn under the
		// other mode.
		if (showHandle) {
			handle.setVisibility(View.VISIBLE);
		} else {
			handle.setVisibility(View.GONE);
		}

		// For example, a section with 3 subsections shows the arrow normally, but in handle mode
		// it shows the handle and no arrow.
		if (getChildrenCount(groupPosition) > 0 && !showHandle) {
			arrow.setVisibility(View.VISIBLE);
		} else {
			arrow.setVisibility(View.GONE);
		}

		if (isExpanded) {
			arrow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.arrowup_selector));
		} else {
			arrow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.arrow_selector));
		}

		// Icon switches between the selected and normal images by state
		StateListDrawable d = new StateListDrawable();
		Drawable selectedDrawable = ImageFactory.with(context).getBitmapDrawableFromUrl(
				sections.get(groupPosition).getMetadata().getImage_selected(), "icon");
		// A StateListDrawable uses the first state set that matches, so a selected or activated
		// row gets the selected image and any other row matches the non-activated entry and gets
		// the normal one.
		d.addState(new int[] {
			android.R.attr.state_selected
		}, selectedDrawable);
		d.addState(new int[] {
			android.R.attr.state_activated
		}, selectedDrawable);

		Drawable normalDrawable = ImageFactory.with(context).getBitmapDrawableFromUrl(
				sections.get(groupPosition).getMetadata().getImage(), "icon");
		d.addState(new int[] {
			-android.R.attr.state_activated
		}, normalDrawable);
		parentIcon.setBackgroundDrawable(d);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.drawer_child_item, null);
		}
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		tv_title.setTypeface(openSansRegular);
		tv_title.setText(((SubSection) sections.get(groupPosition).getSubSections().get(childPosition)).getSection());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public Section getItem(int position) {
		return sections.get(position);
	}

	/**
	 * Removing and inserting change the shared sections list but do not notify the list view.
	 */
	public void removeByPos(int position) {
		sections.remove(position);
	}

	public void insert(Section item, int position) {
		sections.add(position, item);
	}

	public void setShowHandle(boolean show) {
		showHandle = show;
	}

	public ArrayList<Section> getSections() {
		return sections;
	}

}
