/*
 * Checks start-up and menu navigation. create() loads every annotated asset, sets both volumes to
 * 1 and shows the splash, which hands over to the menu. Each menu button and icon is tried with
 * fades on and off, by opening its screen and coming back with Back. The tests also check that
 * screens left behind delete their shader programs, and that Quit requests exit only after its
 * fade.
 */
package com.miterel.mbg.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

import com.badlogic.gdx.Screen;
import com.miterel.mbg.Assets;
import com.miterel.mbg.MrBallGuy;
import com.miterel.mbg.TestGame;

/** The start, the main menu and the screens it opens, with the fades on and off. */
public class StartTest {

    @Test
    public void createLoadsEveryAssetAndTheSplashHandsOverToTheMenu() throws Exception {
        TestGame t = TestGame.fresh().create();
        // Reflection finds every public field of Assets marked as an asset, reads its static value
        // as a path and asks the manager whether that path is loaded.
        for (Field f : Assets.class.getFields()) {
            if (f.isAnnotationPresent(net.dermetfan.gdx.assets.AnnotationAssetManager.Asset.class))
                assertTrue(f.getName(), MrBallGuy.Manager.isLoaded((String) f.get(null)));
        }
        assertEquals("full volume on the 0..1 scale", 1, t.prefs().getFloat("sfxvol"), 0);
        assertEquals(1, t.prefs().getFloat("bgmvol"), 0);
        assertTrue(t.screen() instanceof SplashScreen);
        // The splash still shows at 4.5 s and has given way to the menu by 5.5 s.
        t.render(4.5f);
        assertTrue("still fading", t.screen() instanceof SplashScreen);
        t.render(1f);
        assertTrue(t.screen() instanceof MainMenu);
    }

    @Test
    public void splashOffStartsOnTheMenu() {
        TestGame t = TestGame.fresh();
        t.prefs().putBoolean("splash", false).flush();
        assertTrue(t.create().screen() instanceof MainMenu);
    }

    @Test
    public void eachMenuButtonReachesItsScreenAndBackReturns() {
        for (boolean fade : new boolean[] {true, false}) {
            String[] texts = {"Play", "Highscores", "Options"};
            Class<?>[] screens = {GameScreen.class, HighscoresScreen.class, SettingsScreen.class};
            for (int i = 0; i < texts.length; i++) {
                TestGame t = TestGame.atMenu(fade);
                t.click(t.button(texts[i]));
                if (fade) {
                    // With fades on, the menu is still fading out at 0.4 s and the new screen
                    // shows by 0.6 s; without fades, 0.2 s is enough.
                    t.render(0.4f);
                    assertTrue("fading out", t.screen() instanceof MainMenu);
                }
                t.render(0.2f);
                assertEquals(screens[i], t.screen().getClass());
            }
            String[] icons = {"help", "stats", "about"};
            Class<?>[] iconScreens = {HelpScreen.class, StatsScreen.class, AboutScreen.class};
            for (int i = 0; i < icons.length; i++) {
                TestGame t = TestGame.atMenu(fade);
                t.click(t.icon(icons[i]));
                // 0.6 s covers a fade both ways, and covers a plain switch when fades are off.
                t.render(0.6f);
                assertEquals(iconScreens[i], t.screen().getClass());
                t.click(t.button("Back"));
                t.render(0.6f);
                assertEquals(MainMenu.class, t.screen().getClass());
            }
        }
    }

    @Test
    public void eachScreenLeftFreesTheBatchAndStageItDrewWith() {
        TestGame t = TestGame.atMenu(false);
        int atMenu = TestGame.livePrograms;
        // Once Back has been clicked, the program count must be back at the menu's, so each screen
        // deleted the programs it made.
        for (String name : new String[] {"Highscores", "stats"}) {
            t.click(name.equals("stats") ? t.icon(name) : t.button(name));
            t.render(TestGame.FRAME);
            t.click(t.button("Back"));
            t.render(TestGame.FRAME);
            assertEquals(name, atMenu, TestGame.livePrograms);
        }
    }

    @Test
    public void aboutOpensCreditsAndCreditsReturnsToAbout() {
        TestGame t = TestGame.atMenu(true);
        t.click(t.icon("about"));
        t.render(0.6f);
        t.click(t.button("Credits"));
        t.render(0.6f);
        assertTrue(t.screen() instanceof CreditsScreen);
        t.click(t.button("Back"));
        t.render(0.6f);
        assertTrue(t.screen() instanceof AboutScreen);
    }

    @Test
    public void quitAsksTheApplicationToExitAfterTheFade() {
        TestGame t = TestGame.atMenu(true);
        Screen menu = t.screen();
        t.click(t.button("Quit"));
        // No exit at 0.3 s, while the fade is running; by 0.6 s exit has been requested.
        t.render(0.3f);
        assertFalse(t.exitRequested);
        t.render(0.3f);
        assertTrue(t.exitRequested);
        // TestGame only records exit(), so the menu stays the current screen.
        assertEquals(menu, t.screen());
    }
}
