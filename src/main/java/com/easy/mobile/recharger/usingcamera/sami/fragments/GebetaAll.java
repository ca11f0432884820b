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

/**
 * Tab with one expandable group per key of the first object in the "tabValue" argument. Each group
 * lists the entries stored under that key.
 */
public class GebetaAll extends Fragment {

  ExpandableListView expListView;
  ExpandableGebetaALLAdapter listAdapter;
  HashMap<String, List<HashMap<String, String>>> listDataChild;
  List<String> listDataHeader;
  private int lastPosition = -1;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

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
    String[] dataHeaders = new String[0], dataHeaders1 = new String[0];
    JSONArray jsonArray = null;
    try {
      jsonArray = new JSONArray(tabValue);
      System.out.println("gebetaJSONExtractor_JsonArray" + jsonArray);

      JSONObject dataObject = jsonArray.getJSONObject(0);
      Iterator<String> iter = dataObject.keys();
      int iter_length = dataObject.length();

      dataHeaders = new String[iter_length];

      dataHeaders1 = new String[iter_length];
      int counter = 0;
      while (iter.hasNext()) {
        String key_ = iter.next();
        String value = dataObject.getString(key_);

        dataHeaders[counter] = key_;
        dataHeaders1[counter] = value;
        counter++;
      }

    } catch (JSONException e) {
      e.printStackTrace();
      System.err.println("Exception: " + e.getMessage());
    }

    List<String[]> dataHeaders_ = new ArrayList<>();
    dataHeaders_.add(dataHeaders);
    dataHeaders_.add(dataHeaders1);

    return dataHeaders_;
  }

  /**
   * Returns Title, Date, Amount, Icon, Type and USSD of the object under key, in that order. A
   * missing field leaves its slot and every later slot null.
   */
  public String[] gebetaJSONExtractor2(String tabValue, String key) {
    String dataHeaders1[] = new String[6];
    try {

      JSONObject jsonObj = new JSONObject(tabValue);
      JSONObject jsonObjInner = jsonObj.getJSONObject(key);
      System.out.println("gebetaJSONExtractor2_JsonArrayxx" + jsonObjInner);
      System.out.println("Title: " + jsonObjInner.getString("Title"));

      dataHeaders1[0] = jsonObjInner.getString("Title");
      dataHeaders1[1] = jsonObjInner.getString("Date");
      dataHeaders1[2] = jsonObjInner.getString("Amount");
      dataHeaders1[3] = jsonObjInner.getString("Icon");
      dataHeaders1[4] = jsonObjInner.getString("Type");
      dataHeaders1[5] = jsonObjInner.getString("USSD");

    } catch (JSONException e) {
      e.printStackTrace();
      System.err.println("Exception: " + e.getMessage());
    }
    return dataHeaders1;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.gebeta_, container, false);

    expListView = v.findViewById(R.id.lvExp);

    String responseTabValue = getArguments().getString("tabValue");
    String responseTabName = getArguments().getString("tabName");

    List<String[]> responseTabValue__ = gebetaJSONExtractor(responseTabValue, responseTabName);

    prepareListData(responseTabValue__);

    listAdapter = new ExpandableGebetaALLAdapter(getContext(), listDataHeader, listDataChild);

    listAdapter.notifyDataSetChanged();

    expListView.setAdapter(listAdapter);

    expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
      @Override
      public void onGroupExpand(int i) {
        // Keeps at most one group open: expanding a different group collapses the previous one. -1
        // means no group has been expanded yet.
        if ((lastPosition != -1) && (i != lastPosition))
        {
          expListView.collapseGroup(lastPosition);
        }

        lastPosition = i;
      }
    });

    return v;
  }

  private void prepareListData(List<String[]> dataHeaders_) {
    listDataHeader = new ArrayList<String>();
    listDataChild = new HashMap<String, List<HashMap<String, String>>>();

    Collections.addAll(listDataHeader, dataHeaders_.get(0));
    String data;

    // Each value must be an object whose keys run "0", "1", … without gaps. For example,
    // {"0":{…},"1":{…}} gives two children. A value that does not parse gives zero children.
    for (int i = 0; i < dataHeaders_.get(1).length; i++) {
      List<HashMap<String, String>> itemArray_ = new ArrayList<HashMap<String, String>>();
      System.out.println("getDataLength(dataHeaders.get(1)[i])" + getDataLength(dataHeaders_.get(1)[i]));
      // getDataLength parses the string again on every check of the loop condition.
      for (int j = 0; j < getDataLength(dataHeaders_.get(1)[i]); j++) {
        data = dataHeaders_.get(1)[i];
        String jawar[] = gebetaJSONExtractor2(data,String.valueOf(j));
        HashMap<String, String> jawar_ = new HashMap<String, String>();
        jawar_.put("Title",jawar[0]);
        jawar_.put("Date",jawar[1]);
        jawar_.put("Amount",jawar[2]);
        jawar_.put("Icon",jawar[3]);
        jawar_.put("Type",jawar[4]);
        jawar_.put("USSD",jawar[5]);
        itemArray_.add(jawar_);// Array of Child elements
      }
      // Hashmap for ExpandableListView
      listDataChild.put(listDataHeader.get(i), itemArray_);// Header,Child data
    }
  }
}
