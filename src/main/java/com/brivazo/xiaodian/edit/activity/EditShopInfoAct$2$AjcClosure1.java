/*
 * Holds the listener, clicked view and join point of one EditShopInfoAct$2 click so that the
 * DefaultPPT around advice can resume the click body later through run.
 */
package com.brivazo.xiaodian.edit.activity;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EditShopInfoAct$2$AjcClosure1
        extends AroundClosure
{

    public EditShopInfoAct$2$AjcClosure1(Object[] args)
    {
        super(args);
        // 热修复：引用 BreakPreverified，阻止类被预校验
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
    public Object run(Object args[])
    {
        // state is the array the constructor received, filled by onClick as listener, view, join
        // point. The casts depend on that order, so changing one side alone makes them fail. The
        // result is null because the click body is void.
        Object[] obj = state;
        android.view.View v = (android.view.View) obj[1];
        EditShopInfoAct$2.onClick_aroundBody0((EditShopInfoAct$2) obj[0], v, (JoinPoint) obj[2]);
        return null;
    }
}
