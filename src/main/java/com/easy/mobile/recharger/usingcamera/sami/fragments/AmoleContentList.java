/*
 * Builds an expandable list of categories and their items from a JSON array passed in the
 * fragment's arguments under "tabValue". gebetaJSONExtractor splits the array into category names
 * and per-category item JSON. prepareListData runs each item JSON through gebetaJSONExtractor2 and
 * stores the resulting field maps under the category name, and ExpandableAmoleContentAdapter shows
 * the result. A group-expand listener collapses the group opened before, so at most one group
 * stays open. onCreateView needs the arguments to be set, since it reads them directly.
 */
package com.easy.mobile.recharger.usingcamera.sami.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.easy.mobile.recharger.usingcamera.sami.AmoleContentActivity;
import com.easy.mobile.recharger.usingcamera.sami.R;
import com.easy.mobile.recharger.usingcamera.sami.adapter.ExpandableAmoleContentAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AmoleContentList extends Fragment {


    ExpandableListView expListView;
    /**
     * Built anew by prepareListData on each onCreateView; its keys are the category names.
     */
    HashMap<String, List<HashMap<String, String>>> listDataChild;
    List<String> listDataHeader;
    ExpandableAmoleContentAdapter listAdapter;
    /**
     * Index of the group last expanded; -1 until any group opens.
     */
    private int lastPosition = -1;




    /**
     * Returns 0 when the text is not a JSON array.
     */
    private int getDataLength(String jsonData){
        int length = 0;
        try {

            JSONArray jsonArray = new JSONArray(jsonData);

            // The count covers elements of any type, not only objects.
            length = jsonArray.length();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return length;

    }

    /***************************************************************************************************
     *********************  Gebeta related **************************************************************
     **************************************************************************************************/

    public List<String[]> gebetaJSONExtractor (String dataR, String tabName){
        // Returns two parallel arrays: index 0 holds the "Category" names, and index 1 holds each
        // category's "DetailItems" JSON with the category fields copied in. If dataR is not an
        // array, both entries are empty.
        System.out.println("gebetaJSONExtractor"+dataR);
        String[] tabData = new String[0];

        String[] tabValue = new String[0];

        try {

            JSONArray jsonArray = new JSONArray(dataR);
            System.out.println("gebetaJSONExtractor_JsonArray"+jsonArray);
            tabData = new String[jsonArray.length()];
            tabValue = new String[jsonArray.length()];

            for (int i = 0; i < jsonArray.length(); i++) {

                // getJSONObject throws for an element that is not an object, which ends the loop:
                // with three elements and a bad second one, slot 0 is filled and slots 1 and 2
                // stay null.
                JSONObject category = jsonArray.getJSONObject(i);

                // a missing category field is left empty
                tabData[i] = category.optString("Category");

                // These four values are copied into every item below; a missing key gives an empty
                // string.
                String cateID = category.optString("CategoryID");
                String cateLocation = category.optString("Location");
                String cateEventBegin = category.optString("EventBegin");
                String cateEventEnd = category.optString("EventEnd");



                String tabValueTemp = category.optString("DetailItems");
                // Every item object of the detail array gets the category fields, so each item
                // carries them. For example, [{"Name":"A"}] with CategoryID 7 becomes
                // [{"Name":"A","CategoryID":"7","Location":...,"EventEnd":...}]. Text that is not
                // an array is kept as it is, and its category shows no items.
                String detailItemsText = tabValueTemp;
                try {
                    JSONArray detailItems = new JSONArray(tabValueTemp);
                    for (int j = 0; j < detailItems.length(); j++) {
                        // optJSONObject returns null for elements that are not objects, so those
                        // are skipped and kept as they are.
                        JSONObject item = detailItems.optJSONObject(j);
                        if (item != null) {
                            item.put("CategoryID", cateID).put("Location", cateLocation).put("EventBegin", cateEventBegin).put("EventEnd", cateEventEnd);
                        }
                    }
                    // The array is serialized again, so the spacing of the stored text can differ
                    // from the input.
                    detailItemsText = detailItems.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                tabValue[i] = detailItemsText;

                System.out.println("DetailItemsssss1: "+ category.getString("DetailItems"));
                System.out.println("DetailItemsssss2: "+ detailItemsText);

            }




        } catch(JSONException e) {
            e.printStackTrace();
            System.err.println("Exception: "+ e.getMessage());
        }
        List<String[]> listData = new ArrayList<>();
        listData.add(tabData);
        listData.add(tabValue);

        return listData;

    }

    public List<String[]> gebetaJSONExtractor2 (String data, String tabName){

        data.replace("[","");
        data.replace("]","");

        List<String[]> listData = new ArrayList<>();

        try{
            // If data is not an array, the catch leaves the list empty and the category gets no
            // items.
            JSONArray jsonArray = new JSONArray(data);

            for (int i = 0; i < jsonArray.length(); i++) {

                // getString gives an object element as its JSON text, which is parsed back into an
                // object here; a number or plain string element fails that parse.
                String itemText = jsonArray.getString(i);
                JSONObject jsonObject = new JSONObject(itemText);

                // Each row holds 16 strings in a fixed order that prepareListData reads by index 0
                // to 15. A missing key yields its own name, so no "Fee1" gives "Fee1", and index 9
                // is always the text "AllowPriceChange". Indexes 1 and 13 to 15 carry HTML italic
                // labels, so a UnitPrice of 50 becomes "<i>Price:</i> 50".
                String tabValue[] = {
                        jsonObject.optString("Name", "Name"),
                        "<i>Price:</i> "+jsonObject.optString("UnitPrice", "UnitPrice"),
                        jsonObject.optString("Fee1Label", "Fee1Label"),
                        jsonObject.optString("Fee1", "Fee1"),
                        jsonObject.optString("Fee2Label", "Fee2Label"),
                        jsonObject.optString("Fee2","Fee2"),
                        jsonObject.optString("TotalPrice","TotalPrice"),
                        jsonObject.optString("MinimumQty","MinimumQty"),
                        jsonObject.optString("MaximumQty","MaximumQty"),
                        "AllowPriceChange",
                        jsonObject.optString("QRCode","QRCode"),
                        jsonObject.optString("ID","ID"),
                        jsonObject.optString("CategoryID","CategoryID"),
                        "<i>"+"Location: </i>"+jsonObject.optString("Location","Location"),
                        "<i>"+"Event Begins On: </i>"+jsonObject.optString("EventBegin","EventBegin"),
                        "<i>"+"Event End On: </i>"+jsonObject.optString("EventEnd","EventEnd")

                };

                listData.add(tabValue);

            }



        } catch(JSONException e) {
            e.printStackTrace();
            System.err.println("Exception: "+ e.getMessage());
        }

        System.out.println("allItemData: "+listData);
        return listData;

    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.gebeta_, container, false);



        // get the listview
        expListView = view.findViewById(R.id.lvExp);

        String tabValue = getArguments().getString("tabValue");
        String tabName = getArguments().getString("tabName");


        List<String[]> listData = gebetaJSONExtractor(tabValue,tabName);

        prepareListData(listData);


        // The adapter's context is the static activity reference in AmoleContentActivity, which
        // must be set before this view is created.
        listAdapter = new ExpandableAmoleContentAdapter(AmoleContentActivity.amoleContentActivity, listDataHeader, listDataChild);


        // setting list adapter
        expListView.setAdapter(listAdapter);


        // Keep only one group expanded at a time
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            public void onGroupExpand(int groupPosition) {
                // For example, expanding group 2 and then group 4 collapses 2 and records 4;
                // expanding the recorded group again collapses nothing.
                if (lastPosition != -1
                    && groupPosition != lastPosition) {
                    expListView.collapseGroup(lastPosition);
                }
                lastPosition = groupPosition;
            }
        });


        return view;
    }


    /*
     * Preparing the list data
     */
    private void prepareListData(List<String[]> jsonData) {




        // Both collections are replaced on each call, so a recreated view does not keep groups
        // from before.
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<HashMap<String, String>>>();

        // Header x and item slot x come from the same loop step in gebetaJSONExtractor, so the
        // shared index pairs a name with its items.
        Collections.addAll(listDataHeader, jsonData.get(0));


        System.out.println("DH1:: " + jsonData.get(1).length);

        System.out.println("tabValue before 1: " + Arrays.toString(jsonData.get(1)));

        for (int x = 0; x< jsonData.get(1).length; x++){

            // Each category gets its own item list, which is empty when its JSON yields no rows.
            List<HashMap<String, String>> detailItem = new ArrayList<>();

            HashMap<String, String> itemFields;


            // A separate count of the same string, 0 on bad JSON. The rows are the items that
            // gebetaJSONExtractor2 read, which stops at an element that is not an object.
            int dataLen = getDataLength(jsonData.get(1)[x]);
            System.out.println("dataLen: " + dataLen);


            System.out.println("tabValue before 2: " + jsonData.get(1)[x]);

            List<String[]> dataD = gebetaJSONExtractor2(jsonData.get(1)[x], String.valueOf(x));

            System.out.println("String.valueOf(i): " + String.valueOf(x));
            System.out.println("tabValue before 3 size: " + dataD.size());
            System.out.println("tabValue before 3: " + dataD);
            for(int y = 0; y<dataD.size(); y++){

                String[] details2 =  dataD.get(y);


                // Keys match the JSON field names, while the values keep the HTML labels and name
                // fallbacks added by gebetaJSONExtractor2.
                itemFields = new HashMap<>();
                itemFields.put("Name", details2[0]);
                itemFields.put("UnitPrice", details2[1]);
                itemFields.put("Fee1Label", details2[2]);
                itemFields.put("Fee1", details2[3]);
                itemFields.put("Fee2Label", details2[4]);
                itemFields.put("Fee2", details2[5]);
                itemFields.put("TotalPrice", details2[6]);
                itemFields.put("MinimumQty", details2[7]);
                itemFields.put("MaximumQty", details2[8]);
                itemFields.put("AllowPriceChange", details2[9]);
                itemFields.put("QRCode", details2[10]);
                itemFields.put("ID", details2[11]);
                itemFields.put("CategoryID", details2[12]);
                itemFields.put("Location", details2[13]);
                itemFields.put("EventBegin", details2[14]);
                itemFields.put("EventEnd", details2[15]);
                detailItem.add(itemFields);

            }//y

            // A repeated category name overwrites the earlier entry here, while listDataHeader
            // keeps both names.
            listDataChild.put(listDataHeader.get(x), detailItem);



        }



    }
}
