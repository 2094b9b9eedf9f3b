/*
 * Startup screen that installs the app configuration and sets the sidebar activity as its main
 * class.
 */
package com.ixvatro.FahrbusOstalbCompanion;

import com.ixvatro.common.util.AppConfig;

public class StartupScreen extends com.ixvatro.template.StartupScreen {

    public StartupScreen() {
        AppConfig.init(new FahrbusOstalbAppConfig());
        setMainClass(FahrbusOstalbSidebarActivity.class);
    }
}
