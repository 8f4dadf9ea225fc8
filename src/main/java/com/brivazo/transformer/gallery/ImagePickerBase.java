package com.brivazo.transformer.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bellano.activity.MGBaseLyAct;
import com.brivazo.transformer.R;
import com.brivazo.transformer.utils.ImageScanHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Picks pictures of the device (every folder that ImageScanHelper finds, but the app's cache) from a grid: a tap picks
 * a picture or puts it back, up to the selection count. The title bar's left button is the close
 * step and its right button the next step; the subclass answers them, and a pick past the count.
 */
public abstract class ImagePickerBase extends MGBaseLyAct {

    private final List<String> images = new ArrayList<String>();
    private final List<String> selected = new ArrayList<String>();
    private int selectionCntMax = 1;
    private BaseAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleTv.setText(R.string.image_picker_title);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseButtonClick();
            }
        });
        mRightBtn.setText(R.string.image_picker_next);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextStepButtonClick();
            }
        });
        // the app's own cache (pictures it made itself) is left out
        Map<String, List<String>> folders = ImageScanHelper.scan(this, getCacheDir().getPath());
        if (folders != null) {
            for (List<String> folder : folders.values()) {
                images.addAll(folder);
            }
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(ImagePickerBase.this);
                int size = parent.getWidth() / 3;
                cell.setLayoutParams(new GridView.LayoutParams(size, size));
                cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.setImageBitmap(thumbnail(images.get(position), size));
                // a picked picture is framed
                boolean picked = selected.contains(images.get(position));
                cell.setPadding(picked ? 8 : 0, picked ? 8 : 0, picked ? 8 : 0, picked ? 8 : 0);
                cell.setBackgroundColor(picked ? Color.rgb(0, 150, 136) : Color.TRANSPARENT);
                return cell;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = images.get(position);
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() >= selectionCntMax) {
                    onReachSelectionCntMax();
                    return;
                } else {
                    selected.add(path);
                }
                adapter.notifyDataSetChanged();
            }
        });
        mBodyLayout.addView(grid);
    }

    /** The picture scaled down to about size pixels a side, or null when it can't be read. */
    private static Bitmap thumbnail(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / Math.max(1, size));
        return BitmapFactory.decodeFile(path, options);
    }

    public void setSelectionCntMax(int max) {
        selectionCntMax = max;
    }

    public int getSelectionCntMax() {
        return selectionCntMax;
    }

    /** The pictures picked, in the order they were picked. */
    public String[] getSelectedImagePath() {
        return selected.toArray(new String[selected.size()]);
    }

    protected abstract void onCloseButtonClick();

    protected abstract void onNextStepButtonClick();

    protected abstract void onReachSelectionCntMax();
}
