/*
 * Shows a scrollable page of wrapped text between a header and two buttons over a full-screen
 * background, with the UI laid out in a fixed base resolution stretched to the window. When the
 * fadetransition preference is on, the background and stage actors are tweened in on construction,
 * and a button click tweens them out before switching to the credits or main menu screen. The
 * TweenManager is advanced only in render, so these transitions progress only while the screen is
 * rendering. Clicks play a button sound when the sfx preference allows it.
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

public class AboutScreen extends ScreenAdapter
{
    private Stage stage;
    private SpriteBatch batch;

    private Sprite backgroundSprite;
    private TweenManager manager;

    public AboutScreen()
    {
        /* Get all neccessary data */
        final Sound clickedSfx = MrBallGuy.Manager.get(Assets.buttonSfx, Sound.class);
        // The listeners read values from this object on each click rather than caching them, so
        // settings changed elsewhere apply on the next click.
        final Preferences prefs = Gdx.app.getPreferences(MrBallGuy.prefsName);

        /* Create the SpriteBatch, set the background sprite and initialize the tween manager */
        batch = new SpriteBatch();
        // Manager.get needs these assets to be loaded already; the asset manager throws otherwise.
        backgroundSprite = new Sprite(MrBallGuy.Manager.get(Assets.background_default, Texture.class));
        manager = new TweenManager();

        /* Create a new stage with a default stretch viewport */
        stage = new Stage(new StretchViewport(MrBallGuy.BASE_WIDTH, MrBallGuy.BASE_HEIGHT));
        // This StretchViewport replaces the one given to the constructor; both map the same base
        // size.
        stage.setViewport(new StretchViewport(MrBallGuy.BASE_WIDTH, MrBallGuy.BASE_HEIGHT));

        /* Resize the viewport to full screen */
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        backgroundSprite.setPosition(0, 0);
        // Covers the whole base area, which the stretch viewport then scales to the window.
        backgroundSprite.setSize(MrBallGuy.BASE_WIDTH, MrBallGuy.BASE_HEIGHT);

        /* Get the correct skin */
        Skin skin = MrBallGuy.Manager.get(Assets.uiSkin, Skin.class);

        /* Create a new table for the stage to hold *all* the elements */
        Table table = new Table(skin);
        table.setFillParent(true);

        Table aboutScrollTable = new Table(skin);
        aboutScrollTable.setFillParent(true);
        // The scroll pane holds the inner table so the long label can scroll within the space its
        // cell gets.
        final ScrollPane aboutScrollPane = new ScrollPane(aboutScrollTable, skin);

        Label headerLabel = new Label("About", skin);
        headerLabel.setAlignment(Align.center, Align.center);

        Label aboutLabel = new Label("Mr. BallGuy was a game originally released on Saturday 25th May 2013 at " +
                "10:38am by myself, Alex Doe. I'm an Indie Game Developer and the founder of ExampleStudio, but you" +
                " can read more about me on my website: http://devsite.example/. I chose the game engine " +
                "LOVE/Love2d originally, which can be found at http://love2d.org/. The original forum thread can be " +
                "found here: http://link.example/forum-thread. The game was very basic, and was a mess under the hood. Not long" +
                " after the game's original release I decided to rewrite the game. Since late 2013 I've been trying to" +
                " rewrite the game, using a lot of different game engines and frameworks and languages. I always " +
                "either gave up, got fed up or didn't understand/like the engine I was using. I eventually " +
                "settled on the game framework known as LibGDX, which can be found here: " +
                "http://libgdx.badlogicgames.org/. The vision for Mr. BallGuy has changed a lot since 2013, but the " +
                "original arcade style game is still at the heart of the project. Working on Mr. BallGuy has helped " +
                "me learn how to program more in depth and become a better programmer. The original Mr. BallGuy was " +
                "actually my first game, but since then I have released another game known as 'Brick Breaker Xtreme'. " +
                "The source code for the game and download links for the game can be found on Bitbucket at: " +
                "http://repo.example/devuser/brick-breaker-xtreme/. You can also download the game from Itch.io: " +
                "http://games.example/bbx/. Mr. BallGuy is a fully Open Source and free game. " +
                "I am a great believer in Open Source, and that's why this game uses Open Source Software. " +
                "The art was created using The GIMP (The GNU Image Manipulation Program), the IDE used was " +
                "IntelliJ Community Edition and LibGDX is an Open Source game engine. The music and font(s) are under" +
                " open licenses as well.\n\nWe have worked our hardest to make Mr. BallGuy the best game possible, " +
                "but if you notice an issue or have a feature request for Mr. BallGuy, " +
                "you can contact me via the links that can be found on my website, or make an issue on the Bitbucket " +
                "repository.\n\n\nBitbucket Repository: http://repo.example/devuser/mr.-ballguy/",
                skin, "sml");
        // Wrapping relies on the cell width of 650 set below; without a width the label has no
        // line length to break at.
        aboutLabel.setWrap(true);

        TextButton creditsButton = new TextButton("Credits", skin);
        // pad takes top, left, bottom, right, so the content sits 15 units above the bottom edge
        // and 7 below the top.
        creditsButton.pad(7f, 5f, 15f, 7f);
        creditsButton.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // getFloat without a default returns 0 when sfxvol is unset, so the sound then
                // plays silent.
                if(prefs.getBoolean("sfx", true)) clickedSfx.play(prefs.getFloat("sfxvol"));

                if(prefs.getBoolean("fadetransition", true))
                {
                    // Disabling touch on the root stops further clicks from starting a second
                    // transition while this one runs.
                    stage.getRoot().setTouchable(Touchable.disabled);
                    for(Actor a : stage.getActors())
                    {
                        // One parallel timeline per actor tweens type 0 of the background and that
                        // actor to 0 over half a second; its callback fires on completion and
                        // switches screens, so each actor's timeline makes its own setScreen call.
                        Timeline.createParallel()
                                .push(Tween.to(backgroundSprite, 0, 0.5f).target(0))
                                .push(Tween.to(a, 0, 0.5f).target(0))
                                .setCallback(new TweenCallback()
                        {
                            @Override
                            public void onEvent(int i, BaseTween<?> baseTween)
                            {
                                ((Game) Gdx.app.getApplicationListener()).setScreen(new CreditsScreen());
                            }
                        }).start(manager);
                    }
                }
                else
                {
                    ((Game) Gdx.app.getApplicationListener()).setScreen(new CreditsScreen());
                }
            }
        });

        TextButton backButton = new TextButton("Back", skin);
        backButton.pad(7f, 5f, 15f, 7f);
        backButton.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                if(prefs.getBoolean("sfx", true)) clickedSfx.play(prefs.getFloat("sfxvol"));

                if(prefs.getBoolean("fadetransition", true))
                {
                    stage.getRoot().setTouchable(Touchable.disabled);
                    for(Actor a : stage.getActors())
                    {
                        // Same transition as the credits button, ending on the main menu instead.
                        Timeline.createParallel()
                                .push(Tween.to(backgroundSprite, 0, 0.5f).target(0))
                                .push(Tween.to(a, 0, 0.5f).target(0))
                                .setCallback(new TweenCallback()
                        {
                            @Override
                            public void onEvent(int i, BaseTween<?> baseTween)
                            {
                                ((Game) Gdx.app.getApplicationListener()).setScreen(new MainMenu());
                            }
                        }).start(manager);
                    }
                }
                else
                {
                    ((Game) Gdx.app.getApplicationListener()).setScreen(new MainMenu());
                }
            }
        });

        if(prefs.getBoolean("fadetransition", true))
        {
            for(Actor a : stage.getActors())
            {
                Timeline.createParallel()
                        .push(Tween.set(backgroundSprite, 0).target(0))
                        .push(Tween.to(backgroundSprite, 0, 0.5f).target(1))
                        .push(Tween.set(a, 0).target(0))
                        .push(Tween.to(a, 0, 0.5f).target(1)).start(manager);
            }
        }

        /* Add all the elements to what will be the scroll table */
        aboutScrollTable.add().expand().top().left().spaceTop(20).width(650).spaceBottom(35).row();
        aboutScrollTable.add(aboutLabel).width(650).row();

        /* Add all the elements to the actual table to be put on the stage */
        table.add(headerLabel).align(Align.center).expand().top().spaceTop(20).width(table.getWidth() / 3).row();
        // spaceLeft 100 and spaceBottom 10 set spacing against neighbouring cells, not padding
        // inside this one.
        table.add(aboutScrollPane).expand().spaceLeft(100).spaceBottom(10).row();
        // Both buttons get a fixed 200 by 50 size and 20 units of padding below.
        table.add(creditsButton).padBottom(20).size(200, 50).row();
        table.add(backButton).padBottom(20).size(200, 50).row();

        /* Set the stage elements */
        stage.addActor(table);

        if(prefs.getBoolean("fadetransition", true))
        {
            for(Actor a : stage.getActors())
            {
                // Tween.set puts type 0 of the background and each actor at 0 before the
                // half-second tween brings them to 1.
                Timeline.createParallel()
                        .push(Tween.set(backgroundSprite, 0).target(0))
                        .push(Tween.to(backgroundSprite, 0, 0.5f).target(1))
                        .push(Tween.set(a, 0).target(0))
                        .push(Tween.to(a, 0, 0.5f).target(1)).start(manager);
            }
        }

        /* Set the input processor to the stage so we receive input */
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void render(float delta)
    {
        // Only the colour buffer is cleared; nothing here uses depth.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Updating tweens before drawing makes this frame show the current transition values.
        manager.update(delta);

        /* Draw specific to this screen */
        batch.setProjectionMatrix(stage.getCamera().combined);
        batch.begin();

        backgroundSprite.draw(batch);

        // Ending the batch first leaves the background beneath the stage, which renders with its
        // own batch.
        batch.end();

        /* Draw the Stage */
        stage.act(delta);
        stage.draw();
    }

    /**
     * Passing true to update centres the camera on the base area, keeping (0,0) at the bottom-left
     * of the stretched view.
     */
    @Override
    public void resize(int width, int height)
    {
        /* Set the Stage to fit the new resized window */
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void dispose()
    {
        // Only objects created here are disposed; the background texture, skin and sound come from
        // the asset manager and are left to it.
        batch.dispose();
        stage.dispose();
    }
}
