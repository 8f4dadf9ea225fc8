/*
 * Feeds a list of MeData.OtherEntry rows to a list view, binding each row to a data-binding
 * layout. setData replaces the list and triggers a redraw. getView reuses row views by keeping
 * their binding in the view tag, and before binding it stamps each entry with a slashVisible value
 * and an optional event id.
 */
package com.brivazo.vwcheaper.me.a;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.databinding.MeVerticalItemBinding;
import com.brivazo.vwcheaper.me.api.MeData;

import java.util.List;

public class MeItemAdapter
  extends BaseAdapter
{
  private List<MeData.OtherEntry> items;
  /**
   * Event ids are matched to rows by position, so only row 0 gets one and every later row gets
   * null.
   */
  private String[] eventIds = { "040004" };
  
  public MeItemAdapter()
  {
    // Never runs; only keeps a reference to the hotpatch class.
    if (Boolean.FALSE)
    {
      try
      {
        Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
      }
      catch (Throwable e) {}
    }
  }
  
  public void setData(List<MeData.OtherEntry> data)
  {
    this.items = data;
    notifyDataSetChanged();
  }
  
  public int getCount()
  {
    // Before setData is called, or after it is given null, the list reports zero rows.
    return this.items == null ? 0 : this.items.size();
  }
  
  public Object getItem(int position)
  {
    return this.items.get(position);
  }
  
  public long getItemId(int position)
  {
    return 0L;
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    MeVerticalItemBinding binding;
    if (convertView == null)
    {
      binding = (MeVerticalItemBinding)DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), 2130968864, parent, false);
      convertView = binding.getRoot();
      // Storing the binding as the tag lets a recycled view skip inflation and reach its binding
      // in the else branch.
      convertView.setTag(binding);
    }
    else
    {
      binding = (MeVerticalItemBinding)convertView.getTag();
    }
    MeData.OtherEntry itemData = this.items.get(position);
    // Only the last row gets GONE. For example, with 3 items, positions 0 and 1 get VISIBLE and
    // position 2 gets GONE.
    itemData.slashVisible = (position == this.items.size() - 1 ? View.GONE : View.VISIBLE);
    itemData.eventId = (position < this.eventIds.length ? this.eventIds[position] : null);
    binding.setItemData(itemData);
    return convertView;
  }
}
