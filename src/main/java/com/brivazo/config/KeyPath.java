/*
 * Dotted key such as "group.name" whose path string is set only at construction. The path is split
 * on dots into segments for comparison, hashing and iteration, and for taking the first segment,
 * the rest or the parent. Blank input maps to the shared EMPTY instance, and every derived path is
 * built by re-joining segments with dots and passing the result through parse.
 */
package com.brivazo.config;

import android.text.TextUtils;
import android.util.Log;

import java.util.ConcurrentModificationException;
import java.util.Iterator;

public class KeyPath implements Iterable {
    public static final String SEPARATOR = ".";
    private static final String SPLIT_REGEX = "\\.";

    static final KeyPath EMPTY = new KeyPath("");
    private String path;

    /**
     * Joins the arguments with dots: of("a", "b") builds "a.b." and the trailing dot is cut,
     * giving "a.b". A null or empty first argument returns EMPTY without looking at the rest.
     */
    public static KeyPath of(String... args) {
        //  param check
        if(args == null || args.length == 0 || TextUtils.isEmpty(args[0])) return EMPTY;

        StringBuilder builder = new StringBuilder();

        for (String keyPath : args) {
            builder.append(keyPath).append(SEPARATOR);
        }

        //  delete last seperator .
        if (builder.lastIndexOf(SEPARATOR) == builder.length() - 1) {
            builder.replace(builder.length()-1,builder.length(),"");
        }

        return KeyPath.parse(builder.toString());
    }

    public static KeyPath parse(String keyPath) {
        // Whitespace-only input such as "  " also returns EMPTY, so callers can compare against
        // EMPTY by identity.
        return !TextUtils.isEmpty(keyPath) && TextUtils.getTrimmedLength(keyPath) != 0 ? new KeyPath(keyPath) : EMPTY;
    }

    private KeyPath(String keyPath) {
        this.path = keyPath;
    }

    /**
     * String.split drops trailing empty segments, so "a.b." has size 2, while "" yields one empty
     * segment and size 1.
     */
    public int size(){
       String[] splits = split();
        return splits == null? 0 : splits.length;
    }

    /**
     * 将key转换为key-list
     */
    private String[] split(){
        String[] split = null;
        try {
            // A failed split is logged and returns null, which callers treat as zero segments.
            split = path.split(SPLIT_REGEX);
        }catch (Throwable t){
            t.printStackTrace();
            Log.e(getClass().getName(), path + " may have unexpected chars that can not be resolved");

        }
        return split;
    }

    /**
     * 遍历不同的key
     */
    public Iterator iterator() {
        return new KeyPath.KeyPathIterator();
    }

    @Override
    public int hashCode(){
        int result = 1;
        String[] splits = split();
        final int length = splits == null? 0 : splits.length;
        for(int i = 0; i<length; i++){
            String key = splits[i];
            result = 31 * result + (TextUtils.isEmpty(key)? 0 : key.hashCode());
        }

        return result;
    }

    @Override
    public boolean equals(Object obj){
        if(!(obj instanceof KeyPath)) return false;

        KeyPath key = (KeyPath)obj;

        // Sizes are checked first so iter2 never runs out; the loop returns true once iter1 is
        // exhausted and false at the first mismatched segment.
        if((obj != this) && ((size() != 0) || (key.size() != 0))) {
            if(size() != key.size()) return false;

            Iterator iter1 = this.iterator();
            Iterator iter2 = key.iterator();

            String item1;
            String item2;

            do{
                if(!iter1.hasNext()){
                    return true;
                }

                item1 = (String) iter1.next();
                item2 = (String) iter2.next();

            }while (TextUtils.equals(item1,item2));

            return false;
        }else {
            return true;
        }
    }

    @Override
    public String toString(){
        StringBuilder builder = new StringBuilder("HustonKey@"+super.toString()+
                                                          " with key path ["
                                                  +"");
        for (Iterator<String> iter = iterator(); iter.hasNext();){
            builder.append(iter.next()+",");
        }
        //  replace last comma with ]
        if (builder.lastIndexOf(",") == builder.length() - 1) {
            builder.replace(builder.length()-1,builder.length(),"]");
        }

        return builder.toString();
    }

    public String getPath() {
        return path;
    }

    private class KeyPathIterator implements Iterator<String> {
        private int initialSize;
        private int remaining;

        KeyPathIterator() {
            initialSize = size();
            remaining = initialSize;
        }

        public boolean hasNext() {
            return remaining > 0;
        }

        public String next() {
            String[] splits = split();
            // The index is initialSize minus remaining, so segments come out in order; a different
            // segment count on re-split throws ConcurrentModificationException.
            int i = ((splits == null? 0 : splits.length) == initialSize) ? initialSize - remaining : -1;

            if(i < 0) {
                throw new ConcurrentModificationException();
            } else {
                String key = splits[i];
                remaining--;
                return key;
            }
        }

        /**
         * Removal is not supported and does nothing.
         */
        public void remove() {
        }
    }

    //返回第一个
    public KeyPath first(){
        String[] splits = split();
        // For "a.b.c" returns "a".
        return splits == null || splits.length == 0? EMPTY : parse(splits[0]);
    }

    //返回其他的
    public KeyPath rest(){
        // For "a.b.c" returns "b.c"; a single segment yields EMPTY.
        String[] splits = split();
        if(splits != null && splits.length > 1){
            StringBuilder builder = new StringBuilder();
            for(int i=1; i<splits.length; i++){
                builder.append(splits[i])
                       .append(SEPARATOR);
            }

            if (builder.lastIndexOf(SEPARATOR) == builder.length() - 1) {
                builder.replace(builder.length()-1,builder.length(),"");
            }

            return parse(builder.toString());
        }else{
            return EMPTY;
        }
    }

    public KeyPath parent() {
        // For "a.b.c" returns "a.b"; a single segment yields EMPTY.
        String[] splits = split();
        if(splits != null && splits.length > 1){
            StringBuilder builder = new StringBuilder();
            for(int i=0; i < splits.length - 1; i++){
                builder.append(splits[i])
                       .append(SEPARATOR);
            }

            if (builder.lastIndexOf(SEPARATOR) == builder.length() - 1) {
                builder.replace(builder.length()-1,builder.length(),"");
            }

            return parse(builder.toString());

        }else{
            return EMPTY;
        }
    }
}
