/*
 * Carries a list type code and its freshly loaded first-page fund data as a bus event.
 */
package com.brivazo.purse.balance.details.view;

import com.brivazo.purse.data.FundListData;

public class FundListEvent {

	public final int type;
	public final FundListData data;
	
	public FundListEvent(int type, FundListData data){
		this.type = type;
		this.data = data;
	}
}
