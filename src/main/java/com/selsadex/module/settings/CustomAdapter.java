/*
 * Backs the settings list. Parallel lists hold each row's title, action type, action code, URL and
 * email, and a sorted set marks which positions are section headers. Callers fill it in display
 * order with addItem and addSectionHeaderItem, and each call refreshes the list. getView picks a
 * header or item layout and fills the row according to its action type. It asks the Settings
 * singleton for fonts, login state, user email and switch state, and reports switch changes back
 * to it. getPosition maps a list position to its index among the non-header rows.
 */
package com.selsadex.module.settings;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.selsadex.settingmodule.R;

import java.util.ArrayList;
import java.util.TreeSet;

class CustomAdapter extends BaseAdapter
{
	/**
	 * Every list except mSubData gets one entry per row, so index i in each list describes row i;
	 * header rows add empty strings for the action and link fields.
	 */
	private ArrayList<String> mData = new ArrayList<String>();
	private ArrayList<String> mSubData = new ArrayList<String>();
	/**
	 * Holds the positions of header rows. The set is sorted so getPosition can count the headers
	 * before a position with headSet.
	 */
	private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();
	private ArrayList<String> mActionType = new ArrayList<String>();
    private ArrayList<String> mActionCode = new ArrayList<String>();
    private ArrayList<String> mUrl = new ArrayList<String>();
    private ArrayList<String> mEmail = new ArrayList<String>();

	private Context context;

	private LayoutInflater mInflater;
	public CustomAdapter(Context ctx)
	{
		context =ctx;
		
		mInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addItem(final String item, final String subItem,final String actiontype,final String actionCode,final String url,final String email)
	{
		mData.add(item);
		mSubData.add(subItem);
		mActionType.add(actiontype);
        mActionCode.add(actionCode);
		mUrl.add(url);
		mEmail.add(email);
		notifyDataSetChanged();
	}

	public void addSectionHeaderItem(final String item)
	{
		mData.add(item);
		mActionType.add("");
        mActionCode.add("");
		mUrl.add("");
		mEmail.add("");
		// The header's position is the index just added; for example, the third row added gets
		// position 2.
		sectionHeader.add(mData.size() - 1);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position)
	{
		return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount()
	{
		// There are two view types, matching TYPE_ITEM 0 and TYPE_SEPARATOR 1, so the list
		// recycles header views and item views separately.
		return 2;
	}

	@Override
	public int getCount()
	{
		return mData.size();
	}

	@Override
	public String getItem(int position)
	{
		return mData.get(position);
	}
	public String getActionType(int position)
	{
		return mActionType.get(position);
	}

	public String getActionCode(int position) {
		return mActionCode.get(position);
	}
	public String getUrl(int position) { return mUrl.get(position); }
	public String getEmail(int position){ return mEmail.get(position); }

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	/**
	 * Returns the name of the first account whose type is com.google, ignoring case, or an empty
	 * string if there is no such account. The login row shows this name.
	 */
	private String getAccount()
	{
		String account = "";
		AccountManager am = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
		Account[] accounts = am.getAccounts();

		for (Account acc : accounts)
		{
			String acname = acc.name;
			String actype = acc.type;

			if (actype.equalsIgnoreCase("com.google"))
			{
				account = acname;
				break;
			}
		}

		return account;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		int rowType = getItemViewType(position);

		// Item rows are made afresh each time: their switch (shown, state, listener) is set only here.
		if (convertView == null || rowType == TYPE_ITEM)
	    {
	        holder = new ViewHolder();

	        switch (rowType)
			{
				case TYPE_ITEM:
					convertView = mInflater.inflate(R.layout.settingscat, null);				        
				    holder.textView = (TextView)convertView.findViewById(R.id.txt_setting_title);

                    Typeface itemFont = Settings.getInstance().getItemFontType();
                    if (itemFont != null){
                        holder.textView.setTypeface(itemFont);
                    }

                    SwitchButton onOffSwitch = (SwitchButton)convertView.findViewById(R.id.onOffSwitch);
                    onOffSwitch.setVisibility(View.GONE);

                    // Only pushnotification rows show the switch. Their action code must be a
                    // decimal integer string, because it is parsed both to ask for the stored
                    // state and to report changes.
                    if (getActionType(position).equals("pushnotification")){
                        onOffSwitch.setChecked(true);
                        onOffSwitch.setVisibility(View.VISIBLE);

                        boolean result= com.selsadex.module.settings.Settings.getInstance().settingSwitchStatus(Integer.parseInt(getActionCode(position)));
                        onOffSwitch.setChecked(result);
                        // The listener is attached after the initial setChecked calls, so applying
                        // the stored state does not report a toggle back to Settings.
                        onOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                com.selsadex.module.settings.Settings.getInstance().settingToggleChanged(Integer.parseInt(getActionCode(position)), isChecked);
                            }
                        });
                    }

					break;
				case TYPE_SEPARATOR:
					convertView = mInflater.inflate(R.layout.settingsheader, null);
					holder.textView = (TextView)convertView.findViewById(R.id.textSeparator);

                    Typeface headerFont = Settings.getInstance().getHeaderFontType();
                    if (headerFont != null){
                        holder.textView.setTypeface(headerFont);
                    }
					break;
			}
	        convertView.setTag(holder);
	    }
	    else
	    {
	        // Only separator rows reach this branch, reusing a recycled header view together with
	        // its holder; item rows always inflate a new view above.
	        holder = (ViewHolder) convertView.getTag();
	    }

