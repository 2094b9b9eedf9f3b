/*
 * Declares nothing of its own, so it behaves exactly as TabScreen.
 */
package com.ixvatro.template.tabs;

public class DepartureBoard extends TabScreen {
}
