package com.drateno.cache;

/**
 * Names the cache: its simple name is the tag that the cache's cipher key is derived from.
 */
public final class CacheTag {
    /**
     * Private because no instance is needed; the class stands for its name.
     */
    private CacheTag() {
    }
}
