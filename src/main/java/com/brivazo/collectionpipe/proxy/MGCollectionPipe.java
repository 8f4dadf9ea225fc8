/*
 * Gives callers one shared ICollection that stands in for a collection service that can open and
 * close while the program runs. A StatusListener registered under "event_collection" sets the
 * volatile mCollection when the service opens and clears it on close or error. Each void call
 * reads mCollection once: if it is set, the call goes straight through; if not, the call is
 * wrapped in a Runnable and placed in a bounded queue that replayPending drains at the next open.
 * Builder methods return an Event, so they never queue: they ask ServiceProxy on every call and
 * return null when it has no pipe. enqueuePending and replayPending share the instance lock, and
 * that lock guards the queue.
 */
package com.brivazo.collectionpipe.proxy;

import com.brivazo.collectionpipe.ICollection;
import com.brivazo.commanager.service.MGServiceContainer;
import com.brivazo.commanager.service.StatusListener;
import com.brivazo.vegetaglass.Event;
import com.brivazo.vegetaglass.EventChangListener;
import com.brivazo.vegetaglass.UploadCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Forwards collection calls to the collection service; calls made before the
 * service is open are queued and replayed once it opens.
 */
public class MGCollectionPipe implements ICollection {

    /**
     * Only the listener writes this field, so it is non-null from onOpen until the next onClose or
     * onError. It is volatile so that a write made on the listener's thread is seen by each
     * caller's unlocked null check.
     */
    private volatile ICollection mCollection;
    /**
     * Created once in the constructor and handed to MGServiceContainer; it is the only code that
     * assigns mCollection.
     */
    private StatusListener mListener;

    /**
     * Stays null until a call arrives while the service is closed. Every read and write of it
     * happens under the instance lock, inside enqueuePending or replayPending.
     */
    private Queue<Runnable> mPendingQueue;

    /**
     * Created lazily by instance(). Building it has a side effect: the constructor subscribes to
     * service status.
     */
    private static MGCollectionPipe sInstance;

    /**
     * Private, so every caller shares the object returned by instance() and the listener is
     * registered only once.
     */
    private MGCollectionPipe() {
        mListener = new StatusListener() {
            @Override
            public void onOpen() {
                // The pipe comes from ServiceProxy. If ServiceProxy returns null here, mCollection
                // stays null and replayPending leaves the queue as it is.
                mCollection = ServiceProxy.getInstance().getCollectionPipe();
                // Replay happens after mCollection is assigned so the queued calls find a target.
                replayPending();
            }

            @Override
            public void onClose() {
                // Queued calls are kept, not cleared. Calls made from now on queue again until the
                // next onOpen.
                mCollection = null;
            }

            @Override
            public void onError() {
                // Handled the same as a close: callers go back to queueing.
                mCollection = null;
            }
        };
        // Subscription happens inside the constructor, so status tracking under the
        // "event_collection" key starts with the first instance() call.
        MGServiceContainer.addStatusListener(mListener, "event_collection");
    }

    public static MGCollectionPipe instance() {
        // The outer test skips the lock once the instance exists. The inner test stops two threads
        // that both saw null from building two instances, each with its own listener.
        if (sInstance == null) {
            synchronized (MGCollectionPipe.class) {
                if (sInstance == null) {
                    sInstance = new MGCollectionPipe();
                }
            }
        }
        return sInstance;
    }

    /**
     * Synchronized on the instance, the same lock replayPending takes. The nested replayPending
     * call re-enters that lock, so queueing and draining never interleave.
     */
    private synchronized void enqueuePending(Runnable operation) {
        if (mPendingQueue == null) {
            // Capacity is 100. ArrayBlockingQueue.offer returns false rather than blocking when
            // the queue is full, and that result is not checked. So while 100 calls are waiting, a
            // further call is not kept: for example, the 101st record() made before the first open
            // never reaches the service.
            mPendingQueue = new ArrayBlockingQueue<>(100);
        }
        mPendingQueue.offer(operation);
        // The service may have opened after the caller saw it closed; send the queue now.
        replayPending();
    }

