package com.brivazo.detail.coreapi.data;

/**
 * The comment list of a goods, as the goods api's comment request answers it.
 */
public class DetailCommentData {

    public static class DetailCommentDataResult {
    }
}
