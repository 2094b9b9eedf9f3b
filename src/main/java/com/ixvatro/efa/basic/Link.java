/*
 * Empty class that declares no fields or methods, so its instances carry no data.
 */
package com.ixvatro.efa.basic;

public class Link {
}
