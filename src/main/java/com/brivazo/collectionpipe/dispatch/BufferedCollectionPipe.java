/*
 * Forwards EventTracker calls to the collection service held in delegate, and while delegate is
 * null wraps most void calls in Runnables queued in pendingTasks. The listener registered in the
 * constructor fetches the service from PipeServiceProxy on onOpen and then drains the queue in
 * call order. onClose and onError set delegate to null, so later calls queue again. Some methods
 * re-fetch delegate from the proxy on every call, while others rely on the value last stored.
 * Methods that return a BaseEvent are never queued: they ask the proxy directly and return null
 * when no service is available.
 */
package com.brivazo.collectionpipe.dispatch;

import com.brivazo.collectionpipe.EventTracker;
import com.brivazo.commanager.service.MGServiceContainer;
import com.brivazo.commanager.service.StatusListener;
import com.brivazo.vegetaglass.BaseEvent;
import com.brivazo.vegetaglass.EventCallback;
import com.brivazo.vegetaglass.InfoCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 客户端收集器，若服务未开启，会做缓存，服务开启后按顺序调用
 */
public class BufferedCollectionPipe implements EventTracker {

    /**
     * FIFO buffer of deferred calls, created by the first enqueue and null until then. It holds
     * 100 tasks, so offer discards any call beyond that while the service is down; for example,
     * 105 calls before onOpen replay only the first 100.
     */
    private Queue<Runnable> pendingTasks;
    /**
     * Built on the first getInstance call. The constructor registers a status listener, so each
     * extra instance would register one more listener.
     */
    private static BufferedCollectionPipe instance = null;
    /**
     * Live collection service, null while disconnected. It is written by the listener and by every
     * method that re-fetches from PipeServiceProxy, so a re-fetch that returns null also sends the
     * cached-delegate methods back to queueing.
     */
    private EventTracker delegate;
    /**
     * Kept so the same listener object that was registered stays reachable from the instance.
     */
    private StatusListener statusListener;

    /**
     * The unlocked check skips synchronization once the instance exists. The second check inside
     * the lock stops two threads that both saw null from each constructing an instance and
     * registering a listener.
     */
    public static BufferedCollectionPipe getInstance() {
        if (instance == null) {
            synchronized (BufferedCollectionPipe.class) {
                if (instance == null) {
                    instance = new BufferedCollectionPipe();
                }
            }
        }
        return instance;
    }

    private BufferedCollectionPipe() {
        statusListener = new StatusListener() {
            @Override
            public void onOpen() {
                // Assigned before draining because each queued Runnable reads delegate when it
                // runs, not when it was queued.
                delegate = PipeServiceProxy.getInstance().getEventCollection();
                // pendingTasks stays null until the first enqueue, so this check covers a
                // connection that opens with nothing buffered.
                if (pendingTasks != null && pendingTasks.size() != 0) {
                    // poll removes each task before running it, so tasks replay in the order they
                    // were queued and the queue is left empty for the next disconnect.
                    while (!pendingTasks.isEmpty()) {
                        pendingTasks.poll().run();
                    }
                }
            }

            @Override
            public void onClose() {
                // Clearing delegate makes the cached-delegate methods queue until the next onOpen.
                // Methods that re-fetch from PipeServiceProxy can still reach a service if the
                // proxy returns one.
                delegate = null;
            }

            @Override
            public void onError() {
                // An error is handled like a close: calls are buffered again until onOpen.
                delegate = null;
            }
        };
        // Registering under the "event_collection" key is what connects onOpen, onClose and
        // onError to this pipe. It happens once per constructed instance.
        MGServiceContainer.addStatusListener(statusListener, "event_collection");
    }

    /**
     * Synchronized so that two threads queueing at once cannot each create a queue and lose the
     * other's task. ArrayBlockingQueue.offer returns false instead of blocking when all 100 slots
     * are taken.
     */
    private synchronized void enqueue(Runnable r) {
        if (pendingTasks == null) {
            pendingTasks = new ArrayBlockingQueue<>(100);
        }
        pendingTasks.offer(r);
    }

