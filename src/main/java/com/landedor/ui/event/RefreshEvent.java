/*
 * Event with no fields; its type alone is the signal.
 */
package com.landedor.ui.event;

public class RefreshEvent implements Event {
}
