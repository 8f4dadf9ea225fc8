/*
 * Intercepts the execution of any method named onClick that takes one View, using AspectJ advice.
 * Before each click, beforeClick builds a referer string from the class names of the clicked view,
 * its parent and its grandparent. It hashes that string and hands it to PtpManager. aroundClick
 * then runs the real handler and reports anything it throws to EventTracker instead of letting it
 * escape. A single aspect instance is created in the static initializer and served by aspectOf.
 */
package com.brivazo.aop;

import android.view.View;
import android.view.ViewGroup;

import com.brivazo.ptp.PtpManager;
import com.brivazo.ptp.TokenUtil;
import com.brivazo.utils.EventTracker;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

/**
 * Pointcut处理单元
 * 通过AOP实现了click埋点和referer
 * Pointcut结构为<br/>
 * 方法所在包路径..类名.方法名字
 */
@Aspect
public class DefaultPPT {

    // Singleton aspect instance, created in the static initializer
    public static /*synthetic*/ DefaultPPT ajc$perSingletonInstance;

    /**
     * Matches every onClick(View) method.
     */
    @Pointcut("execution (* *..*.onClick(android.view.View))")
    public void click() {

    }

    /**
     * A view without a parent, or whose parent is not a ViewGroup, makes a cast or call below
     * fail; the catch prints it and leaves the current referrer unchanged.
     */
    @Before("click()")
    public void beforeClick(final JoinPoint _joinPoint) {
        try {
            // click view
            View view = (View) _joinPoint.getArgs()[0];
            String viewName = view.getClass().getSimpleName();
            // parent of the clicked view
            ViewGroup adapterView = (ViewGroup)view.getParent();
            String adapterViewName = adapterView.getClass().getSimpleName();
            // grandparent of the clicked view
            View floor = (View)adapterView.getParent();
            String floorName = floor.getClass().getSimpleName();
            // build referer
            String referer = new StringBuilder(viewName)
                    .append(adapterViewName)
                    .append(floorName)
                    .toString();
            // Example: a Button inside a LinearLayout inside a FrameLayout gives
            // "ButtonLinearLayoutFrameLayout" before hashing, so any two clicks with the same
            // three class names produce the same referer.
            PtpManager.getInstance().setReferrer(TokenUtil.shortHash(referer));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Around("click()")
    public void aroundClick(ProceedingJoinPoint _joinPoint) {
        try {
            Object[] args = _joinPoint.getArgs();
            _joinPoint.proceed(args);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // The Throwable is not rethrown, so an exception inside a click handler is printed and
            // reported while the caller of onClick carries on.
            EventTracker.getInstance().reportCrash(throwable);
        }
    }

    public static DefaultPPT aspectOf() {
        if (ajc$perSingletonInstance == null) {
            // Reached when the static initializer failed; the cause stored there is attached to
            // the exception.
            throw new NoAspectBoundException("com.brivazo.aop.DefaultPPT", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    static {
        try {
            ajc$postClinit();
        } catch (Throwable throwable) {
            ajc$initFailureCause = throwable;
        }
    }

    private static void ajc$postClinit() {
        ajc$perSingletonInstance = new DefaultPPT();
    }

    private static /*synthetic*/ Throwable ajc$initFailureCause;
}