    /**
     * Sends the queued calls once mCollection is set. Calls run first in, first out, in the order
     * callers made them.
     */
    private synchronized void replayPending() {
        // Does nothing while the service is closed or the queue is empty, which lets
        // enqueuePending call it without checking first. Example: three calls A, B, C queued while
        // closed run as A, B, C on the thread that delivers onOpen.
        if (mCollection != null && mPendingQueue != null && mPendingQueue.size() != 0) {
            while (!mPendingQueue.isEmpty()) {
                // Each call is removed before it runs. If it throws, the exception leaves through
                // onOpen or enqueuePending, and the calls behind it stay queued for the next
                // replay.
                Runnable operation = mPendingQueue.poll();
                // Runs on the calling thread. A caller on another thread now sees mCollection set
                // and goes direct, so its call can reach the service before older queued ones.
                operation.run();
            }
        }
    }

    @Override
    public void setEventChangListener(final EventChangListener listener) {
        // This is the pattern for every forwarding method below: one volatile read decides between
        // calling the service now and queueing the call for replay.
        if (mCollection == null) {
            enqueuePending(new Runnable() {
                @Override
                public void run() {
                    // Runs only from replayPending after that method has seen mCollection set;
                    // this call does not check it again.
                    mCollection.setEventChangListener(listener);
                }
            });
        } else {
            mCollection.setEventChangListener(listener);
        }
    }

    /**
     * 强制打断点
     */
    @Override
    public void record() {
        // Queued while closed, then run against the pipe that onOpen stored.
        if (mCollection == null) {
            enqueuePending(new Runnable() {
                @Override
                public void run() {
                    mCollection.record();
                }
            });
        } else {
            mCollection.record();
        }
    }

    /**
     * 继续收集数据
     */
    @Override
    public void startDevice() {
        // Queue order is kept: a startDevice followed by a stopDevice, both made before the
        // service opens, are replayed in that order.
        if (mCollection == null) {
            enqueuePending(new Runnable() {
                @Override
                public void run() {
                    mCollection.startDevice();
                }
            });
        } else {
            mCollection.startDevice();
        }
    }

    /**
     * 停止收集数据
     */
    @Override
    public void stopDevice() {
        // While the service is closed this waits behind any startDevice already queued, so the
        // pair still takes effect in the order it was called.
        if (mCollection == null) {
            enqueuePending(new Runnable() {
                @Override
                public void run() {
                    mCollection.stopDevice();
                }
            });
        } else {
            mCollection.stopDevice();
        }
    }

    /**
     * 清理数据收集和数据传送服务持久化的数据，请不要轻易使用
     */
    @Override
    public void clearFiles() {
        // Queued like the rest when closed, so it takes effect at the next open, after every call
        // queued ahead of it.
        if (mCollection == null) {
            enqueuePending(new Runnable() {
                @Override
                public void run() {
                    mCollection.clearFiles();
                }
            });
        } else {
            mCollection.clearFiles();
        }
    }

    /**
     * 收集system类型事件，不再处理
     *
     * @param referUrl
     * @param systemEventType
     */
    @Override
    @Deprecated
    public void system(final String referUrl, final String systemEventType) {
    }

    /**
     * Deprecated two-argument page. It still queues or forwards; only system() discards its call
     * outright.
     */
    @Override
    @Deprecated
    public void page(final String url, final String referUrl) {
        if (mCollection == null) {
            enqueuePending(new Runnable() {
                @Override
                public void run() {
                    // From here on, each queued call checks mCollection again when it runs,
                    // because onClose or onError can clear the field after replayPending's check.
                    // If the field is cleared, the call is dropped rather than queued again.
                    if (mCollection != null) {
                        mCollection.page(url, referUrl);
                    }
                }
            });
        } else {
            mCollection.page(url, referUrl);
        }
    }

    /**
     * 收集page或system类型事件
     *
     * @param url
     * @param referUrl
     */
    @Override
    @Deprecated
    public void page(final String url, final String referUrl,
            final Map<String, Object> extras) {
        if (mCollection == null) {
            // The Runnable holds a reference to extras until replay, so the service receives the
            // map's contents as they are at that moment, including changes the caller makes after
            // this method returns.
            enqueuePending(new Runnable() {
                @Override
                public void run() {
                    if(mCollection != null) {
                        mCollection.page(url, referUrl, extras);
                    }
                }
            });
        } else {
            mCollection.page(url, referUrl, extras);
        }
    }

