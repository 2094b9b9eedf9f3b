/*
 * Adds no members; all of its behaviour comes from TabScreen.
 */
package com.ixvatro.template.tabs;

public class Map extends TabScreen {
}
