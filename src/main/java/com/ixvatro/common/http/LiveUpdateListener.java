/*
 * Callback receiving updated data together with the object it came from.
 */
package com.ixvatro.common.http;

public interface LiveUpdateListener {

    void onContentUpdate(Object source, Object data);
}
