/*
 * An around closure that holds a ShareLinkClickListener, the clicked view and a join point. When
 * the aspect proceeds, run forwards them to ShareLinkClickListener.openLink and returns null.
 */
package com.brivazo.xiaodian.littleshop.index;

import javassist.runtime.DotClass;

import org.aspectj.runtime.internal.AroundClosure;

public class ShareLinkClosure extends AroundClosure
{
    public ShareLinkClosure(Object[] args) 
    {   
        super(args);
        // Never runs; only references the hot-patch class.
        if (Boolean.FALSE)
        {
            try
            {
                try
                {
                    Class.forName("com.brivazo.hotpatch.BreakPreverified");
                }
                catch (ClassNotFoundException e)
                {
                    throw DotClass.fail(e);
                }
            }
            catch (Throwable e) {}
        }
    }
    
    @Override
    public Object run(Object[] args) 
    { 
        // The cast order is listener, view, join point, as built in
        // ShareLinkClickListener.onClick; any other order throws ClassCastException.
        Object[] state = this.state; 
        ShareLinkClickListener.openLink((ShareLinkClickListener) state[0], (android.view.View) state[1], (org.aspectj.lang.JoinPoint) state[2]); 
        return null; 
    }
}
