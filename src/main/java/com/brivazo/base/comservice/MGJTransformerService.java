/*
 * Keeps an in-memory list of recently @-ed people and runs a user search whose answer it converts
 * into PeopleListData. insertPeople drops any entry with the same name before putting the new one
 * at the head, so the list stays newest first without repeated names. getPeopleList hands out a
 * copy and clearPeople empties it. The list lives as long as this service object and is not
 * synchronised.
 */
package com.brivazo.base.comservice;

import com.bellano.api.UICallback;
import com.brivazo.base.comservice.api.ITransformerService;
import com.brivazo.base.comservice.callback.ComServiceCallback;
import com.brivazo.base.data.PeopleData;
import com.brivazo.base.data.PeopleListData;
import com.brivazo.search.api.SearchApi;
import com.brivazo.search.data.MGFansData;
import com.brivazo.user.data.MGUserData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The photo-publishing module's service ("mgj_com_service_transformer"): keeps the people just
 * @-ed, newest first, and searches people by keyword through the search module's user search.
 */
public class MGJTransformerService implements ITransformerService {
    /**
     * Index 0 is the newest; among entries with a non-null uname, names are unique.
     */
    private final List<PeopleData> people = new ArrayList<PeopleData>();

    @Override
    public void insertPeople(String uname, String avatar, String intro) {
        // Walks backwards so removing index i does not shift entries still to be checked. Example:
        // [a, b, a] with uname a: i=2 removes a, i=1 keeps b, i=0 removes a, leaving [b].
        for (int i = people.size() - 1; i >= 0; i--) {
            // Entries with a null uname are never removed, and a null uname argument matches
            // nothing, so each null-named insert adds a new entry.
            if (people.get(i).uname != null && people.get(i).uname.equals(uname)) {
                people.remove(i);
            }
        }
        PeopleData data = new PeopleData();
        data.uname = uname;
        data.avatar = avatar;
        data.intro = intro;
        people.add(0, data);
    }

    @Override
    public List<PeopleData> getPeopleList() {
        // A copy, so callers can change the returned list without touching the stored one; the
        // PeopleData objects themselves are shared.
        return new ArrayList<PeopleData>(people);
    }

    @Override
    public void clearPeople() {
        people.clear();
    }

    @Override
    public boolean searchPeople(String mbook, String keyword, final ComServiceCallback callback) {
        SearchApi.searchUserList(SearchApi.SEARCH_USER_URL + "/search/user", mbook, keyword, new UICallback<MGFansData>() {
            @Override
            public void onSuccess(MGFansData fans) {
                PeopleListData list = new PeopleListData();
                // Copies the paging cursor and end flag so the caller can ask for the next page
                // with mbook.
                list.getResult().mbook = fans.getResult().mbook;
                list.getResult().isEnd = fans.getResult().isEnd;
                // Only uid, uname, avatar, intro and profileUrl are copied; followStatus and
                // tagIndex keep their defaults.
                for (MGUserData user : fans.getResult().getList()) {
                    PeopleData data = new PeopleData();
                    data.uid = user.uid;
                    data.uname = user.uname;
                    data.avatar = user.avatar;
                    data.intro = user.intro;
                    data.profileUrl = user.profileUrl;
                    list.getResult().getList().add(data);
                }
                Map<String, Object> result = new HashMap<String, Object>();
                // The whole page is handed over under the one key "data".
                result.put("data", list);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailed(code, msg);
            }
        });
        // True once the search is started; results come only through the callback.
        return true;
    }
}
