package com.lornenor.scrollview;

/**
 * UI callbacks for each pull-to-refresh state, plus reset.
 */
public interface PullHeader {
    // 待命状态的UI刷新
    void onIdle();
    // 下拉状态的UI刷新
    void onReleased();
    // 载入状态UI刷新
    void onRefreshing();
    // 复位（重置缓存数据和UI）
    void reset();
}
