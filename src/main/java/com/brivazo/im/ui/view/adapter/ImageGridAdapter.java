/*
 * Backs an image picker grid over album items, letting the user select at most 9 pictures. getView
 * binds each cell's thumbnail from the BitmapLoader cache, loads it asynchronously when loading is
 * unlocked, or shows a placeholder when it is locked. Tapping a thumbnail runs toggleSelection,
 * which flips the item's selected flag, adjusts selectedCount and the position-keyed selectedItems
 * map together, and reports the new count to the listener. lock and unlock switch asynchronous
 * loading and rebind visible cells.
 */
package com.brivazo.im.ui.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivazo.im.R;
import com.brivazo.im.biz.entity.AlbumImageItem;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.ui.group.BitmapLoader;
import com.brivazo.im.ui.view.widget.CustomToast;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ImageGridAdapter extends BaseAdapter
{
	private final static String TAG = "ImageGridAdapter";
    private Context mContext;

    private List<AlbumImageItem> items;
    private BitmapLoader imageLoader;

    private OnSelectionChangeListener listener;

    /**
     * A TreeMap keyed by grid position, so iterating it gives selections in grid order.
     */
    private Map<Integer, AlbumImageItem> selectedItems = new TreeMap<Integer, AlbumImageItem>();
    /**
     * Kept equal to selectedItems.size() by toggleSelection and setSelectedItems, and used for the
     * 9-picture limit.
     */
    private int selectedCount = 0;

    /**
     * When false, cells with no cached bitmap show a placeholder instead of starting a load.
     */
    private boolean loadImages = true;
    
    class ImageViewHolder
    {
        private ImageView thumbnail;
        private ImageView checkIcon;
    }

    public ImageGridAdapter(Context context, List<AlbumImageItem> items)
    {
       mContext = context;
       imageLoader = BitmapLoader.getInstance();
       this.items = items;
    }

    public void lock()
    {
       loadImages = false;
       notifyDataSetChanged();
    }

    public void unlock()
    {
       loadImages = true;
       notifyDataSetChanged();
    }

    public Map<Integer, AlbumImageItem> getSelectedItems()
    {
       return selectedItems;
    }

    /**
     * A non-null map is adopted by reference, not copied; null clears the current map in place.
     * The items' own selected flags are not changed here.
     */
    public void setSelectedItems(Map<Integer, AlbumImageItem> selectedItems)
    {
       if (selectedItems == null)
       {
          this.selectedItems.clear();
          selectedCount = 0;
       } else {
    	   this.selectedItems = selectedItems;
    	   selectedCount = selectedItems.size();
       }
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener)
    {
       this.listener = listener;
    }

    @Override
    public int getCount()
    {
       return items==null?0:items.size();
    }

    @Override
    public Object getItem(int position)
    {
       return items==null?null:items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
       return position;
    }

    @SuppressLint("InflateParams") @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
       ImageViewHolder holder;
       // New cells get a holder stored in the view tag; recycled cells reuse it.
       if (convertView == null)
       {
          holder = new ImageViewHolder();
          convertView = View.inflate(mContext, R.layout.view_image_grid_item, null);
          holder.thumbnail = (ImageView) convertView.findViewById(R.id.album_image);
          holder.checkIcon = (ImageView) convertView.findViewById(R.id.check_icon);
          convertView.setTag(holder);
       } else {
          holder = (ImageViewHolder) convertView.getTag();
       }
       
        if(items == null || items.size()==0)
        {
        	return convertView;
        }
        
        final AlbumImageItem item = items.get(position);
        if(null != item)
        {
	        bindView(holder, item, position);
	        // Only the last cell gets 30 pixels of bottom padding; the others are reset to 0,
	        // because a recycled cell may have been the last one before.
	        if(getCount() - 1 == position)
	        {
	        	convertView.setPadding(0, 0, 0, 30);
	        }
	    	else
	    	{
	    		convertView.setPadding(0, 0, 0, 0);
	    	}
        }
       return convertView;
    }

    private void bindView(final ImageViewHolder holder, final AlbumImageItem item, final int position)
    {
    	// The thumbnail is tagged with its path so an asynchronous result can check that the view
    	// still shows this item.
    	holder.thumbnail.setTag(item.getImagePath());
       	final Bitmap bmp = imageLoader.getCachedBitmap(item.getImagePath());
       	if(null != bmp)
       	{
       		holder.thumbnail.setImageBitmap(bmp);
       	}
       	else if(loadImages)
       	{       		
       		loadThumbnail(holder, item);
       	}
       	else
       	{
       		holder.thumbnail.setImageResource(R.drawable.mgj_im_picture_not_found_small);
       	}	
       
       if (item.isSelected())
       {
          holder.checkIcon.setImageResource(R.drawable.mgj_im_selected_btn);
       } else {
          holder.checkIcon.setImageResource(R.drawable.mgj_im_select_btn);
       }
       
       // The listener is replaced on every bind so a recycled cell toggles its current position
       // and item.
       holder.thumbnail.setOnClickListener(new View.OnClickListener()
       {
          @Override
          public void onClick(View v)
          {
             toggleSelection(position, item, holder);
          }
       });
    }

    private void loadThumbnail(final ImageViewHolder holder, final AlbumImageItem item)
    {
    	imageLoader.displayImage(holder.thumbnail, item.getImagePath(), new BitmapLoader.LoadCallback()
    	{
			
			@Override
			public void onLoaded(ImageView imageView, Bitmap bmp, Object... params)
			{
				try
	    		{
					if(null == imageView || null == bmp)
		    		{
		    			IMLogger.error(TAG, "callback, bmp null");
		    			return;
		    		}
					// params[0] is read as the loaded image's path; if the view's tag no longer
					// matches, the view has been rebound to another item and the bitmap is
					// dropped.
					String path = (String) params[0];
		    		if(null != path && path.equals((String) imageView.getTag()))
		    		{
		    			imageView.setImageBitmap(bmp);
		    		}
		    		else
		    		{
		    			IMLogger.error(TAG, "callback, bmp not match");
		    		}
	    		}
	    		catch(Exception e)
	    		{
	    			e.printStackTrace();
	    		}
			}
		});
       
    }

    private void toggleSelection(int position, AlbumImageItem item, ImageViewHolder holder)
    {
       String path = items.get(position).getImagePath();
       
       final Bitmap bmpToPost = imageLoader.getCachedBitmap(path);
       // The placeholder is decoded on each tap and compared by pixels with sameAs; a cached
       // placeholder means the image is missing, so a toast is shown and the selection is
       // unchanged.
       final Bitmap defaultBmp =  BitmapFactory.decodeResource(mContext.getResources(), R.drawable.mgj_im_picture_not_found_small);
       if(null != bmpToPost && bmpToPost.sameAs(defaultBmp))
       {
    	   CustomToast.makeText(mContext, mContext.getResources().getString(R.string.check_image_not_exist), Toast.LENGTH_SHORT).show();
       }
       else if (selectedCount < 9)//限制图片选择上限为9张
       {
          item.setSelected(!item.isSelected());
          if (item.isSelected())
          {
        	 
             holder.checkIcon.setImageResource(R.drawable.mgj_im_selected_btn);
             selectedCount++;
             
             if (listener != null)
              {
                 listener.onSelectionCountChanged(selectedCount);
              }
             
              // The key is the grid position, so removing by the same position undoes it.
              selectedItems.put(position, items.get(position));
          } else {
             holder.checkIcon.setImageResource(R.drawable.mgj_im_select_btn);
             selectedCount--;
             if (listener != null)
              {
                 listener.onSelectionCountChanged(selectedCount);
              }
              selectedItems.remove(position);
          }
       } else if (selectedCount >= 9) {
          if (item.isSelected())
          {
             item.setSelected(item.isSelected()?false:true);
             holder.checkIcon.setImageResource(R.drawable.mgj_im_select_btn);
             selectedCount--;
             if (listener != null)
              {
                 listener.onSelectionCountChanged(selectedCount);
              }
             selectedItems.remove(position);
          } else {
              String fmt = mContext.getResources().getString(R.string.check_image_max_format);
              String content = String.format(fmt, 9);
             CustomToast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
          }
       }
    }

    /**
     * Gets the new count after each change made by tapping, not after setSelectedItems.
     */
    public interface OnSelectionChangeListener
    {
       void onSelectionCountChanged(int selectedCount);
    }
}
