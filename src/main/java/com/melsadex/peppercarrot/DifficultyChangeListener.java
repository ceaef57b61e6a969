/*
 * Reacts to the difficulty slider of a LevelSelectPanel. It saves the slider's level to
 * preferences at once, then rewrites the three given labels with that level's grid size and name
 * and its stored time and move records.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

class DifficultyChangeListener extends ChangeListener
{
    final LevelSelectPanel screen;
    final Label difficultyLabel;
    final Label timeLabel;
    final Label moveLabel;

    DifficultyChangeListener(LevelSelectPanel screen, Label difficultyLabel, Label timeLabel, Label moveLabel)
    {
        this.screen = screen;
        this.difficultyLabel = difficultyLabel;
        this.timeLabel = timeLabel;
        this.moveLabel = moveLabel;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor)
    {
        // The slider value is truncated to an index into gridSizes and difficultyNames, so the
        // slider's range must stay within both arrays.
        int lvl = (int) screen.difficultySlider.getValue();
        screen.prefs.putInteger("difficultyLvl", lvl);
        screen.prefs.flush();

        difficultyLabel.setText("Difficulty : " + LevelSelectPanel.gridSizes[lvl][0] + "x" + LevelSelectPanel.gridSizes[lvl][1] + " (" + LevelSelectPanel.difficultyNames[lvl] + ")");
        this.timeLabel.setText(PepperCarrotGame.formatTime(screen.prefs.getInteger("timeRecord" + lvl, -1)));
        // -1 marks a level with no move record and shows as three dashes.
        int record = screen.prefs.getInteger("moveRecord" + lvl, -1);
        this.moveLabel.setText(record == -1 ? "---" : record + "");
    }
}
