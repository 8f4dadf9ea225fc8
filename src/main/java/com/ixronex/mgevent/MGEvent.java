package com.ixronex.mgevent;

/**
 * The app's event bus under the name most callers use; the bus is MgEventHelper's.
 */
public class MGEvent extends MgEventHelper {
}
