/*
 * Shows a credits page over a full-screen background and returns to AboutScreen when Back is
 * pressed. The constructor does all of the setup. It fetches the background texture, click sound
 * and UI skin from MrBallGuy.Manager, builds a table holding a header, a scroll pane of wrapped
 * text and the button, and hands input to the stage. When the "fadetransition" preference is true,
 * a TweenManager moves tween type 0 of the background sprite and of the table from 0 to 1 on
 * entry, and back to 0 on exit. render advances that manager each frame before drawing.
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
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.miterel.mbg.Assets;
import com.miterel.mbg.MrBallGuy;

public class CreditsScreen extends ScreenAdapter {

    /**
     * Lays out the UI in a BASE_WIDTH by BASE_HEIGHT world stretched to the window; its camera
     * also projects the background in render.
     */
    private Stage stage;

    private SpriteBatch batch;
    private Sprite backgroundSprite;

    /**
     * Owns every tween started on this screen; nothing moves unless render calls update on it.
     */
    private TweenManager manager;

    public CreditsScreen() {

        Sound clickedSfx = MrBallGuy.Manager.get(Assets.buttonSfx, Sound.class);
        Preferences prefs = Gdx.app.getPreferences(MrBallGuy.prefsName);

        // BASIC INITIALIZATION
        batch = new SpriteBatch();
        backgroundSprite = new Sprite(MrBallGuy.Manager.get(Assets.background_default, Texture.class));

        manager = new TweenManager();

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

        // STAGE MANIP
        final Skin skin = MrBallGuy.Manager.get(Assets.uiSkin, Skin.class);

        Table table = new Table(skin);
        table.setFillParent(true);

        Table scrollPaneTable = new Table(skin);
        scrollPaneTable.setFillParent(true);

        // Scrolls scrollPaneTable when the title and credits text are taller than the space the
        // outer table gives the pane.
        ScrollPane scrollPane = new ScrollPane(scrollPaneTable, skin);

        Label headerLabel = new Label("Credits", skin);
        headerLabel.setAlignment(Align.center);

        Label titleLabel = new Label("Mr. BallGuy - A Game By Sample Studio", skin, "med");
        // Wrapping needs a fixed cell width, which the width(650) calls below supply for both
        // labels.
        titleLabel.setWrap(true);

        Label creditsLabel = new Label("Programming by Alex Doe\nArt by Alex Doe & Sam Roe\nMusic by Jordan Poe (http://music.example/) and Alex Doe\n\nSpecial thanks to:\n Casey Moe (Testing)\n Sam Roe (Testing, Art, Input)\n Taylor Loe (Testing & Input)\n Jordan Poe (Music)\n\nMain Background Music: A Night Of Dizzy Spells (https://music.example/a-night-of-dizzy-spells)\nFont: Visitor (http://www.dafont.com/visitor.font)\n\n\nThanks for Playing!", skin, "sml");
        creditsLabel.setWrap(true);

        TextButton backButton = new TextButton("Back", skin);
        backButton.pad(7, 5, 15, 7);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // With no "sfx" key stored the sound still plays; its volume comes from "sfxvol",
                // which Preferences.getFloat returns as 0 when that key is absent.
                if (prefs.getBoolean("sfx", true)) {
                    clickedSfx.play(prefs.getFloat("sfxvol"));
                }

                if (prefs.getBoolean("fadetransition", true)) {
                    // Disabling touch on the root blocks further clicks during the half-second
                    // tween, so a second timeline and a second screen switch cannot start.
                    stage.getRoot().setTouchable(Touchable.disabled);
                    // Only the table is on the stage, so one timeline runs, and its callback
                    // switches to AboutScreen once, after both tweens finish.
                    for (Actor a : stage.getActors()) {
                        Timeline.createParallel()
                                .push(Tween.to(backgroundSprite, 0, 0.5f).target(0))
                                .push(Tween.to(a, 0, 0.5f).target(0))
                                .setCallback(new TweenCallback() {
                                    @Override
                                    public void onEvent(int type, BaseTween<?> baseTween) {
                                        ((Game) Gdx.app.getApplicationListener()).setScreen(new AboutScreen());
                                    }
                                })
                                .start(manager);
                    }
                } else {
                    ((Game) Gdx.app.getApplicationListener()).setScreen(new AboutScreen());
                }

            }
        });

        if (prefs.getBoolean("fadetransition", true)) {
            for (Actor a : stage.getActors()) {
                Timeline.createParallel()
                        .push(Tween.set(backgroundSprite, 0).target(0))
                        .push(Tween.to(backgroundSprite, 0, 0.5f).target(1))
                        .push(Tween.set(a, 0).target(0))
                        .push(Tween.to(a, 0, 0.5f).target(1))
                        .start(manager);
            }
        }

        scrollPaneTable.add(titleLabel).align(Align.center).expand().top().left().spaceTop(20).width(650).spaceBottom(35);
        scrollPaneTable.row();
        scrollPaneTable.add(creditsLabel).width(650);
        scrollPaneTable.row();

        table.add(headerLabel).align(Align.center).expand().top().spaceTop(20).width(table.getWidth() / 3);
        table.row();
        table.add(scrollPane).expand().spaceLeft(100);
        table.row();
        table.add(backButton).padBottom(20).size(200, 50).colspan(1);
        table.row();

        stage.addActor(table);

        // CUSTOM ANIMATION STUFF
        if (prefs.getBoolean("fadetransition", true)) {
            for (Actor a : stage.getActors()) {
                Timeline.createParallel()
                        .push(Tween.set(backgroundSprite, 0).target(0))
                        .push(Tween.to(backgroundSprite, 0, 0.5f).target(1))
                        .push(Tween.set(a, 0).target(0))
                        .push(Tween.to(a, 0, 0.5f).target(1))
                        .start(manager);
            }
        }

        // Only the stage receives input, so the Back button's listener is the only way off this
        // screen.
        Gdx.input.setInputProcessor(stage);

    }

    @Override
    public void render(float delta) {
        // Clearing first, then drawing the background, then the stage keeps the UI on top of the
        // background.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Tweens advance before drawing, so this frame already shows their new values; the exit
        // callback's setScreen call runs inside this update.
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
