/*
 * Default helper that inflates the module's PFCommonProgressBar layout without a parent, so that
 * AbstractPFContext can position the bar and add it itself.
 */
package com.brivazo.mgjpfcommon.utils;

import android.view.View;

import com.brivazo.mgjpfcommon.R;
import com.brivazo.mgjpfcommon.widget.PFCommonProgressBar;

public class PFDefaultContextImpl extends AbstractPFContext {
    @Override
    protected IPFProgressBar obtainProgress() {
        return (PFCommonProgressBar) View.inflate(getContext(), R.layout.mgjpf_common_progressbar,
                                                  null
        );
    }
}
