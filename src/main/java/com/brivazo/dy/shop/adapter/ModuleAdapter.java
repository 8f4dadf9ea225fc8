/*
 * Adapts a list of shop module data to list rows, with one widget per module. The constructor runs
 * the input through ShopModuleDataTranslatior.biubiubiu and keeps only that result. getView writes
 * the position, page URL and profile shop image onto each data object before binding, so
 * setPageUrl and setProfileShopImage affect only rows bound after they are called. Each new row
 * gets a widget from WidgetFactory keyed by module type, and the widget is kept in a ModuleViewTag
 * on the view so that a recycled row is rebound by the same widget.
 */
package com.brivazo.dy.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivazo.dy.shop.util.ShopModuleDataTranslatior;
import com.brivazo.dy.shop.blur.WidgetFactory;
import com.brivazo.dy.shop.model.ShopCommonModuleData;
import com.brivazo.dy.shop.widget.item.BaseModuleView;

import java.util.List;

public class ModuleAdapter extends BaseAdapter {

    private List<ShopCommonModuleData> modules;
    private Context mCtx;
    private String mPageUrl = "";
    private String mProfileShopImage = "";


    /**
     * Positions refer to the list returned by ShopModuleDataTranslatior.biubiubiu, not to the list passed
     * in.
     */
    public ModuleAdapter(Context ctx, List<ShopCommonModuleData> data) {
        modules = ShopModuleDataTranslatior.biubiubiu(data);
        mCtx = ctx;
    }

    public void setPageUrl(String pageUrl) {
        this.mPageUrl = pageUrl;
    }

    public void setProfileShopImage(String profileShopImage) {
        this.mProfileShopImage = profileShopImage;
    }

    @Override
    public int getCount() {
        return modules.size();
    }

    @Override
    public Object getItem(int i) {
        return modules.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup viewGroup) {
        ShopCommonModuleData data = modules.get(pos);
        // The data object itself is changed here, so these fields hold whatever the last getView
        // call for this position wrote.
        data.pos = pos;
        data.mPageUrl = mPageUrl;
        data.mProfileShopImage = mProfileShopImage;
        if (convertView == null) {
            int moduleType = modules.get(pos).moduleType;
            BaseModuleView recycleWidget = WidgetFactory.getInstance(mCtx).createWidget(moduleType);
            convertView = recycleWidget.getView(data);
            convertView.setTag(new ModuleViewTag(moduleType, recycleWidget));
        } else {
            // This path relies on the list passing back only views of the same item view type, so
            // the widget stored in the tag matches this module's type.
            ModuleViewTag tag = (ModuleViewTag) convertView.getTag();
            tag.getModuleView()
                    .getView(data);
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int i) {
        // The framework requires this value to lie between 0 and getViewTypeCount() minus 1, so
        // normalized types are expected to fall in 1 to 11.
        return WidgetFactory.normalizeType(modules.get(i).moduleType) - 1;
    }

    @Override
    public int getViewTypeCount() {
        return 11;
    }

    public static class ModuleViewTag {
        private int type;
        private BaseModuleView moduleView;

        public ModuleViewTag(int type, BaseModuleView moduleView) {
            this.type = type;
            this.moduleView = moduleView;
        }


        public int getType() {
            return type;
        }

        public BaseModuleView getModuleView() {
            return moduleView;
        }
    }
}
