/*
 * Wraps the purse API's bank-card requests as observables. Each builds a PFRequest for a purse
 * URL, adds the card's bindId where one card is meant, and hands the request to the ApiService.
 * The list request maps its parsed payload to a list of cards.
 */
package com.brivazo.purse.bankcard;

import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.api.PFRequest;
import com.brivazo.purse.api.PurseUrls;
import com.brivazo.purse.data.BankCardIndexData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * The wallet's bank cards through the purse API: the bound cards, one card's details (its limits
 * and phone) and removing a card, each by its bindId.
 */
public class BankcardService {
    private final ApiService api;

    public BankcardService(ApiService api) {
        this.api = api;
    }

    public Observable<List<BankCardIndexData.Bankcard>> getCardList() {
        PFRequest<BankCardIndexData> request = PFRequest
                .newBuilder(PurseUrls.join("bankcardList"), BankCardIndexData.class)
                .build();
        return api.request(request).map(new Func1<BankCardIndexData, List<BankCardIndexData.Bankcard>>() {
            @Override
            public List<BankCardIndexData.Bankcard> call(BankCardIndexData data) {
                // A missing list becomes an empty one, so subscribers can iterate without a null
                // check.
                return data.list != null ? data.list : new ArrayList<BankCardIndexData.Bankcard>();
            }
        });
    }

    public Observable<BankCardIndexData.Bankcard> getCardDetail(BankCardIndexData.Bankcard card) {
        PFRequest<BankCardIndexData.Bankcard> request = PFRequest
                .newBuilder(PurseUrls.join("bankcardDetail"), BankCardIndexData.Bankcard.class)
                .params(bindId(card.bindId))
                .build();
        return api.request(request);
    }

    /** Emits the server's message once the card is removed. */
    public Observable<String> removeCard(String bindId) {
        PFRequest<String> request = PFRequest
                .newBuilder(PurseUrls.join("removeBankcard"), String.class)
                .params(bindId(bindId))
                .build();
        return api.request(request);
    }

    /**
     * Builds the one-entry map {bindId: value} that both single-card requests send; a null bindId
     * is kept as a null value, which HashMap allows.
     */
    private static Map<String, String> bindId(String bindId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("bindId", bindId);
        return params;
    }
}