    /**
     * 收集page或system类型事件
     *
     * @param url
     * @param referUrl
     */
    @Override
    public void page(final String url, final String referUrl,
            final ArrayList<String> referUrls) {
        if (mCollection == null) {
            // referUrls is held by reference in the same way while the call is queued.
            enqueuePending(new Runnable() {
                @Override
                public void run() {
                    if(mCollection != null) {
                        mCollection.page(url, referUrl, referUrls);
                    }
                }
            });
        } else {
            mCollection.page(url, referUrl, referUrls);
        }
    }

    /**
     * 收集page或system类型事件
     *
     * @param url
     * @param referUrl
     */
    @Override
    public void page(final String url, final String referUrl,
            final ArrayList<String> referUrls, final Map<String, Object> extras) {
        // The four-argument form combines the referUrls list and the extras map; both arguments
        // are captured until replay.
        if (mCollection == null) {
            enqueuePending(new Runnable() {
                @Override
                public void run() {
                    if(mCollection != null) {
                        mCollection.page(url, referUrl, referUrls, extras);
                    }
                }
            });
        } else {
            mCollection.page(url, referUrl, referUrls, extras);
        }
    }

    /**
     * @param url
     * @param idMap
     */
    @Override
    public void itemsShow(final String url, final HashMap<String, String> idMap) {
        if (mCollection == null) {
            // idMap waits in the queue by reference until the next open.
            enqueuePending(new Runnable() {
                @Override
                public void run() {
                    if(mCollection != null) {
                        mCollection.itemsShow(url, idMap);
                    }
                }
            });
        } else {
            // The direct path runs on the caller's thread and passes the caller's own map.
            mCollection.itemsShow(url, idMap);
        }
    }

    /**
     * @param url
     * @param idMap
     */
    @Override
    public void itemsShow(final String url, final HashMap<String, String> idMap,
            final Map<String, String> extra) {
        if (mCollection == null) {
            // The extra map is forwarded as the third argument, unchanged, on both paths.
            enqueuePending(new Runnable() {
                @Override
                public void run() {
                    if(mCollection != null) {
                        mCollection.itemsShow(url, idMap, extra);
                    }
                }
            });
        } else {
            mCollection.itemsShow(url, idMap, extra);
        }
    }

    /**
     * @param url
     * @param cpMap
     */
    @Override
    public void cparamsShow(final String url,
            final HashMap<String, String> cpMap) {
        if (mCollection == null) {
            // cpMap is handled like idMap in itemsShow: it is queued by reference while the
            // service is closed.
            enqueuePending(new Runnable() {
                @Override
                public void run() {
                    if(mCollection != null) {
                        mCollection.cparamsShow(url, cpMap);
                    }
                }
            });
        } else {
            mCollection.cparamsShow(url, cpMap);
        }
    }

    /**
     * 收集NetWork类型数据
     *
     * @param requestPath 请求路径
     * @param sysCode 默认值0，为手动填写，1为xutils默认收集
     * @param requestStart 请求发起时间
     * @param requestStop 请求结束时间
     * @param eventTimestamp 标准时间戳
     * @param adjust 修正值
     * @param requestSize 请求包大小
     * @param responseSize 响应包大小
     * @param bizCode 业务返回值
     * @param errorMsg socket网络层的错误信息
     * @param network 默认网络类型 0:unknow，1:wifi 2:2G 3:3G 4:4G 5:数据网络（不能细分2G 3G还是4G）(排除非首次拼)
     * @param extra 额外添加的数据
     */
    @Override
    public void netWork(final String requestPath, final int sysCode,
            final long requestStart, final long requestStop,
            final long eventTimestamp, final long adjust, final int requestSize,
            final int responseSize, final int bizCode,
            final String errorMsg, final int network,
            final Map<String, Object> extra) {
        // This overload takes twelve arguments, including eventTimestamp and adjust. Both paths
        // forward them unchanged and in declaration order.
        if (mCollection == null) {
            enqueuePending(new Runnable() {
                @Override
                public void run() {
                    if(mCollection != null) {
                        mCollection.netWork(requestPath, sysCode, requestStart, requestStop,
                                eventTimestamp, adjust, requestSize, responseSize, bizCode,
                                errorMsg, network, extra);
                    }
                }
            });
        } else {
            mCollection.netWork(requestPath, sysCode, requestStart, requestStop,
                    eventTimestamp, adjust, requestSize, responseSize, bizCode,
                    errorMsg, network, extra);
        }
    }


