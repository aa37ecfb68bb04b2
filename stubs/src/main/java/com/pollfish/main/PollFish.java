// Stand-in for the Pollfish survey SDK: no survey arrives unless a test hands one in.
package com.pollfish.main;

import android.app.Activity;

import com.pollfish.classes.SurveyInfo;
import com.pollfish.interfaces.PollfishCompletedSurveyListener;
import com.pollfish.interfaces.PollfishOpenedListener;
import com.pollfish.interfaces.PollfishReceivedSurveyListener;

public class PollFish {
    private static Activity listener;
    private static SurveyInfo survey;

    private PollFish() {
    }

    public static class ParamsBuilder {
        /**
         * Ignores the API key, unlike Pollfish, which uses it to fetch surveys.
         */
        public ParamsBuilder(String apiKey) {
        }

        /**
         * This mode flag and the reward one are ignored here, though Pollfish changes its
         * behaviour by them.
         */
        public ParamsBuilder releaseMode(boolean releaseMode) {
            return this;
        }

        public ParamsBuilder rewardMode(boolean rewardMode) {
            return this;
        }

        public ParamsBuilder build() {
            return this;
        }
    }

    public static void initWith(Activity activity, ParamsBuilder params) {
        listener = activity;
    }

    public static boolean isPollfishPresent() {
        return survey != null;
    }

    public static void show() {
        if (survey != null && listener instanceof PollfishOpenedListener) {
            ((PollfishOpenedListener) listener).onPollfishOpened();
        }
    }

    // Stand-in hook: a survey arrives.
    public static void receiveSurvey(SurveyInfo surveyInfo) {
        survey = surveyInfo;
        if (listener instanceof PollfishReceivedSurveyListener) {
            ((PollfishReceivedSurveyListener) listener).onPollfishSurveyReceived(surveyInfo);
        }
    }

    // Stand-in hook: the user finishes the present survey.
    public static void completeSurvey() {
        SurveyInfo done = survey;
        if (done == null) {
            return;
        }
        survey = null;
        if (listener instanceof PollfishCompletedSurveyListener) {
            ((PollfishCompletedSurveyListener) listener).onPollfishSurveyCompleted(done);
        }
    }

    // Stand-in hook: no survey, no listener.
    public static void reset() {
        survey = null;
        listener = null;
    }
}
