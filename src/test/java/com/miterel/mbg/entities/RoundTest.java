/*
 * Plays rounds through TestGame. play() clicks Play and takes the GameLogic from the second
 * processor of the InputMultiplexer that the game screen installs. The tests share the entities
 * package, so they move entities by writing their x and y fields directly. They then call
 * logic.update or Player.update with exact times, which makes each rule deterministic. The rules
 * covered are lives, coins, pause, ball spawning, the hit radius, wrapping at the edges and score
 * over time.
 */
package com.miterel.mbg.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.miterel.mbg.GameLogic;
import com.miterel.mbg.MrBallGuy;
import com.miterel.mbg.TestGame;
import com.miterel.mbg.screens.GameOverScreen;
import com.miterel.mbg.screens.GameScreen;

/** A round from Play to the game over screen, and the rules it rests on. */
public class RoundTest {

    /** Clicks Play on the menu and returns the round's logic once play has started. */
    static GameLogic play(TestGame t, boolean fade) {
        t.click(t.button("Play"));
        // With fades on, 0.55 s is enough to fade the menu out, and a second 0.55 s covers the
        // round's fade-in before play starts; without fades, one frame switches the screen.
        t.render(fade ? 0.55f : TestGame.FRAME);
        assertTrue(t.screen() instanceof GameScreen);
        if (fade) t.render(0.55f);
        InputMultiplexer im = (InputMultiplexer) Gdx.input.getInputProcessor();
        // Relies on the game screen putting GameLogic at index 1 of its multiplexer.
        GameLogic logic = (GameLogic) im.getProcessors().get(1);
        assertTrue("play has started", logic.getGamestart());
        return logic;
    }

    static void hit(Ball b, Player p) {
        // Puts the ball at the player's centre so that a hit is certain whatever the radius.
        b.x = p.x + p.width / 2;
        b.y = p.y + p.height / 2;
    }

    static void press(int keycode) {
        // Keys go to whichever processor is set, here the multiplexer, which passes them on to
        // GameLogic.
        InputProcessor input = Gdx.input.getInputProcessor();
        input.keyDown(keycode);
        input.keyUp(keycode);
    }

    @Test
    public void eachHitCostsALifeAndTheLastEndsTheRoundInGameOver() {
        TestGame t = TestGame.atMenu(true);
        // The shader-program count at the menu is the baseline. When the round has ended on the
        // game over screen, the count must match it again, so the programs made for the round were
        // deleted.
        int atMenu = TestGame.livePrograms;
        GameLogic logic = play(t, true);
        assertEquals(1, t.prefs().getLong("totalplays"));
        Player p = logic.getPlayer();
        Ball b = logic.getBalls().first();
        p.addScore(250);
        // Three lives at the start: each hit leaves 2, then 1, then 0, and puts the ball back
        // above the top.
        for (int lives = 2; lives >= 0; lives--) {
            hit(b, p);
            t.render(TestGame.FRAME);
            assertEquals(lives, p.getLives(), 0);
            assertTrue("the ball starts again from the top", b.getY() > MrBallGuy.BASE_HEIGHT);
        }
        assertFalse(logic.getGamestart());
        // Ends with a single 0.3 s frame, as after a stall. A totalscore of exactly 250 shows that
        // the score was added once, so only one game over screen was made.
        t.render(0.3f);
        t.frame(0.3f);
        assertTrue(t.screen() instanceof GameOverScreen);
        assertEquals("the menu and the round are freed", atMenu, TestGame.livePrograms);
        assertEquals("one game over screen", 250, t.prefs().getLong("totalscore"));
        assertEquals((long) logic.getCoinsThisRound(), t.prefs().getLong("totalcoins"));
        boolean shown = false;
        for (Label l : t.all(Label.class))
            shown |= l.getText().toString().equals("Your score was: " + (int) p.getScore());
        assertTrue(shown);
    }

    @Test
    public void aCaughtCoinAddsItsValueAndCounts() {
        GameLogic logic = play(TestGame.atMenu(false), false);
        Player p = logic.getPlayer();
        Coin c = logic.getCoins().first();
        float value = c.getValue();
        assertTrue(value == 50 || value == 100 || value == 200);
        c.x = p.x;
        c.y = p.y;
        // update(0) lets no time pass, so the score rises by exactly the coin's value and the
        // timed scoring adds nothing.
        logic.update(0);
        assertEquals(value, p.getScore(), 0);
        assertEquals(1, logic.getCoinsThisRound(), 0);
        assertTrue("the coin starts again from the top", c.getY() > MrBallGuy.BASE_HEIGHT);
    }

