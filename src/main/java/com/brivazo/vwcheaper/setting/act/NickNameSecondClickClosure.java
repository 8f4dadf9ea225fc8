/*
 * Captures the target, view and join point of a NickNameAct$3 click. When run is invoked, it
 * forwards them to NickNameAct$3.submitName.
 */
package com.brivazo.vwcheaper.setting.act;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure that hands the second click to NickNameAct$3.submitName.
 */
public class NickNameSecondClickClosure extends AroundClosure {
    public NickNameSecondClickClosure(Object[] state) {
        // Stores the array in AroundClosure's state field for run to read.
        super(state);
        if (Boolean.FALSE) {
            try {
                try {
                    Class.forName("com.brivazo.hotpatch.BreakPreverified");
                } catch (ClassNotFoundException e) {
                    throw DotClass.fail(e);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public Object run(Object[] state) {
        // Reads the slots from the stored state in a fixed order: 0 target, 1 View, 2 JoinPoint. A
        // shorter array throws ArrayIndexOutOfBoundsException, and the method returns null
        // whatever submitName does.
        NickNameAct$3.submitName((NickNameAct$3) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
