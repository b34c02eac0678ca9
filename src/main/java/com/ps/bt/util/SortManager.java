/*
 * Merges a list order saved on the device with the current order from the server, and saves the
 * result. init must run before any load or save, and setServerOrder before sortOrder. The saved
 * order is kept as a JSON integer array in the "SortManager" preferences.
 */
package com.ps.bt.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;

public class SortManager {

    public static SortManager instance = null;
    public static Context context = null;

    public static SharedPreferences orderPreferences = null;
    private static SharedPreferences.Editor editor;

    public ArrayList<Integer> serverOrder = null;
    public ArrayList<Integer> deviceOrder = null;
    public String ORDER_PREF_KEY = "ORDER_PREF_KEY";
    public boolean isDeviceOrderExist = false;

    public static void init(Context _context) {
        context = _context;
        orderPreferences = context.getSharedPreferences("SortManager", Context.MODE_PRIVATE);
        editor = orderPreferences.edit();
    }


    public static SortManager getInstance() {
        if (instance == null) {
            instance = new SortManager();
        }
        return instance;
    }


    public void setServerOrder(ArrayList<Integer> _list) {
        serverOrder = new ArrayList<Integer>();
        serverOrder.addAll(_list);
    }

    /**
     * Starts from the saved order, drops ids the server no longer has, and inserts new server ids
     * at their server index. For example, server [1,2,3,4] and saved [3,5,1] give [3,1], then
     * [3,2,1], then [3,2,1,4]. The result is saved, so the next call finds a stored order.
     */
    public ArrayList<Integer> sortOrder() {

        ArrayList<Integer> finalOrder = new ArrayList<Integer>();

        deviceOrder = getDeviceOrder();

        finalOrder.addAll(deviceOrder);
        if (isDeviceOrderExist) {
            ArrayList<Integer> indexToRemove = new ArrayList<Integer>();
            for (int i = 0; i < deviceOrder.size(); i++) {
                int id = deviceOrder.get(i).intValue();
                int index = serverOrder.indexOf(id);
                if (index == -1) {
                    //need to remove
                    indexToRemove.add(i);
                }
            }
            //from reverse, removing by position
            for (int i = indexToRemove.size()-1; i >= 0; i--) {
                // intValue() makes this a removal by position rather than by the Integer value.
                finalOrder.remove(indexToRemove.get(i).intValue());
            }

            for (int i = 0; i < serverOrder.size(); i++) {
                int id = serverOrder.get(i).intValue();
                int index = deviceOrder.indexOf(id);
                if (index == -1) {
                    //need to add
                    finalOrder.add(i, id);
                }
            }
        }

        saveOrder(finalOrder);

        return finalOrder;
    }

    public void saveOrder(ArrayList<Integer> _list) {
        Gson gson = new Gson();
        String Order_json = gson.toJson(_list);
        Log.d("Order_json", Order_json);
        editor.putString(ORDER_PREF_KEY, Order_json);
        editor.commit();
    }

    /**
     * When nothing is saved, the server order is copied and isDeviceOrderExist is false, so
     * sortOrder skips merging.
     */
    public ArrayList<Integer> getDeviceOrder() {
        deviceOrder = new ArrayList<>();
        String Order_json = orderPreferences.getString(ORDER_PREF_KEY, "");
        if (Order_json.equals("")) {
            isDeviceOrderExist = false;
            deviceOrder.addAll(serverOrder);
        } else {
            isDeviceOrderExist = true;
            Gson gson = new Gson();
            Integer[] order = gson.fromJson(Order_json, Integer[].class);
            for (int i = 0; i < order.length; i++) {
                deviceOrder.add(order[i]);
            }
        }
        return deviceOrder;
    }

}
