/*
 * Mutable holder for one EFA point: coordinates, identifiers, names, place, platform, type and
 * planned time, each set through its own setter. Display names are derived from name, placeName
 * and platformName. equalsForEFA compares type, ID and coordinates rather than object identity.
 * Each instance owns one AdditionalStopInformation, which callers change in place.
 */
package com.ixvatro.efa.basic;

/**
 * A point for EFA: stop, address or place, with its planned time in a trip.
 */
public class Odv {

    /** Planned times at a passed stop; -1 means none. */
    public static class AdditionalStopInformation {
        public long departurePlannedTime = -1;
        public long arrivalPlannedTime = -1;
    }

    private double coordX;
    private double coordY;
    private String id;
    private String statelessID;
    private String mapName;
    private String name;
    private String platformName;
    private String divaPlatform;
    private String area;
    private String omc;
    private String placeID;
    private String placeName;
    private int poolIndex;
    private String type;
    private int majorMot;
    private long plannedTime;
    /**
     * Created once along with the Odv and handed out by reference, so edits made through the
     * getter change this point; it is never replaced.
     */
    private final AdditionalStopInformation additionalStopInformation = new AdditionalStopInformation();

    public double getCoordX() { return coordX; }
    public double getCoordY() { return coordY; }
    public void setCoordX(double coordX) { this.coordX = coordX; }
    public void setCoordY(double coordY) { this.coordY = coordY; }

    /**
     * Sets both coordinates together; equalsForEFA compares them exactly with ==.
     */
    public void setCoords(double coordX, double coordY) {
        this.coordX = coordX;
        this.coordY = coordY;
    }

    public String getID() { return id; }
    public void setID(String id) { this.id = id; }
    public String getStatelessID() { return statelessID; }
    public void setStatelessID(String statelessID) { this.statelessID = statelessID; }
    public String getMapName() { return mapName; }
    public void setMapName(String mapName) { this.mapName = mapName; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    /**
     * Only a setter is public; platformName is read just by getNameWithoutPlatform.
     */
    public void setPlatformName(String platformName) { this.platformName = platformName; }
    public String getDivaPlatform() { return divaPlatform; }
    public void setDivaPlatform(String divaPlatform) { this.divaPlatform = divaPlatform; }
    public String getArea() { return area; }
    public void setArea(String area) { this.area = area; }
    public String getOmc() { return omc; }
    public void setOmc(String omc) { this.omc = omc; }
    public String getPlaceID() { return placeID; }
    public void setPlaceID(String placeID) { this.placeID = placeID; }
    public String getPlaceName() { return placeName; }
    public void setPlaceName(String placeName) { this.placeName = placeName; }
    public int getPoolIndex() { return poolIndex; }
    public void setPoolIndex(int poolIndex) { this.poolIndex = poolIndex; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public int getMajorMot() { return majorMot; }
    public void setMajorMot(int majorMot) { this.majorMot = majorMot; }
    public long getPlannedTime() { return plannedTime; }
    public void setPlannedTime(long plannedTime) { this.plannedTime = plannedTime; }

    public AdditionalStopInformation getAdditionalStopInformation() {
        return additionalStopInformation;
    }

    /**
     * @return the name without a platform name that ends it, e.g. "Bahnhof" for "Bahnhof Bstg. 3".
     */
    public String getNameWithoutPlatform() {
        // The name is returned unchanged in these cases; for example, "Bahnhof" with platform
        // "Gleis 2" stays "Bahnhof".
        if (name == null || platformName == null || platformName.length() == 0 || !name.endsWith(platformName))
            return name;
        // After the platform is cut off, trailing whitespace and commas go too: "Markt, 2" with
        // platform "2" becomes "Markt, " and then "Markt".
        return name.substring(0, name.length() - platformName.length()).replaceAll("[\\s,]+$", "");
    }

    /**
     * @return the name with its place in front, e.g. "Aalen, Bahnhof".
     */
    public String getFullName() {
        // With no place name the bare name is returned, and it may itself be null.
        if (placeName == null || placeName.length() == 0)
            return name;
        // A null name gives "Aalen, null".
        return placeName + ", " + name;
    }

    /**
     * @return true if both stand for the same point for EFA: same type, ID and coordinates.
     */
    public boolean equalsForEFA(Odv other) {
        // Objects.equals treats two null types or IDs as equal. Coordinates use ==, so 0.0 and
        // -0.0 match, but NaN never matches, not even against the same point.
        return other != null && java.util.Objects.equals(type, other.type) && java.util.Objects.equals(id, other.id)
                && coordX == other.coordX && coordY == other.coordY;
    }
}
