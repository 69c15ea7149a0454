/*
 * Builds the title menu: a background sprite drawn with its own SpriteBatch, plus a scene2d Stage
 * holding a table of four text buttons and three image buttons in the bottom-left corner. The
 * constructor loads assets from the shared asset manager. It wires each button to a click handler
 * that plays a sound and either switches to another screen or exits. When the fadetransition
 * preference allows, the handler first runs a parallel fade-out timeline on the TweenManager.
 * render advances that manager, draws the background and version text, then acts and draws the
 * stage, so fades and the screen changes they trigger only progress while this screen renders.
 */
package com.miterel.mbg.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.miterel.mbg.Assets;
import com.miterel.mbg.MrBallGuy;

public class MainMenu extends ScreenAdapter {

    /**
     * Holds every actor; render also borrows its camera for the batch, so sprite, text and actors
     * share the same base-size coordinates.
     */
    private Stage stage;
    private SpriteBatch batch;
    private Sprite backgroundSprite;

    /**
     * Runs the fade-in and fade-out timelines; nothing moves unless render calls update with the
     * frame delta.
     */
    private TweenManager manager;

    /**
     * Assigned only near the end of the constructor; the click handlers read this field when a
     * click happens, by which time it is set, so their fade timelines target the loaded font.
     */
    private BitmapFont font20;

