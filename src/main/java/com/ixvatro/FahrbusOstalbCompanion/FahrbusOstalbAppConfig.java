/*
 * Holds the app's settings. The constructor first adjusts the inherited "Efa1" server entry:
 * ISO-8859-1 for XML and URL encoding, plus its base URL. It then sets display, map, support and
 * trip defaults on the inherited fields. Entry points pass a new instance to AppConfig.init.
 */
package com.ixvatro.FahrbusOstalbCompanion;

import com.ixvatro.common.util.AppConfig;

public class FahrbusOstalbAppConfig extends AppConfig {

    protected FahrbusOstalbAppConfig() {
        // Mutates the inherited entry in place rather than replacing it.
        EfaConfig e = EfaConfigs.get("Efa1");
        e.XMLEncoding = "ISO_8859_1";
        e.BaseUrl = "http://www.efa-bw.de/android";
        e.URLEncoding = "ISO_8859_1";

        Departures_ShowPlatform = true;
        Disruptions_ShowReferenceLinks = true;
        Disruptions_HideNotificationIcon = true;
        GoogleAnalytics_UA = "UA-00000000-0";
        HelpForm_SupportEmail = "support@busline.example";
        // Colon-separated values kept as a single string.
        Map_Surroundings_POIDrawClasses = "36:37:38:39:40:41:42:43:44:45:46:47:48:49:50:51:52:53:54:55:56:57:58:59:60:61:62:63:64:65:66:67:68:69:70:71:72:78:79:80:81:82:83:84:85:88";
        Map_Surroundings_MinZoomlevel = 7;
        Map_InitZoomlevel = 2;
        Map_InitY = 754825;
        Map_InitX = 3513445;
        Map_Copyright = "© PTV AG / HERE";
        Map_DefaultZoomlevelInterchange = 7;
        Map_Layer1_ConfigFile = "http://maps.efa-bw.de/maps/bw/tiles/map2/mdvMapSettings.js";
        Map_Layer1_BaseUrl = "http://maps.efa-bw.de/maps/bw/tiles/map2/";
        Map_Name = "NBWT";

        Settings_DefaultMaxWalkTime = 15;
        TripEvents_ShowPlatform = true;
        TripCalculation_TripOverviewMotCharacterNum = 10;
    }
}
