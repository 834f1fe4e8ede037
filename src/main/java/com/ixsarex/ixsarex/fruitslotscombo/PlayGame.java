/*
 * Runs one game screen where each round the player drops a column of three offered fruits into one
 * of four 3x3 sectors until every sector is full. Each placement is written both to the matching
 * String grid (putInBigArray) and to the sector's layouts (insertFruits). Full grids are then
 * scored by checkLines, and the sum is scaled by connectionMultiplication. Round state is held in
 * startedPlaying, gameDone and the two change flags, so startPlaying must run before sector clicks
 * place anything. Credits and stake live in a Credits object, while the reward streak and local
 * high score sit in default SharedPreferences; the high score is also written to a Parse GameScore
 * row.
 */
package com.ixsarex.ixsarex.fruitslotscombo;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

public class PlayGame extends AppCompatActivity{



    /**
     * Filled only by updateHighScore, from the displayed text rather than from Credits.
     */
    int creditsInt;
    int highScoreInt;
    Credits credits = new Credits();
    TextView creditsTw;
    TextView stakeTw;
    TextView scoreTw;
    TextView highScoreTw;
    /**
     * Turns a line result from the check methods, either a fruit name or "no connection", into
     * points.
     */
    CalculateGameScore calculateConnectionScore = new CalculateGameScore();
    /**
     * True from startPlaying until the click that follows a finished round; while false, sector
     * clicks and fruit changes place nothing.
     */
    Boolean startedPlaying = false;
    /**
     * The three fruits on offer, as drawable names; fruit k goes to position k of a sector column,
     * and the set is replaced after each placement.
     */
    String[] currentFruitArray = new String[3];
    /**
     * One grid per sector: [k][c] is the fruit at position k of column c, where column c is the
     * sector's c-th child layout. Columns are written whole, so a null [0][c] means column c is
     * empty and a non-null [2][2] means the grid is full.
     */
    String[][] block1 = new String[3][3];
    String[][] block2 = new String[3][3];
    String[][] block3 = new String[3][3];
    String[][] block4 = new String[3][3];
    LinearLayout newFruitsLL;
    /**
     * Set once all four grids are full; the next sector click clears the board and resets both
     * this and startedPlaying.
     */
    Boolean gameDone = false;
    /**
     * Score of the last finished round after the multiplier, handed to Credits.updateCredits.
     */
    int endGameScore;
    SharedPreferences preferences;
    /**
     * A round allows one free change, then one paid change; startPlaying sets both flags back.
     */
    Boolean fruitsChangeableForFree = true;
    Boolean fruitsChangeableForCredits = false;
    /**
     * Streak day 1 to 7 once checkTimeForDailyReward has run; it picks the amounts alertDialog
     * shows.
     */
    int consecutiveDailyReward;
    /**
     * Shared by winDialog and alertDialog; each call replaces it with a fresh builder.
     */
    AlertDialog.Builder builder;
    String username;
    InterstitialAd ad;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_game);

        // The ad is created with this activity and read back through the static getAd, for the win
        // dialog's ad button.
        AdManager adManager = new AdManager();
        adManager.createAd(this);
        ad = AdManager.getAd();


        credits.startSP(this);
        credits.setInitialCreditsAndStake();
        creditsTw = (TextView) findViewById(R.id.creditsTw);
        stakeTw = (TextView) findViewById(R.id.stakeTw);
        scoreTw = (TextView) findViewById(R.id.scoreTw);
        highScoreTw = (TextView) findViewById(R.id.high_score_tw);
        creditsTw.setText(String.valueOf(credits.getCredits()));
        stakeTw.setText(String.valueOf(credits.getStake()));
        // The launching Intent must carry extras with a "username" string; it selects the player's
        // Parse row in setHighScoreInDB.
        username = getIntent().getExtras().getString("username");

        // Assigned before setHighScoreFromSP and checkTimeForDailyReward, which both read it.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        changeFont();
        setHighScoreFromSP();
        // A qualifying check saves the new time at once, so a relaunch inside 24 hours does not
        // show the dialog again.
        if (checkTimeForDailyReward()){
            alertDialog(consecutiveDailyReward);
        }


    }

    /**
     * Shown at round end for scores of 300 or more, and it cannot be cancelled, so one of its two
     * buttons must close it. Neither button updates creditsTw; the balance shows on the next
     * sector click, which rewrites it from Credits.
     */
    private void winDialog(){
        builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        final View winDialogView = inflater.inflate(R.layout.win_dialog,null);

        Typeface faceTekst = Typeface.createFromAsset(getAssets(), "fonts/tekst.otf");
        TextView youWon = (TextView) winDialogView.findViewById(R.id.tw_you_won);
        TextView numPoints = (TextView) winDialogView.findViewById(R.id.tw_num_points);
        TextView points = (TextView) winDialogView.findViewById(R.id.tw_points);
        TextView watchAd = (TextView) winDialogView.findViewById(R.id.tw_watch_ad);
        numPoints.setText(String.valueOf(credits.getWinnings()));
        youWon.setTypeface(faceTekst);
        numPoints.setTypeface(faceTekst);
        points.setTypeface(faceTekst);
        watchAd.setTypeface(faceTekst);

        builder.setPositiveButton("WATCH AN AD", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (ad.isLoaded()){
                    ad.show();
                }
                // Runs whether or not an ad was loaded and shown.
                credits.setCredits(credits.getWinnings());
                credits.saveCreditsAndStake();
            }
        });
        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setView(winDialogView);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Compares now with the stored DailyRewardTime. On a 24 result the streak advances and wraps
     * from 7 to 1, e.g. day 7 plus a 30 hour gap gives day 1. On 48 it restarts at 1. In both
     * cases time and streak are saved before anything is claimed. On 0 nothing is written, so the
     * window is still measured from the last saved time. With no stored time the default 0 makes
     * the gap exceed 48 hours, so a first launch gets day 1.
     */
    private boolean checkTimeForDailyReward(){
        boolean canGetReward = true;
        Long SPTime = preferences.getLong("DailyRewardTime",0);
        Long currentTime = getSystemTime();
        if (SPTime == null) {
            consecutiveDailyReward = 1;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("DailyRewardTime", currentTime);
            editor.putInt("ConsecutiveDailyReward",consecutiveDailyReward);
            editor.apply();
        } else {
            consecutiveDailyReward = preferences.getInt("ConsecutiveDailyReward",0);
            SharedPreferences.Editor editor = preferences.edit();
            switch (have24hoursPassed(SPTime,currentTime)){
                case 0:
                    canGetReward = false;
                    break;
                case 24:
                    consecutiveDailyReward++;
                    if (consecutiveDailyReward > 7){
                        consecutiveDailyReward = 1;
                    }
                    editor.putLong("DailyRewardTime", currentTime);
                    editor.putInt("ConsecutiveDailyReward",consecutiveDailyReward);
                    editor.apply();
                    break;
                case 48:
                    consecutiveDailyReward = 1;
                    editor.putLong("DailyRewardTime", currentTime);
                    editor.putInt("ConsecutiveDailyReward",consecutiveDailyReward);
                    editor.apply();
                    break;
                default:
                    canGetReward = false;
                    break;
            }
        }
        return canGetReward;
    }

    /**
     * Gaps strictly between 86400000 and 172800000 ms return 24, gaps above 172800000 return 48,
     * and all others, including negative gaps, return 0. A 30 hour gap is 108000000 ms and returns
     * 24.
     */
    public int have24hoursPassed(Long sptime, Long currenttime){
        //86400000  -   24hour
        final long difference = currenttime - sptime;
        if ((difference > 86400000) && (difference < 172800000)){
            return 24;
        } else if (difference > 172800000){
            return 48;
        } else {
            return 0;
        }
    }

    private long getSystemTime(){
        return System.currentTimeMillis();
    }

    /**
     * Shows three amounts in thousands with the current day highlighted and tagged "reward"; the
     * claim button later finds that tag and parses its text. For day n in the default case it
     * shows n*1000-1000, n*1000 and n*1000+1000, so day 3 shows 2000, 3000, 4000 and claims 3000.
     */
    private void alertDialog(int consecutiveRewardNumber){
        builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.daily_reward_dialog,null);


        builder.setPositiveButton("CLAIM REWARD", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Looked up at click time; the switch below tags exactly one of the three
                // TextViews before the dialog is shown.
                TextView rewardTW = (TextView) dialogView.findViewWithTag("reward");
                int reward = Integer.parseInt(rewardTW.getText().toString());
                System.out.println("Reward:"+reward);
                credits.setCredits(reward);
                credits.saveCreditsAndStake();
                creditsTw.setText(String.valueOf(credits.getCredits()));
            }
        });
        builder.setView(dialogView);
        builder.setCancelable(false);

        TextView leftTW = (TextView) dialogView.findViewById(R.id.left_tw_dialog);
        TextView midlleTW = (TextView) dialogView.findViewById(R.id.mid_tw_dialog);
        TextView rightTW = (TextView) dialogView.findViewById(R.id.right_tw_dialog);
        TextView headline = (TextView) dialogView.findViewById(R.id.headline_dialog);

        Typeface faceBroj = Typeface.createFromAsset(getAssets(), "fonts/brojke.otf");
        Typeface faceTekst = Typeface.createFromAsset(getAssets(), "fonts/tekst.otf");

        ImageView leftImgW = (ImageView) dialogView.findViewById(R.id.left_img_dialog);
        ImageView midlleImgW = (ImageView) dialogView.findViewById(R.id.midlle_img_dialog);
        ImageView rightImgW = (ImageView) dialogView.findViewById(R.id.right_img_dialog);

        // Although default is written first, Java still matches the 1 and 7 labels before falling
        // back to it; those two cases move the highlight to the left and right ends.
        switch (consecutiveRewardNumber){
            default:
                leftTW.setText(String.valueOf(consecutiveRewardNumber * 1000 - 1000));
                midlleTW.setText(String.valueOf(consecutiveRewardNumber * 1000));
                System.out.println(consecutiveRewardNumber * 1000);
                midlleTW.setTextColor(getResources().getColor(R.color.colorYellow));
                midlleTW.setBackground(getResources().getDrawable(R.drawable.tw_yellow));
                midlleTW.setTag("reward");
                rightTW.setText(String.valueOf(consecutiveRewardNumber * 1000 + 1000));
                leftImgW.setImageResource(R.drawable.grey_coin);
                midlleImgW.setImageResource(R.drawable.gold_coin);
                rightImgW.setImageResource(R.drawable.grey_coin);
                break;
            case 1:
                leftTW.setText("1000");
                leftTW.setTextColor(getResources().getColor(R.color.colorYellow));
                leftTW.setBackground(getResources().getDrawable(R.drawable.tw_yellow));
                leftTW.setTag("reward");
                midlleTW.setText("2000");
                rightTW.setText("3000");
                leftImgW.setImageResource(R.drawable.gold_coin);
                midlleImgW.setImageResource(R.drawable.grey_coin);
                rightImgW.setImageResource(R.drawable.grey_coin);
                break;
            case 7:
                leftTW.setText("5000");
                midlleTW.setText("6000");
                rightTW.setText("7000");
                rightTW.setTextColor(getResources().getColor(R.color.colorYellow));
                rightTW.setBackground(getResources().getDrawable(R.drawable.tw_yellow));
                rightTW.setTag("reward");
                leftImgW.setImageResource(R.drawable.grey_coin);
                midlleImgW.setImageResource(R.drawable.grey_coin);
                rightImgW.setImageResource(R.drawable.gold_coin);
                break;
        }

        leftTW.setTypeface(faceBroj);
        midlleTW.setTypeface(faceBroj);
        rightTW.setTypeface(faceBroj);
        headline.setTypeface(faceTekst);


        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Stored under "score"; 0 on a first run.
     */
    private void setHighScoreFromSP(){
        int score = preferences.getInt("score", 0);
        highScoreTw.setText(String.valueOf(score));
    }

    private void updateHighScoreInSP(int score){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("score", score);
        editor.apply();
    }
    /**
     * Compares the shown balance with the shown high score, so creditsTw must already hold the
     * current balance; sectorChosen sets it just before calling this. The high score is the credit
     * balance, not a round score, and a new one goes to preferences, the screen and Parse.
     */
    public void updateHighScore(){
        highScoreInt = Integer.parseInt(highScoreTw.getText().toString());
        creditsInt = Integer.parseInt(creditsTw.getText().toString());
        if (creditsInt > highScoreInt){
            updateHighScoreInSP(creditsInt);
            highScoreTw.setText(String.valueOf(creditsInt));
            setHighScoreInDB(creditsInt);
        }
    }

    /**
     * Looks up GameScore rows whose playerName is this user and overwrites score on the first
     * match, so a row for the player must already exist. The query and save run in the background,
     * and failures are only logged.
     */
    private void setHighScoreInDB(final int credits){
        ParseQuery<ParseObject> query = ParseQuery.getQuery("GameScore");
        query.whereEqualTo("playerName", username);
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> scoreList, ParseException e) {
                if (e == null) {
                    ParseObject player = scoreList.get(0);
                    player.put("score",credits);
                    player.saveInBackground();
                } else {
                    System.out.println("Error: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Text font goes to the four labels and number font to the four numeric displays.
     */
    private void changeFont(){
        Typeface faceTekst = Typeface.createFromAsset(getAssets(), "fonts/tekst.otf");
        Typeface faceBroj = Typeface.createFromAsset(getAssets(), "fonts/brojke.otf");
        TextView changeFontText = (TextView) findViewById(R.id.textView1);
        changeFontText.setTypeface(faceTekst);
        changeFontText = (TextView) findViewById(R.id.textView2);
        changeFontText.setTypeface(faceTekst);
        changeFontText = (TextView) findViewById(R.id.textView3);
        changeFontText.setTypeface(faceTekst);
        changeFontText = (TextView) findViewById(R.id.textView4);
        changeFontText.setTypeface(faceTekst);
        TextView changeFontNumber = (TextView) findViewById(R.id.creditsTw);
        changeFontNumber.setTypeface(faceBroj);
        changeFontNumber = (TextView) findViewById(R.id.stakeTw);
        changeFontNumber.setTypeface(faceBroj);
        changeFontNumber = (TextView) findViewById(R.id.scoreTw);
        changeFontNumber.setTypeface(faceBroj);
        changeFontNumber = (TextView) findViewById(R.id.high_score_tw);
        changeFontNumber.setTypeface(faceBroj);
    }


    /**
     * Stake changes are accepted only between rounds, either before startPlaying or after a
     * finished round that has not yet been cleared. The new value comes from Credits.setStake.
     */
    public void changeStake(View view){
        if (gameDone || !startedPlaying) {
            credits.setStake();
            stakeTw.setText(String.valueOf(credits.getStake()));
        }
    }

    /**
     * A zero balance blocks a new round. Only the first press of a round charges and deals; later
     * presses leave the running round alone.
     */
    public void startPlaying(View view){
        if (credits.getCredits() == 0){
            Toast.makeText(this,"Sorry, game over. You can get extra points from Your next daily reward.",Toast.LENGTH_SHORT).show();
        }
        else { if (!startedPlaying) {
            startPlayCreditsAndStakeAdjust();
            getNewFruits();
            fruitsChangeableForFree = true;
            fruitsChangeableForCredits = false;
        }
        startedPlaying = true;
        }
    }

    /**
     * When the balance is at or below the stake, the stake is first lowered to the whole balance,
     * so 40 credits with a stake of 100 plays for 40. Only that branch refreshes stakeTw, since
     * otherwise the stake is unchanged. Also used for the paid fruit change.
     */
    public void startPlayCreditsAndStakeAdjust(){
        if (credits.getCredits() <= credits.getStake()){
            credits.setStake(credits.getCredits());
            credits.startGame();
            creditsTw.setText(String.valueOf(credits.getCredits()));
            stakeTw.setText(String.valueOf(credits.getStake()));
            credits.saveCreditsAndStake();
        } else {
            credits.startGame();
            creditsTw.setText(String.valueOf(credits.getCredits()));
            credits.saveCreditsAndStake();
        }
    }

    /**
     * Asks NewFruits for three drawable names, resolves each by name to a resource id and shows
     * them with equal weight, replacing the previous offer row.
     */
    public void getNewFruits(){
        NewFruits newFruits = new NewFruits();
        currentFruitArray = newFruits.fruitsArray();
        newFruitsLL = (LinearLayout) findViewById(R.id.newFruits);
        newFruitsLL.removeAllViews();
        for (int i =0; i<3; i++){
            String fruitName = currentFruitArray[i];
            int fruitResId = getResources().getIdentifier(fruitName, "drawable", getPackageName());
            ImageView imageV = new ImageView(this);
            imageV.setImageResource(fruitResId);
            imageV.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,1));
            newFruitsLL.addView(imageV);
        }
    }

    /**
     * Called at any point in a round, and does nothing before a round starts or after it ends. The
     * paid branch charges through the same path as starting a round.
     */
    public void changeFruits(View view){
        if (!startedPlaying || gameDone){
            return;
        }
        // The paid branch is tested first because it is enabled only after the free change is
        // used; afterwards both flags are false and later presses get the toast.
        if (fruitsChangeableForCredits){
            getNewFruits();
            fruitsChangeableForCredits = false;
            startPlayCreditsAndStakeAdjust();
            // Hints are redone because they depend on the newly dealt fruits.
            stopAllBlinks();
            checkForBlink();
        } else if (fruitsChangeableForFree){
            getNewFruits();
            fruitsChangeableForFree = false;
            fruitsChangeableForCredits = true;
            stopAllBlinks();
            checkForBlink();
        } else {
            Toast.makeText(this,"You can change fruits only twice per round",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Before a round this only shows a toast. After a finished round it clears grids, views and
     * score, refreshes the balance, ends the round state and updates the high score, then places
     * nothing because startedPlaying is now false. During a round it places the offer and rescores
     * all grids.
     */
    public void sectorChosen(View view){
        if (!startedPlaying){
            Toast.makeText(this,"Please press Start game button",Toast.LENGTH_SHORT).show();
        }
        if (gameDone){
            block1 = new String[3][3];
            block2 = new String[3][3];
            block3 = new String[3][3];
            block4 = new String[3][3];
            scoreTw.setText("0");
            clearAllViews();
            creditsTw.setText(String.valueOf(credits.getCredits()));
            startedPlaying = false;
            gameDone = false;
            updateHighScore();
        }

        if (startedPlaying){
            int totalSum = 0;
            // Must precede insertFruits, which ends by dealing new fruits and would overwrite
            // currentFruitArray. Clicking a full sector writes nothing here or in the views, and
            // the offer stays.
            putInBigArray(view.getId());
            insertFruits(view.getId());
            // Partial grids add 0 here and do not count toward the multiplier.
            totalSum = totalSum + calculateScore(block1);
            totalSum = totalSum + calculateScore(block2);
            totalSum = totalSum + calculateScore(block3);
            totalSum = totalSum + calculateScore(block4);
            // Example: block scores 50, 0, 30, 20 sum to 100, three are non-zero, so the factor of
            // 1.5 gives 150. The cast truncates, so 15 times 1.5 gives 22.
            totalSum = (int) (totalSum * connectionMultiplication(calculateScore(block1),calculateScore(block2),calculateScore(block3),calculateScore(block4)));
            scoreTw.setText(String.valueOf(totalSum));

            // All four grids have their last column filled, which takes twelve placements.
            if (block1 [2][2] != null && block2 [2][2] != null && block3 [2][2] != null && block4 [2][2] != null){
                gameDone = true;
                endGameScore = totalSum;
                // Scores below 100 produce no message; the dialog and toast show
                // credits.getWinnings().
                credits.updateCredits(endGameScore);
                credits.saveCreditsAndStake();
                // With the offer row empty, checkForBlink below finds no offered fruits and does
                // nothing.
                newFruitsLL.removeAllViews();
                if (endGameScore >= 300){
                    winDialog();
                }

                if (endGameScore >= 100 && endGameScore < 300){
                    Toast.makeText(this,"You have won "+credits.getWinnings()+" credits!",Toast.LENGTH_SHORT).show();
                }
            }
            stopAllBlinks();
            checkForBlink();
        }
    }

    /**
     * Fills the first of the sector's three child layouts that has no images, which is the same
     * column arrayConverter picked. When all three are filled, nothing is added and no new fruits
     * are dealt.
     */
    public void insertFruits(int Id){
        LinearLayout clickedLL = (LinearLayout) findViewById(Id);

        for (int i = 0; i < 3; i++) {
            LinearLayout layoutInSector = (LinearLayout) clickedLL.getChildAt(i);
            if (layoutInSector.getChildCount() == 0){
                imageViewInsert(layoutInSector);
                break;
            }
        }
    }

    /**
     * Adds the fruits in order, so image k of the layout is fruit k, matching grid position
     * [k][c].
     */
    public void imageViewInsert(LinearLayout emptyLL){
        for (int i=0; i < 3; i++){
            String fruitName = currentFruitArray[i];
            int fruitResId = getResources().getIdentifier(fruitName, "drawable", getPackageName());
            ImageView imageV = new ImageView(this);
            imageV.setImageResource(fruitResId);
            imageV.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,1));
            emptyLL.addView(imageV);
        }
        getNewFruits();
    }

    /**
     * Any id other than the four sectors leaves every grid unchanged.
     */
    public void putInBigArray(int Id){
        switch (Id){
            case R.id.bigLL1: arrayConverter(block1);
                break;
            case R.id.bigLL2: arrayConverter(block2);
                break;
            case R.id.bigLL3: arrayConverter(block3);
                break;
            case R.id.bigLL4: arrayConverter(block4);
                break;
        }
    }

    /**
     * Writes fruit k to [k][c] for the first empty column c. Only row 0 is tested because columns
     * are always written whole. With columns 0 and 1 filled, c is 2; with all three filled,
     * nothing is written.
     */
    public void arrayConverter(String[][] array2d){
        for(int i=0; i<3; i++){
            if (array2d[0][i] == null){
                for (int j = 0; j<3;j++){
                    array2d[j][i] = currentFruitArray[j];
                }
                break;
            }
        }
    }




    /**
     * A grid counts only when [2][2] is set, meaning all nine cells are filled; this also keeps
     * the equals calls in the check methods off null cells.
     */
    public int calculateScore(String[][] arrayBlock){
        int totalSum = 0;
        if (arrayBlock[2][2] != null) {
            totalSum = totalSum + checkLines(arrayBlock);
        }
        return totalSum;
    }
    /**
     * Scores the three rows and the two diagonals through [1][1], but no columns. The extra 200
     * needs all three rows to score the same non-zero amount and [0][0], [1][0], [2][0] to match,
     * which together mean all nine cells hold one fruit.
     */
    public int checkLines(String[][] arrayBlock){
        int hor1 = calculateConnectionScore.getScore(checkHorizontal1(arrayBlock));
        int hor2 = calculateConnectionScore.getScore(checkHorizontal2(arrayBlock));
        int hor3 = calculateConnectionScore.getScore(checkHorizontal3(arrayBlock));
        int dia1 = calculateConnectionScore.getScore(checkDiagonal1(arrayBlock));
        int dia2 = calculateConnectionScore.getScore(checkDiagonal2(arrayBlock));
        int sum = hor1 + hor2 + hor3 + dia1 + dia2;
        if (hor1 !=0 && hor1 == hor2 && hor2 ==hor3){
            if (arrayBlock[0][0].equals(arrayBlock[1][0]) && arrayBlock[2][0].equals(arrayBlock[1][0])){
                sum = sum + 200;
            }
        }
        return sum;
    }
    /**
     * Returns the shared fruit name when the three cells of row 0 match, otherwise the "no
     * connection" marker for getScore; the four methods below follow the same pattern.
     */
    public String checkHorizontal1(String[][] arrayBlock){
        if (arrayBlock[0][0].equals(arrayBlock[0][1]) && arrayBlock[0][1].equals(arrayBlock[0][2])){
            return arrayBlock[0][2];
        }
        else {
            return "no connection";
        }
    }
    public String checkHorizontal2(String[][] arrayBlock){
        if (arrayBlock[1][0].equals(arrayBlock[1][1]) && arrayBlock[1][1].equals(arrayBlock[1][2])){
            return arrayBlock[1][2];
        }
        else {
            return "no connection";
        }
    }
    public String checkHorizontal3(String[][] arrayBlock){
        if (arrayBlock[2][0].equals(arrayBlock[2][1]) && arrayBlock[2][1].equals(arrayBlock[2][2])){
            return arrayBlock[2][2];
        }
        else {
            return "no connection";
        }
    }
    /**
     * Diagonal [0][0], [1][1], [2][2].
     */
    public String checkDiagonal1(String[][] arrayBlock){
        if (arrayBlock[0][0].equals(arrayBlock[1][1]) && arrayBlock[1][1].equals(arrayBlock[2][2])){
            return arrayBlock[2][2];
        }
        else {
            return "no connection";
        }
    }
    /**
     * Diagonal [2][0], [1][1], [0][2].
     */
    public String checkDiagonal2(String[][] arrayBlock){
        if (arrayBlock[2][0].equals(arrayBlock[1][1]) && arrayBlock[1][1].equals(arrayBlock[0][2])){
            return arrayBlock[0][2];
        }
        else {
            return "no connection";
        }
    }

    /**
     * Removes the placed images but keeps the three empty child layouts per sector that
     * insertFruits fills next round; the grids are reset separately in sectorChosen.
     */
    private void clearAllViews(){
        LinearLayout bigLL1 = (LinearLayout) findViewById(R.id.bigLL1);
        LinearLayout bigLL2 = (LinearLayout) findViewById(R.id.bigLL2);
        LinearLayout bigLL3 = (LinearLayout) findViewById(R.id.bigLL3);
        LinearLayout bigLL4 = (LinearLayout) findViewById(R.id.bigLL4);
        for (int i =0; i <3; i++) {
            LinearLayout childLL1 = (LinearLayout) bigLL1.getChildAt(i);
            childLL1.removeAllViews();
            LinearLayout childLL2 = (LinearLayout) bigLL2.getChildAt(i);
            childLL2.removeAllViews();
            LinearLayout childLL3 = (LinearLayout) bigLL3.getChildAt(i);
            childLL3.removeAllViews();
            LinearLayout childLL4 = (LinearLayout) bigLL4.getChildAt(i);
            childLL4.removeAllViews();
        }
    }

    /**
     * Counts blocks with a non-zero score: four doubles the total, three gives 1.5, and two or
     * fewer leave it unchanged.
     */
    private double connectionMultiplication(int block1Score,int block2Score,int block3Score,int block4Score){
        int howManyAreSame = 0;
        if (block1Score !=0){
            howManyAreSame++;
        }
        if (block2Score !=0){
            howManyAreSame++;
        }
        if (block3Score !=0){
            howManyAreSame++;
        }
        if (block4Score !=0){
            howManyAreSame++;
        }
        if (howManyAreSame == 4){
            return 2;
        } else if (howManyAreSame == 3){
            return 1.5;
        } else  {
            return 1;
        }
    }

    /**
     * Blinks placed fruits where putting the current offer into that sector would extend or
     * complete a row or diagonal. Fruits are compared by Drawable ConstantState identity, relying
     * on images set from the same drawable resource sharing one ConstantState. Child layout c is
     * column c and image k in it is row k, so vocka0-2, 3-5 and 6-8 are columns 0, 1 and 2.
     */
    public void checkForBlink(){
        Animation blink = AnimationUtils.loadAnimation(this,R.anim.blink);
        LinearLayout fruits = (LinearLayout) findViewById(R.id.newFruits);
        ImageView fruits1 = (ImageView) fruits.getChildAt(0);
        ImageView fruits2 = (ImageView) fruits.getChildAt(1);
        ImageView fruits3 = (ImageView) fruits.getChildAt(2);
        if (fruits1 !=null && fruits2 != null && fruits3 != null) {
            Drawable.ConstantState fruitID0 = fruits1.getDrawable().getConstantState();
            Drawable.ConstantState fruitID1 = fruits2.getDrawable().getConstantState();
            Drawable.ConstantState fruitID2 = fruits3.getDrawable().getConstantState();

            // The four children of gameContainer are read as sectors, each with three column
            // layouts; getChildAt gives null for a column without images, and the tests below rely
            // on that.
            for (int x = 0; x < 4; x++) {
                LinearLayout gameContainer = (LinearLayout) findViewById(R.id.gameContainer);
                LinearLayout sector = (LinearLayout) gameContainer.getChildAt(x);
                LinearLayout section0 = (LinearLayout) sector.getChildAt(0);
                LinearLayout section1 = (LinearLayout) sector.getChildAt(1);
                LinearLayout section2 = (LinearLayout) sector.getChildAt(2);
                ImageView vocka0 = (ImageView) section0.getChildAt(0);
                ImageView vocka1 = (ImageView) section0.getChildAt(1);
                ImageView vocka2 = (ImageView) section0.getChildAt(2);

                ImageView vocka3 = (ImageView) section1.getChildAt(0);
                ImageView vocka4 = (ImageView) section1.getChildAt(1);
                ImageView vocka5 = (ImageView) section1.getChildAt(2);

                ImageView vocka6 = (ImageView) section2.getChildAt(0);
                ImageView vocka7 = (ImageView) section2.getChildAt(1);
                ImageView vocka8 = (ImageView) section2.getChildAt(2);


                // Row 0 while column 2 is empty. If only column 0 is filled, its fruit blinks when
                // it matches offered fruit 0, which would land at [0][1]. If columns 0 and 1
                // match, both blink when offered fruit 0 would complete the row.
                if (vocka6 == null && vocka0 !=null) {
                    Drawable.ConstantState id0 = vocka0.getDrawable().getConstantState();
                    if (id0 == fruitID0 && vocka3 == null) {
                        vocka0.startAnimation(blink);
                    }
                    if (vocka3 != null) {
                        Drawable.ConstantState id3 = vocka3.getDrawable().getConstantState();
                        if (id3 == fruitID0 && id0 == id3) {
                            vocka0.startAnimation(blink);
                            vocka3.startAnimation(blink);
                        }
                    }
                }
                // Same test for row 1 against offered fruit 1.
                if (vocka7 == null && vocka1 !=null) {
                    Drawable.ConstantState id1 = vocka1.getDrawable().getConstantState();
                    if (id1 == fruitID1 && vocka4 == null) {
                        vocka1.startAnimation(blink);
                    }
                    if (vocka4 != null) {
                        Drawable.ConstantState id4 = vocka4.getDrawable().getConstantState();
                        if (id4 == fruitID1 && id1 == id4) {
                            vocka1.startAnimation(blink);
                            vocka4.startAnimation(blink);
                        }
                    }
                }
                // Same test for row 2 against offered fruit 2.
                if (vocka8 == null&& vocka2 !=null) {
                    Drawable.ConstantState id2 = vocka2.getDrawable().getConstantState();
                    if (id2 == fruitID2 && vocka5 == null) {
                        vocka2.startAnimation(blink);
                    }
                    if (vocka5 != null) {
                        Drawable.ConstantState id5 = vocka5.getDrawable().getConstantState();
                        if (id5 == fruitID2 && id2 == id5) {
                            vocka2.startAnimation(blink);
                            vocka5.startAnimation(blink);
                        }
                    }
                }

                // Diagonal [0][0], [1][1], [2][2]: the next placement supplies offered fruit 1 at
                // [1][1] if column 1 is empty, otherwise offered fruit 2 at [2][2].
                if (vocka8 == null && vocka0 !=null) {
                    Drawable.ConstantState id0 = vocka0.getDrawable().getConstantState();
                    if (id0 == fruitID1 && vocka4 == null) {
                        vocka0.startAnimation(blink);
                    }
                    if (vocka4 != null) {
                        Drawable.ConstantState id4 = vocka4.getDrawable().getConstantState();
                        if (id4 == fruitID2 && id0 == id4) {
                            vocka0.startAnimation(blink);
                            vocka4.startAnimation(blink);
                        }
                    }
                }


                // Diagonal [2][0], [1][1], [0][2], held by vocka2, vocka4 and column 2: it needs
                // offered fruit 1 if column 1 is empty, otherwise offered fruit 0.
                if (vocka6 == null && vocka2 !=null) {
                    Drawable.ConstantState id2 = vocka2.getDrawable().getConstantState();
                    if (id2 == fruitID1 && vocka4 == null) {
                        vocka2.startAnimation(blink);
                    }
                    if (vocka4 != null) {
                        Drawable.ConstantState id4 = vocka4.getDrawable().getConstantState();
                        if (id4 == fruitID0 && id2 == id4) {
                            vocka2.startAnimation(blink);
                            vocka4.startAnimation(blink);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs before each checkForBlink so that hints for the previous offer stop.
     */
    public void stopAllBlinks(){
        for (int x = 0; x<4;x++) {
            LinearLayout gameContainer = (LinearLayout) findViewById(R.id.gameContainer);
            LinearLayout sector = (LinearLayout) gameContainer.getChildAt(x);
            for (int i = 0; i < 3; i++) {
                LinearLayout section = (LinearLayout) sector.getChildAt(i);
                for (int s = 0;s < 3; s++){
                    ImageView voce = (ImageView) section.getChildAt(s);
                    // Empty columns have no children, so getChildAt returns null here.
                    if (voce != null){
                        voce.clearAnimation();
                    }

                }
            }
        }
    }



}
