package com.ixvatro.efa.profile;

import com.ixvatro.efa.basic.Odv;
import com.ixvatro.efa.basic.ViaPoint;

import java.util.List;

/**
 * This is essentially the same as a Connection, but has an additional label and a boolean flag, which marks the
 * according connection as pinned.
 *
 */
public class FavoriteConnection extends Connection
{
    private boolean isPinned = false;
    private String label;

    public FavoriteConnection() {}

    public FavoriteConnection(Connection connection, String label) {
        super(connection.getOrigin(), connection.getDestination());
        // The vias are copied into this connection's own list, so later changes to the source list
        // do not affect it.
        getVias().addAll(connection.getVias());
        setLabel(label);
    }

    public FavoriteConnection(Odv oOrigin, Odv oDestination, List<ViaPoint> aVias, String sLabel)
    {
    	super(oOrigin, oDestination);
    	
    	// A null via list gives an empty list rather than null.
    	if (aVias != null)
    		getVias().addAll(aVias);
    	setLabel(sLabel);
    }

    public String getLabel() {
    	return label;
    }

    public boolean isPinned() {
    	return isPinned;
    }

    public void setLabel(String sLabel) {
    	label = sLabel;
    }

    public void setPinned(boolean bIsPinned) {
    	isPinned = bIsPinned;
    }
}