    /**
     * 收集NetWork类型数据
     *
     * @param requestPath 请求路径
     * @param sysCode 默认值0，为手动填写，1为xutils默认收集
     * @param requestStart 请求发起时间
     * @param requestStop 请求结束时间
     * @param requestSize 请求包大小
     * @param responseSize 响应包大小
     * @param bizCode 业务返回值
     * @param errorMsg socket网络层的错误信息
     * @param network 默认网络类型 0:unknow，1:wifi 2:2G 3:3G 4:4G 5:数据网络（不能细分2G 3G还是4G）(排除非首次拼)
     * @param extra 额外添加的数据
     */
    @Override
    public void netWork(final String requestPath, final int sysCode,
            final long requestStart, final long requestStop,
            final int requestSize,
            final int responseSize, final int bizCode,
            final String errorMsg, final int network,
            final Map<String, Object> extra) {
        // This overload has no eventTimestamp or adjust, and bizCode is an int.
        if (mCollection == null) {
            enqueuePending(new Runnable() {
                @Override
                public void run() {
                    if(mCollection != null) {
                        mCollection.netWork(requestPath, sysCode, requestStart, requestStop,
                                requestSize, responseSize, bizCode, errorMsg, network, extra);
                    }
                }
            });
        } else {
            mCollection.netWork(requestPath, sysCode, requestStart, requestStop,
                    requestSize, responseSize, bizCode, errorMsg, network, extra);
        }
    }

    /**
     * 收集NetWork类型数据
     *
     * @param requestPath 请求路径
     * @param sysCode 默认值0，为手动填写，1为xutils默认收集
     * @param requestStart 请求发起时间
     * @param requestStop 请求结束时间
     * @param requestSize 请求包大小
     * @param responseSize 响应包大小
     * @param bizCode 业务返回值
     * @param errorMsg socket网络层的错误信息
     * @param network 默认网络类型 0:unknow，1:wifi 2:2G 3:3G 4:4G 5:数据网络（不能细分2G 3G还是4G）(排除非首次拼)
     * @param extra 额外添加的数据
     */
    @Override
    public void netWork(final String requestPath, final int sysCode,
            final long requestStart, final long requestStop,
            final int requestSize,
            final int responseSize, final String bizCode,
            final String errorMsg, final int network,
            final Map<String, Object> extra) {
        // Differs from the previous overload only in that bizCode is a String. Java picks between
        // the two by the static type of the bizCode argument.
        if (mCollection == null) {
            enqueuePending(new Runnable() {
                @Override
                public void run() {
                    if(mCollection != null) {
                        mCollection.netWork(requestPath, sysCode, requestStart, requestStop,
                                requestSize, responseSize, bizCode, errorMsg, network, extra);
                    }
                }
            });
        } else {
            mCollection.netWork(requestPath, sysCode, requestStart, requestStop,
                    requestSize, responseSize, bizCode, errorMsg, network, extra);
        }
    }