    /**
     * Uses the cached delegate without asking the proxy, so before the first onOpen the listener
     * is queued even if the service could already be reached. The queued Runnable calls delegate
     * as it stands at replay.
     */
    @Override
    public void setEventChangListener(final EventCallback listener) {
        if (delegate == null) {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    delegate.setEventChangListener(listener);
                }
            });
        } else {
            delegate.setEventChangListener(listener);
        }
    }

    /**
     * Follows the same cached-delegate rule: it queues until onOpen, or until a re-fetching
     * method, has stored a service.
     */
    @Override
    public void record() {
        if (delegate == null) {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    delegate.record();
                }
            });
        } else {
            delegate.record();
        }
    }

    /**
     * Re-fetches delegate from PipeServiceProxy before testing it, so starting the device can
     * reach the service before onOpen fires. If the proxy returns null, this also sets delegate to
     * null for the cached-delegate methods.
     */
    @Override
    public void startDevice() {
        delegate = PipeServiceProxy.getInstance().getEventCollection();
        if (delegate == null) {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    delegate.startDevice();
                }
            });
        } else {
            delegate.startDevice();
        }
    }

    /**
     * Unlike startDevice, this does not re-fetch; it relies on the delegate left by onOpen or by
     * an earlier re-fetching call.
     */
    @Override
    public void stopDevice() {
        if (delegate == null) {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    delegate.stopDevice();
                }
            });
        } else {
            delegate.stopDevice();
        }
    }

    @Override
    public void clearFiles() {
        if (delegate == null) {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    delegate.clearFiles();
                }
            });
        } else {
            delegate.clearFiles();
        }
    }

    /**
     * Deprecated and empty: the key and value are neither forwarded nor queued.
     */
    @Override
    @Deprecated
    public void system(String key, String value) {

    }

    /**
     * Re-fetches delegate as startDevice does. The queued Runnable tests delegate again at replay
     * and skips the call if it is null, since onOpen stores whatever the proxy returns.
     */
    @Override
    @Deprecated
    public void page(final String url, final String params) {
        delegate = PipeServiceProxy.getInstance().getEventCollection();
        if (delegate == null) {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.page(url, params);
                    }
                }
            });
        } else {
            delegate.page(url, params);
        }
    }

    /**
     * Same re-fetch-and-queue flow. The params map is held by reference, so changes the caller
     * makes before replay reach the service.
     */
    @Override
    @Deprecated
    public void page(final String url, final String title, final Map<String, Object> params) {
        delegate = PipeServiceProxy.getInstance().getEventCollection();
        if (delegate == null) {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.page(url, title, params);
                    }
                }
            });
        } else {
            delegate.page(url, title, params);
        }
    }

    /**
     * Same flow as the other page overloads. The list is captured by reference until replay.
     */
    @Override
    public void page(final String name, final String key, final ArrayList<String> value) {
        delegate = PipeServiceProxy.getInstance().getEventCollection();
        if (delegate == null) {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.page(name,key,value);
                    }
                }
            });
        } else {
            delegate.page(name, key, value);
        }
    }

    /**
     * Combines categories and params; it re-fetches delegate and queues under the same rule as the
     * other page overloads.
     */
    @Override
    public void page(final String url, final String title, final ArrayList<String> categorys, final Map<String, Object> params) {
        delegate = PipeServiceProxy.getInstance().getEventCollection();
        if (delegate == null) {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.page(url, title,categorys, params);
                    }
                }
            });
        } else {
            delegate.page(url, title,categorys, params);
        }
    }

    /**
     * Re-fetches delegate before deciding whether to send now or queue. The sample flag is copied
     * into the Runnable at call time.
     */
    @Override
    public void recordEvent(final String url, final boolean sample, final Map<String, Object> params) {
        delegate = PipeServiceProxy.getInstance().getEventCollection();
        if (delegate == null) {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.recordEvent(url, sample, params);
                    }
                }
            });
        } else {
            delegate.recordEvent(url, sample, params);
        }
    }

    /**
     * Also re-fetches, so an error reported before onOpen is sent at once when the proxy already
     * has a service.
     */
    @Override
    public void reportError(final String url,final  Map<String, Object> params) {
        delegate = PipeServiceProxy.getInstance().getEventCollection();
        if (delegate == null) {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.reportError(url, params);
                    }
                }
            });
        } else {
            delegate.reportError(url, params);
        }
    }

    /**
     * From saveLog through the logEvent overloads, delegate is not re-fetched. These calls queue
     * whenever onOpen has not yet run or the last re-fetch returned null.
     */
    @Override
    public void saveLog(final String url, final String acm, final HashMap<String, String> params) {
        if (delegate == null) {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.saveLog(url, acm, params);
                    }
                }
            });
        } else {
            delegate.saveLog(url, acm, params);
        }
    }

    /**
     * Both maps are captured by reference, so the service sees their contents as they are at
     * replay, not at call time.
     */
    @Override
    public void recordEvent(final String url, final String acm, final HashMap<String, String> params, final Map<String, String> cmsParams) {
        if (delegate == null) {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.recordEvent(url, acm, params, cmsParams);
                    }
                }
            });
        } else {
            delegate.recordEvent(url, acm, params, cmsParams);
        }
    }

    /**
     * Same cached-delegate queueing as saveLog, applied to uploadLog.
     */
    @Override
    public void uploadLog(final String url, final String acm, final HashMap<String, String> paramsC) {
        if (delegate == null) {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.uploadLog(url, acm, paramsC);
                    }
                }
            });
        } else {
            delegate.uploadLog(url, acm, paramsC);
        }
    }

    /**
     * Same cached-delegate queueing as saveLog, applied to flushLog.
     */
    @Override
    public void flushLog(final String url, final String acm, final HashMap<String, String> params) {
        if (delegate == null) {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.flushLog(url, acm, params);
                    }
                }
            });
        } else {
            delegate.flushLog(url, acm, params);
        }
    }

    /**
     * Not part of EventTracker. It forwards to saveLog with an empty acm argument and is queued
     * under the same rule when delegate is null.
     */
    @Deprecated
    public void itemsShow(final String url, final HashMap<String, String> params) {
        if (delegate == null) {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.saveLog(url, "", params);
                    }
                }
            });
        } else {
            delegate.saveLog(url, "", params);
        }
    }

    /**
     * Deprecated route to the four-argument recordEvent, passing an empty acm argument.
     */
    @Deprecated
    public void logItemsDeprecated(final String url, final HashMap<String, String> params, final Map<String, String> cmsParams) {
        if (delegate == null) {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.recordEvent(url, "", params, cmsParams);
                    }
                }
            });
        } else {
            delegate.recordEvent(url, "", params, cmsParams);
        }
    }

    /**
     * Deprecated route to uploadLog, passing an empty acm argument.
     */
    @Deprecated
    public void cparamsShow(final String url, final HashMap<String, String> paramsC) {
        if (delegate == null) {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.uploadLog(url, "", paramsC);
                    }
                }
            });
        } else {
            delegate.uploadLog(url, "", paramsC);
        }
    }

    /**
     * Deprecated route to flushLog, passing an empty acm argument.
     */
    @Deprecated
    public void logDDeprecated(final String url, final HashMap<String, String> params) {
        if (delegate == null) {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.flushLog(url, "", params);
                    }
                }
            });
        } else {
            delegate.flushLog(url, "", params);
        }
    }

    /**
     * The primitive arguments are copied into the Runnable when it is created. A queued record
     * therefore keeps the timings and byte counts from call time, even if it is replayed much
     * later.
     */
    @Override
    public void logEvent(final String url, final int sent, final long sendTime, final long receiveTime, final long sentBytes, final long receivedBytes, final int protocol, final int type, final int level, final String domain, final int port, final Map<String,Object> params) {
        if (delegate == null) {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    if (delegate!=null) {
                        delegate.logEvent(url, sent, sendTime, receiveTime, sentBytes, receivedBytes, protocol, type, level, domain, port, params);
                    }
                }
            });
        } else {
            delegate.logEvent(url, sent, sendTime, receiveTime, sentBytes, receivedBytes, protocol, type, level, domain, port, params);
        }
    }

    /**
     * Overload without byte counts, buffered the same way.
     */
    @Override
    public void logEvent(final String url, final int sent, final long sendTime, final long receiveTime, final int protocol, final int type, final int level, final String domain, final int port, final Map<String,Object> params) {
        if (delegate == null) {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    if (delegate!=null) {
                        delegate.logEvent(url, sent, sendTime, receiveTime, protocol, type, level, domain, port, params);
                    }
                }
            });
        } else {
            delegate.logEvent(url, sent, sendTime, receiveTime, protocol, type, level, domain, port, params);
        }
    }

    /**
     * Takes a status string in place of the int level and is otherwise buffered the same way.
     */
    @Override
    public void logEvent(final String url, final int sent, final long sendTime, final long receiveTime, final int protocol, final int type, final String status, final String domain, final int port, final Map<String,Object> params) {
        if (delegate == null) {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    if (delegate!=null) {
                        delegate.logEvent(url, sent, sendTime, receiveTime, protocol, type, status, domain, port, params);
                    }
                }
            });
        } else {
            delegate.logEvent(url, sent, sendTime, receiveTime, protocol, type, status, domain, port, params);
        }
    }

    /**
     * Adds ip and from to the level-based overload and is buffered the same way.
     */
    @Override
    public void logEvent(final String url, final int sent, final long sendTime, final long receiveTime, final int protocol, final int type, final int level, final String domain, final int port, final String ip, final String from, final Map<String,Object> params) {
        if (delegate == null) {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    if (delegate!=null) {
                        delegate.logEvent(url, sent, sendTime, receiveTime, protocol, type, level, domain, port, ip, from, params);
                    }
                }
            });
        } else {
            delegate.logEvent(url, sent, sendTime, receiveTime, protocol, type, level, domain, port, ip, from, params);
        }
    }

    /**
     * Factories cannot be deferred because the caller needs the result immediately. They read the
     * proxy into a local variable, leave delegate untouched, and return null when no service is
     * available, so callers must handle null before onOpen.
     */
    @Override
    public BaseEvent newEvent(String id, String name, Map<String, Object> params) {
        EventTracker collection = PipeServiceProxy.getInstance().getEventCollection();
        return collection == null ? null : collection.newEvent(id, name, params);
    }

    @Override
    public BaseEvent buildEvent(String id, String name, Map<String, Object> params) {
        EventTracker collection = PipeServiceProxy.getInstance().getEventCollection();
        return collection == null ? null : collection.buildEvent(id, name, params);
    }

    @Override
    public BaseEvent buildDataEvent(Map<String, Object> data) {
        EventTracker collection = PipeServiceProxy.getInstance().getEventCollection();
        return collection == null ? null : collection.buildDataEvent(data);
    }

    @Override
    public BaseEvent buildEvent(Map<String, Object> data, boolean sample) {
        EventTracker collection = PipeServiceProxy.getInstance().getEventCollection();
        return collection == null ? null : collection.buildEvent(data, sample);
    }

    /**
     * Yields null while disconnected, so a crash seen before the service opens produces no event
     * object here; reportCrash is the buffered route.
     */
    @Override
    public BaseEvent buildCrashEvent(Throwable ex) {
        EventTracker collection = PipeServiceProxy.getInstance().getEventCollection();
        return collection == null ? null : collection.buildCrashEvent(ex);
    }

    @Override
    public BaseEvent buildEvent(String url, int sent, long sendTime,
                                long receiveTime, long sentBytes, long receivedBytes,
                                int protocol, int type, int level, String domain,
                                int port, Map<String, Object> params) {
        EventTracker collection = PipeServiceProxy.getInstance().getEventCollection();
        return collection == null ? null : collection.buildEvent(url, sent,
                sendTime, receiveTime, sentBytes, receivedBytes, protocol, type,
                level, domain, port, params);
    }

    @Override
    public BaseEvent buildEvent(String url, int sent, long sendTime,
                                long receiveTime, int protocol, int type, int level,
                                String domain, int port, Map<String, Object> params) {
        EventTracker collection = PipeServiceProxy.getInstance().getEventCollection();
        return collection == null ? null : collection.buildEvent(url, sent, sendTime, receiveTime,
                protocol, type, level, domain, port, params);
    }

    @Override
    public BaseEvent buildEvent(String url, int sent, long sendTime,
                                long receiveTime, int protocol, int type,
                                String status, String domain, int port, Map<String, Object> params) {
        EventTracker collection = PipeServiceProxy.getInstance().getEventCollection();
        return collection == null ? null : collection.buildEvent(url, sent, sendTime, receiveTime,
                protocol, type, status, domain, port, params);
    }

    @Override
    public BaseEvent buildEvent(String url, int sent, long sendTime,
                                long receiveTime, int protocol, int type, int level,
                                String domain, int port, String ip, String from, Map<String, Object> params) {
        EventTracker collection = PipeServiceProxy.getInstance().getEventCollection();
        return collection == null ? null : collection.buildEvent(url, sent, sendTime, receiveTime,
                protocol, type, level, domain, port, ip, from, params);
    }

    /**
     * Same direct, unbuffered lookup as the other factories.
     */
    @Override
    public BaseEvent createEvent(String name, String data) {
        EventTracker collection = PipeServiceProxy.getInstance().getEventCollection();
        return collection == null ? null : collection.createEvent(name, data);
    }

    /**
     * The byte array and callback go straight to the service. Nothing is kept if the proxy has no
     * service.
     */
    @Override
    public BaseEvent newCrashEvent(String domain, byte[] data, InfoCallback callback) {
        EventTracker collection = PipeServiceProxy.getInstance().getEventCollection();
        return collection == null ? null : collection.newCrashEvent(domain, data, callback);
    }

    /**
     * Holds the BaseEvent reference until replay when delegate is null.
     */
    @Override
    public void onEvent(final BaseEvent baseEvent) {
        if (delegate == null) {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    if (delegate!=null) {
                        delegate.onEvent(baseEvent);
                    }
                }
            });
        } else {
            delegate.onEvent(baseEvent);
        }
    }

    /**
     * The params map waits in the queue by reference until onOpen replays it.
     */
    @Override
    public void reportData(final Map<String, Object> params) {
        if (delegate == null) {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    if (delegate!=null) {
                        delegate.reportData(params);
                    }
                }
            });
        } else {
            delegate.reportData(params);
        }
    }

    @Override
    public void recordEvent(final Map<String, Object> param, final boolean sample) {
        if (delegate == null) {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    if (delegate!=null) {
                        delegate.recordEvent(param, sample);
                    }
                }
            });
        } else {
            delegate.recordEvent(param, sample);
        }
    }

    /**
     * Keeps the Throwable until onOpen, so a crash reported while disconnected is still delivered,
     * subject to the 100-task limit.
     */
    @Override
    public void reportCrash(final Throwable ex) {
        if (delegate == null) {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    if (delegate!=null) {
                        delegate.reportCrash(ex);
                    }
                }
            });
        } else {
            delegate.reportCrash(ex);
        }
    }

    /**
     * Expands to the three-string event with empty key and value, which re-fetches delegate.
     */
    @Override
    public void event(String name) {
        event(name, "", "");
    }

    /**
     * Re-fetches delegate first, as page and startDevice do.
     */
    @Override
    public void event(final String name, final String key, final String value) {
        delegate = PipeServiceProxy.getInstance().getEventCollection();
        if (delegate == null) {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    if (delegate!=null) {
                        delegate.event(name, key, value);
                    }
                }
            });
        } else {
            delegate.event(name, key, value);
        }
    }

    /**
     * Re-fetches delegate. The int id is copied into the Runnable at call time.
     */
    @Override
    public void event(final String name, final Map<String, Object> params, final int id) {
        delegate = PipeServiceProxy.getInstance().getEventCollection();
        if (delegate == null) {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    if (delegate!=null) {
                        delegate.event(name, params, id);
                    }
                }
            });
        } else {
            delegate.event(name, params, id);
        }
    }

    /**
     * Routes through recordEvent with sample fixed to false.
     */
    @Override
    public void event(String name, Map<String, Object> data) {
        recordEvent(name, data, false);
    }

    /**
     * Re-fetches delegate; this is also the path taken by event(name, data).
     */
    @Override
    public void recordEvent(final String name, final Map<String, Object> data, final boolean sample) {
        delegate = PipeServiceProxy.getInstance().getEventCollection();
        if (delegate == null) {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    if (delegate!=null) {
                        delegate.recordEvent(name, data, sample);
                    }
                }
            });
        } else {
            delegate.recordEvent(name, data, sample);
        }
    }

    /**
     * Re-fetches delegate and queues with a null check at replay, like the other event overloads.
     */
    @Override
    public void event(final String name, final String title, final Map<String, Object> params) {
        delegate = PipeServiceProxy.getInstance().getEventCollection();
        if (delegate == null) {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    if (delegate!=null) {
                        delegate.event(name, title, params);
                    }
                }
            });
        } else {
            delegate.event(name, title, params);
        }
    }

    /**
     * The crash bytes and callback are captured by reference and delivered at replay once the
     * service opens.
     */
    @Override
    public void webCrash(final String url, final byte[] crash, final InfoCallback infoCallback) {
        if (delegate == null) {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    if (delegate!=null) {
                        delegate.webCrash(url, crash, infoCallback);
                    }
                }
            });
        } else {
            delegate.webCrash(url, crash, infoCallback);
        }
    }
}
