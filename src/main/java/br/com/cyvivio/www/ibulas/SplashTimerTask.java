/*
 * Runs on the Timer thread 500 ms after AutocompleteLoadTask finishes. It closes the splash screen
 * and starts MainActivity with the suggestion list under the extra "medicamentos", then cancels
 * the Timer.
 */
package br.com.cyvivio.www.ibulas;

import android.content.Intent;
import android.os.Bundle;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask {

    final AutocompleteLoadTask task;

    SplashTimerTask(AutocompleteLoadTask a) {
        task = a;
    }

    @Override
    public void run() {
        task.screen.finish();
        Intent myIntent = new Intent(task.screen, MainActivity.class);

        Bundle extras = new Bundle();
        extras.putStringArrayList("medicamentos", task.screen.suggestions);

        myIntent.putExtras(extras);
        task.screen.startActivity(myIntent);
        // Its only task has run: the Timer's thread ends.
        task.timer.cancel();
    }
}
