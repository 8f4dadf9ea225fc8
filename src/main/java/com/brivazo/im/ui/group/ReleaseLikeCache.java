/*
 * Keeps one shared, lazily created map of MyReleaseLikeItem entries keyed by string, plus a
 * separate count. Callers set the count; it is not derived from the map's size. clear resets both
 * and empties whichever map is current after any setItems call.
 */
package com.brivazo.im.ui.group;

import com.brivazo.im.nova.entity.MyReleaseLikeItem;

import java.util.concurrent.ConcurrentHashMap;

public class ReleaseLikeCache {

        public static final int MAX_ITEMS = 9;

        /**
         * volatile makes the double-checked creation in getInstance publish a fully constructed
         * instance to other threads.
         */
        private static volatile ReleaseLikeCache instance;

        private int count;

        private ConcurrentHashMap<String, MyReleaseLikeItem> items;

        private ReleaseLikeCache() {
            count = 0;
            items = new ConcurrentHashMap<>();
        }

        public static ReleaseLikeCache getInstance() {
            if (instance == null) {
                synchronized (ReleaseLikeCache.class) {
                    if (instance == null) {
                        instance = new ReleaseLikeCache();
                    }
                }
            }
            return instance;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public ConcurrentHashMap<String, MyReleaseLikeItem> getItems() {
            return items;
        }

        public void setItems(ConcurrentHashMap<String, MyReleaseLikeItem> items) {
            this.items = items;
        }

        public void clear() {
            count = 0;
            items.clear();
        }

    }
