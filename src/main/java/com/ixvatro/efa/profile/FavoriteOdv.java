/*
 * Extends Odv with a user-given label and a pinned flag. Two copy constructors build a favorite
 * from a plain Odv or from another favorite by copying each field through the setters.
 */
package com.ixvatro.efa.profile;

import com.ixvatro.efa.basic.Odv;

/**
 * This is essentially the same as an Odv, but has two additional values: 
 * 1. label is the name given to the favorite
 * 2. isPinned marks the favorite as pinned
 *
 */
public class FavoriteOdv extends Odv
{
    private boolean isPinned = false;
    private String label = null;

    public FavoriteOdv ()
    {
	super();
    }

    public FavoriteOdv (Odv odv)
    {
	setCoords(odv.getCoordX(),odv.getCoordY());
	setID(odv.getID());
	setStatelessID(odv.getStatelessID());
	setMapName(odv.getMapName());
	// A plain Odv contributes its name without platform, which also becomes the initial label, so
	// a new favorite is labeled by its location name.
	setName(odv.getNameWithoutPlatform());
	setOmc(odv.getOmc());
	setPlaceID(odv.getPlaceID());
	setPlaceName(odv.getPlaceName());
	setPoolIndex(odv.getPoolIndex());
	setType(odv.getType());
	setMajorMot(odv.getMajorMot());
	
	setLabel(odv.getNameWithoutPlatform());
    }

    public FavoriteOdv (FavoriteOdv odv)
    {
	setCoords(odv.getCoordX(),odv.getCoordY());
	setID(odv.getID());
	setStatelessID(odv.getStatelessID());
	setMapName(odv.getMapName());
	// Copying a favorite keeps its full name and its label, but the pinned flag is not copied and
	// starts false.
	setName(odv.getName());
	setOmc(odv.getOmc());
	setPlaceID(odv.getPlaceID());
	setPlaceName(odv.getPlaceName());
	setPoolIndex(odv.getPoolIndex());
	setType(odv.getType());
	setMajorMot(odv.getMajorMot());

	setLabel(odv.getLabel());
    }

    public String getLabel()
    {
	return label;
    }

    public boolean isPinned()
    {
	return isPinned;
    }

    public void setLabel(String label)
    {
	this.label = label;
    }

    public void setPinned(boolean isPinned)
    {
	this.isPinned = isPinned;
    }
}