		// The row text depends on the action type, compared ignoring case. A LOGINCALLBACK row
		// shows the logged-in text followed by the user email, or the logged-out text.
		if (mActionType.get(position).equalsIgnoreCase("LOGINCALLBACK"))
		{
			boolean loginStatus=com.selsadex.module.settings.Settings.getInstance().settingLoginStatus();
			String userEmail=com.selsadex.module.settings.Settings.getInstance().settingUserEmail();
			
			if(loginStatus)
			{
				holder.textView.setText(context.getResources().getString(R.string.loggedin)+" - "+userEmail);
			}
			else
			{
				holder.textView.setText(context.getResources().getString(R.string.loggedout));
			}
		}
		else if(mActionType.get(position).equalsIgnoreCase("login"))
		{
			// A login row makes the logout button in its layout visible and shows the device's
			// Google account name as its text.
			Button btn =(Button)convertView.findViewById(R.id.logoutBtn);
			btn.setVisibility(View.VISIBLE);
			holder.textView.setText(getAccount());
		}
		else if(mActionType.get(position).equalsIgnoreCase("CHECKDEVICECALLBACK"))
        {
			// While logged out, the row is replaced by an empty layout that has no holder tag;
			// while logged in, it shows its title like an ordinary row.
			boolean loginStatus=com.selsadex.module.settings.Settings.getInstance().settingLoginStatus();
			if(!loginStatus)
			{
				// hide the row while logged out
				convertView =mInflater.inflate(R.layout.settingsempty, null);
			}
			else
			{
				if (holder == null)
			    {
			        holder = new ViewHolder();
				    convertView = mInflater.inflate(R.layout.settingscat, null);
				    holder.textView = (TextView)convertView.findViewById(R.id.txt_setting_title);
				    holder.textView.setText(mData.get(position));
			    }
			    else
			    {
			    	holder.textView.setText(mData.get(position));
			    }				
			}
		}
		else
		{			
			// a recycled empty row carries no holder
			if (holder == null)
		    {
		        holder = new ViewHolder();
			    convertView = mInflater.inflate(R.layout.settingscat, null);
			    holder.textView = (TextView)convertView.findViewById(R.id.txt_setting_title);
			    holder.textView.setText(mData.get(position));
		    }
		    else
		    {
		    	holder.textView.setText(mData.get(position));
		    }
		}
		return convertView;
	}
	
	public static class ViewHolder {
	    public TextView textView;	    
	}

	public int getPosition(int position)
	{
		// Counts the header positions strictly below position and subtracts them. With headers at
		// 0 and 3, position 5 gives 5 - 2 = 3.
		return position - sectionHeader.headSet(position).size();
	}
	
	/**
	 * View type ids must stay within 0 to getViewTypeCount() - 1.
	 */
	final static int TYPE_SEPARATOR = 1;
	private final static int TYPE_ITEM = 0;
	

}