    /**
     * 收集socketNetWork类型数据
     *
     * @param requestPath 请求路径
     * @param sysCode 默认值0，为手动填写，1为xutils默认收集
     * @param requestStart 请求发起时间
     * @param requestStop 请求结束时间
     * @param requestSize 请求包大小
     * @param responseSize 响应包大小
     * @param bizCode 业务返回值
     * @param errorMsg socket网络层的错误信息
     * @param network  网络类型 1:wifi 2:2G 3:3G 4:4G 0:unknow  (排除非首次拼)
     * @param serverip 服务器地址
     * @param apiver api版本号
     * @param extra 额外添加的数据
     */
    @Override
    public void socketNetWork(final String requestPath, final int sysCode,
            final long requestStart, final long requestStop,
            final int requestSize,
            final int responseSize, final int bizCode,
            final String errorMsg, final int network, final String serverip,
            final String apiver, final Map<String, Object> extra) {
        // Adds serverip and apiver to the int-bizCode netWork arguments. Both paths pass all
        // twelve values in declaration order.
        if (mCollection == null) {
            enqueuePending(new Runnable() {
                @Override
                public void run() {
                    if(mCollection != null) {
                        mCollection.socketNetWork(requestPath, sysCode, requestStart, requestStop,
                                requestSize, responseSize, bizCode, errorMsg, network, serverip,
                                apiver, extra);
                    }
                }
            });
        } else {
            mCollection.socketNetWork(requestPath, sysCode, requestStart, requestStop,
                    requestSize, responseSize, bizCode, errorMsg, network, serverip,
                    apiver, extra);
        }
    }

    /**
     * Builders return a value, so they cannot wait in the queue. They ask ServiceProxy directly,
     * bypassing mCollection, and return null when the service is unavailable. The service receives
     * the arguments in this method's parameter order.
     */
    @Override
    public Event buildPage(String referUrl, String url,
            Map<String, Object> extra) {
        // A fresh lookup on every call, independent of mCollection. The result can therefore
        // differ from the cached field, which changes only through the listener.
        ICollection collection = ServiceProxy.getInstance()
                .getCollectionPipe();
        // Callers must handle null, because a builder has nothing to replay later.
        if (collection == null) {
            return null;
        }
        return collection.buildPage(referUrl, url, extra);
    }

    @Override
    public Event buildEvent(String referUrl, String url,
            Map<String, Object> extra) {
        // As in buildPage, the service receives referUrl before url.
        ICollection collection = ServiceProxy.getInstance()
                .getCollectionPipe();
        if (collection == null) {
            return null;
        }
        return collection.buildEvent(referUrl, url, extra);
    }

    @Override
    public Event buildCrash(Map<String, Object> extra) {
        // When no pipe is available, the crash data given here is not kept anywhere.
        ICollection collection = ServiceProxy.getInstance()
                .getCollectionPipe();
        if (collection == null) {
            return null;
        }
        return collection.buildCrash(extra);
    }

    @Override
    public Event buildCrash(Map<String, Object> extra, boolean isValid) {
        // isValid is passed through untouched. This is the two-argument form of the
        // single-argument buildCrash above.
        ICollection collection = ServiceProxy.getInstance()
                .getCollectionPipe();
        if (collection == null) {
            return null;
        }
        return collection.buildCrash(extra, isValid);
    }

    /**
     * 收集业务代码catchException到的crash信息
     *
     * @param throwable
     * @return
     */
    @Override
    public Event buildCatchCrash(Throwable throwable) {
        // The Throwable goes to the service as is; nothing is recorded on this side when the
        // result is null.
        ICollection collection = ServiceProxy.getInstance()
                .getCollectionPipe();
        if (collection == null) {
            return null;
        }
        return collection.buildCatchCrash(throwable);
    }

    @Override
    public Event buildNetWork(String requestPath, int sysCode, long requestStart, long requestStop,
            long eventTimestamp, long adjust, int requestSize, int responseSize, int bizCode,
            String errorMsg, int network, Map<String, Object> extra) {
        // Uses the same twelve-argument order as the matching netWork overload.
        ICollection collection = ServiceProxy.getInstance().getCollectionPipe();
        if (collection == null) {
            return null;
        }
        return collection.buildNetWork(requestPath, sysCode, requestStart, requestStop,
                eventTimestamp, adjust, requestSize, responseSize, bizCode, errorMsg,
                network, extra);
    }

