/*
 * Drives the real game through TestGame to check the highscore flow end to end. A GameOverScreen
 * offers a name field only when the score qualifies, and a named score goes into Save.hd, sorted,
 * and into the external save file. The Highscores and Stats screens then show what was stored.
 * Each test starts from fresh(), directly or through atMenu, so the preferences and save file are
 * deleted first, while restart() reopens on the files already in the home to prove they persist.
 * HighscoreData is also checked on its own for its replace-the-lowest and sort rules.
 */
package com.miterel.mbg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.miterel.mbg.screens.GameOverScreen;
import com.miterel.mbg.screens.GameScreen;
import com.miterel.mbg.screens.MainMenu;

/** Game over, the highscore table and its save file, the Highscores and Stats screens. */
public class HighscoresTest {

    /**
     * TestGame.all walks the stage depth first in the order actors were added, so the indices used
     * in the assertions follow the order in which the screen laid out its labels.
     */
    static Array<String> labels(TestGame t) {
        Array<String> texts = new Array<String>();
        for (Label l : t.all(Label.class)) texts.add(l.getText().toString());
        return texts;
    }

    /**
     * Opens the game over screen directly with no coins and renders one frame so its stage exists,
     * then types into the first text field and clicks. The score must qualify, or there is no text
     * field and first() fails on the empty array.
     */
    static void gameOver(TestGame t, float score, String name, String button) {
        t.game.setScreen(new GameOverScreen(score, 0));
        t.render(TestGame.FRAME);
        t.all(TextField.class).first().setText(name);
        t.click(t.button(button));
    }

    @Test
    public void namedHighscoresGoIntoTheTableAndTheFileInOrderAndOutliveARestart() {
        TestGame t = TestGame.atMenu(false);
        // 500 beats the all-zero table of a fresh start, so the name field is shown.
        gameOver(t, 500, "ABC", "Main Menu");
        assertTrue(t.screen() instanceof MainMenu);
        // 800.9 is stored as 800 in the long table, so the fraction is dropped rather than rounded
        // up.
        gameOver(t, 800.9f, "XYZ", "Play Again");
        assertTrue(t.screen() instanceof GameScreen);
        // XYZ was added second but sits at index 0, because the table is sorted highest first
        // after each entry.
        assertEquals(800, Save.hd.getHighscores()[0]);
        assertEquals("XYZ", Save.hd.getNames()[0]);
        assertEquals(500, Save.hd.getHighscores()[1]);
        assertEquals("ABC", Save.hd.getNames()[1]);

        // The file holds the table as Base64-encoded JSON; decoding it and reading it back with
        // Json must give the same arrays as in memory.
        String file = Gdx.files.external(MrBallGuy.highscoreSaveName).readString();
        HighscoreData saved = new Json().fromJson(HighscoreData.class, Base64Coder.decodeString(file));
        assertArrayEquals(Save.hd.getHighscores(), saved.getHighscores());
        assertArrayEquals(Save.hd.getNames(), saved.getNames());

        // restart() keeps the home's files and create() loads them, so the table has to survive a
        // new game instance.
        TestGame again = TestGame.restart().create();
        again.render(TestGame.FRAME);
        again.click(again.button("Highscores"));
        again.render(TestGame.FRAME);
        Array<String> shown = labels(again);
        assertEquals("Highscores", shown.get(0));
        // Labels 1 to 9 are three rows of rank, score and name; the third row still shows the
        // init() defaults of 0 and "---".
        assertEquals("1. 800 XYZ 2. 500 ABC 3. 0 ---",
                String.join(" ", shown.get(1), shown.get(2), shown.get(3), shown.get(4), shown.get(5), shown.get(6),
                        shown.get(7), shown.get(8), shown.get(9)));
        assertEquals("title, ten rows of three, Back", 1 + 30 + 1, shown.size);
        again.click(again.button("Back"));
        assertTrue(again.screen() instanceof MainMenu);
    }

