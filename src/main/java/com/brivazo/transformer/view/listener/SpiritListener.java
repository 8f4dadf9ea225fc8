/*
 * Callback interface whose single method, onSpiritSelected, receives a Spirit object.
 */
package com.brivazo.transformer.view.listener;

import com.brivazo.transformersdk.Spirit;

public interface SpiritListener {

    void onSpiritSelected(Spirit spirit);

}
