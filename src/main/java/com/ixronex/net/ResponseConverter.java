package com.ixronex.net;

/**
 * Turns the body of an answer into the object that the request's callback receives.
 */
public interface ResponseConverter<F, T> {

    T convert(F from) throws Exception;
}