    /**
     * Everything is built here rather than in show, so the music starts and the fade-in timeline
     * is queued as soon as the screen is constructed.
     */
    public MainMenu() {

        Gdx.app.log("DEBUG", "ENTERING MAIN MENU...");

        // Get needed assets from MBG manager
        final Sound clickedSfx = MrBallGuy.Manager.get(Assets.buttonSfx, Sound.class);
        // Handlers read values from this handle at click time, so they are not fixed when the menu
        // is built.
        final Preferences prefs = Gdx.app.getPreferences(MrBallGuy.prefsName);

        // Prepare the batch
        batch = new SpriteBatch();

        // Initialize the background from a Sprite
        backgroundSprite = new Sprite(MrBallGuy.Manager.get(Assets.background_default, Texture.class));

        // Initialize the TweenManager
        manager = new TweenManager();

        // Create the stage
        stage = new Stage();

        // Setup the stretch viewport for the stage
        stage.setViewport(new StretchViewport(MrBallGuy.BASE_WIDTH, MrBallGuy.BASE_HEIGHT));
        // The viewport has to be set first, because resize updates stage.getViewport(); this call
        // fits it to the current window size.
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        // Set up the background sprite
        backgroundSprite.setPosition(0, 0);
        // Sized to the base resolution so the stretch viewport scales it to fill the window
        // whatever its shape.
        backgroundSprite.setSize(MrBallGuy.BASE_WIDTH, MrBallGuy.BASE_HEIGHT);

        // Get UI skin
        final Skin skin = MrBallGuy.Manager.get(Assets.uiSkin, Skin.class);

        // Create a table for our UI stuff that fits the parent
        final Table table = new Table(skin);
        // Filling the parent makes the table span the whole stage, so its cells are laid out
        // against the full base area.
        table.setFillParent(true);

        // Create actors
        final Label headerLabel =       new Label("Mr. BallGuy", skin);
        final TextButton playButton =   new TextButton("Play", skin);
        final TextButton highscoresButton =   new TextButton("Highscores", skin);
        final TextButton optionsButton = new TextButton("Options", skin);
        final TextButton quitButton =   new TextButton("Quit", skin);
        // Image buttons take their look from the help, stats and about styles in the skin rather
        // than from text.
        final ImageButton helpButton = new ImageButton(skin, "help");
        final ImageButton statsButton = new ImageButton(skin, "stats");
        final ImageButton aboutButton = new ImageButton(skin, "about");

        // Configure header label (centered)
        headerLabel.setAlignment(Align.center, Align.center);

        // Pad the buttons
        playButton.pad(7, 5, 15, 7);
        // Same padding as Play, in top, left, bottom, right order: 7, 5, 15, 7.
        highscoresButton.pad(7,5,15,7);
        optionsButton.pad(7,5,15,7);
        quitButton.pad(7,5,15,7);

        // The icon buttons form a row 5 units above the bottom edge; each x adds the earlier
        // widths plus 5 per gap, e.g. widths of 32 give x = 5, 42 and 79, leaving 5 units between
        // buttons.
        helpButton.setPosition(5,5);
        statsButton.setPosition(helpButton.getWidth()+10, 5);
        aboutButton.setPosition(helpButton.getWidth() + statsButton.getWidth()+15, 5);

        // Create actions and their listeners for our actors
        playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Sound is on unless sfx is stored false; volume comes from sfxvol, which reads as
                // 0 when never stored.
                if(prefs.getBoolean("sfx", true))
                    clickedSfx.play(prefs.getFloat("sfxvol"));

                // fadetransition counts as on when never stored. All elements fade out together
                // over 0.5s. The callback fires only when the parallel timeline completes, so the
                // next screen is created after the fade ends. The timeline only advances while
                // render() runs. The stage takes no more clicks, so no second fade-out starts.
                if(prefs.getBoolean("fadetransition", true)) {
                    stage.getRoot().setTouchable(Touchable.disabled);
                    // Every entry runs tween type 0 down to 0 over 0.5 s; the font entry also
                    // fades the version text that render draws with it.
                    Timeline.createParallel()
                            .push(Tween.to(backgroundSprite, 0, 0.5f).target(0))
                            .push(Tween.to(headerLabel, 0, 0.5f).target(0))
                            .push(Tween.to(playButton, 0, 0.5f).target(0))
                            .push(Tween.to(highscoresButton, 0, 0.5f).target(0))
                            .push(Tween.to(optionsButton, 0, 0.5f).target(0))
                            .push(Tween.to(quitButton, 0, 0.5f).target(0))
                            .push(Tween.to(helpButton, 0, 0.5f).target(0))
                            .push(Tween.to(statsButton, 0, 0.5f).target(0))
                            .push(Tween.to(aboutButton, 0, 0.5f).target(0))
                            .push(Tween.to(font20, 0, 0.5f).target(0))
                            .setCallback(new TweenCallback() {
                                @Override
                                public void onEvent(int i, BaseTween<?> baseTween) {
                                    ((Game) Gdx.app.getApplicationListener()).setScreen(new GameScreen());
                                }
                            }).start(manager);
                } else {
                    ((Game) Gdx.app.getApplicationListener()).setScreen(new GameScreen());
                }
            }
        });

        // Same flow as Play, ending on the highscores screen.
        highscoresButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.app.log("DEBUG", "EXITING MAIN MENU...");
                if(prefs.getBoolean("sfx", true))
                    clickedSfx.play(prefs.getFloat("sfxvol"));

                // Same default as Play, so the fade runs unless fadetransition is stored false.
                if(prefs.getBoolean("fadetransition", true)) {
                    stage.getRoot().setTouchable(Touchable.disabled);
                    Timeline.createParallel()
                            .push(Tween.to(backgroundSprite, 0, 0.5f).target(0))
                            .push(Tween.to(headerLabel, 0, 0.5f).target(0))
                            .push(Tween.to(playButton, 0, 0.5f).target(0))
                            .push(Tween.to(highscoresButton, 0, 0.5f).target(0))
                            .push(Tween.to(optionsButton, 0, 0.5f).target(0))
                            .push(Tween.to(quitButton, 0, 0.5f).target(0))
                            .push(Tween.to(helpButton, 0, 0.5f).target(0))
                            .push(Tween.to(statsButton, 0, 0.5f).target(0))
                            .push(Tween.to(aboutButton, 0, 0.5f).target(0))
                            .push(Tween.to(font20, 0, 0.5f).target(0))
                            .setCallback(new TweenCallback() {
                                @Override
                                public void onEvent(int i, BaseTween<?> baseTween) {
                                    ((Game) Gdx.app.getApplicationListener()).setScreen(new HighscoresScreen());
                                }
                            }).start(manager);
                } else {
                    ((Game) Gdx.app.getApplicationListener()).setScreen(new HighscoresScreen());
                }
            }
        });

        // Same flow as Play, ending on the settings screen.
        optionsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.app.log("DEBUG", "EXITING MAIN MENU...");

                if(prefs.getBoolean("sfx", true))
                    clickedSfx.play(prefs.getFloat("sfxvol"));

                if(prefs.getBoolean("fadetransition", true)) {
                    stage.getRoot().setTouchable(Touchable.disabled);
                    Timeline.createParallel()
                            .push(Tween.to(backgroundSprite, 0, 0.5f).target(0))
                            .push(Tween.to(headerLabel, 0, 0.5f).target(0))
                            .push(Tween.to(playButton, 0, 0.5f).target(0))
                            .push(Tween.to(highscoresButton, 0, 0.5f).target(0))
                            .push(Tween.to(optionsButton, 0, 0.5f).target(0))
                            .push(Tween.to(quitButton, 0, 0.5f).target(0))
                            .push(Tween.to(helpButton, 0, 0.5f).target(0))
                            .push(Tween.to(statsButton, 0, 0.5f).target(0))
                            .push(Tween.to(aboutButton, 0, 0.5f).target(0))
                            .push(Tween.to(font20, 0, 0.5f).target(0))
                            .setCallback(new TweenCallback() {
                                @Override
                                public void onEvent(int i, BaseTween<?> baseTween) {
                                    ((Game) Gdx.app.getApplicationListener()).setScreen(new SettingsScreen());
                                }
                            }).start(manager);
                } else {
                    ((Game) Gdx.app.getApplicationListener()).setScreen(new SettingsScreen());
                }
            }
        });

        // Same fade as the other text buttons, but the callback ends the application instead of
        // switching screens.
        quitButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(prefs.getBoolean("sfx", true))
                    clickedSfx.play(prefs.getFloat("sfxvol"));
                Gdx.app.log("DEBUG", "EXITING MAIN MENU...");
                Gdx.app.log("DEBUG", "EXITING GAME...");

                if(prefs.getBoolean("fadetransition", true)) {
                    stage.getRoot().setTouchable(Touchable.disabled);
                    Timeline.createParallel()
                            .push(Tween.to(backgroundSprite, 0, 0.5f).target(0))
                            .push(Tween.to(headerLabel, 0, 0.5f).target(0))
                            .push(Tween.to(playButton, 0, 0.5f).target(0))
                            .push(Tween.to(highscoresButton, 0, 0.5f).target(0))
                            .push(Tween.to(optionsButton, 0, 0.5f).target(0))
                            .push(Tween.to(quitButton, 0, 0.5f).target(0))
                            .push(Tween.to(helpButton, 0, 0.5f).target(0))
                            .push(Tween.to(statsButton, 0, 0.5f).target(0))
                            .push(Tween.to(aboutButton, 0, 0.5f).target(0))
                            .push(Tween.to(font20, 0, 0.5f).target(0))
                            .setCallback(new TweenCallback() {
                                @Override
                                public void onEvent(int i, BaseTween<?> baseTween) {
                                    // Exit is requested only after the 0.5 s fade completes, so
                                    // the fade is visible before the app closes.
                                    Gdx.app.exit();
                                }
                            }).start(manager);
                } else {
                    Gdx.app.exit();
                }
            }
        });

        helpButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(prefs.getBoolean("sfx", true))
                    clickedSfx.play(prefs.getFloat("sfxvol"));

                // Unlike the four text buttons, no default is given, so fadetransition counts as
                // off when never stored and this button switches screens at once.
                if(prefs.getBoolean("fadetransition")) {
                    stage.getRoot().setTouchable(Touchable.disabled);
                    Timeline.createParallel()
                            .push(Tween.to(backgroundSprite, 0, 0.5f).target(0))
                            .push(Tween.to(headerLabel, 0, 0.5f).target(0))
                            .push(Tween.to(playButton, 0, 0.5f).target(0))
                            .push(Tween.to(highscoresButton, 0, 0.5f).target(0))
                            .push(Tween.to(optionsButton, 0, 0.5f).target(0))
                            .push(Tween.to(quitButton, 0, 0.5f).target(0))
                            .push(Tween.to(helpButton, 0, 0.5f).target(0))
                            .push(Tween.to(statsButton, 0, 0.5f).target(0))
                            .push(Tween.to(aboutButton, 0, 0.5f).target(0))
                            .push(Tween.to(font20, 0, 0.5f).target(0))
                            .setCallback(new TweenCallback() {
                                @Override
                                public void onEvent(int i, BaseTween<?> baseTween) {
                                    ((Game) Gdx.app.getApplicationListener()).setScreen(new HelpScreen());
                                }
                            }).start(manager);
                } else {
                    ((Game) Gdx.app.getApplicationListener()).setScreen(new HelpScreen());
                }
            }
        });

        statsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(prefs.getBoolean("sfx", true))
                    clickedSfx.play(prefs.getFloat("sfxvol"));

                // Same check as Help: without a stored true value the stats screen opens with no
                // fade.
                if(prefs.getBoolean("fadetransition")) {
                    stage.getRoot().setTouchable(Touchable.disabled);
                    Timeline.createParallel()
                            .push(Tween.to(backgroundSprite, 0, 0.5f).target(0))
                            .push(Tween.to(headerLabel, 0, 0.5f).target(0))
                            .push(Tween.to(playButton, 0, 0.5f).target(0))
                            .push(Tween.to(highscoresButton, 0, 0.5f).target(0))
                            .push(Tween.to(optionsButton, 0, 0.5f).target(0))
                            .push(Tween.to(quitButton, 0, 0.5f).target(0))
                            .push(Tween.to(helpButton, 0, 0.5f).target(0))
                            .push(Tween.to(statsButton, 0, 0.5f).target(0))
                            .push(Tween.to(aboutButton, 0, 0.5f).target(0))
                            .push(Tween.to(font20, 0, 0.5f).target(0))
                            .setCallback(new TweenCallback() {
                                @Override
                                public void onEvent(int i, BaseTween<?> baseTween) {
                                    ((Game)Gdx.app.getApplicationListener()).setScreen(new StatsScreen());
                                }
                            }).start(manager);
                } else {
                    ((Game)Gdx.app.getApplicationListener()).setScreen(new StatsScreen());
                }
            }
        });


        aboutButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(prefs.getBoolean("sfx", true))
                    clickedSfx.play(prefs.getFloat("sfxvol"));
                // Same rule as Help and Stats, opening the about screen.
                if(prefs.getBoolean("fadetransition")) {
                    stage.getRoot().setTouchable(Touchable.disabled);
                    Timeline.createParallel()
                            .push(Tween.to(backgroundSprite, 0, 0.5f).target(0))
                            .push(Tween.to(headerLabel, 0, 0.5f).target(0))
                            .push(Tween.to(playButton, 0, 0.5f).target(0))
                            .push(Tween.to(highscoresButton, 0, 0.5f).target(0))
                            .push(Tween.to(optionsButton, 0, 0.5f).target(0))
                            .push(Tween.to(quitButton, 0, 0.5f).target(0))
                            .push(Tween.to(helpButton, 0, 0.5f).target(0))
                            .push(Tween.to(statsButton, 0, 0.5f).target(0))
                            .push(Tween.to(aboutButton, 0, 0.5f).target(0))
                            .push(Tween.to(font20, 0, 0.5f).target(0))
                            .setCallback(new TweenCallback() {
                                @Override
                                public void onEvent(int i, BaseTween<?> baseTween) {
                                    ((Game) Gdx.app.getApplicationListener()).setScreen(new AboutScreen());
                                }
                            }).start(manager);
                } else {
                    ((Game) Gdx.app.getApplicationListener()).setScreen(new AboutScreen());
                }
            }
        });

        // Add and format actors in the table
        table.add(headerLabel).align(Align.center).expand().top().spaceTop(20f).width(table.getWidth()/3).row();
        // Each menu button gets a fixed 200 by 50 cell with 20 units below it; row() ends the
        // line, so the buttons stack vertically under the header.
        table.add(playButton).center().padBottom(20).size(200, 50).colspan(1).row();
        table.add(highscoresButton).center().padBottom(20).size(200, 50).colspan(1).row();
        table.add(optionsButton).center().padBottom(20).size(200, 50).colspan(1).row();
        table.add(quitButton).center().padBottom(20).size(200, 50).colspan(1).row();

        // No default here, so music only starts when audio is stored true.
        if(prefs.getBoolean("audio"))
            MrBallGuy.mainBGM.play();

        // Must come before the fade-in timeline below, which tweens this field; any earlier use
        // would still see null.
        font20 = MrBallGuy.Manager.get(Assets.font20, BitmapFont.class);

        // Icon buttons go straight on the stage, outside the table, so the fixed positions set
        // above hold.
        stage.addActor(helpButton);
        stage.addActor(statsButton);
        stage.addActor(aboutButton);
        stage.addActor(helpButton);
        // Added last, the table draws above the icon buttons and is hit-tested before them where
        // they overlap.
        stage.addActor(table);
        // Fade everything in from fully transparent
        if(prefs.getBoolean("fadetransition", true)) { Timeline.createParallel()
                .push(Tween.set(backgroundSprite,       0).target(0))
                .push(Tween.set(headerLabel,            0).target(0))
                .push(Tween.set(playButton,             0).target(0))
                .push(Tween.set(highscoresButton,       0).target(0))
                .push(Tween.set(optionsButton,          0).target(0))
                .push(Tween.set(quitButton,             0).target(0))
                .push(Tween.set(helpButton,             0).target(0))
                .push(Tween.set(statsButton,            0).target(0))
                .push(Tween.set(aboutButton,            0).target(0))
                .push(Tween.set(font20,           0).target(0))
                .push(Tween.to(backgroundSprite,        0, 1).target(1))
                .push(Tween.to(headerLabel,             0, 1).target(1))
                .push(Tween.to(playButton,              0, 1).target(1))
                .push(Tween.to(highscoresButton,        0, 1).target(1))
                .push(Tween.to(optionsButton,           0, 1).target(1))
                .push(Tween.to(quitButton,              0, 1).target(1))
                .push(Tween.to(helpButton,              0, 1).target(1))
                .push(Tween.to(statsButton,             0, 1).target(1))
                .push(Tween.to(aboutButton,             0, 1).target(1))
                .push(Tween.to(font20,            0, 1).target(1))
                .start(manager);
        }

        // Set last, so the stage only receives input once every actor and listener exists.
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void render(float delta) {
        // Clear first, then update the manager so this frame draws with tween values advanced by
        // delta.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        manager.update(delta);

        // Using the stage camera puts the background and version text in the same base units as
        // the actors.
        batch.setProjectionMatrix(stage.getCamera().combined);
        batch.begin();
        backgroundSprite.draw(batch);
        // The version sits at the bottom right: x is the base width minus the text width minus 10
        // times the aspect ratio, y is the text height plus 10, since the font draws downward from
        // y; e.g. base width 800, text width 40, ratio 1.5 gives x = 800 - 40 - 15 = 745.
        font20.draw(batch, "V"+MrBallGuy.version,
                MrBallGuy.BASE_WIDTH-new GlyphLayout(font20, "V"+MrBallGuy.version).width-10*MrBallGuy.ASPECT_RATIO,
                new GlyphLayout(font20, "V"+MrBallGuy.version).height+10);
        batch.end();

        // The stage acts and draws after batch.end, so the UI lies on top of the background and
        // version text.
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true recentres the camera, so base point (0,0) stays at the bottom-left of the
        // stretched view.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void dispose() {
        // Releases only objects this screen created; the skin, textures, font and sound come from
        // the shared asset manager and are left to it.
        batch.dispose();
        stage.dispose();
    }
}
