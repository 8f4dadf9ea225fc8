/*
 * Base for requests that only holds the fixed id returned by getId; subclasses supply execute.
 */
package com.brivazo.fulltank.call;

public abstract class BaseRequest implements Request2 {
    private String id;

    @Override
    public String getId() {
        return id;
    }

    public BaseRequest(String id) {
        this.id = id;
    }

}
