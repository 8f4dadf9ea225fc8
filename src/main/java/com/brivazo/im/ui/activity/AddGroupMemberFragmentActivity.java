/*
 * Screen that only inflates the add-group-member layout; any further behaviour comes from that
 * layout and the base activity.
 */
package com.brivazo.im.ui.activity;

import android.os.Bundle;

import com.brivazo.R;
import com.brivazo.im.ui.base.IMBaseActivity;

public class AddGroupMemberFragmentActivity extends IMBaseActivity
{

	public AddGroupMemberFragmentActivity(){
	}
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_group_member);
	}
}
