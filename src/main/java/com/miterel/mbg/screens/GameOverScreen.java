/*
 * Ends a run. It records the run's score and coins, offers a name entry when the score qualifies
 * as a high score, and lets the player play again, open the main menu or quit. The constructor
 * adds the truncated score and coins to the stored totals and flushes them at once, so they are
 * kept even if no button is ever clicked. Whether highscoresNameTextfield gets created decides how
 * all three button listeners behave. With no field they leave straight away; with an empty field
 * they stay put; otherwise they store the score under the typed name in Save.hd before leaving.
 * Leaving plays the click sound and, under "fadetransition", tweens the background and table out
 * before switching; render advances those tweens.
 */
package com.miterel.mbg.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.miterel.mbg.Assets;
import com.miterel.mbg.MrBallGuy;
import com.miterel.mbg.Save;

public class GameOverScreen extends ScreenAdapter {

    /**
     * Lays out the UI in a BASE_WIDTH by BASE_HEIGHT world stretched to the window; its camera
     * also projects the background sprite.
     */
    private Stage stage;
    /**
     * Drives the entry and exit tweens. render's update call is the only thing that advances them,
     * so exit callbacks fire from inside render.
     */
    private TweenManager manager;

    private SpriteBatch batch;
    private Sprite backgroundSprite;

    /**
     * Stays null unless the score qualified as a high score when the screen was built; every
     * listener reads null as meaning no name is needed.
     */
    private TextField highscoresNameTextfield;

