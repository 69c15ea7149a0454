/*
 * Opens Options from the menu and checks each control against the preference it writes. The
 * checkboxes come in a fixed order, each tied to one key, and they write as soon as they are
 * clicked. The text fields are saved only by Back, and two buttons reset the preferences or the
 * highscore table. A resource bundle is a folder under the external home whose files replace the
 * matching defaults in Assets.
 */
package com.miterel.mbg.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Array;
import com.miterel.mbg.Assets;
import com.miterel.mbg.MrBallGuy;
import com.miterel.mbg.Save;
import com.miterel.mbg.TestGame;

/** Every control of the Options screen. */
public class SettingsTest {

    static TestGame options() {
        TestGame t = TestGame.atMenu(false);
        t.click(t.button("Options"));
        t.render(TestGame.FRAME);
        assertTrue(t.screen() instanceof SettingsScreen);
        return t;
    }

    /** Types into the text fields in the order the screen shows them, then clicks Back. */
    static void back(TestGame t, String bundle, String score, String lives, String coin, String pause) {
        // Fields in screen order: bundle path, score, lives, coin and pause texts; a null leaves
        // that field as it is.
        Array<TextField> fields = t.all(TextField.class);
        String[] texts = {bundle, score, lives, coin, pause};
        for (int i = 0; i < texts.length; i++)
            if (texts[i] != null) fields.get(i).setText(texts[i]);
        t.click(t.button("Back"));
        assertTrue(t.screen() instanceof MainMenu);
    }

    static int backgroundWidth() {
        // The texture's width shows which file was loaded: 800 for the default background, 4 for
        // the test bundle's PNG.
        return MrBallGuy.Manager.get(Assets.background_default, Texture.class).getWidth();
    }

    @Test
    public void eachCheckboxShowsAndWritesItsOwnKey() {
        TestGame t = options();
        String[] texts = {" Vsync", " Audio", " Sound effects", " Splash Screen ", " Pause when lost focus",
                " Fade Transitions", " Debug"};
        String[] keys = {"vsync", "audio", "sfx", "splash", "pauseunfocus", "fadetransition", "debug"};
        Array<CheckBox> boxes = t.all(CheckBox.class);
        assertEquals(keys.length, boxes.size);
        for (int i = 0; i < keys.length; i++) {
            CheckBox box = boxes.get(i);
            assertEquals(texts[i], box.getText().toString());
            // The box must start out showing the stored value, and a click flips the preference
            // without pressing Back.
            boolean before = t.prefs().getBoolean(keys[i]);
            assertEquals(keys[i], before, box.isChecked());
            t.click(box);
            assertEquals(keys[i], !before, t.prefs().getBoolean(keys[i]));
        }
    }

    @Test
    public void theStoredVsyncIsAppliedAtStart() {
        // A fresh start applies vsync on, which TestGame records from setVSync; a stored false,
        // flushed before create(), is applied instead.
        assertTrue(TestGame.fresh().create().vsync);
        TestGame t = TestGame.fresh();
        t.prefs().putBoolean("vsync", false).flush();
        assertFalse(t.create().vsync);
    }

    @Test
    public void clearPreferencesRestoresTheDefaultsAndReturnsToTheMenu() {
        TestGame t = options();
        // Puts non-default values in first, so each assertion after the click shows that a default
        // was restored.
        t.prefs().putString("scoretext", "X").putBoolean("debug", true).putLong("totalplays", 9).putFloat("bgmvol", 0.2f);
        t.click(t.button("Clear Preferences"));
        assertTrue(t.screen() instanceof MainMenu);
        assertEquals("Score: ", t.prefs().getString("scoretext"));
        assertFalse(t.prefs().getBoolean("debug"));
        assertTrue(t.prefs().getBoolean("fadetransition"));
        assertEquals(0, t.prefs().getLong("totalplays"));
        assertEquals(1, t.prefs().getFloat("bgmvol"), 0);
    }

    @Test
    public void clearHighscoresPutsTheDefaultTableBack() {
        TestGame t = options();
        Save.hd.addHighScore(700, "ZED");
        // Saves a 700 entry to the file first. After the clear, loading gives 0 again, so the file
        // was rewritten as well as the table in memory.
        Save.save();
        t.click(t.button("Clear Highscores"));
        assertEquals(0, Save.hd.getHighscores()[0]);
        assertEquals("---", Save.hd.getNames()[0]);
        Save.load();
        assertEquals(0, Save.hd.getHighscores()[0]);
    }

    @Test
    public void textsSavedByBackAreWhatTheRoundsHudReads() {
        TestGame t = options();
        back(t, null, "Pts ", "Hearts ", "Gold ", "WAIT");
        assertEquals("Pts ", t.prefs().getString("scoretext"));
        assertEquals("Hearts ", t.prefs().getString("livestext"));
        assertEquals("Gold ", t.prefs().getString("cointext"));
        assertEquals("WAIT", t.prefs().getString("pausetext"));
        TestGame again = TestGame.restart();
        // A restarted game reads the new text back, so Back flushed the preferences to the file.
        assertEquals("flushed", "Pts ", again.prefs().getString("scoretext"));
    }

    @Test
    public void aBundleHoldingSomeFilesIsUsedWithTheDefaultsForTheRest() {
        Pixmap pixmap = new Pixmap(4, 4, Pixmap.Format.RGBA8888);
        TestGame t = options();
        // The bundle holds only the background, so that file comes from the bundle while every
        // other asset keeps its default.
        PixmapIO.writePNG(Gdx.files.external("mods/pack/img/Background_Default.png"), pixmap);
        back(t, "mods/pack/", null, null, null, null);
        assertEquals("mods/pack/", t.prefs().getString("resourcebundle"));
        assertEquals(4, backgroundWidth());
        assertEquals("img/logo.png", Assets.logo);
        // The logo keeps its default path, and 256 is the width of the default logo.
        assertEquals(256, MrBallGuy.Manager.get(Assets.logo, Texture.class).getWidth());

        TestGame again = TestGame.restart().create();
        // After a restart the bundle is still applied, the player sheet loads from the defaults,
        // and the game reaches the menu.
        assertEquals(4, backgroundWidth());
        assertTrue(MrBallGuy.Manager.isLoaded(Assets.playerSpritesheet));
        assertTrue(again.screen() instanceof MainMenu);
    }

    @Test
    public void aPathToNoFolderGoesBackToTheDefaultsAndIsNotKept() {
        TestGame t = options();
        back(t, "nope/", null, null, null, null);
        // A path to no folder is not kept: the preference is cleared to "", and the background's
        // path and width return to the defaults.
        assertEquals("", t.prefs().getString("resourcebundle"));
        assertEquals("img/Background_Default.png", Assets.background_default);
        assertEquals(800, backgroundWidth());
    }
}
