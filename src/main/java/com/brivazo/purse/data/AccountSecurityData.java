package com.brivazo.purse.data;

/** Whether the wallet's account counts as secured. */
public class AccountSecurityData {
    public boolean accountsecurity;
}
