// Stand-in for the Facebook SDK, a sign-in service.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the SDK class, this stub has no startTracking or isTracking.
 */
public abstract class ProfileTracker {
    static final List<ProfileTracker> TRACKING = new ArrayList<>();

    public ProfileTracker() { TRACKING.add(this); }
    public void stopTracking() { TRACKING.remove(this); }
    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);
}
