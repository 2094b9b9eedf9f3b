package com.ixvatro.efa.basic;

/**
 * A fare offered for a trip, for an adult or a child.
 */
public class Ticket {

    private String name;
    private String key;
    private float fare;
    private String units;
    private String unitName;
    private String trafficNetworkId;
    private String person;
    private String uid;
    private String category;

    /**
     * @return the display name of a ticket named so by EFA.
     */
    public static String getTranslatedName(String name) {
        // Only trims the name, and throws NullPointerException on null.
        return name.trim();
    }

    /**
     * @return the display name of the child ticket of a ticket named so by EFA.
     */
    public static String getTranslatedNameChild(String name) {
        // E.g. " Tageskarte " gives "Tageskarte (Kind)".
        return getTranslatedName(name) + " (Kind)";
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public float getFare() { return fare; }
    public void setFare(float fare) { this.fare = fare; }
    public String getUnits() { return units; }
    public void setUnits(String units) { this.units = units; }
    public void setUnitName(String unitName) { this.unitName = unitName; }
    public String getTrafficNetworkId() { return trafficNetworkId; }
    public void setTrafficNetworkId(String trafficNetworkId) { this.trafficNetworkId = trafficNetworkId; }
    public String getPerson() { return person; }
    public void setPerson(String person) { this.person = person; }
    public void setUid(String uid) { this.uid = uid; }
    public void setCategory(String category) { this.category = category; }
}
