/*
 * Parses the fare XML with SAX and turns each "tc" element into an adult and a child Ticket.
 * startElement pushes each local name on the xPath stack and resets innerText, characters appends
 * text, and endElement reads the top and its parent to decide which ticket field the gathered text
 * fills, then pops. At the end of "tc" the tickets with a positive fare go into the list shared
 * with the caller. A "tp" element starts a new Trip that collects "z" zones and per-partial-trip
 * ticket assignments, and abort turns every callback into a no-op.
 */
package com.ixvatro.efa.http.trip;

import com.ixvatro.common.http.HttpRequest;
import com.ixvatro.common.http.LiveUpdateListener;
import com.ixvatro.common.util.AppConfig;
import com.ixvatro.efa.basic.Link;
import com.ixvatro.efa.basic.Note;
import com.ixvatro.efa.basic.Odv;
import com.ixvatro.efa.basic.PartialTrip;
import com.ixvatro.efa.basic.Ticket;
import com.ixvatro.efa.basic.Trip;
import com.ixvatro.efa.basic.TurnInstruction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TripWithFilteredFaresResponseHandler extends DefaultHandler{

  private String currentAttributeKey;

  private String currentDateString;
  private Link currentLink;
  private Note currentNote;
  private String currentParameterName;
  private PartialTrip currentPartialTrip;
  private Odv currentPassedStop;
  @SuppressWarnings("unused")
  private Odv currentPoint;
  private String currentRTDateString;
  private String currentRTTimeString;
  /**
   * Both tickets are replaced at each tc start, so each tc fills a fresh pair.
   */
  private Ticket currentTicketAdult;
  private Ticket currentTicketChild;
  private String currentTimeString;
  private String innerText;
  private PartialTrip interchangeFootwalk;

  private String nextDepDateString;

  private String nextDepTimeString;

  private String requestID;

  private String serverID;

  private String sessionID;

  private boolean active = true;

  private Trip currentTrip = null;

  private final TurnInstruction currentTurnInstruction = null;

  @SuppressWarnings("unused")
  private final java.util.HashMap<String, String> genericAttributes = null;

  @SuppressWarnings("unused")
  private final LiveUpdateListener liveListener = null;

  /**
   * Keyed by partial trip index; cleared at each tp start and filled from ix or fromPR values.
   */
  private final HashMap<Integer, ArrayList<Ticket>> partialTripTickets = new HashMap<Integer, ArrayList<Ticket>>();

  @SuppressWarnings("unused")
  private final TurnInstruction previousTurnInstruction = null;
  
  private HttpRequest request;

  /**
   * Stack of open element local names; the last entry is the current element and the one before it
   * its parent.
   */
  private final List<String> xPath = new LinkedList<String>();

  /**
   * Owned by the caller; this handler only appends to it and never clears it.
   */
  private final ArrayList<Ticket> tickets;

  public TripWithFilteredFaresResponseHandler(final ArrayList<Ticket> tickets) {
    this.tickets = tickets;
  }
  
  public TripWithFilteredFaresResponseHandler(final ArrayList<Ticket> tickets, final HttpRequest request) {
    this(tickets);
    this.request = request;
  }

  /**
   * Once false, active stays false, as every SAX callback checks it and then does nothing.
   */
  public void abort() {
    this.active = false;
  }

  @Override
  public void characters(final char ch[], final int start, final int length) throws org.xml.sax.SAXException {
    if (this.active) {
      super.characters(ch, start, length);
      // Text may arrive in several chunks, so it is appended; startElement clears it, so at an
      // element's end it holds only the text after its last child opened.
      this.innerText += new String(ch, start, length);
    }
  }

  @Override
  public void endDocument() throws org.xml.sax.SAXException {
    if (this.active) {
      super.endDocument();
    }
  }

  @Override
  public void endElement(final String uri, final String localName, final String qName) throws org.xml.sax.SAXException {
    if (this.active) {

      super.endElement(uri, localName, qName);
      // The tag is taken from the stack, which startElement pushed for this same element.
      final String tag = this.xPath.get(this.xPath.size() - 1);
      String parentTag;
      if (this.xPath.size() > 1)
        parentTag = this.xPath.get(this.xPath.size() - 2);
      else
        parentTag = null;

      // ticket data
      if (tag.equals("n") && parentTag.equals("tc")) {
        String name = Ticket.getTranslatedName(innerText);
        String nameChild = Ticket.getTranslatedNameChild(innerText);
        String taxiKey = "";

        // Mot 105 gives the adult key a ".Taxi" suffix when taxi naming is configured and the
        // partial trip is known.
        if (AppConfig.getInstance().Ticket_SpecificNamingForTaxi && currentPartialTrip != null && currentPartialTrip.getMot() == 105) {
          taxiKey += ".Taxi";
        }

        // The adult key is the raw text plus any taxi suffix; the child key is the raw text plus
        // ".Child".
        currentTicketAdult.setName(name);
        currentTicketAdult.setKey(innerText + taxiKey);
        currentTicketChild.setName(nameChild);
        currentTicketChild.setKey(innerText + ".Child");
      }
      else if (tag.equals("fa") && parentTag.equals("tc")) {
        // Empty text leaves the fare unchanged; unparsable text sets -1, which keeps the ticket
        // out of the list at tc end.
        if (this.innerText.trim().length() > 0) {
          try {
            final float fare = Float.parseFloat(this.innerText.trim());
            currentTicketAdult.setFare(fare);
          } catch (NumberFormatException e) {
            currentTicketAdult.setFare(-1.0f);
          }
        }
      }
      else if(tag.equals("net") && parentTag.equals("tc")) {
        // Network and person are shared by both tickets of the pair.
        String net = this.innerText.trim();
        currentTicketAdult.setTrafficNetworkId(net);
        currentTicketChild.setTrafficNetworkId(net);
      }
      else if(tag.equals("pe") && parentTag.equals("tc")) {
        String person = this.innerText.trim();
        currentTicketAdult.setPerson(person);
        currentTicketChild.setPerson(person);
      }
      else if (tag.equals("fc") && parentTag.equals("tc")) {
        if (this.innerText.trim().length() > 0) {
          try {
            final float fare = Float.parseFloat(this.innerText.trim());
            currentTicketChild.setFare(fare);
          } catch (NumberFormatException e) {
            currentTicketChild.setFare(-1.0f);
          }
        }
      }
      else if (tag.equals("ua") && parentTag.equals("tc")) {
        if (this.innerText.trim().length() > 0) {
          try {
            final String units = this.innerText.trim();
            currentTicketAdult.setUnits(units);
          } catch (NumberFormatException e) {
            currentTicketAdult.setUnits(null);
          }
        }
        else {
          currentTicketAdult.setUnits(null);
        }
      }
      else if (tag.equals("uc") && parentTag.equals("tc")) {
        if (this.innerText.trim().length() > 0) {
          try {
            final String units = this.innerText.trim();
            currentTicketChild.setUnits(units);
          } catch (NumberFormatException e) {
            currentTicketAdult.setUnits(null);
          }
        }
        else {
          currentTicketChild.setUnits(null);
        }
      }
      else if(tag.equals("un") && parentTag.equals("tc"))
      {
        currentTicketAdult.setUnitName(this.innerText);
        currentTicketChild.setUnitName(this.innerText);
      }
      else if (tag.equals("id") && parentTag.equals("tc")) {
        // id and ida both set the adult UID, so whichever comes later in the document wins.
        currentTicketAdult.setUid(innerText);
      }
      else if (tag.equals("ida") && parentTag.equals("tc")) {
        currentTicketAdult.setUid(innerText);
      }
      else if (tag.equals("idc") && parentTag.equals("tc")) {
        currentTicketChild.setUid(innerText);
      }
      else if (tag.equals("cat") && parentTag.equals("tc")) {
        currentTicketAdult.setCategory(innerText);
        currentTicketChild.setCategory(innerText);
      }
      // zones
      else if (tag.equals("z") && parentTag.equals("zs")) {
        // Needs a tp before it, since currentTrip is only set there.
        currentTrip.getTariffZones().add(innerText);
      }
      else if ((tag.equals("ix") || tag.equals("fromPR")) && parentTag.equals("tc")) {
        try {
          // Example: ix 1 on a trip with 3 partial trips puts the adult ticket into the lists for
          // indexes 1 and 2. Non-numeric text and any other error are ignored.
          final Integer firstIndex = new Integer(this.innerText);

          if (AppConfig.getInstance().Ticketing_UseVirtualTicketsOnAllPartialTrips) {
            // Assign the ticket to all partial trips from the first index on
            for (int i = firstIndex; i < this.currentTrip.getPartialTripCount(); i++) {
              ArrayList<Ticket> tickets;
              // Get the Ticket list
              if (!this.partialTripTickets.containsKey(i)) {
                tickets = new ArrayList<Ticket>();
                this.partialTripTickets.put(i, tickets);
              }
              else {
                tickets = this.partialTripTickets.get(i);
              }

              // If the ticket exists, do not add it again
              if (tickets.contains(this.currentTicketAdult)) {
                // Stops at the first list that already holds this ticket, so later indexes are not
                // visited.
                break;
              }
              
              tickets.add(this.currentTicketAdult);
            }
          }
        } catch (final Exception e) {
        }
      }
      else if (tag.equals("toPR") && parentTag.equals("tc")) {
        try {
          if (AppConfig.getInstance().Ticketing_UseVirtualTicketsOnAllPartialTrips) {
            // The toPR text is parsed, but its value is not kept.
            new Integer(this.innerText);
          }
        } catch (final Exception e) {
        }
      }
      else if (localName.equals("tc")) {
        // Only positive fares are kept. An adult whose name contains the configured single-ticket
        // identifier goes to the front: a list [X] becomes [adult, X, child].
        if (currentTicketAdult.getFare() > 0) {
          if (AppConfig.getInstance().Ticket_SingleTicketIdentifier != null && currentTicketAdult.getName().contains(AppConfig.getInstance().Ticket_SingleTicketIdentifier)) {
            tickets.add(0, currentTicketAdult);
          }
          else {
            tickets.add(currentTicketAdult);
          }
        }
        if (currentTicketChild.getFare() > 0) {
          tickets.add(currentTicketChild);
        }
      }

      // Popped last, so the branches above still see this element and its parent on the stack.
      this.xPath.remove(this.xPath.size() - 1);
    }
  }

  public String getRequestID() {
    return this.requestID;
  }

  public String getServerID() {
    return this.serverID;
  }

  public String getSessionID() {
    return this.sessionID;
  }

  public boolean isActive() {
    return this.active;
  }

  @Override
  public void startDocument() throws org.xml.sax.SAXException {
    if (this.active) {
      super.startDocument();
    }
  }

  @Override
  public void startElement(final String uri, final String localName, final String qName, final Attributes attributes)
      throws SAXException {
    if (this.active) {
      super.startElement(uri, localName, qName, attributes);
      this.innerText = "";

      this.xPath.add(localName);

      String parentTag;
      if (this.xPath.size() > 1)
        parentTag = this.xPath.get(this.xPath.size() - 2);
      else
        parentTag = null;

      // A new tp replaces the previous trip and drops its ticket map.
      if (localName.equals("tp")) { // trip
        this.currentTrip = new Trip();
        this.partialTripTickets.clear();
      }
      else if (localName.equals("tc")) {
        currentTicketAdult = new Ticket();
        currentTicketChild = new Ticket();
      }
    }
  }
}
