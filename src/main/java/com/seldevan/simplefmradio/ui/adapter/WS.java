/*
 * Declares an empty public class with no fields or methods.
 */
package com.seldevan.simplefmradio.ui.adapter;

public class WS {
}