    @Test
    public void anEmptyNameKeepsTheGameOverScreen() {
        TestGame t = TestGame.atMenu(false);
        for (String button : new String[] {"Play Again", "Main Menu", "Quit game"}) {
            // An empty name blocks all three buttons: the screen stays, nothing is stored and no
            // exit is requested.
            gameOver(t, 300, "", button);
            assertTrue(t.screen() instanceof GameOverScreen);
        }
        assertFalse(t.exitRequested);
        assertEquals(0, Save.hd.getHighscores()[0]);
        // With a name, Quit game goes through, the score is stored and exit() is recorded by
        // TestGame.
        gameOver(t, 300, "Q", "Quit game");
        assertTrue(t.exitRequested);
        assertEquals(300, Save.hd.getHighscores()[0]);
    }

    @Test
    public void aScoreThatDoesNotQualifyAsksNoNameAndLeavesAtOnceAddingTheTotals() {
        TestGame t = TestGame.atMenu(false);
        t.prefs().putLong("totalscore", 1000).putLong("totalcoins", 10).flush();
        // A score of 0 does not beat an all-zero table, since isHighScore uses a strict
        // greater-than, so no text field appears. The 3.9 coins are added as 3 (10 becomes 13),
        // and totalscore stays at 1000 because the round scored nothing.
        t.game.setScreen(new GameOverScreen(0, 3.9f));
        t.render(TestGame.FRAME);
        assertEquals(0, t.all(TextField.class).size);
        t.click(t.button("Main Menu"));
        assertTrue(t.screen() instanceof MainMenu);
        assertEquals(1000, t.prefs().getLong("totalscore"));
        assertEquals(13, t.prefs().getLong("totalcoins"));
    }

    @Test
    public void statsShowTheBestScoreAndTheTotals() {
        TestGame t = TestGame.atMenu(false);
        // The 900 replaces the lowest entry, and sorting moves it to index 0, which is the entry
        // the Stats label reads.
        Save.hd.addHighScore(900, "BOB");
        Save.hd.sortHighScores();
        t.prefs().putLong("totalplays", 4).putLong("totalscore", 1234).putLong("totalcoins", 56);
        t.click(t.icon("stats"));
        t.render(TestGame.FRAME);
        Array<String> shown = labels(t);
        assertEquals("Statistics", shown.get(0));
        assertEquals("Highscore (Scored by BOB): 900", shown.get(1));
        assertEquals("Total Plays: 4", shown.get(2));
        assertEquals("Total Score: 1234", shown.get(3));
        assertEquals("Total Coins: 56", shown.get(4));
    }

    @Test
    public void theTableKeepsTheTenBestWithTheirNames() {
        // After init() every score is 0, so 0 does not qualify but 1 does. Once the table is
        // filled with 10 to 100, the lowest entry is 10 and only a score above it qualifies.
        HighscoreData hd = new HighscoreData();
        hd.init();
        assertFalse(hd.isHighScore(0));
        assertTrue(hd.isHighScore(1));
        for (int i = 1; i <= 10; i++) hd.addHighScore(i * 10, "N" + i);
        assertFalse("equal to the lowest", hd.isHighScore(10));
        assertTrue(hd.isHighScore(11));
        // lowestIndex finds the 10 at index 0, so N1 is dropped. After the insertion sort, 55
        // lands between 60 and 50 with its name kept beside it.
        hd.addHighScore(55, "NEW");
        hd.sortHighScores();
        assertArrayEquals(new long[] {100, 90, 80, 70, 60, 55, 50, 40, 30, 20}, hd.getHighscores());
        assertArrayEquals(new String[] {"N10", "N9", "N8", "N7", "N6", "NEW", "N5", "N4", "N3", "N2"}, hd.getNames());
    }

    @Test
    public void aMissingFileIsCreatedAndAnUnreadableOneIsLoggedAndTheTableKept() {
        // With no save file, create() writes one holding the init() table: ten zeros, with "---"
        // as each name.
        TestGame.fresh().create();
        assertTrue(Gdx.files.external(MrBallGuy.highscoreSaveName).exists());
        assertArrayEquals(new long[10], Save.hd.getHighscores());
        assertEquals("---", Save.hd.getNames()[9]);
        HighscoreData before = Save.hd;
        Gdx.files.external(MrBallGuy.highscoreSaveName).writeString("not a save file", false);
        // After an unreadable file is loaded, Save.hd is still the same object, so a failed read
        // leaves the table in memory as it was.
        Save.load();
        assertSame(before, Save.hd);
    }
}
