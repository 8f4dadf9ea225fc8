/*
 * Lists the calls BaifumeiPresenter makes on its screen: rendering each account status, the
 * outcomes of an open attempt, redirects, error messages and starting a payment. Loading and
 * progress display come from LoadingView and ProgressHost.
 */
package com.brivazo.purse.baifumei;

import com.brivazo.mgjpfbasesdk.mvp.LoadingView;
import com.brivazo.mgjpfcommon.util.ProgressHost;
import com.brivazo.purse.data.BaifumeiOpenData;
import com.brivazo.purse.data.BaifumeiTryOpenResult;
import com.brivazo.purse.data.BaifumeiUnopenData;

public interface BaifumeiView extends LoadingView, ProgressHost {
    void showOpenStatus(BaifumeiOpenData openData);
    void showTryOpenResult(BaifumeiTryOpenResult tryOpenResult);

    void showUnopenStatus(BaifumeiUnopenData data);

    void showOpenFrozen(BaifumeiOpenData data);

    void showTryOpenFailure(BaifumeiTryOpenResult data);

    void showUnopenFrozen(BaifumeiUnopenData data);

    void setInWhiteList(boolean isInWhiteList);

    void showOverdue(BaifumeiOpenData openData);

    /**
     * Called instead of showOpenStatus when status 1 arrives from the poll-triggered refetch.
     */
    void showOpenRefreshed(BaifumeiOpenData openData);

    /**
     * After this call the presenter expects resumeAfterRedirect to be called once the screen
     * resumes.
     */
    void openRedirect(String uri);

    void showErrorMessage(String message);

    /**
     * Receives the pay id that fetchPayId got for a repay id.
     */
    void startPayment(String payId);
}
