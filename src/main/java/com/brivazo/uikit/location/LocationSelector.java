/*
 * Builds three side-by-side ListViews, one per level, in a white popup 260dp tall, and fills the
 * province list from the JSON file once, in the constructor. Each list keeps the JSONArray it
 * shows as its tag, and mPicked keeps the object picked at each level. A click at level 0 or 1
 * fills the next list from the picked object's children and empties the lists after it. A click at
 * level 2 builds mCode, tells the select listener and dismisses, and the dismiss hands mCode to
 * the dismiss listener.
 */
package com.brivazo.uikit.location;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brivazo.uikit.location.model.LocationCode;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A popup at the bottom of the screen that picks a province, then one of its cities, then one of
 * the city's areas. The regions come from the region list that the address screen downloads into
 * the app's files ("addressList/location.json": an array of {name, code, children}). Picking an
 * area tells the select listener and closes the popup; the dismiss listener then gets the picked
 * place, or null when the popup closed without a pick.
 */
public class LocationSelector extends PopupWindow {

    public interface OnSelectListener {
        void onSelect(String provinceName, String cityName, String areaName);
    }

    public interface OnDismissListener {
        void onDissmiss(LocationCode code);
    }

    /**
     * Parsed once per selector; it is an empty array when the file can't be read or parsed.
     */
    private final JSONArray mProvinces;
    private final ListView[] mLists = new ListView[3];
    /**
     * Filled from left to right: a pick at level 2 reads all three entries, which the earlier
     * clicks set.
     */
    private final JSONObject[] mPicked = new JSONObject[3];
    private OnSelectListener mSelectListener;
    private OnDismissListener mDismissListener;
    /**
     * Null until an area is picked; show(View) clears it again.
     */
    private LocationCode mCode;

    public LocationSelector(Context context) {
        super(context);
        mProvinces = read(new File(context.getFilesDir().getPath() + "addressList", "location.json"));
        LinearLayout root = new LinearLayout(context);
        root.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < 3; i++) {
            final int level = i;
            mLists[i] = new ListView(context);
            mLists[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    pick(level, position);
                }
            });
            // Width 0 with weight 1 gives each of the three lists an equal third of the width.
            root.addView(mLists[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight((int) (260 * context.getResources().getDisplayMetrics().density));
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // As a focusable popup it takes key events, so the back key closes it.
        setFocusable(true);
        show(0, mProvinces);
        // The framework's listener is set on super here, because this class's setOnDismissListener
        // takes its own listener type and only stores it; every dismissal, with or without a pick,
        // passes through this one.
        super.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mDismissListener != null) {
                    mDismissListener.onDissmiss(mCode);
                }
            }
        });
    }

    private static JSONArray read(File file) {
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                // The whole file is read into one buffer sized by its length; in.read may return
                // fewer bytes than asked, so the loop goes on from the offset reached.
                byte[] data = new byte[(int) file.length()];
                int read = 0;
                while (read < data.length) {
                    read += in.read(data, read, data.length - read);
                }
                return new JSONArray(new String(data, "UTF-8"));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any failure, such as a missing file or bad JSON, gives an empty array, so the
            // province list shows empty rather than throwing.
            return new JSONArray();
        }
    }

    private void show(int level, JSONArray items) {
        List<String> names = new ArrayList<String>();
        // A null array, as from a region without children, shows as an empty list.
        for (int i = 0; items != null && i < items.length(); i++) {
            names.add(items.optJSONObject(i).optString("name"));
        }
        // The tag keeps the array so that pick and setLocation can map a row position back to its
        // JSON object.
        mLists[level].setTag(items);
        mLists[level].setAdapter(new ArrayAdapter<String>(mLists[level].getContext(), android.R.layout.simple_list_item_1, names));
        // Lists to the right are cleared so that a new pick at this level leaves no stale city or
        // area showing.
        for (int i = level + 1; i < 3; i++) {
            mLists[i].setTag(null);
            mLists[i].setAdapter(null);
        }
    }

    private void pick(int level, int position) {
        JSONArray items = (JSONArray) mLists[level].getTag();
        mPicked[level] = items.optJSONObject(position);
        if (level < 2) {
            // Example: picking row 3 of the provinces fills the city list from that province's
            // children and clears the area list; picking row 0 there then fills the areas.
            show(level + 1, mPicked[level].optJSONArray("children"));
            return;
        }
        LocationCode code = new LocationCode();
        code.province = item(mPicked[0]);
        code.city = item(mPicked[1]);
        code.area = item(mPicked[2]);
        // Stored before dismiss, because dismissing calls the dismiss listener with mCode.
        mCode = code;
        if (mSelectListener != null) {
            mSelectListener.onSelect(code.province.name, code.city.name, code.area.name);
        }
        dismiss();
    }

    private static LocationCode.Item item(JSONObject region) {
        return new LocationCode.Item(region.optString("name"), region.optString("code"));
    }

    /** Opens the lists on the given place, as far as its names are found. */
    public void setLocation(String provinceName, String cityName, String areaName) {
        String[] names = {provinceName, cityName, areaName};
        for (int level = 0; level < 3; level++) {
            JSONArray items = (JSONArray) mLists[level].getTag();
            int found = -1;
            // Every row is compared, so if a name repeats the last match wins; a null name matches
            // nothing.
            for (int i = 0; items != null && i < items.length(); i++) {
                if (items.optJSONObject(i).optString("name").equals(names[level])) {
                    found = i;
                }
            }
            // A name not found stops here, leaving the lists as filled by the levels matched so
            // far.
            if (found < 0) {
                return;
            }
            mLists[level].setItemChecked(found, true);
            mLists[level].setSelection(found);
            // Only the province and city open the next list; the area is just checked and scrolled
            // to, without building mCode or calling any listener.
            if (level < 2) {
                mPicked[level] = items.optJSONObject(found);
                show(level + 1, mPicked[level].optJSONArray("children"));
            }
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mDismissListener = listener;
    }

    /** Shows the popup at the bottom of the parent's window; the last pick is forgotten. */
    public void show(View parent) {
        // Cleared so that a close without a pick reports null rather than the area picked on an
        // earlier showing.
        mCode = null;
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
