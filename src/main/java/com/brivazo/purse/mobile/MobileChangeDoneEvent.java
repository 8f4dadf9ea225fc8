/*
 * Empty event posted on the bus to make the phone change screens finish.
 */
package com.brivazo.purse.mobile;

public class MobileChangeDoneEvent {
    public MobileChangeDoneEvent(){

    }
}
