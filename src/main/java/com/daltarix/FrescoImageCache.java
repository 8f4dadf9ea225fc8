/*
 * Implements ImageCache on Fresco's pipeline through one process-wide instance, which sizes the
 * decoded and encoded memory caches and then stores images and raw bytes under string keys. decode
 * copies an incoming stream into a pooled buffer, caches those bytes and decodes them. getImage
 * looks up decoded images, while getEncoded re-decodes cached bytes with the request's sampling.
 * Hits, misses and lookup times go into CacheStats. Values move as CloseableReference handles:
 * each method closes its own, and returned entries hold their own clone.
 */
package com.daltarix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.animated.util.AnimatedDrawableUtil;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.memory.PooledByteBuffer;
import com.facebook.imagepipeline.memory.PooledByteBufferFactory;
import com.facebook.imageutils.BitmapUtil;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;
import com.squareup.picasso.PicassoCaches;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image cache backed by Fresco's decoded and encoded memory caches.
 **/
class FrescoImageCache implements ImageCache {

    /**
     * Volatile, so the double-checked lock below publishes a fully built instance.
     */
    private static volatile FrescoImageCache sInstance;

    private ImagePipelineFactory pipelineFactory;

    private BitmapMemoryCache imageCache;
    private PoolFactory poolFactory;
    private PooledByteBufferFactory pooledBufferFactory;
    private EncodedMemoryCache encodedCache;
    private CacheStats stats;


    public static FrescoImageCache getInstance(Context context) {
        if (sInstance == null) {
            synchronized (FrescoImageCache.class) {
                if (sInstance == null) {
                    sInstance = new FrescoImageCache(context);
                }
            }
        }
        return sInstance;
    }


    /**
     * cacheSize is used only when this call creates the instance. Otherwise the existing instance
     * comes back and the size is ignored.
     */
    public static FrescoImageCache getInstanceWithSize(Context context, int cacheSize) {
        if (sInstance == null) {
            synchronized (FrescoImageCache.class) {
                if (sInstance == null) {
                    sInstance = new FrescoImageCache(context, cacheSize);
                }
            }
        }
        return sInstance;
    }

    private Context mContext;

    private FrescoImageCache(Context context) {

        mContext = context;
        // The encoded cache gets half the decoded budget. If the calculator returns 16 MB, decoded
        // images get 16 MB and encoded bytes get 8 MB.
        initPipeline(PicassoCaches.calculateMemoryCacheSize(mContext), PicassoCaches.calculateMemoryCacheSize(mContext) / 2);
    }

    private FrescoImageCache(Context context, int cacheSize) {
        mContext = context;
        initPipeline(cacheSize, cacheSize / 2);
    }

    private void initPipeline(int cacheSize, int encodedCacheSize) {
        // The pipeline must be initialized before getInstance here, and before the cache wrappers
        // or imageDecoder read from the factory.
        ImagePipelineFactory.initialize(ImagePipelineConfig.newBuilder(mContext)
                .setBitmapMemoryCacheParamsSupplier(cacheParams(cacheSize))
                .setEncodedMemoryCacheParamsSupplier(cacheParams(encodedCacheSize)).build());
        pipelineFactory = ImagePipelineFactory.getInstance();

        // A separate pool factory supplies the pooled byte buffers that decode copies streams
        // into.
        poolFactory = new PoolFactory(PoolConfig.newBuilder().build());
        pooledBufferFactory = poolFactory.getPooledByteBufferFactory();

        imageCache = new BitmapMemoryCache(pipelineFactory);
        encodedCache = new EncodedMemoryCache(pipelineFactory);

        stats = new CacheStats();
    }

