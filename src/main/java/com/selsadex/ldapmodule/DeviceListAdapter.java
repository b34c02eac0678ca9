/*
 * Shows devices in a dialog list, each with a logout button, and removes a row once its remote
 * logout succeeds. The constructor registers the adapter as the module's logout callback. A click
 * sends the logout request through LdapModule, and the reply arrives in logoutSuccess.
 * clickedDeviceIndex links the two steps: the click records the row and the success callback drops
 * it, then refreshes the list or closes the dialog when it is empty.
 */
package com.selsadex.ldapmodule;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DeviceListAdapter extends BaseAdapter implements LogoutCallback{
	
	private Dialog dialog;
	private ArrayList<DeviceList> deviceList;
	private LayoutInflater mInflater;
	private Context ctx;
	private String logoutUrl;
	private String serviceCode;
	/**
	 * Position of the row whose logout is pending; -1 means none, so a success callback with no
	 * pending click changes nothing.
	 */
	private int clickedDeviceIndex = -1;
	
	public DeviceListAdapter(ArrayList<DeviceList> aList, 
			Context ctx, String logoutUrl, String serviceCode, Dialog dialog){
		deviceList = aList;
		this.ctx = ctx;
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.logoutUrl = logoutUrl;
		this.serviceCode = serviceCode;
		this.dialog = dialog;
		
		LdapModule.getInstance().setLogoutCallback(this);
		
	}

	@Override
	public int getCount() {
		return deviceList.size();
	}

	@Override
	public DeviceList getItem(int position) {
		return deviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView ==null){
			// A row is inflated only when no recycled view is given; a reused view gets its text
			// and click listener overwritten below.
			convertView=mInflater.inflate(R.layout.ldap_checkdevice_list_item, null );
		}

		final TextView txt_devicename=(TextView)convertView.findViewById(R.id.txt_devicename);
		Button btn_logout_device=(Button)convertView.findViewById(R.id.btn_logout_device);

		txt_devicename.setText(getItem(position).getDeviceName());

		btn_logout_device.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("servicecode", serviceCode);
				// Case is ignored, so with service code abc both abc_all and abc_SPHONE send
				// SPHONE, while any other package such as abc_TAB sends TABLET.
				if (getItem(position).getMobilePackage().equalsIgnoreCase(serviceCode+"_ALL")){
					params.put("devicecode", "SPHONE");
				} else if (getItem(position).getMobilePackage().equalsIgnoreCase(serviceCode+"_SPHONE")){
					params.put("devicecode", "SPHONE");
				} else {
					params.put("devicecode", "TABLET");
				}
				
				// Stored before the request so logoutSuccess knows which row to drop; a second
				// click before the reply overwrites it.
				clickedDeviceIndex = position;
				params.put("deviceid", getItem(position).getDeviceId());
				LdapModule.logoutOtherDevice(logoutUrl, params);
			}
		});

		return convertView;
	}

	@Override
	public void logoutSuccess(int status, String resultCode, String message) {
		if (clickedDeviceIndex>=0){
			// Removal shifts later rows up, so the index is reset to -1 at once and a repeated
			// callback removes nothing more.
			deviceList.remove(clickedDeviceIndex);
			clickedDeviceIndex = -1;
			if (deviceList.size()>0){
				notifyDataSetChanged();
			} else {
				// With no devices left the dialog is closed instead of showing an empty list.
				dialog.dismiss();
			}
		}
	}

	@Override
	public void logoutFail() {
		
	}
}
