/*
 * Drives a BaifumeiView from BaifumeiApi calls and adds each subscription through addSubscription.
 * start and refresh show progress and fetch the front info. Its JSON "status" picks one of five
 * view methods, and "data" is parsed as open or unopen data to match. tryOpen can send the user to
 * a redirect, and the pendingRedirect flag then makes resumeAfterRedirect refresh once.
 * subscribeEvents polls the open query, and code 1001 triggers a refetch that reports through
 * showOpenRefreshed. Failures go through ErrorAction, which hides progress and shows the message
 * only while a view is present.
 */
package com.brivazo.purse.baifumei;

import com.brivazo.mgjpfbasesdk.cashierdesk.PayResultPoller;
import com.brivazo.mgjpfbasesdk.mvp.BasePresenter;
import com.brivazo.mgjpfcommon.api.ApiSubscriber;
import com.brivazo.mgjpfcommon.util.JsonUtils;
import com.brivazo.purse.data.BaifumeiCheckWhiteListResult;
import com.brivazo.purse.data.BaifumeiOpenData;
import com.brivazo.purse.data.BaifumeiPayIdResult;
import com.brivazo.purse.data.BaifumeiTryOpenResult;
import com.brivazo.purse.data.BaifumeiUnopenData;

import org.json.JSONObject;

import rx.functions.Action1;

public class BaifumeiPresenter extends BasePresenter<BaifumeiView> {
    private final BaifumeiApi billService;

    public BaifumeiPresenter(BaifumeiApi billService) {
        this.billService = billService;
    }

    /**
     * Progress is hidden on success in handleWhiteList, or on failure by ErrorAction.
     */
    public void checkWhiteList() {
        getView().showProgress();
        addSubscription(
                billService.getCheckWhiteList()
                        .subscribe(new Action1<BaifumeiCheckWhiteListResult>() {
                            @Override
                            public void call(BaifumeiCheckWhiteListResult baifumeiCheckWhiteListInfo) {
                                handleWhiteList(baifumeiCheckWhiteListInfo);
                            }

                            void handleWhiteList(BaifumeiCheckWhiteListResult baifumeiCheckWhiteListInfo){
                                getView().hideProgress();
                                getView().setInWhiteList(baifumeiCheckWhiteListInfo.isInWhiteList);
                            }
                        }, new ErrorAction())
        );
    }

    public void start() {
        getView().showProgress();
        loadStatus();
    }

    private void loadStatus() {
        fetchStatus(false);
    }

    /**
     * refreshed only matters for status 1, where it chooses showOpenRefreshed over showOpenStatus.
     * It is false from start and refresh, and true from the poll callback.
     */
    private void fetchStatus(final boolean refreshed){
        addSubscription(
                billService.getFrontInfo()
                        .subscribe(new Action1<JSONObject>() {
                            @Override
                            public void call(JSONObject o) {
                                handleStatus(o);

                            }

                            void handleStatus(JSONObject obj) {
                                getView().hideProgress();

                                // optInt gives 0 when the key is missing, so such a reply is
                                // handled as status 0. A status outside 0 to 4 calls no view
                                // method, though progress is already hidden.
                                int status = obj.optInt("status");
                                // "data" is a nested JSON string that is parsed to a different
                                // class for each status.
                                String data = obj.optString("data");

                                switch (status) {
                                    case 0: {
                                        // 未开通
                                        BaifumeiUnopenData unopenData = JsonUtils.fromJson(data, BaifumeiUnopenData.class);
                                        getView().showUnopenStatus(unopenData);
                                        break;
                                    }
                                    case 1: {
                                        // 已开通
                                        BaifumeiOpenData openData = JsonUtils.fromJson(data, BaifumeiOpenData.class);
                                        // Example: status 1 from loadStatus calls showOpenStatus,
                                        // while status 1 from the 1001 poll path calls
                                        // showOpenRefreshed.
                                        if(refreshed) {
                                            getView().showOpenRefreshed(openData);
                                        } else {
                                            getView().showOpenStatus(openData);
                                        }
                                        break;
                                    }
                                    case 2: {
                                        BaifumeiOpenData openData = JsonUtils.fromJson(data, BaifumeiOpenData.class);
                                        getView().showOpenFrozen(openData);
                                        break;
                                    }
                                    case 3: {
                                        BaifumeiOpenData openData = JsonUtils.fromJson(data, BaifumeiOpenData.class);
                                        getView().showOverdue(openData);
                                        break;
                                    }
                                    case 4: {
                                        BaifumeiUnopenData unopenData = JsonUtils.fromJson(data, BaifumeiUnopenData.class);
                                        getView().showUnopenFrozen(unopenData);
                                        break;
                                    }
                                }
                            }
                        }, new ErrorAction())
        );
    }

