/*
 * Loads a conversation's message history into the chat view, from the local database and from the
 * server. One shared instance holds the presenter it reports to and the size of the last inserted
 * page. For latest and refresh loads, it reads the database with an anchor just past the current
 * time and shows that page. It then requests 15 messages from the server and reads the database
 * again if any came back. Paging back shows up to 15 local rows after the view's anchor, and asks
 * the server only when fewer came back. syncHistory pulls batches of 50 and repeats while batches
 * are full.
 */
package com.brivazo.im.nova.message.presenter;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.im.nova.MessageBuilder;
import com.brivazo.im.nova.message.stub.StubChatView;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imsdk.callback.IMValueCallback;
import com.brivazo.imsdk.data.entity.IMBaseMessage;
import com.brivazo.imsdk.data.entity.IMMessageEntity;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.event.MessageEvent;
import com.brivazo.imsdk.manager.IMMessageManager;
import com.brivazo.imsdk.manager.IMSessionManager;
import com.brivazo.imsdk.manager.IMUserManager;
import com.brivazo.utils2.event.EventBus;
import com.brivazo.utils2.NetworkUtils2;

import java.util.List;

public class MessageHistoryManager {
    private static final String TAG = "MsgHistoryManager";
    /**
     * Created when the class initialises; getInstance returns it, and builds one under the class
     * lock only if it is null.
     */
    private static MessageHistoryManager instance = new MessageHistoryManager();
    /**
     * Size of the last older-history page put into the view. showHistoryFromDb sets it to the
     * local page size, or the server page size is used when no local rows came back. It starts at
     * 15.
     */
    private int pageSize = 15;
    /**
     * Target of every view and data call in this class; it stays null until setPresenter or
     * getPresenter assigns it.
     */
    private MessagePresenter presenter = null;

    private MessageHistoryManager() {
        // Never runs; keeps a reference to BreakPreverified for the hotpatch tooling
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> hotpatchMarker = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
    }

    public static MessageHistoryManager getInstance() {
        if (instance == null) {
            synchronized (MessageHistoryManager.class) {
                if (instance == null) {
                    instance = new MessageHistoryManager();
                }
            }
        }
        return instance;
    }

    public void setPresenter(MessagePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Builds a presenter over StubChatView on first use when none was set. History calls made
     * before a screen registers then reach empty view methods instead of a null presenter.
     */
    public MessagePresenter getPresenter() {
        if (presenter == null) {
            presenter = new MessagePresenter(new StubChatView());
        }
        return presenter;
    }


    /**
     * The local page is shown first, and queryLocalHistory turns the loading indicator on if that
     * page is empty. Then 15 messages are requested from the server with no anchor.
     */
    public void loadLatestHistory(final SessionInfo sessionInfo) {
        final List<IMMessageEntity> localList = queryLocalHistory(sessionInfo);
        IMMessageManager.getInstance().reqHistoryMsg(sessionInfo,
                                                     null,
                                                     15, new IMValueCallback<List<IMMessageEntity>>() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                Class<BreakPreverified> hotpatchMarker = BreakPreverified.class;
                            } catch (Throwable ignored) {}
                        }
                    }

