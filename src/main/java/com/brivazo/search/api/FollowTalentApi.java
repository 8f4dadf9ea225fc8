/*
 * Wraps the requests for following recommended experts: reading the follow status, the expert
 * categories, the expert list for chosen ids and recommended experts for an mbook value, and
 * uploading the chosen categories. Each method builds a string parameter map and passes it to the
 * shared BaseApi instance along with the class that the reply is parsed into. It then returns the
 * int that BaseApi gives back. The list and upload requests share categoryIds2Param, which turns
 * the selected ids into one comma-separated value under relationUserIds.
 */
package com.brivazo.search.api;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.search.data.FollowTalentCategoryData;
import com.brivazo.search.data.FollowTalentListData;
import com.brivazo.search.data.FollowTalentStatusData;
import com.brivazo.search.data.FriendData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FollowTalentApi {

    private static final String FOLLOW_TALENT_STATUS_URL = "http://www.shop.example/nmapi/feedstream/v3/follow/getFollowStatus";
    private static final String FOLLOW_TALENT_CATEGORY_URL = "http://www.shop.example/nmapi/feedstream/v3/follow/getFollowExpertCategories";
    private static final String FOLLOW_TALENT_LIST_URL = "http://www.shop.example/nmapi/feedstream/v3/follow/getFollowExpertList";
    private static final String FOLLOW_TALENT_RECOMMENDED_URL = "http://www.shop.example/nmapi/feedstream/v4/follow/recommendFollowExpert";
    private static final String FOLLOW_TALENT_CATEGORY_UPLOAD_URL = "http://www.shop.example/nmapi/feedstream/v3/follow/uploadFollowExpertCategories";


    /**
     * All methods are static, and an instance holds no state.
     */
    public FollowTalentApi()
    {
    }

    public static int getFollowStatus(UICallback<FollowTalentStatusData> callback)
    {
        // The map is sent empty, so the request carries no parameters of its own.
        Map< String, String > param = new HashMap< String, String >();
        int status = BaseApi.getInstance().get(FOLLOW_TALENT_STATUS_URL,
                param,
                FollowTalentStatusData.class,
                callback);
        return status;
    }

    public static int getTalentCategory(UICallback<FollowTalentCategoryData> callback)
    {
        Map< String, String > param = new HashMap< String, String >();
        int status = BaseApi.getInstance().get(FOLLOW_TALENT_CATEGORY_URL,
                param,
                FollowTalentCategoryData.class,
                callback);
        return status;
    }

    public static int getTalentList(ArrayList< String > relationIds, UICallback<FollowTalentListData> callback)
    {
        Map< String, String > param = new HashMap< String, String >();
        // This uses the same encoding as the upload call, so a null or empty id list is sent as an
        // empty relationUserIds value.
        String ids = categoryIds2Param(relationIds);
        param.put("relationUserIds", ids);
        int status = BaseApi.getInstance().get(FOLLOW_TALENT_LIST_URL,
                param,
                FollowTalentListData.class,
                callback);
        return status;
    }

    public static int getTalentRecommended(String mbook, UICallback<FriendData> callback)
    {
        Map< String, String > param = new HashMap< String, String >();
        param.put("mbook", mbook);
        int status = BaseApi.getInstance().get(FOLLOW_TALENT_RECOMMENDED_URL,
                param,
                FriendData.class,
                callback);
        return status;
    }

    public static int uploadFollowedTalentCategory(ArrayList< String > relationIds, UICallback<MGBaseData> callback)
    {
        Map< String, String > param = new HashMap< String, String >();
        String ids = categoryIds2Param(relationIds);
        param.put("relationUserIds", ids);
        // This is the only request here sent with post; the others use get.
        int status = BaseApi.getInstance().post(FOLLOW_TALENT_CATEGORY_UPLOAD_URL,
                param,
                MGBaseData.class,
                callback);
        return status;
    }

    private static String categoryIds2Param(ArrayList< String > relationIds)
    {
        // The result stays empty when the list is null or has no items.
        String ids = "";
        if (relationIds != null && !relationIds.isEmpty())
        {
            StringBuilder sb = new StringBuilder();
            int size = relationIds.size();
            for (int i = 0; i < size; i++)
            {
                // A comma follows every id except the last, so ["12", "7", "30"] becomes "12,7,30"
                // and a single id gets no comma.
                String item = (i == size - 1) ? relationIds.get(i) : relationIds.get(i) + ",";
                sb.append(item);
            }
            ids = sb.toString();
        }
        return ids;
    }
}