    /**
     * This handler is shared by every plain Action1 subscription here, so any failure hides
     * progress and shows throwable.getMessage().
     */
    private class ErrorAction implements Action1<Throwable> {
        @Override
        public void call(Throwable throwable) {
            showError(throwable);
        }

        void showError(Throwable throwable){
            // Unlike the success paths, this checks for a view before using it, so an error that
            // arrives after detach is dropped.
            if(getView() != null) {
                getView().hideProgress();
                getView().showError(throwable.getMessage());
            }
        }
    }

    public void refresh(){
        getView().showProgress();
        loadStatus();
    }

    public void tryOpen(){
        addSubscription(
                billService.tryOpen()
                        .subscribe(new ApiSubscriber<BaifumeiTryOpenResult>(getView()) {
                            @Override
                            public void onNext(BaifumeiTryOpenResult result) {
                                handleResult(result);
                            }

                            void handleResult(BaifumeiTryOpenResult result){
                                // The outcomes are checked in order: isOk first, then
                                // needRedirect, and anything else counts as a failure.
                                if (result.isOk()) {
                                    getView().showTryOpenResult(result);
                                } else if (result.needRedirect()) {
                                    getView().openRedirect(result.redirectUrl);
                                    // The flag is set after the redirect is opened, so the next
                                    // resumeAfterRedirect reloads the status.
                                    pendingRedirect = true;
                                } else {
                                    getView().showTryOpenFailure(result);
                                }
                            }
                        })
        );
    }

    /**
     * Stays true until resumeAfterRedirect consumes it. It has no other reader.
     */
    private boolean pendingRedirect;

    public void resumeAfterRedirect() {
        if (pendingRedirect) {
            // The flag is cleared after refreshing, so later resumes do not fetch again.
            refresh();
            pendingRedirect = false;
        }
    }

    public void subscribeEvents() {
        billService.startOpenQuery(new PayResultPoller.ResultCallback<Object>() {
            @Override
            public void onResult(int resCode, String message, Object data) {
                // The poll callback can arrive after the view has detached, and in that case it is
                // ignored.
                if(isViewAttached()) {
                    // Codes 1001, 2 and 1 each have their own branch, and every other code is
                    // ignored.
                    if (resCode == 1001) {
                        fetchStatus(true);
                    } else if (resCode == 2) {
                        getView().showErrorMessage(message);
                    } else if (resCode == 1) {
                        getView().showError(message);
                    }
                }
            }
        });
    }

    public void fetchPayId(String repayId){
        // Progress is hidden in handlePayId or by ErrorAction. A null result only hides progress
        // and starts no payment.
        getView().showProgress();
        addSubscription(
                billService.preRepay(repayId)
                        .subscribe(new Action1<BaifumeiPayIdResult>() {
                            @Override
                            public void call(BaifumeiPayIdResult payIdResult) {
                                handlePayId(payIdResult);
                            }

                            void handlePayId(BaifumeiPayIdResult payIdResult){
                                getView().hideProgress();
                                if (payIdResult != null) {
                                    // 打开支付
                                    getView().startPayment(payIdResult.payId);
                                }
                            }
                        }, new ErrorAction())
        );
    }
}
