package com.tencent;

/**
 * Stand-in for the Tencent IM SDK's image element (IM SDK, not served). The app only keeps it as
 * a field type of a leftover model; nothing is sent or received through it.
 */
public class TIMImageElem {
}
