/*
 * Event carrying one string value in a public field.
 */
package com.landedor.ui.event;

public class StringEvent implements Event {

    public String value;

}
