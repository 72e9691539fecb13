/*
 * Generic callback that passes a single item of type T to a listener.
 */
package com.landedor.ui.listener;

public interface ItemCallback<T> {
    void onItem(T item);
}
