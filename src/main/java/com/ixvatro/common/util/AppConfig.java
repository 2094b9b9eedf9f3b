package com.ixvatro.common.util;

import com.ixvatro.common.http.HttpRequest;

import java.util.HashMap;

/**
 * Settings shared by the template; each app installs its own subclass through init.
 */
public class AppConfig {

    /** Key of the EFA server this app talks to. */
    public static final String DEFAULT_EFA_KEY = "Efa1";

    /**
     * Null until init. getInstance throws until then.
     */
    private static AppConfig instance;

    public static class EfaConfig {
        public String BaseUrl;
        /**
         * Defaults for when a subclass sets no encoding. parseXmlResponse reads answers in
         * XMLEncoding.
         */
        public String XMLEncoding = "UTF-8";
        public String URLEncoding = "UTF-8";
        public String VelocRequest_BaseUrl;
        public String VelocRequest_AdditionalParameters;
    }

    public final HashMap<String, EfaConfig> EfaConfigs = new HashMap<String, EfaConfig>();

    public boolean Departures_ShowPlatform;
    public boolean Disruptions_ShowReferenceLinks;
    public boolean Disruptions_HideNotificationIcon;
    public String GoogleAnalytics_UA;
    public String HelpForm_SupportEmail;
    public String Map_Surroundings_POIDrawClasses;
    public int Map_Surroundings_MinZoomlevel;
    public int Map_InitZoomlevel;
    public int Map_InitX;
    public int Map_InitY;
    public String Map_Copyright;
    public int Map_DefaultZoomlevelInterchange;
    public String Map_Layer1_ConfigFile;
    public String Map_Layer1_BaseUrl;
    public String Map_Name;
    public int Settings_DefaultMaxWalkTime;
    public boolean TripEvents_ShowPlatform;
    public int TripCalculation_TripOverviewMotCharacterNum;
    public int TripCalculation_NumberOfTrips = 4;
    /**
     * Empty rather than null when a subclass sets no sender id.
     */
    public String GCM_SenderId = "";
    public boolean Ticket_SpecificNamingForTaxi;
    public boolean Ticketing_UseVirtualTicketsOnAllPartialTrips;
    /** Part of a ticket name that marks the single ticket; null marks none. */
    public String Ticket_SingleTicketIdentifier;

    protected AppConfig() {
        // Every instance has the default EFA entry, so init and parseXmlResponse can look it up
        // directly.
        EfaConfigs.put(DEFAULT_EFA_KEY, new EfaConfig());
    }

    /**
     * Installs the configuration; the request base URL follows its EFA entry.
     */
    public static void init(AppConfig config) {
        instance = config;
        // BaseUrl is copied once here, so changing it later does not change BASE_URL.
        HttpRequest.BASE_URL = config.EfaConfigs.get(DEFAULT_EFA_KEY).BaseUrl;
    }

    public static AppConfig getInstance() {
        if (instance == null)
            throw new IllegalStateException("No AppConfig installed");
        return instance;
    }
}