                    @Override
                    public void onSuccess(List<IMMessageEntity> entityList) {
                        // The indicator was only turned on for an empty local page, so only that
                        // case turns it off here.
                        if (localList.size() == 0) {
                            setLoadingState(false);
                        }
                        // Any non-empty server reply leads to a fresh database read, not to
                        // showing entityList. handleHistory then runs with isRefresh true, so the
                        // session's last message is updated too.
                        if (entityList.size() != 0) {
                            List<IMMessageEntity> list = queryHistory(null, sessionInfo);
                            handleHistory(list, true);
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        // A failed request hides the indicator whether or not local rows were
                        // shown.
                        setLoadingState(false);
                    }
                });
    }

    /**
     * Shows the newest local page without touching session state. It returns the list so the
     * server callback can tell whether anything local was shown.
     */
    private List<IMMessageEntity> queryLocalHistory(SessionInfo sessionId) {
        List<IMMessageEntity> msgList = queryHistory(null, sessionId);
        //从本地获取到的消息为空
        if (msgList.size() == 0) {
            setLoadingState(true);
        }
        handleHistory(msgList, false);
        return msgList;
    }

    /**
     * Does the same server round trip as loadLatestHistory, but shows no local page first and
     * never touches the loading indicator. Failures are ignored.
     */
    public void refreshHistory(final SessionInfo sessionInfo) {
        IMMessageManager.getInstance().reqHistoryMsg(sessionInfo,
                                                     null,
                                                     15, new IMValueCallback<List<IMMessageEntity>>() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                Class<BreakPreverified> hotpatchMarker = BreakPreverified.class;
                            } catch (Throwable ignored) {}
                        }
                    }

                    @Override
                    public void onSuccess(List<IMMessageEntity> entityList) {
                        if (entityList.size() != 0) {
                            List<IMMessageEntity> list = queryHistory(null, sessionInfo);
                            handleHistory(list, true);
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {
                    }
                });
    }

    //============loadMoreHistory=============

    public void loadMoreHistory(final SessionInfo sessionInfo) {
        getPresenter().getView().setAllowSlide(false);
        getPresenter().getMessageDataManager().resetTipCount();
        // This is the anchor for the local and server page. With the stub view it is null, so
        // paging ends at the next check.
        final IMMessageEntity lastEntity = getPresenter().getView().findMessageEntity(false);

        if (lastEntity == null) {
            getPresenter().getView().setHasMore(false);
            return;
        }

        final List<IMMessageEntity> localList = showHistoryFromDb(lastEntity, sessionInfo);

        // A full local page of 15 needs no server request.
        if (localList.size() >= 15) {
            return;
        }

        // newest local message with status 3, else the message the page started from
        IMMessageEntity lastMsg = lastEntity;
        // Example: in a local page of 10 where entries 3 and 7 have status 3, the backward scan
        // stops at entry 7.
        for (int i = localList.size() - 1; i >= 0; i--) {
            if (!(localList.get(i) instanceof IMMessageEntity)) {
                continue;
            }

            IMMessageEntity localMsg = localList.get(i);
            if (localMsg.getStatus() == 3) {
                lastMsg = localMsg;
                break;
            }
        }

        // If neither the local page nor the starting anchor has status 3, a second lookup with
        // true is tried. A result without status 3 is dropped, so the request is sent with a null
        // anchor.
        if (lastMsg != null && lastMsg.getStatus() != 3) {
            lastMsg = getPresenter().getView().findMessageEntity(true);
            if (lastMsg != null && lastMsg.getStatus() != 3) {
                lastMsg = null;
            }
        }

        requestHistory(sessionInfo, lastMsg, new IMValueCallback<List<IMMessageEntity>>() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> hotpatchMarker = BreakPreverified.class;
                    } catch (Throwable ignored) {}
                }
            }

            @Override
            public void onSuccess(List<IMMessageEntity> imMessageEntities) {
                // An empty server page ends paging only if the local page was also empty.
                // Otherwise the local rows already shown leave paging as it was.
                if (imMessageEntities.size() == 0) {
                    if (localList.size() == 0) {
                        getPresenter().getView().setHasMore(false);
                    }
                } else {
                    getPresenter().getNovaManager().processTextMessages(getPresenter().getView().getContext(), imMessageEntities);
                    // Server rows are processed and passed to the data manager before hasMore is
                    // set from whether any messages were built.
                    List<IMBaseMessage> data = getPresenter().getMessageDataManager().updateMessage(imMessageEntities, false);
                    boolean hasNext = data != null && data.size() > 0;
                    getPresenter().getView().setHasMore(hasNext);
                    // Server rows are inserted into the view only when no local rows were shown;
                    // pageSize then takes the server page size.
                    if (localList.size() == 0) {
                        pageSize = imMessageEntities.size();
                        getPresenter().getView().insertMessages(data, 200L);
                    }

                }
            }

            @Override
            public void onFailure(int i, String s) {
                // The toast text depends on two checks: whether the device has a network, and
                // whether the connection layer reports being online.
                String msg = "";
                if (NetworkUtils2.isNetworkAvailable(getPresenter().getView().getContext())) {
                    msg = IMConnApi.getInstance().isOnline()
                            ? "服务器开小差啦,请稍后重试"
                            : "历史消息加载失败";
                } else {
                    msg = "您的网络异常，请检查后重试";
                }
                getPresenter().getView().setBusy(true, 1000L);
                // The toast delay of 1300 is longer than the busy delay of 1000.
                getPresenter().getView().showToastDelayed(msg, 1300L);
            }
        });
    }

    /**
     * Sends a page request of 15 from lastLocalMsg. Success and failure are both forwarded
     * unchanged to callback when it is not null, and dropped when it is null.
     */
    private void requestHistory(SessionInfo sessionId, IMMessageEntity lastLocalMsg, final IMValueCallback<List<IMMessageEntity>> callback) {
        IMMessageManager.getInstance().reqHistoryMsg(sessionId, lastLocalMsg, 15, new IMValueCallback<List<IMMessageEntity>>() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> hotpatchMarker = BreakPreverified.class;
                    } catch (Throwable ignored) {}
                }
            }

            @Override
            public void onSuccess(List<IMMessageEntity> imMessageEntities) {
                if (imMessageEntities.size() == 0) {
                    if (callback != null) {
                        callback.onSuccess(imMessageEntities);
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(imMessageEntities);
                    }

                }
            }

            @Override
            public void onFailure(int i, String s) {
                if (callback != null) {
                    callback.onFailure(i, s);
                }
            }
        });
    }

    /**
     * Shows the local page after lastEntity. It records the page size, runs text processing and
     * passes the rows to updateMessage. It then marks the view busy after 300 ms and inserts after
     * 600 ms. An empty page changes nothing in the view or in pageSize.
     */
    private List<IMMessageEntity> showHistoryFromDb(IMMessageEntity lastEntity, SessionInfo sessionInfo) {
        List<IMMessageEntity> localList = queryHistory(lastEntity, sessionInfo);
        if (localList.size() > 0) {
            ChatView view = getPresenter().getView();
            pageSize = localList.size();
            getPresenter().getNovaManager().processTextMessages(view.getContext(), localList);
            List<IMBaseMessage> messageList = getPresenter().getMessageDataManager().updateMessage(localList, false);
            view.setBusy(true, 300L);
            view.insertMessages(messageList, 600L);
        }
        return localList;
    }

