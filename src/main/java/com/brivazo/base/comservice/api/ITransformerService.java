package com.brivazo.base.comservice.api;

import com.brivazo.base.comservice.callback.ComServiceCallback;
import com.brivazo.base.data.PeopleData;

import java.util.List;

/**
 * The photo-publishing module as other modules see it ("mgj_com_service_transformer"): the people
 * recently @-ed and the people search.
 */
public interface ITransformerService {

    /** Keeps a person just @-ed first in the recent ones. */
    void insertPeople(String uname, String avatar, String intro);

    /** The people recently @-ed, newest first. */
    List<PeopleData> getPeopleList();

    /** Forgets the people recently @-ed. */
    void clearPeople();

    /** Searches people by keyword from the paging cursor mbook; the page comes as "data" (a PeopleListData). */
    boolean searchPeople(String mbook, String keyword, ComServiceCallback callback);
}
