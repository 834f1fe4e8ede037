package com.ixsarex.ixsarex.fruitslotscombo;

import android.app.Application;

import com.parse.Parse;

/**
 * Connects the Parse client, which keeps each player's GameScore row, to the server named in the
 * string resources.
 */
public class FruitSlotsApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .server(getString(R.string.parse_server_url))
                .build());
    }
}
