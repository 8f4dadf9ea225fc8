package com.brivazo.purse.income;

import com.brivazo.purse.PurseBaseActivity;

import javax.inject.Inject;

/**
 * The property income screen that the purse component injects; nothing in the app opens it.
 */
public abstract class PropertyIncomeAct extends PurseBaseActivity {
    @Inject
    IncomeService incomeService;
}
