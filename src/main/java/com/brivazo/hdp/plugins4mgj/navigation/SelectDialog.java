/*
 * Builds a drop-down menu dialog from a JSON object, one row per key showing that key's value.
 * Tapping a row loads JavaScript into the hosting MGWebViewActivity's web view, firing a
 * 'dropMenu' document event with the row's key as dpKey. Rows are built in onCreate, so they
 * reflect data as it was when the dialog was first created.
 */
package com.brivazo.hdp.plugins4mgj.navigation;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.web.MGWebViewActivity;

import java.util.Iterator;

import org.apache.cordova.CordovaInterface;
import org.json.JSONObject;

public class SelectDialog extends AlertDialog {

    protected JSONObject data;
    protected CordovaInterface cordova;
    protected Context context;


    public SelectDialog(Context context, int theme, JSONObject data, CordovaInterface cordova){
        super(context, theme);
        this.context = context;
        this.data = data;
        this.cordova = cordova;
    }

    /**
     * Leaves data, cordova and context unset, though onCreate reads them.
     */
    public SelectDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            LayoutInflater inflater = getLayoutInflater();
            FrameLayout ft = new FrameLayout(context);
            // The throwaway FrameLayout parent lets the inflater apply the layout's root
            // parameters without attaching it.
            LinearLayout root = (LinearLayout) inflater.inflate(R.layout.hdp_menu_popup, ft,false);
            root.setOrientation(LinearLayout.VERTICAL);

            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                String value = data.getString(key);
                LinearLayout subItem = (LinearLayout)inflater.inflate(R.layout.hdp_menu_item, root, false);
                // 设置控件的属性
                TextView text = (TextView) subItem.findViewById(R.id.text);
                text.setText(value);
                // A click fires the event but does not dismiss the dialog.
                text.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                         ((MGWebViewActivity)((SelectDialog.this).cordova.getActivity())).cordovaController.appView
                                 .loadUrl(String.format("javascript:cordova.fireDocumentEvent('dropMenu',{dpKey:'%s'})", key));
                    }
                });
                root.addView(subItem);
                // Checking hasNext after each row puts separators only between rows: three keys
                // give row, separator, row, separator, row.
                if(keys.hasNext()){
                    View separator = inflater.inflate(R.layout.hdp_menu_item_seperate,root,false);
                    root.addView(separator);
                }
            }
            setContentView(root);
        } catch (Exception e) {
            // Any failure is only printed; if it comes before setContentView, the dialog has no
            // content.
            e.printStackTrace();
        }
    }
}
