// Stand-in for the Facebook SDK, a sign-in service.
package com.facebook;

import java.util.ArrayList;

public class Profile {
    private static Profile currentProfile;
    private final String firstName, lastName;

    public Profile(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public static Profile getCurrentProfile() { return currentProfile; }
    public String getFirstName() { return firstName; }
    public String getLastName() { return lastName; }

    public static void setCurrentProfile(Profile profile) {
        Profile old = currentProfile;
        if (old == profile)
            return;
        currentProfile = profile;
        // Trackers are called directly and synchronously here, while the real SDK notifies them
        // through a local broadcast.
        for (ProfileTracker tracker : new ArrayList<>(ProfileTracker.TRACKING))
            tracker.onCurrentProfileChanged(old, profile);
    }
}
