/*
 * Unchecked exception for cache failures; each of its four constructors passes its message and
 * cause unchanged to RuntimeException.
 */
package com.soldedex.homeweather.cache;

public class CacheException extends RuntimeException {

    public CacheException() {
        super();
    }

    public CacheException(String message) {
        super(message);
    }

    public CacheException(String message, Throwable cause) {
        super(message, cause);
    }

    public CacheException(Throwable cause) {
        super(cause);
    }
}
