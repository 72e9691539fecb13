/*
 * Generic callback that passes a string key together with a value of type T.
 */
package com.landedor.ui.listener;

public interface KeyValueCallback<T> {
    void onKeyValue(String key, T value);
}
