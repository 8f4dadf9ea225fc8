/*
 * Fetches a random number from the cashier API and optionally a shortened digest of it.
 * fetchRandomNumber maps the response to its randNum string and fails the stream when it is null.
 * fetchEncryptedRandomNumber chains onto that and keeps the first 16 characters of the encryptor's
 * digest.
 */
package com.brivazo.mgjpfbasesdk.api;

import com.brivazo.mgjpfbasesdk.data.RandomNumber;
import com.brivazo.mgjpfbasesdk.di.BaseComponentHolder;
import com.brivazo.mgjpfbasesdk.sms.Encryptor;
import com.brivazo.mgjpfcommon.api.ApiInfo;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.api.PFRequest;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Func1;

public class CashierService {

    private final ApiService api;
    private final Encryptor encryptor;

    public CashierService(ApiService api, Encryptor encryptor) {
        this.api = api;
        this.encryptor = encryptor;
    }

    /**
     * Returns the instance the shared component provides through getCommonConfig.
     */
    public static CashierService getInstance() {
        return BaseComponentHolder.getComponent().getCommonConfig();
    }

    public Observable<String> fetchRandomNumber() {
        PFRequest request = PFRequest.create(new ApiInfo("mwp.pay_cashier.getSrandNum", 1),
                RandomNumber.class).build();
        return api.request(request).map(new Func1<RandomNumber, String>() {
            @Override
            public String call(RandomNumber randomNumber) {
                return extractRandomNumber(randomNumber);
            }

            public String extractRandomNumber(RandomNumber randomNumber) {
                if (randomNumber.randNum == null) {
                    // Exceptions.propagate throws, so a null randNum reaches the subscriber as
                    // onError rather than as a null value.
                    Exceptions.propagate(new RuntimeException("Server return invalid data: random number cannot be null!"));
                }
                return randomNumber.randNum;
            }
        });
    }

    public Observable<String> fetchEncryptedRandomNumber() {
        return fetchRandomNumber().map(new Func1<String, String>() {
            @Override
            public String call(String randomNumber) {
                // Only the first 16 characters of the digest are kept. A digest shorter than 16
                // makes substring throw, ending the stream with an error.
                return encryptor.digest(randomNumber).substring(0, 16);
            }
        });
    }
}
