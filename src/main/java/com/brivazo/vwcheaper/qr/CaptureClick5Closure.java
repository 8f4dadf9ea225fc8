/*
 * AspectJ around-closure for a capture-screen click. run ignores its args parameter, passes the
 * captured state to OpenScannedUrlClickListener.runOpenScannedUrl and returns null.
 */
package com.brivazo.vwcheaper.qr;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CaptureClick5Closure extends AroundClosure {
    public CaptureClick5Closure(Object[] args) {
        super(args);
        // Never executed; references BreakPreverified for the hotpatch build
        if (Boolean.FALSE) {
            try {
                try {
                    Class.forName("com.brivazo.hotpatch.BreakPreverified");
                } catch (ClassNotFoundException e) {
                    throw DotClass.fail(e);
                }
            } catch (Throwable e) {}
        }
    }

    @Override
    public Object run(Object[] args) {
        // The casts depend on the array order listener, view, join point. Any other order throws
        // ClassCastException.
        Object[] state = this.state;
        OpenScannedUrlClickListener.runOpenScannedUrl((OpenScannedUrlClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
