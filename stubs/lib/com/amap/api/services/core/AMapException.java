// Stand-in for the AMap search SDK's checked exception, carrying an error message.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }
}
