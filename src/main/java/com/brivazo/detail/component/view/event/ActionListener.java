/*
 * Single-method callback interface whose method takes no arguments and returns nothing.
 */
package com.brivazo.detail.component.view.event;

public interface ActionListener {
    void onAction();
}
