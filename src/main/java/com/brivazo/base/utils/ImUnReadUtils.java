package com.brivazo.base.utils;

import com.brivazo.base.comservice.MGJComServiceManager;
import com.brivazo.base.comservice.api.IIMService;

import java.util.HashMap;
import java.util.Map;

/**
 * The unread count of chat messages, as the chat module's service ("mgj_com_service_im") reports
 * it, for the screens that show it in a badge.
 */
public class ImUnReadUtils {
    public interface OnImUnReadUtilsListener {
        void onImUnReadChange(int newCount);
    }

    private static final ImUnReadUtils INSTANCE = new ImUnReadUtils();
    private final Map<OnImUnReadUtilsListener, IIMService.IMNotifyListener> listeners =
            new HashMap<OnImUnReadUtilsListener, IIMService.IMNotifyListener>();

    public static ImUnReadUtils instance() {
        return INSTANCE;
    }

    private static IIMService service() {
        Object service = MGJComServiceManager.getComService("mgj_com_service_im");
        return service instanceof IIMService ? (IIMService) service : null;
    }

    public int getUnReadCount() {
        IIMService service = service();
        return service == null ? 0 : service.getUnreadCount();
    }

    public void addListener(final OnImUnReadUtilsListener listener) {
        IIMService service = service();
        if (service == null || listener == null || listeners.containsKey(listener)) {
            return;
        }
        IIMService.IMNotifyListener notifyListener = new IIMService.IMNotifyListener() {
            @Override
            public void onUnreadNotify(int num) {
                listener.onImUnReadChange(num);
            }
        };
        listeners.put(listener, notifyListener);
        service.addNotifyListener(notifyListener);
    }

    public void removeListener(OnImUnReadUtilsListener listener) {
        IIMService.IMNotifyListener notifyListener = listeners.remove(listener);
        IIMService service = service();
        if (service != null && notifyListener != null) {
            service.removeNotifyListener(notifyListener);
        }
    }
}
