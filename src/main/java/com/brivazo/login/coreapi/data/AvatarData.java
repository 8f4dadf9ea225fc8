package com.brivazo.login.coreapi.data;

import com.bellano.model.MGBaseData;

/**
 * The answer to an avatar upload: the address of the stored picture.
 */
public class AvatarData extends MGBaseData {
    private Result result;

    public static class Result {
        public String avatar;
    }

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }
}
