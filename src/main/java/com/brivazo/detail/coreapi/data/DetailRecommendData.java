package com.brivazo.detail.coreapi.data;

public class DetailRecommendData {
}
