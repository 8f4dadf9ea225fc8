/*
 * Chooses the generated binding for an inflated layout root by reading the root's tag and calling
 * that binding class's static bind with the given component. Only the tag decides which binding is
 * used. A root without a string tag, or with a tag missing from the table, throws a
 * RuntimeException, so the method never returns null.
 */
package android.databinding;

import android.view.View;

import com.brivazo.vwcheaper.databinding.CateDataItemBinding;
import com.brivazo.vwcheaper.databinding.CateItemBinding;
import com.brivazo.vwcheaper.databinding.CateTitleItemBinding;
import com.brivazo.vwcheaper.databinding.MeHorizonItemBinding;
import com.brivazo.vwcheaper.databinding.MeLayoutBinding;
import com.brivazo.vwcheaper.databinding.MeLoginUserBinding;
import com.brivazo.vwcheaper.databinding.MeVerticalItemBinding;
import com.brivazo.vwcheaper.databinding.SaleBrandListItemBinding;
import com.brivazo.vwcheaper.databinding.SaleGoodsListItemBinding;
import com.brivazo.vwcheaper.databinding.TopDividerBinding;
import com.brivazo.vwcheaper.databinding.VwSaleTitleItemBinding;

/**
 * The app's binding classes by layout: the root of each bound layout carries the tag
 * "layout/NAME_0", and NAME names the binding that binds it.
 */
class DataBinderMapper {

    /**
     * Returns a fresh binding for root. Callers must pass the root view of a bound layout, because
     * only that view carries the tag.
     */
    static ViewDataBinding getDataBinder(DataBindingComponent component, View root, int layoutId) {
        Object tag = root.getTag();
        // A null tag also fails instanceof, so an untagged view ends here rather than in the
        // switch.
        if (!(tag instanceof String)) {
            throw new RuntimeException("view has no layout tag: " + root);
        }
        // String switch compares with equals, so the tag must match exactly, "_0" suffix included;
        // e.g. "layout/me_ly_0" yields MeLayoutBinding, while "layout/me_ly" falls to default.
        switch ((String) tag) {
            case "layout/vw_cate_data_item_0":
                return CateDataItemBinding.bind(root, component);
            case "layout/vw_cate_item_0":
                return CateItemBinding.bind(root, component);
            case "layout/vw_cate_title_item_0":
                return CateTitleItemBinding.bind(root, component);
            case "layout/me_horizon_item_0":
                return MeHorizonItemBinding.bind(root, component);
            case "layout/me_ly_0":
                return MeLayoutBinding.bind(root, component);
            case "layout/me_login_user_ly_0":
                return MeLoginUserBinding.bind(root, component);
            case "layout/me_vertical_item_ly_0":
                return MeVerticalItemBinding.bind(root, component);
            case "layout/vw_sale_brand_list_item_0":
                return SaleBrandListItemBinding.bind(root, component);
            case "layout/vw_sale_goods_list_item_0":
                return SaleGoodsListItemBinding.bind(root, component);
            case "layout/top_divider_0":
                return TopDividerBinding.bind(root, component);
            case "layout/vw_sale_title_item_0":
                return VwSaleTitleItemBinding.bind(root, component);
            default:
                // The message includes the tag as read, which helps find a layout whose tag has no
                // case here.
                throw new RuntimeException("no binding for layout tag " + tag);
        }
    }
}
