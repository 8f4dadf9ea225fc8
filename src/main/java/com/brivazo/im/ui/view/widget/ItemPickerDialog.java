/*
 * Shows a list of strings in a dialog, reports the tapped row to an ItemSelectListener, then
 * closes. onCreate converts the strings to single-key maps for a SimpleAdapter and installs a
 * click handler that reads the listener field at tap time.
 */
package com.brivazo.im.ui.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemPickerDialog extends Dialog {

	private List<String> items = null;
	private Context mContext = null;
	private ItemSelectListener itemListener = null;

	public ItemPickerDialog(Context context, int theme, List<String> items, ItemSelectListener listener) {
		super(context, theme);
		mContext = context;
		this.items = items;
		itemListener = listener;
	}

	public ItemPickerDialog(Context context, List<String> items, ItemSelectListener listener) {
		// Same as the themed constructor, but uses the share alert dialog style.
		super(context, R.style.ShareAlertDialogStyle);
		mContext = context;
		this.items = items;
		itemListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.biz_im_item_picker);

		ListView itemListView = (ListView)findViewById(R.id.question_type_listview);

		SimpleAdapter simpleAdapter = new SimpleAdapter(mContext, toMapList(items),
				R.layout.biz_im_item_picker_item, new String[] {"title"}, new int[] {R.id.title});

		itemListView.setAdapter(simpleAdapter);
		itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// The listener is optional; with none set, a tap only dismisses the dialog.
				if(itemListener != null){
					itemListener.onItemClick(arg0, arg1, pos, arg3);
				}

				ItemPickerDialog.this.dismiss();
			}

		});
	}

	private List<Map<String, String>> toMapList(List<String> items2) {
		// Keeps list order, so pos in the callback indexes the original items. For example,
		// ["A","B"] becomes [{title=A},{title=B}], and tapping B yields pos 1.
		List<Map<String, String>> maps = new ArrayList<Map<String,String>>();

		for(int i = 0;i<items2.size();i++){
			Map<String, String> m = new HashMap<String, String>();
			m.put("title", items2.get(i));
			maps.add(m);
		}
		return maps;
	}


	public interface ItemSelectListener{
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3);
	}

	public void setItemListener(ItemSelectListener itemListener) {
		// Takes effect even after the dialog is shown, since the click handler reads this field on
		// each tap.
		this.itemListener = itemListener;
	}
}
