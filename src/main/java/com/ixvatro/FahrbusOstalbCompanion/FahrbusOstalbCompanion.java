/*
 * Application subclass that adds no behaviour beyond Application's own.
 */
package com.ixvatro.FahrbusOstalbCompanion;

import android.app.Application;

public class FahrbusOstalbCompanion extends Application {
}