    /**
     * score and coins are floats and are truncated toward zero when stored, so 12.9 coins adds 12
     * to "totalcoins".
     */
    public GameOverScreen(final float score, float coins) {

        Gdx.app.log("DEBUG", "ENTERING GAME OVER SCREEN...");

        // LOAD LOCAL SAVE
        final Preferences prefs = Gdx.app.getPreferences(MrBallGuy.prefsName);

        // STATS
        prefs.putLong("totalcoins", prefs.getLong("totalcoins")+(long)coins);
        // getLong returns 0 for a missing key, so the first game over starts each total from zero.
        // For example, a score of 150.8 added to a stored 1000 gives 1150.
        prefs.putLong("totalscore", prefs.getLong("totalscore")+(long)score);

        // Writes the totals immediately, independent of the high score entry, which is saved later
        // through Save.save.
        prefs.flush();

        final Sound clickedSfx = MrBallGuy.Manager.get(Assets.buttonSfx, Sound.class);

        // BASIC INITIALIZATION
        batch = new SpriteBatch();
        backgroundSprite = new Sprite(MrBallGuy.Manager.get(Assets.background_default, Texture.class));

        // STAGE INITIALIZATION
        stage = new Stage(new StretchViewport(MrBallGuy.BASE_WIDTH, MrBallGuy.BASE_HEIGHT));
        stage.setViewport(new StretchViewport(MrBallGuy.BASE_WIDTH, MrBallGuy.BASE_HEIGHT));
        // Calls this screen's resize so the viewport matches the current window before the first
        // frame, with the camera centred.
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        backgroundSprite.setPosition(0, 0);
        // Sized in world units, so under the stage camera's projection it fills the whole
        // stretched viewport.
        backgroundSprite.setSize(MrBallGuy.BASE_WIDTH, MrBallGuy.BASE_HEIGHT);

        Table table = new Table();
        table.setFillParent(true);

        // SKIN STUFF
        Skin skin = MrBallGuy.Manager.get(Assets.uiSkin);

        manager = new TweenManager();

        Label gameOverLabel = new Label("Game Over", skin);
        // The cast drops the fraction, so 41.7 is shown as 41, the same whole value used for the
        // high score checks.
        Label scoreLabel = new Label("Your score was: " + (int) score, skin, "med");

        TextButton playAgainButton = new TextButton("Play Again", skin);
        playAgainButton.pad(7, 5, 15, 7);
        playAgainButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // With no name field the run was not a high score, so the screen leaves at once
                // and nothing is added to Save.hd.
                if(highscoresNameTextfield == null) {

                    Gdx.app.log("DEBUG", "EXITING GAME OVER SCREEN...");

                    if(prefs.getBoolean("sfx", true)) {
                        clickedSfx.play(prefs.getFloat("sfxvol"));
                    }

                    if(prefs.getBoolean("fadetransition", true)) {
                        // Disabling touch on the root blocks a second click during the tween,
                        // which would start another timeline and, on the name path, add the score
                        // again.
                        stage.getRoot().setTouchable(Touchable.disabled);
                        // Only the table is on the stage, so one timeline runs, and its callback
                        // switches to a new GameScreen once, after both tweens end.
                        for (Actor a : stage.getActors()) {
                            Timeline.createParallel()
                                    .push(Tween.to(backgroundSprite, 0, 0.5f).target(0))
                                    .push(Tween.to(a, 0, 0.5f).target(0))
                                    .setCallback(new TweenCallback() {
                                        @Override
                                        public void onEvent(int type, BaseTween<?> baseTween) {
                                            ((Game) Gdx.app.getApplicationListener()).setScreen(new GameScreen());
                                        }
                                    })
                                    .start(manager);
                        }
                    } else {
                        ((Game) Gdx.app.getApplicationListener()).setScreen(new GameScreen());
                    }
                } else if(highscoresNameTextfield.getText().equals("")) {
                    // No sound plays and the screen does not change, so the player stays until
                    // something is typed. A field holding only spaces is not equal to "" and
                    // passes this check.
                    Gdx.app.log("DEDBUG", "HIGHSCORE NAME FIELD IS BLANK, CANNOT SWITCH STATES");
                } else {

                    Gdx.app.log("DEBUG", "EXITING GAME OVER SCREEN...");

                    // The score is checked again with the same truncated value before it is added.
                    // The entries are then sorted and Save.save is called, so the new name is
                    // placed and written before the transition starts.
                    if (Save.hd.isHighScore((long) score)) {
                        Gdx.app.log("DEBUG", "Highscores name is " + highscoresNameTextfield.getText());
                        Save.hd.addHighScore((long) score, highscoresNameTextfield.getText());
                        Save.hd.sortHighScores();
                        Save.save();
                    }

                    if(prefs.getBoolean("sfx", true)) {
                        clickedSfx.play(prefs.getFloat("sfxvol"));
                    }

                    if (prefs.getBoolean("fadetransition", true)) {
                        stage.getRoot().setTouchable(Touchable.disabled);
                        for (Actor a : stage.getActors()) {
                            Timeline.createParallel()
                                    .push(Tween.to(backgroundSprite, 0, 0.5f).target(0))
                                    .push(Tween.to(a, 0, 0.5f).target(0))
                                    .setCallback(new TweenCallback() {
                                        @Override
                                        public void onEvent(int type, BaseTween<?> baseTween) {
                                            ((Game) Gdx.app.getApplicationListener()).setScreen(new GameScreen());
                                        }
                                    })
                                    .start(manager);
                        }
                    } else {
                        ((Game) Gdx.app.getApplicationListener()).setScreen(new GameScreen());
                    }

                }
            }
        });

        TextButton mainMenuButton = new TextButton("Main Menu", skin);
        mainMenuButton.pad(7, 5, 15, 7);
        mainMenuButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Same three-way branch as Play Again, but every path leads to a new MainMenu
                // instead of a GameScreen.
                if(highscoresNameTextfield == null) {

                    Gdx.app.log("DEBUG", "EXITING GAME OVER SCREEN...");

                    if(prefs.getBoolean("sfx", true)) {
                        clickedSfx.play(prefs.getFloat("sfxvol"));
                    }

                    if (prefs.getBoolean("fadetransition", true)) {
                        stage.getRoot().setTouchable(Touchable.disabled);
                        for (Actor a : stage.getActors()) {
                            Timeline.createParallel()
                                    .push(Tween.to(backgroundSprite, 0, 0.5f).target(0))
                                    .push(Tween.to(a, 0, 0.5f).target(0))
                                    .setCallback(new TweenCallback() {
                                        @Override
                                        public void onEvent(int type, BaseTween<?> baseTween) {
                                            ((Game) Gdx.app.getApplicationListener()).setScreen(new MainMenu());
                                        }
                                    })
                                    .start(manager);
                        }
                    } else {
                        ((Game) Gdx.app.getApplicationListener()).setScreen(new MainMenu());
                    }

                } else if(highscoresNameTextfield.getText().equals("")) {
                    Gdx.app.log("DEDBUG", "HIGHSCORE NAME FIELD IS BLANK, CANNOT SWITCH STATES");
                } else {

                    Gdx.app.log("DEBUG", "EXITING GAME OVER SCREEN...");

                    // The high score is recorded here too, so choosing Main Menu after typing a
                    // name keeps the entry just as Play Again would.
                    if (Save.hd.isHighScore((long) score)) {
                        Gdx.app.log("DEBUG", "Highscores name is " + highscoresNameTextfield.getText());
                        Save.hd.addHighScore((long) score, highscoresNameTextfield.getText());
                        Save.hd.sortHighScores();
                        Save.save();
                    }

                    if(prefs.getBoolean("sfx", true)) {
                        clickedSfx.play(prefs.getFloat("sfxvol"));
                    }

                    if (prefs.getBoolean("fadetransition", true)) {
                        stage.getRoot().setTouchable(Touchable.disabled);
                        for (Actor a : stage.getActors()) {
                            Timeline.createParallel()
                                    .push(Tween.to(backgroundSprite, 0, 0.5f).target(0))
                                    .push(Tween.to(a, 0, 0.5f).target(0))
                                    .setCallback(new TweenCallback() {
                                        @Override
                                        public void onEvent(int type, BaseTween<?> baseTween) {
                                            ((Game) Gdx.app.getApplicationListener()).setScreen(new MainMenu());
                                        }
                                    })
                                    .start(manager);
                        }
                    } else {
                        ((Game) Gdx.app.getApplicationListener()).setScreen(new MainMenu());
                    }
                }
            }
        });

        TextButton quitButton = new TextButton("Quit game", skin);
        quitButton.pad(7, 5, 15, 7);
        quitButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Same three-way branch again; the leaving step calls Gdx.app.exit instead of
                // switching screens.
                if(highscoresNameTextfield == null) {

                    Gdx.app.log("DEBUG", "EXITING GAME OVER SCREEN...");

                    if(prefs.getBoolean("sfx", true)) {
                        clickedSfx.play(prefs.getFloat("sfxvol"));
                    }

                    if (prefs.getBoolean("fadetransition", true)) {
                        stage.getRoot().setTouchable(Touchable.disabled);
                        for (Actor a : stage.getActors()) {
                            Timeline.createParallel()
                                    .push(Tween.to(backgroundSprite, 0, 0.5f).target(0))
                                    .push(Tween.to(a, 0, 0.5f).target(0))
                                    .setCallback(new TweenCallback() {
                                        @Override
                                        public void onEvent(int type, BaseTween<?> baseTween) {
                                            // Runs from inside the TweenManager update in render,
                                            // after the background and table tweens have finished.
                                            Gdx.app.exit();
                                        }
                                    })
                                    .start(manager);
                        }
                    } else {
                        Gdx.app.exit();
                    }

                } else if(highscoresNameTextfield.getText().equals("")) {
                    Gdx.app.log("DEDBUG", "HIGHSCORE NAME FIELD IS BLANK, CANNOT SWITCH STATES");
                } else {

                    Gdx.app.log("DEBUG", "EXITING GAME OVER SCREEN...");

                    // The high score is stored before exit is requested, so quitting with a typed
                    // name still adds the entry and calls Save.save.
                    if (Save.hd.isHighScore((long) score)) {
                        Gdx.app.log("DEBUG", "Highscores name is " + highscoresNameTextfield.getText());
                        Save.hd.addHighScore((long) score, highscoresNameTextfield.getText());
                        Save.hd.sortHighScores();
                        Save.save();
                    }

                    if(prefs.getBoolean("sfx", true)) {
                        clickedSfx.play(prefs.getFloat("sfxvol"));
                    }

                    if (prefs.getBoolean("fadetransition", true)) {
                        stage.getRoot().setTouchable(Touchable.disabled);
                        for (Actor a : stage.getActors()) {
                            Timeline.createParallel()
                                    .push(Tween.to(backgroundSprite, 0, 0.5f).target(0))
                                    .push(Tween.to(a, 0, 0.5f).target(0))
                                    .setCallback(new TweenCallback() {
                                        @Override
                                        public void onEvent(int type, BaseTween<?> baseTween) {
                                            Gdx.app.exit();
                                        }
                                    })
                                    .start(manager);
                        }
                    } else {
                        Gdx.app.exit();
                    }
                }
            }
        });

        table.add(gameOverLabel).expand().top().spaceTop(20);
        table.row();

        // Uses the truncated score; for example, 99.9 is checked as 99. The rows added here fall
        // between the "Game Over" label and the score label.
        if(Save.hd.isHighScore((long)score)) {
            Label newHighscoreLabel = new Label("New Highscore!", skin, "med");
            highscoresNameTextfield = new TextField("", skin);
            // Limits the typed name to three characters, which is the string later passed to
            // addHighScore.
            highscoresNameTextfield.setMaxLength(3);
            highscoresNameTextfield.setCursorPosition(highscoresNameTextfield.getCursorPosition() + 10);

            table.add(newHighscoreLabel).expand().center().top();
            table.row();
            // Adding this field is what makes highscoresNameTextfield non-null, which switches all
            // three listeners to the name-required branches.
            table.add(highscoresNameTextfield).expand().center().top().size(300, 50);
            table.row();
        }

        table.add(scoreLabel).expand().top();
        table.row();
        table.add(playAgainButton).center().padBottom(20).size(200, 50);
        table.row();
        table.add(mainMenuButton).center().padBottom(20).size(200, 50);
        table.row();
        table.add(quitButton).center().padBottom(20).size(200, 50);
        table.row();

        stage.addActor(table);

        // CUSTOM ANIMATION STUFF
        if(prefs.getBoolean("fadetransition", true)) {
            // Only the table is on the stage when this runs, so one timeline sets both values to 0
            // and tweens them to 1 over one second, twice as long as the half-second exit.
            for (Actor a : stage.getActors()) {
                Timeline.createParallel()
                        .push(Tween.set(backgroundSprite, 0).target(0))
                        .push(Tween.set(a, 0).target(0))
                        .push(Tween.to(backgroundSprite, 0, 1.0f).target(1))
                        .push(Tween.to(a, 0, 1.0f).target(1))
                        .start(manager);
            }
        }

        // A multiplexer holding only the stage behaves like the stage alone; any processor added
        // to im later is offered events in the order added.
        InputMultiplexer im = new InputMultiplexer();
        im.addProcessor(stage);
        Gdx.input.setInputProcessor(im);

    }

    @Override
    public void render(float delta) {

        // Clearing first, then drawing the background, then the stage keeps the UI on top of the
        // background.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Exit callbacks that call setScreen fire within this update, so the rest of this render
        // call still draws this screen's batch and stage once more.
        manager.update(delta);

        batch.setProjectionMatrix(stage.getCamera().combined);
        batch.begin();
        backgroundSprite.draw(batch);
        batch.end();

        stage.act(delta);
        stage.draw();

    }

    @Override
    public void resize(int width, int height) {
        // Passing true recentres the camera, so world (0,0) sits at the bottom-left corner of the
        // viewport.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void dispose() {
        // Game.setScreen calls hide, not dispose, on the outgoing screen. The background texture
        // came from MrBallGuy.Manager and is not released here.
        batch.dispose();
        stage.dispose();
    }

}
