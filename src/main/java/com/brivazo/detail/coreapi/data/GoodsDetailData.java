package com.brivazo.detail.coreapi.data;

public class GoodsDetailData {
}
