package com.ixvatro.efa.profile;

import com.ixvatro.efa.basic.Odv;
import com.ixvatro.efa.basic.ViaPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A connection comprises an origin and destination and holds all intermediate points.
 *
 */
public class Connection 
{
    private Odv origin;
    private Odv destination;
    private List<ViaPoint> vias = new ArrayList<ViaPoint>();
    
    public Connection() {}
    
    public Connection(Odv oOrigin, Odv oDestination) 
    {
    	setOrigin(oOrigin);
    	setDestination(oDestination);
    }
    
    public Connection(Odv oOrigin, Odv oDestination, List<ViaPoint> aVias) 
    {
    	setOrigin(oOrigin);
    	setDestination(oDestination);
    	setVias(aVias);
    }
        
    public Odv getDestination() 
    {
    	return destination;
    }
    
    public String getFromToString()
    {
    	// Throws if origin or destination is null; the arrow is U+2192.
    	return origin.getName()+" \u2192 "+destination.getName();
    }
        
    public Odv getOrigin() 
    {
    	return origin;
    }
    
    public List<ViaPoint> getVias() 
    {
    	return vias;
    }
    
    /**
     * Compares to other Objects for equality.
     * This method does not check the labels of favorite points and connections.
     * 
     * @param obj The object to check against.
     * @return true if objects are equal, false otherwise
     */
    public boolean equalsForEFA(Object obj) 
    {
           boolean result;
          
           result = false;
           
           // Vias are compared by position, so the same points in a different order make the
           // connections differ.
           if (obj instanceof Connection)
           {
                  Connection other = (Connection)obj;
                 
                  // Are origin and destination equal?
                  if (   other.getOrigin().equalsForEFA(getOrigin()) &&
                                other.getDestination().equalsForEFA(getDestination()) &&
                                (other.getVias().size() == getVias().size()) )
                  {
                  	// Set before the loop so that two connections with no vias count as equal.
                  	result = true;
                  	   	
                  	// Are all vias equal?
                  	for (int i = 0 ; i < other.getVias().size(); i++)
                  	{
                  		ViaPoint otherVia = other.getVias().get(i);
                                
                  		ViaPoint via = getVias().get(i);
                                
                  		// Only the via points are compared; other via properties are ignored.
                  		if (!otherVia.getPoint().equalsForEFA(via.getPoint()))
                  		{
                  			result = false;
                  			break;
                  		}
                  	}
                  }
           }
          
           return result;
    }
    
    public void setDestination(Odv oDestination) 
    {
    	destination = oDestination;
    }
    
    public void setOrigin(Odv oOrigin) 
    {
    	origin = oOrigin;
    }
    
    public void setVias(List<ViaPoint> aVias) 
    {
    	// Stores the given list itself, not a copy; a null list makes getVias and equalsForEFA
    	// throw later.
    	vias = aVias;
    }
}
