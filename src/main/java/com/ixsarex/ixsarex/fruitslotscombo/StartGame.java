/*
 * The PLAY click starts a chain of two background Parse calls. First a query for GameScore rows
 * whose playerName matches the trimmed name. Then, only when that query returns none, a save of a
 * new row with score 0. PlayGame is started from whichever callback ends the chain, and any
 * ParseException ends it with a toast instead.
 */
package com.ixsarex.ixsarex.fruitslotscombo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.List;

/**
 * Launcher: asks for the player's name, makes sure that player's GameScore row exists online and
 * opens PlayGame with the name as its "username" extra.
 */
public class StartGame extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_game);
        final EditText playerName = (EditText) findViewById(R.id.player_name);
        findViewById(R.id.play_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Trimming makes a name typed with leading or trailing spaces match the same row
                // as the name without them.
                openGame(playerName.getText().toString().trim());
            }
        });
    }

    private void openGame(final String username){
        ParseQuery<ParseObject> query = ParseQuery.getQuery("GameScore");
        query.whereEqualTo("playerName", username);
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> scoreList, ParseException e) {
                if (e != null) {
                    showError(e);
                } else if (scoreList.isEmpty()) {
                    ParseObject player = new ParseObject("GameScore");
                    player.put("playerName", username);
                    player.put("score", 0);
                    player.saveInBackground(new SaveCallback() {
                        public void done(ParseException e) {
                            if (e == null) {
                                startPlayGame(username);
                            } else {
                                showError(e);
                            }
                        }
                    });
                } else {
                    // At least one row already matches, so nothing is written.
                    startPlayGame(username);
                }
            }
        });
    }

    private void startPlayGame(String username){
        Intent intent = new Intent(this, PlayGame.class);
        intent.putExtra("username", username);
        startActivity(intent);
    }

    private void showError(ParseException e){
        Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
