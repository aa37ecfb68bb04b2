// Stand-in for the Pollfish survey SDK: told when the user rejected the survey.
package com.pollfish.interfaces;

public interface PollfishUserRejectedSurveyListener {
    void onUserRejectedSurvey();
}