    /**
     * 收集NetWork类型数据
     *
     * @param requestPath 请求路径
     * @param sysCode 默认值0，为手动填写，1为xutils默认收集
     * @param requestStart 请求发起时间
     * @param requestStop 请求结束时间
     * @param requestSize 请求包大小
     * @param responseSize 响应包大小
     * @param bizCode 业务返回值
     * @param errorMsg socket网络层的错误信息
     * @param network 默认网络类型 0:unknow，1:wifi 2:2G 3:3G 4:4G 5:数据网络（不能细分2G 3G还是4G）(排除非首次拼)
     * @param extra 额外添加的数据
     */
    @Override
    public Event buildNetWork(String requestPath, int sysCode, long requestStart, long requestStop,
            int requestSize, int responseSize, int bizCode, String errorMsg, int network,
            Map<String, Object> extra) {
        // This int-bizCode variant omits eventTimestamp and adjust.
        ICollection collection = ServiceProxy.getInstance().getCollectionPipe();
        if (collection == null) {
            return null;
        }
        return collection.buildNetWork(requestPath, sysCode, requestStart, requestStop,
                requestSize, responseSize, bizCode, errorMsg, network, extra);
    }

    /**
     * 收集NetWork类型数据
     *
     * @param requestPath 请求路径
     * @param sysCode 默认值0，为手动填写，1为xutils默认收集
     * @param requestStart 请求发起时间
     * @param requestStop 请求结束时间
     * @param requestSize 请求包大小
     * @param responseSize 响应包大小
     * @param bizCode 业务返回值
     * @param errorMsg socket网络层的错误信息
     * @param network 默认网络类型 0:unknow，1:wifi 2:2G 3:3G 4:4G 5:数据网络（不能细分2G 3G还是4G）(排除非首次拼)
     * @param extra 额外添加的数据
     */
    @Override
    public Event buildNetWork(String requestPath, int sysCode, long requestStart, long requestStop,
            int requestSize, int responseSize, String bizCode, String errorMsg, int network,
            Map<String, Object> extra) {
        // The String-bizCode variant is selected by the static type of the argument, as with
        // netWork.
        ICollection collection = ServiceProxy.getInstance().getCollectionPipe();
        if (collection == null) {
            return null;
        }
        return collection.buildNetWork(requestPath, sysCode, requestStart, requestStop,
                requestSize, responseSize, bizCode, errorMsg, network, extra);
    }

    @Override
    public Event buildSocketNetWork(String requestPath, int sysCode, long requestStart, long requestStop,
            int requestSize, int responseSize, int bizCode, String errorMsg, int network, String serverip,
            String apiver, Map<String, Object> extra) {
        // Same argument order as socketNetWork. With no pipe, serverip and apiver are not
        // forwarded anywhere.
        ICollection collection = ServiceProxy.getInstance().getCollectionPipe();
        if (collection == null) {
            return null;
        }
        return collection.buildSocketNetWork(requestPath, sysCode, requestStart, requestStop,
                requestSize, responseSize, bizCode, errorMsg, network, serverip,
                apiver, extra);
    }

    /**
     * As in buildPage and buildEvent, referUrl keeps its position in the forwarded call.
     */
    @Override
    public Event buildSystem(String referUrl, String systemEventType) {
        ICollection collection = ServiceProxy.getInstance()
                .getCollectionPipe();
        if (collection == null) {
            return null;
        }
        return collection.buildSystem(referUrl, systemEventType);
    }

    /**
     * When null is returned, the callback never reaches the service, so this path does not invoke
     * it.
     */
    @Override
    public Event buildWebCrash(String sendUrl, byte[] data,
            UploadCallBack callback) {
        ICollection collection = ServiceProxy.getInstance()
                .getCollectionPipe();
        if (collection == null) {
            return null;
        }
        return collection.buildWebCrash(sendUrl, data, callback);
    }

    /**
     * 通用消息接口
     *
     * @param event
     */
    @Override
    public void onEvent(final Event event) {
        // An Event from any build method can be sent here. While the service is closed, it waits
        // in the queue like the other calls.
        if (mCollection == null) {
            enqueuePending(new Runnable() {
                @Override
                public void run() {
                    if(mCollection != null) {
                        mCollection.onEvent(event);
                    }
                }
            });
        } else {
            mCollection.onEvent(event);
        }
    }

    @Override
    public void crash(final Map<String, Object> extra) {
        // Unlike buildCrash, which returns null when no pipe is available, this form waits in the
        // queue until the next open.
        if (mCollection == null) {
            enqueuePending(new Runnable() {
                @Override
                public void run() {
                    if(mCollection != null) {
                        mCollection.crash(extra);
                    }
                }
            });
        } else {
            mCollection.crash(extra);
        }
    }