//============loadMoreHistory=============


    private List<IMMessageEntity> queryHistory(IMMessageEntity lastEntity, SessionInfo sessionInfo) {
        // With no anchor, a placeholder for the session is built with the largest int msgId. Its
        // createTime is one second past now, so a call at time T uses T + 1000.
        if (lastEntity == null) {
            lastEntity = new IMMessageEntity();
            MessageBuilder.getInstance().fillMessageBase(sessionInfo, lastEntity);
            lastEntity.setCreateTime(System.currentTimeMillis() + 1000L);
            lastEntity.setMsgId(Integer.MAX_VALUE);
        }

        IMUserManager.getInstance().findContact(sessionInfo.getTargetId());
        // Every database read asks for a page of 15 from the anchor.
        return IMMessageManager.getInstance().queryMoreHistoryMsgFromDB(lastEntity, 15);
    }

    /**
     * Builds view messages with buildMessages, where paging uses updateMessage, and prepends them.
     * With isRefresh set, only the first built IMMessageEntity updates the session, and one
     * SESSION_LAST_MSG_CHANGE event is posted. An empty list or an empty build does nothing.
     */
    private void handleHistory(List<IMMessageEntity> history, boolean isRefresh) {
        if (history.size() > 0) {
            ChatView view = getPresenter().getView();
            getPresenter().getNovaManager().processTextMessages(view.getContext(), history);
            List<IMBaseMessage> data = getPresenter().getMessageDataManager().buildMessages(history);
            if (data != null && data.size() > 0) {
                view.prependMessages(data);
                if (isRefresh) {
                    for (IMBaseMessage msg : data) {
                        if (msg instanceof IMMessageEntity) {
                            IMSessionManager.getInstance().updateSessionByMsg((IMMessageEntity) msg, false);
                            EventBus.getInstance().post(new MessageEvent(MessageEvent.Event.SESSION_LAST_MSG_CHANGE));
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Pulls batches of 50 from lastMsg, sorting each non-empty batch and showing it as a refresh.
     * A batch of exactly 50 starts another sync anchored at the first item after sorting. For
     * example, server batches of 50, 50 and 20 make three calls and then stop. An empty batch or a
     * failure ends the chain.
     */
    public void syncHistory(final SessionInfo sessionId, IMMessageEntity lastMsg) {
        IMMessageManager.getInstance().syncHistoryMsg(sessionId,
                                                      lastMsg,
                                                      50, new IMValueCallback<List<IMMessageEntity>>() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                Class<BreakPreverified> hotpatchMarker = BreakPreverified.class;
                            } catch (Throwable ignored) {}
                        }
                    }

                    @Override
                    public void onSuccess(List<IMMessageEntity> msgList) {
                        if (msgList.size() > 0 && msgList.size() < 50) {
                            IMMessageManager.getInstance().sort(msgList, true);
                            handleHistory(msgList, true);
                        } else if (msgList.size() == 50) {
                            IMMessageManager.getInstance().sort(msgList, true);
                            handleHistory(msgList, true);
                            syncHistory(sessionId, msgList.get(0));
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {

                    }
                });
    }


    public int getPageSize() {
        return pageSize;
    }

    /**
     * True is set by queryLocalHistory for an empty local page; false is set by
     * loadLatestHistory's callbacks.
     */
    private void setLoadingState(boolean state) {
        getPresenter().setLoadingVisible(state);
    }
}
