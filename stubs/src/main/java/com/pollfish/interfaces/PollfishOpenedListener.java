// Stand-in for the Pollfish survey SDK: told when the survey panel opened.
package com.pollfish.interfaces;

public interface PollfishOpenedListener {
    void onPollfishOpened();
}
