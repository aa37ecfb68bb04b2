// Stand-in for the Pollfish survey SDK: told when the survey panel closed.
package com.pollfish.interfaces;

public interface PollfishClosedListener {
    void onPollfishClosed();
}
