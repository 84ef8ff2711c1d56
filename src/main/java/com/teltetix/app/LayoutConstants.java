/*
 * Holds one shared layout constant, a base width of 720 as Double.
 */
package com.teltetix.app;

public class LayoutConstants {

  public static final Double baseWidth = 720d;

}