    @Test
    public void thePauseKeyStopsEverythingAndTheSecondPressResumes() {
        TestGame t = TestGame.atMenu(false);
        GameLogic logic = play(t, false);
        Player p = logic.getPlayer();
        Ball b = logic.getBalls().first();
        press(Input.Keys.ESCAPE);
        assertTrue(logic.getPaused());
        float x = p.getX(), y = b.getY();
        // While paused, half a second of frames must move neither the player nor the ball.
        t.render(0.5f);
        assertEquals(x, p.getX(), 0);
        assertEquals(y, b.getY(), 0);
        press(Input.Keys.ESCAPE);
        assertFalse(logic.getPaused());
        t.render(0.1f);
        // After resuming, 0.1 s is enough for the player to move and the ball to fall.
        assertTrue(p.getX() != x && b.getY() < y);
    }

    @Test
    public void lostFocusPausesOnlyWhenTheOptionIsOn() {
        for (boolean option : new boolean[] {true, false}) {
            TestGame t = TestGame.atMenu(false);
            GameLogic logic = play(t, false);
            t.prefs().putBoolean("pauseunfocus", option);
            // Calls pause() as the desktop focus listener does; the round pauses only when
            // pauseunfocus is true.
            t.game.pause();
            assertEquals(option, logic.getPaused());
        }
    }

    @Test
    public void aNewFasterBallAtEachThresholdUpToEight() {
        GameLogic logic = play(TestGame.atMenu(false), false);
        Ball first = logic.getBalls().first();
        // At 650 the ball count is still 1, and at 700 a second ball appears.
        logic.getPlayer().addScore(650);
        logic.update(0);
        assertEquals(1, logic.getBalls().size);
        logic.getPlayer().addScore(50);
        logic.update(0);
        assertEquals(2, logic.getBalls().size);
        float y = first.getY();
        logic.update(0.1f);
        // In 0.1 s the first ball falls 21 units: 0.1 × (170 + 40) = 21.
        assertEquals("170 + 40 a second", 21f, y - first.getY(), 0.01f);
        logic.update(0);
        assertEquals("the next one waits for 1400", 2, logic.getBalls().size);
        // Ten updates at a huge score still leave 8 balls, so the count stops at eight.
        logic.getPlayer().addScore(1_000_000);
        for (int i = 0; i < 10; i++) logic.update(0);
        assertEquals(8, logic.getBalls().size);
    }

    @Test
    public void aBallHitsOnlyWhereItsCircleReachesThePlayer() {
        GameLogic logic = play(TestGame.atMenu(false), false);
        Player p = logic.getPlayer();
        Ball b = logic.getBalls().first();
        float right = p.x + p.width, top = p.y + p.height;
        // Offsets are from the player's right and top edges. Straight out, 33 misses and 31 hits;
        // diagonally, 30 and 30 misses, although each axis alone is under 31, while 20 and 20
        // hits. The reach is therefore round rather than a box.
        float[][] misses = {{right + 33, p.y + 20}, {right + 30, top + 30}, {p.x + 20, top + 33}};
        for (float[] at : misses) {
            b.x = at[0];
            b.y = at[1];
            logic.update(0);
            assertEquals(3, p.getLives(), 0);
        }
        float[][] hits = {{right + 31, p.y + 20}, {right + 20, top + 20}, {p.x + 20, top + 31}};
        for (int i = 0; i < hits.length; i++) {
            b.x = hits[i][0];
            b.y = hits[i][1];
            logic.update(0);
            // Each hit costs one life, so lives go 2, 1, 0 across the three hits.
            assertEquals(2 - i, p.getLives(), 0);
        }
    }

    @Test
    public void thePlayerWrapsRoundAtBothEdges() {
        Player p = play(TestGame.atMenu(false), false).getPlayer();
        // Puts the player's centre on the left edge; update(0) moves nothing, so only the wrapping
        // applies.
        p.x = -p.width / 2;
        p.update(0);
        assertEquals(MrBallGuy.BASE_WIDTH - p.width / 2, p.getX(), 0);
        // From x = BASE_WIDTH - width/2 the centre is on the right edge, and the next update wraps
        // it back to -width/2.
        p.update(0);
        assertEquals(-p.width / 2, p.getX(), 0);
    }

    @Test
    public void timeAddsScoreAndExtraLivesComeAtDoublingThresholds() {
        Player p = play(TestGame.atMenu(false), false).getPlayer();
        // Time scores 100 for each 7 s: 6.9 s gives nothing, and 0.1 s more reaches 7 s and adds
        // 100.
        p.update(6.9f);
        assertEquals(0, p.getScore(), 0);
        p.update(0.1f);
        assertEquals(100, p.getScore(), 0);
        // 100 + 4800 = 4900, and 7 s more reaches 5000, the first extra life.
        p.addScore(4800);
        p.update(7f);
        assertEquals(5000, p.getScore(), 0);
        assertEquals(4, p.getLives(), 0);
        // 5000 + 4800 = 9900 gives no life, and the next 7 s reaches 10000, the second threshold,
        // twice the first.
        p.addScore(4800);
        p.update(7f);
        assertEquals(4, p.getLives(), 0);
        p.update(7f);
        assertEquals("at 10000", 5, p.getLives(), 0);
    }
}