    private static Supplier<MemoryCacheParams> cacheParams(final int maxBytes) {
        return new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                // The arguments are max cache bytes, max entries, eviction queue bytes, eviction
                // queue entries and max entry size. Only the two byte limits constrain the cache.
                return new MemoryCacheParams(maxBytes, Integer.MAX_VALUE, maxBytes, Integer.MAX_VALUE, Integer.MAX_VALUE);
            }
        };
    }

    /** Decodes as the pipeline does: its platform decoder, animated images through its factory. */
    private static ImageDecoder imageDecoder() {
        // Depends on the pipeline being initialized, and builds a new decoder on each call.
        ImagePipelineFactory factory = ImagePipelineFactory.getInstance();
        return new ImageDecoder(ImagePipelineFactory.buildAnimatedImageFactory(new AnimatedDrawableUtil(),
                factory.getPlatformBitmapFactory()), factory.getPlatformDecoder(), Bitmap.Config.ARGB_8888);
    }

    public static CloseableImage decodeBitmap(CloseableReference<PooledByteBuffer> cacheRef, Request request) throws Exception {

        EncodedImage encodedImage = new EncodedImage(cacheRef);
        InputStream is = encodedImage.getInputStream();
        BitmapFactory.Options options = PicassoCaches.createBitmapOptions(request);
        // When the request needs a sample size, dimensions are read from the header through is to
        // compute it. The decode below works from encodedImage, not from is.
        if (PicassoCaches.requiresInSampleSize(options)) {
            Pair<Integer, Integer> imageSize = BitmapUtil.decodeDimensions(is);
            options.outWidth = imageSize.first;
            options.outHeight = imageSize.second;
            PicassoCaches.calculateInSampleSize(request.targetWidth, request.targetHeight, options, request);
        }
        // With null options the encoded image keeps its sample size unchanged.
        if(options != null) {
            encodedImage.setSampleSize(options.inSampleSize);
        }
        CloseableImage closeableImage  = null;
        try{
             closeableImage = imageDecoder()
                    .decodeImage(encodedImage, encodedImage.getSize(), ImmutableQualityInfo.FULL_QUALITY, ImageDecodeOptions.defaults());
        } finally {

            // The encoded image is closed even if decoding throws, and the caller still closes its
            // own cacheRef.
            EncodedImage.closeSafely(encodedImage);
        }

        return closeableImage;

    }

    /**
     * Stores the encoded bytes in the encoded cache and returns the decoded image.
     */
    @Override
    public CacheEntry decode(Request request, String key, InputStream is) throws Exception {

        // available() can return 0 when the length is not known in advance. The whole stream is
        // then read into memory so its exact length can size the pooled buffer, and the original
        // stream is closed.
        int len = is.available();
        if(len == 0) {
            byte[] buffer = readBytes(is);
            len = buffer.length;
            is.close();
            is = toStream(buffer);
        }
        CloseableReference<PooledByteBuffer> pooledByteBufferRef = CloseableReference
                .of(pooledBufferFactory.newByteBuffer(is, len));
        CloseableReference<CloseableImage> bitmapRef = null;
        try {
            // The bytes are cached before decoding, so a later getEncoded can find them even if
            // decoding throws.
            encodedCache.set(key, pooledByteBufferRef);

            bitmapRef = CloseableReference.of(decodeBitmap(pooledByteBufferRef, request));

            // The entry clones bitmapRef, so closing both locals in finally leaves the entry its
            // own hold, which the caller drops through release.
            return new ImageCacheEntry(bitmapRef);
        } finally {

            CloseableReference.closeSafely(pooledByteBufferRef);
            CloseableReference.closeSafely(bitmapRef);
        }


    }

    /**
     * Read data as byte array
     *
     * @param is the InputStream
     * @return byte array
     * @throws java.io.IOException
     */
    public static byte[] readBytes(final InputStream is) throws IOException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final byte[] buffer = new byte[1024];
        int size;

        // Copies up to 1024 bytes at a time until end of stream, and leaves the stream open.
        while ((size = is.read(buffer, 0, buffer.length)) != -1) {
            baos.write(buffer, 0, size);
        }

        return baos.toByteArray();
    }

    public static InputStream toStream(byte[] buffer) throws Exception {
        return new ByteArrayInputStream(buffer);
    }

    @Override
    public CacheEntry createEntry(Bitmap bitmap, int sizeInBytes) {


        ImageCacheEntry cacheEntry = null;
        // wrap the bitmap in a pooled reference
        CloseableReference<Bitmap> bitmapRef = CloseableReference.of(bitmap, SimpleBitmapReleaser.getInstance());

        // sizeInBytes is not passed on; the entry's size comes from the bitmap itself.
        CloseableReference<CloseableImage> closeableImageRef = CloseableReference.of(new CloseableStaticBitmap(bitmapRef, ImmutableQualityInfo.FULL_QUALITY, 0));
        // setReference takes its own clone, so closing both locals leaves the entry holding the
        // image. When the last reference anywhere is closed, SimpleBitmapReleaser recycles the
        // bitmap.
        try {
            cacheEntry = new ImageCacheEntry();
            cacheEntry.setReference(closeableImageRef);
            return cacheEntry;
        } finally {
            CloseableReference.closeSafely(bitmapRef);
            CloseableReference.closeSafely(closeableImageRef);

        }
    }

    @Override
    public void put(String key, CacheEntry entry) {
        // Entries must be ImageCacheEntry, or the cast throws. The cache takes its own reference,
        // and the caller still releases the entry.
        ImageCacheEntry cacheEntry = (ImageCacheEntry) entry;
        CloseableReference<CloseableImage> closeableImageRef = cacheEntry.getReference();
        imageCache.set(key, closeableImageRef);
    }

    @Override
    public CacheEntry getImage(String cacheKey, Request request) {


        // Elapsed time is recorded only on a hit, from just before the lookup to after the entry
        // takes its reference.
        long now = System.currentTimeMillis();
        CloseableReference<CloseableImage> imageRef = imageCache.getImage(cacheKey);
        ImageCacheEntry entry = new ImageCacheEntry();
        try {
            if(null != imageRef) {
                entry.setReference(imageRef);
                stats.recordHit();

                CacheStats.timedCount ++;
                CacheStats.totalTimeMs += (System.currentTimeMillis() - now);
            }
        } finally {
            // The entry holds its own clone, so the lookup's reference is closed whatever happens.
            CloseableReference.closeSafely(imageRef);
        }

        // A miss returns null, not an empty entry.
        if(entry.isEmpty()) {
            stats.recordMiss();
            entry = null;
        }
        return entry;
    }


    @Override
    public CacheEntry getEncoded(String cacheKey, Request request) {

        ImageCacheEntry entry = null;
        long now = System.currentTimeMillis();
        CloseableReference<PooledByteBuffer> encodedRef = encodedCache.getEncoded(cacheKey);
        CloseableReference<CloseableImage> decodeBitmap = null;
        entry = new ImageCacheEntry();
        try {

            if(null != encodedRef) {
                try {
                    // The bytes are decoded on every lookup with this request's sampling, so one
                    // cached buffer can yield images of different sizes.
                    decodeBitmap = CloseableReference.of(decodeBitmap(encodedRef, request));

                    stats.recordHit();

                    CacheStats.timedCount ++;
                    CacheStats.totalTimeMs += (System.currentTimeMillis() - now);

                    entry.setReference(decodeBitmap);
                } catch (Exception e) {
                    // A decode failure is only logged. The entry stays empty and is counted as a
                    // miss below.
                    e.printStackTrace();
                }

            }
        } finally {
            // Both local references are closed because the entry, if filled, holds its own clone
            // of the decoded image.
            CloseableReference.closeSafely(encodedRef);
            CloseableReference.closeSafely(decodeBitmap);
        }

        if(entry.isEmpty()) {
            stats.recordMiss();
            entry = null;
        }

        return entry;
    }

    @Override
    public void clear() {

        imageCache.clear();
        encodedCache.clear();
    }

    @Override
    public void clearKeyUri(String cacheKey) {
        imageCache.clearKeyUri(cacheKey);
        encodedCache.clearKeyUri(cacheKey);
    }

    @Override
    public int maxSize() {
        // The sum of both budgets. With the default sizing this is 1.5 times the decoded budget,
        // for example 16 MB + 8 MB = 24 MB.
        return imageCache.maxSize() + encodedCache.maxSize();
    }

    @Override
    public int size() {
        return imageCache.size() + encodedCache.size();
    }

    @Override
    public void shutDown() {
        // Only clears contents. The singleton, its pipeline and its pools stay, so a later
        // getInstance returns this same object.
        clear();
    }

}
