/*
 * An empty subclass that inherits all of its behaviour from TabScreen.
 */
package com.ixvatro.template.tabs;

public class TripScreen extends TabScreen {
}
