/*
 * Plain event payload carrying a request code and a type string.
 */
package com.tormedex.event;

public class EventMessage {
    public int requestCode;
    public String type;
}
