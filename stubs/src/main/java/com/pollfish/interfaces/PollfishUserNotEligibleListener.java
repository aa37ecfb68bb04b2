// Stand-in for the Pollfish survey SDK: told when the user is not eligible.
package com.pollfish.interfaces;

public interface PollfishUserNotEligibleListener {
    void onUserNotEligible();
}
