/*
 * Turns a list of positioned tag descriptors into TagData objects on a worker thread and posts the
 * result through the host. Each tag type is fetched from the tag API once and then kept as a
 * template keyed by tag type id. Every result entry is a clone of that template carrying the
 * descriptor's text, position and flip, so the templates themselves stay unchanged. Selection
 * index and current tag are plain state for callers.
 */
package com.brivazo.transformer.sticker;

import android.util.SparseArray;

import com.brivazo.transformer.api.ApiUrls;
import com.brivazo.transformer.api.TagApi;
import com.brivazo.transformer.data.external.PreTagData;
import com.brivazo.transformersdk.data.TagData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickerTagManager extends CacheManager {
    public interface TagsLoadCallback {
        void onComplete(SparseArray<TagData> tags);
    }

    private ManagerRegistry host;
    private int selectedIndex;
    /**
     * Templates keyed by tagTypeId; every access locks on this array.
     */
    private SparseArray<TagData> tagCache;
    private TagData currentTag;

    StickerTagManager() {
        selectedIndex = 0;
        tagCache = new SparseArray<TagData>(10);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setCurrentTag(TagData tag) {
        currentTag = tag;
    }

    public TagData getCurrentTag() {
        return currentTag;
    }

    public void clearCurrentTag() {
        currentTag = null;
    }

    /**
     * A null callback throws, and an empty or null list completes synchronously with null. Result
     * keys are input positions, and a tag whose fetch returns null is skipped, leaving a gap: for
     * three descriptors where the second fails, the keys are 0 and 2.
     */
    public void loadTags(final ApiUrls.TagUrl url, final List<PreTagData> list,
                         final TagsLoadCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Must set an callback!");
        }

        if (list == null || list.size() == 0) {
            callback.onComplete(null);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String,String> paramMap = new HashMap<String,String>(1);
                    int tagCount = list.size();
                    final SparseArray<TagData> tags = new SparseArray<TagData>(tagCount);
                    for (int i = 0; i < tagCount; i++) {
                        PreTagData tag = list.get(i);
                        int tagId = tag.tagTypeId;
                        TagData preTag;
                        synchronized (tagCache) {
                            preTag = tagCache.get(tagId);
                        }
                        if (preTag == null) {
                            // The map is reused, and each put replaces the previous id, so each
                            // request carries only the current one.
                            paramMap.put("id", String.valueOf(tagId));
                            preTag = TagApi.getTags(url, paramMap);
                            if (preTag == null) {
                                continue;
                            } else {
                                synchronized (tagCache) {
                                    tagCache.put(tagId, preTag);
                                }
                            }
                        }

                        // Cloning keeps these per-descriptor values out of the cached template
                        // that other loads reuse.
                        TagData tagClone = preTag.clone();
                        tagClone.content = tag.text;
                        tagClone.x = tag.posX;
                        tagClone.y = tag.posY;
                        tagClone.flipped = tag.reverse;
                        tags.put(i, tagClone);
                    }

                    host.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete(tags);
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    void refresh() {
    }

    @Override
    void attach(ManagerRegistry registry) {
        host = registry;
    }

    /**
     * Only the template cache is emptied; selectedIndex and currentTag are kept.
     */
    @Override
    void clearCache() {
        if (tagCache != null) {
            synchronized (tagCache) {
                tagCache.clear();
            }
        }
    }
}
