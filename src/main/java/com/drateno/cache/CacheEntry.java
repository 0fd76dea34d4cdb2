package com.drateno.cache;

/**
 * One row of the cache: a key, a head, the data bytes and the local expiry time.
 */
public class CacheEntry {
    /**
     * Id has a setter but no getter, so rows are told apart by key.
     */
    private int id;
    private String key;
    private String head;
    /**
     * The array given is kept as is rather than copied, so later changes by the caller show up
     * here.
     */
    private byte[] data;
    private long localExpires;

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public long getLocalExpires() {
        return localExpires;
    }

    public void setLocalExpires(long localExpires) {
        this.localExpires = localExpires;
    }
}
