package com.landedor.ui.event;

/**
 * 事件总线事件的标记接口
 */
public interface Event {
}
