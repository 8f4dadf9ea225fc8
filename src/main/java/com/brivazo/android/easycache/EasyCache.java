package com.brivazo.android.easycache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Values kept in RAM (an LRU by serialized size) and on disk (one file a key, in a folder named
 * after the cache and the app version, so a new version starts empty).
 */
public class EasyCache<T> {
    private final ReferenceLRUCache<byte[]> ram;
    private final File diskDir;
    private final int maxDiskSize;

    EasyCache(String name, int appVersion, int ramSize, int maxDiskSize, boolean usePrivateFiles) {
        this.ram = new ReferenceLRUCache<byte[]>(Math.max(ramSize, 1), new SizeOf<byte[]>() {
            @Override
            public int sizeOf(byte[] value) {
                return value.length;
            }
        });
        File root = usePrivateFiles ? DualCacheContextUtils.getContext().getFilesDir()
                : DualCacheContextUtils.getContext().getCacheDir();
        this.diskDir = new File(root, name + File.separator + appVersion);
        this.maxDiskSize = maxDiskSize;
    }

    public void put(String key, T value) {
        byte[] bytes = serialize(value);
        if (bytes == null) {
            return;
        }
        ram.put(key, bytes);
        if (bytes.length <= maxDiskSize && (diskDir.isDirectory() || diskDir.mkdirs())) {
            try {
                FileOutputStream out = new FileOutputStream(new File(diskDir, key));
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            } catch (Exception e) {
                new File(diskDir, key).delete();
            }
        } else {
            new File(diskDir, key).delete();
        }
    }

    public T get(String key) {
        byte[] bytes = ram.get(key);
        if (bytes == null) {
            File file = new File(diskDir, key);
            if (!file.isFile()) {
                return null;
            }
            try {
                InputStream in = new FileInputStream(file);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                try {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                bytes = out.toByteArray();
                ram.put(key, bytes);
            } catch (Exception e) {
                return null;
            }
        }
        return deserialize(bytes);
    }

    public void delete(String key) {
        ram.remove(key);
        new File(diskDir, key).delete();
    }

    public void invalidate() {
        invalidateRAM();
        invalidateDisk();
    }

    public void invalidateRAM() {
        ram.evictAll();
    }

    public void invalidateDisk() {
        File[] files = diskDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static byte[] serialize(Object value) {
        if (!(value instanceof Serializable)) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private T deserialize(byte[] bytes) {
        try {
            return (T) new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
