/*
 * Plain holder pairing a string key with a string value.
 */
package com.brivazo.hdp.plugins4mgj.navigation;

public class Item {
        String key;
        String value;
}
