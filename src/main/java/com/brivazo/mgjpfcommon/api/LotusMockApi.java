/*
 * Extends RemoteApi so that requests whose api name contains any keyword added through
 * addMockKeyword are answered by a mock HTTP service, while every other request goes through
 * RemoteApi unchanged. requestMock downloads the mock body with fetchUrl, takes its response field
 * with JsonUtils.extractField and parses that into the requested class, doing the work on the IO
 * scheduler and delivering on the main thread.
 */
package com.brivazo.mgjpfcommon.api;

import com.brivazo.android.awesome.scheduler.Schedulers;
import com.brivazo.mgjpfcommon.di.AppComponentHolder;
import com.brivazo.mgjpfcommon.util.ErrorLogger;
import com.brivazo.mgjpfcommon.util.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class LotusMockApi extends RemoteApi {

    /**
     * Matched as case-insensitive substrings; while the list is empty every request goes to
     * RemoteApi.
     */
    private final List<String> mockKeywords = new ArrayList<>();

    @Override
    public <T> Observable<T> request(PFRequest<T> pfRequest) {
        if (matchesMockKeyword(pfRequest.getApiInfo().apiName)) {
            return requestMock(pfRequest);
        }

        return super.request(pfRequest);
    }

    public <T> Observable<T> requestMock(final PFRequest<T> pfRequest) {
        final String apiName = pfRequest.getApiInfo().apiName;

        AppComponentHolder.getComponent().getLogger().logInfo("Use lotus mock for: " + apiName);
        ErrorLogger.debug("Use lotus mock for: " + apiName);

        return Observable.create(
                new Observable.OnSubscribe<T>() {
                    @Override
                    public void call(Subscriber<? super T> subscriber) {
                        try {
                            // Only the api name forms the query; request parameters are not sent
                            // to the mock service.
                            String url = "http://mock-api.example/apis/search/?q=" + apiName;
                            String resp = fetchUrl(url);
                            String extracted = JsonUtils.extractField(resp, "response");
                            // Failures while fetching, extracting or parsing all go to onError; no
                            // isUnsubscribed check is made before emitting.
                            subscriber.onNext((T) JsonUtils.fromJson(extracted, pfRequest.getClazz()));
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            e.printStackTrace();
                            subscriber.onError(e);
                        }
                    }
                }
        ).subscribeOn(Schedulers.getIoScheduler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Example: keyword "Cart" matches api name "shop.cartList" because both are lowercased before
     * the contains check.
     */
    private boolean matchesMockKeyword(String apiName) {
        for (String keyword : mockKeywords) {
            if (apiName.toLowerCase().contains(keyword.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Duplicates are kept; they only repeat a check in matchesMockKeyword.
     */
    public void addMockKeyword(String keyword) {
        mockKeywords.add(keyword);
    }

    /**
     * Reads the whole body in 1024-byte chunks. Any failure is rethrown wrapped in a
     * RuntimeException, which requestMock prints. The connection is disconnected either way.
     */
    private String fetchUrl(String urlStr) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();

            InputStream is = connection.getInputStream();
            ByteArrayOutputStream os = new ByteArrayOutputStream();

            int b;
            byte[] bytes = new byte[1024];
            // read returns how many bytes it filled, so only that many are copied; -1 marks the
            // end of the stream.
            while ((b = is.read(bytes)) != -1) {
                os.write(bytes, 0, b);
            }

            is.close();

            String result = os.toString();
            os.close();
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
