/*
 * Supplies a PFloding built on getContext() as the progress indicator the base class asks for.
 */
package com.brivazo.vwcheaper.view;

import com.brivazo.mgjpfcommon.utils.AbstractPFContext;
import com.brivazo.mgjpfcommon.utils.IPFProgressBar;

public class PFProgressbar extends AbstractPFContext {
    public PFProgressbar() {

    }

    @Override
    protected IPFProgressBar obtainProgress() {
        return new PFloding(getContext());
    }
}
