/*
 * Holds two process-wide, replaceable factories: one turns a PageHost into a PageActivityProxy and
 * the other turns a WidgetHost into a PageFragmentProxy. createView and createWidget always go
 * through the getters, so a factory installed with a setter takes effect on every later call.
 * Until a factory is installed, the getter lazily creates a default that simply wraps the host in
 * a new proxy.
 */
package com.brivazo.mgjpfcommon.factory;

import com.brivazo.vegetaglass.PageActivityProxy;
import com.brivazo.vegetaglass.PageFragmentProxy;
import com.brivazo.vegetaglass.PageHost;
import com.brivazo.vegetaglass.WidgetHost;

public class ViewFactories {
    /**
     * Shared static state; null means no factory has been set yet, and the getter fills it with
     * the default on first use.
     */
    private static ViewFactory viewFactory;
    private static WidgetFactory widgetFactory;

    public static PageActivityProxy createView(PageHost view) {
        return getViewFactory().create(view);
    }

    public static PageFragmentProxy createWidget(WidgetHost widgetHost) {
        return getWidgetFactory().create(widgetHost);
    }

    public static void setViewFactory(ViewFactory viewFactory) {
        ViewFactories.viewFactory = viewFactory;
    }

    public static void setWidgetFactory(WidgetFactory widgetFactory) {
        ViewFactories.widgetFactory = widgetFactory;
    }

    /**
     * Passing null to setViewFactory makes the next call here rebuild the default factory.
     */
    public static ViewFactory getViewFactory() {
        if (viewFactory == null) {
            viewFactory = new ViewFactory() {
                @Override
                public PageActivityProxy create(PageHost view) {
                    return new PageActivityProxy(view);
                }
            };
        }
        return viewFactory;
    }

    public static WidgetFactory getWidgetFactory() {
        if (widgetFactory == null) {
            widgetFactory = new WidgetFactory() {
                @Override
                public PageFragmentProxy create(WidgetHost widget) {
                    return new PageFragmentProxy(widget);
                }
            };
        }
        return widgetFactory;
    }

    public interface ViewFactory {
        PageActivityProxy create(PageHost view);
    }

    public interface WidgetFactory {
        PageFragmentProxy create(WidgetHost widget);
    }
}
