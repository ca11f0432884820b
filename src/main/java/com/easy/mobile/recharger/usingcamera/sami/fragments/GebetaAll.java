/*
 * Shows one tab's JSON data as an expandable list. onCreateView reads the "tabValue" argument, and
 * gebetaJSONExtractor splits the first object of that JSON array into group names and one JSON
 * string per group. prepareListData turns each string into child rows through getDataLength and
 * gebetaJSONExtractor2, and the header list and header-to-children map go to
 * ExpandableGebetaALLAdapter. An expand listener uses lastPosition so that opening a group
 * collapses the one opened before it.
 */
package com.easy.mobile.recharger.usingcamera.sami.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.easy.mobile.recharger.usingcamera.sami.R;
import com.easy.mobile.recharger.usingcamera.sami.adapter.ExpandableGebetaALLAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GebetaAll extends Fragment {

  ExpandableListView expListView;
  ExpandableGebetaALLAdapter listAdapter;
  HashMap<String, List<HashMap<String, String>>> listDataChild;
  List<String> listDataHeader;
  /**
   * Index of the group expanded most recently, or -1 before any group has been opened; it is not
   * cleared when the user collapses a group by hand.
   */
  private int lastPosition = -1;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Counts the top-level keys of a JSON object string, e.g. {"0":{...},"1":{...}} gives 2.
   * Malformed input yields 0, so that group gets no children.
   */
  private int getDataLength(String data) {
    int jsonLength = 0;
    try {
      JSONObject jsonObject = new JSONObject(data);
      jsonLength = jsonObject.length();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonLength;
  }

  /**
   * Splits the first object of a JSON array into two parallel arrays. Index 0 holds its keys and
   * index 1 the matching values as strings, so each pair sits at the same position in both. Later
   * array elements are ignored. If parsing fails at once (an empty array or no array), both
   * entries are empty, so the tab shows no groups; if it fails partway, the later slots stay null.
   */
  public List<String[]> gebetaJSONExtractor(String tabValue, String key) {
    System.out.println("gebetaJSONExtractor" + tabValue);
    String[] dataHeaders = new String[0], dataValues = new String[0];
    JSONArray jsonArray = null;
    try {
      jsonArray = new JSONArray(tabValue);
      System.out.println("gebetaJSONExtractor_JsonArray" + jsonArray);

      JSONObject dataObject = jsonArray.getJSONObject(0);
      Iterator<String> iter = dataObject.keys();
      int iter_length = dataObject.length();

      dataHeaders = new String[iter_length];

      dataValues = new String[iter_length];
      int counter = 0;
      while (iter.hasNext()) {
        String key_ = iter.next();
        String value = dataObject.getString(key_);

        dataHeaders[counter] = key_;
        dataValues[counter] = value;
        counter++;
      }

    } catch (JSONException e) {
      e.printStackTrace();
      System.err.println("Exception: " + e.getMessage());
    }

    List<String[]> headersAndValues = new ArrayList<>();
    headersAndValues.add(dataHeaders);
    headersAndValues.add(dataValues);

    return headersAndValues;
  }

  /**
   * Reads the object stored under key and copies six string fields into a fixed order: Title,
   * Date, Amount, Icon, Type, USSD. getString throws on the first absent field, so earlier slots
   * stay filled and the rest stay null; if key itself is absent, all six are null.
   */
  public String[] gebetaJSONExtractor2(String tabValue, String key) {
    String itemFields[] = new String[6];
    try {

      JSONObject jsonObj = new JSONObject(tabValue);
      JSONObject jsonObjInner = jsonObj.getJSONObject(key);
      System.out.println("gebetaJSONExtractor2_JsonArrayxx" + jsonObjInner);
      System.out.println("Title: " + jsonObjInner.getString("Title"));

      itemFields[0] = jsonObjInner.getString("Title");
      itemFields[1] = jsonObjInner.getString("Date");
      itemFields[2] = jsonObjInner.getString("Amount");
      itemFields[3] = jsonObjInner.getString("Icon");
      itemFields[4] = jsonObjInner.getString("Type");
      itemFields[5] = jsonObjInner.getString("USSD");

    } catch (JSONException e) {
      e.printStackTrace();
      System.err.println("Exception: " + e.getMessage());
    }
    return itemFields;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.gebeta_, container, false);

    expListView = v.findViewById(R.id.lvExp);

    // The fragment must have an arguments bundle with a "tabValue" entry; a null bundle throws
    // here.
    String responseTabValue = getArguments().getString("tabValue");
    String responseTabName = getArguments().getString("tabName");

    List<String[]> headersAndValues = gebetaJSONExtractor(responseTabValue, responseTabName);

    prepareListData(headersAndValues);

    listAdapter = new ExpandableGebetaALLAdapter(getContext(), listDataHeader, listDataChild);

    listAdapter.notifyDataSetChanged();

    expListView.setAdapter(listAdapter);

    expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
      @Override
      public void onGroupExpand(int i) {
        // Example: opening group 2 then group 5 collapses 2 and stores 5; expanding the stored
        // group again collapses nothing.
        if ((lastPosition != -1) && (i != lastPosition))
        {
          expListView.collapseGroup(lastPosition);
        }

        lastPosition = i;
      }
    });

    return v;
  }

  /**
   * Rebuilds both collections from scratch. Headers and values come from the same array positions,
   * so index i addresses the same group in both.
   */
  private void prepareListData(List<String[]> headersAndValues) {
    listDataHeader = new ArrayList<String>();
    listDataChild = new HashMap<String, List<HashMap<String, String>>>();

    Collections.addAll(listDataHeader, headersAndValues.get(0));
    String data;

    for (int i = 0; i < headersAndValues.get(1).length; i++) {
      List<HashMap<String, String>> childItems = new ArrayList<HashMap<String, String>>();
      System.out.println("getDataLength(dataHeaders.get(1)[i])" + getDataLength(headersAndValues.get(1)[i]));
      // Child keys are expected to be "0" to "n-1": a value with 3 keys is looked up as "0", "1"
      // and "2", and any other key names leave that row's fields null. getDataLength reparses the
      // string each time the loop condition is checked.
      for (int j = 0; j < getDataLength(headersAndValues.get(1)[i]); j++) {
        data = headersAndValues.get(1)[i];
        String itemFields[] = gebetaJSONExtractor2(data,String.valueOf(j));
        HashMap<String, String> childItem = new HashMap<String, String>();
        childItem.put("Title",itemFields[0]);
        childItem.put("Date",itemFields[1]);
        childItem.put("Amount",itemFields[2]);
        childItem.put("Icon",itemFields[3]);
        childItem.put("Type",itemFields[4]);
        childItem.put("USSD",itemFields[5]);
        childItems.add(childItem);// Array of Child elements
      }
      // Hashmap for ExpandableListView
      listDataChild.put(listDataHeader.get(i), childItems);// Header,Child data
    }
  }
}
