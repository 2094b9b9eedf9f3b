package com.ixvatro.efa.profile;

/**
 * The profile kept on the EFA server, known by the device's push registration id.
 */
public class EFAProfileManager {

    /**
     * Created with the class. regId is null until someone sets it.
     */
    private static final EFAProfileManager instance = new EFAProfileManager();

    public String regId;

    public static EFAProfileManager getInstance() {
        return instance;
    }
}
