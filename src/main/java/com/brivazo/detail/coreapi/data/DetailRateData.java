package com.brivazo.detail.coreapi.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the goods' rates: the rates, the book mark of the next page, whether it is the last,
 * whether the seller may explain a rate, and the scores of the goods.
 */
public class DetailRateData {
    public String mbook;
    public boolean isEnd;
    public boolean canExplain;
    public String averageScore;
    private List<RateListItem> rates;
    private List<RateScoreData> score;

    public List<RateListItem> getRates() {
        if (rates == null) {
            rates = new ArrayList<RateListItem>();
        }
        return rates;
    }

    public List<RateScoreData> getScore() {
        if (score == null) {
            score = new ArrayList<RateScoreData>();
        }
        return score;
    }
}