    @Override
    public void crash(final Map<String, Object> extra, final boolean isValid) {
        // Both extra and isValid are captured for replay.
        if (mCollection == null) {
            enqueuePending(new Runnable() {
                @Override
                public void run() {
                    if(mCollection != null) {
                        mCollection.crash(extra, isValid);
                    }
                }
            });
        } else {
            mCollection.crash(extra, isValid);
        }
    }

    /**
     * 收集业务代码catchException到的crash信息
     */
    @Override
    public void catchedCrash(final Throwable throwable) {
        // The queued Runnable keeps the Throwable until the service opens.
        if (mCollection == null) {
            enqueuePending(new Runnable() {
                @Override
                public void run() {
                    if(mCollection != null) {
                        mCollection.catchedCrash(throwable);
                    }
                }
            });
        } else {
            mCollection.catchedCrash(throwable);
        }
    }

    /**
     * 收集自定义事件跳转数据
     *
     * @param eventId
     */
    @Override
    public void event(String eventId) {
        // Fills key and value with empty strings and then takes the three-argument path, so the
        // call queues or forwards the same way.
        event(eventId, "", "");
    }

    /**
     * 收集自定义事件跳转数据
     *
     * @param eventId
     */
    @Override
    public void event(final String eventId, final String key, final String value) {
        // key and value are forwarded exactly as given, including the empty strings supplied by
        // the one-argument form.
        if (mCollection == null) {
            enqueuePending(new Runnable() {
                @Override
                public void run() {
                    if(mCollection != null) {
                        mCollection.event(eventId, key, value);
                    }
                }
            });
        } else {
            mCollection.event(eventId, key, value);
        }
    }


    /**
     * 收集自定义事件跳转数据
     *  @param eventId
     * @param extras
     * @param limitNum
     */
    @Override
    public void event(final String eventId, final Map<String, Object> extras,
            final int limitNum) {
        // limitNum is captured as an int value; extras is held by reference.
        if (mCollection == null) {
            enqueuePending(new Runnable() {
                @Override
                public void run() {
                    if(mCollection != null) {
                        mCollection.event(eventId, extras, limitNum);
                    }
                }
            });
        } else {
            mCollection.event(eventId, extras, limitNum);
        }
    }

    /**
     * 收集自定义事件跳转数据
     *  @param eventId
     * @param extras
     */
    @Override
    public void event(final String eventId, final Map<String, Object> extras) {
        // Two-argument map form; it otherwise follows the same queue-or-forward path.
        if (mCollection == null) {
            enqueuePending(new Runnable() {
                @Override
                public void run() {
                    if(mCollection != null) {
                        mCollection.event(eventId, extras);
                    }
                }
            });
        } else {
            mCollection.event(eventId, extras);
        }
    }

    /**
     * 收集自定义事件跳转数据
     * @param url
     * @param referUrl
     * @param extras
     */
    @Override
    public void event(final String url, final String referUrl, final Map<String, Object> extras) {
        // Shares its first two String parameter types with event(eventId, key, value). A literal
        // null as the third argument is ambiguous between the two overloads and does not compile
        // unless it is cast.
        if (mCollection == null) {
            enqueuePending(new Runnable() {
                @Override
                public void run() {
                    if(mCollection != null) {
                        mCollection.event(url, referUrl, extras);
                    }
                }
            });
        } else {
            mCollection.event(url, referUrl, extras);
        }
    }

    /**
     * web crash处理
     * @param sendUrl
     * @param data
     * @param callback
     */
    @Override
    public void webCrash(final String sendUrl, final byte[] data, final UploadCallBack callback) {
        // data and callback are held by reference while the call is queued, then passed to
        // webCrash at replay.
        if (mCollection == null) {
            enqueuePending(new Runnable() {
                @Override
                public void run() {
                    if(mCollection != null) {
                        mCollection.webCrash(sendUrl, data, callback);
                    }
                }
            });
        } else {
            mCollection.webCrash(sendUrl, data, callback);
        }
    }
}
