package com.miterel.mbg.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3WindowAdapter;
import com.miterel.mbg.MrBallGuy;

/**
 * Starts the game in an 800x600 window, the base size.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        final MrBallGuy game = new MrBallGuy();
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Mr. BallGuy");
        config.setWindowedMode(800, 600);
        // LWJGL3 pauses only a minimised window; the game's pause() also stands for a lost focus.
        config.setWindowListener(new Lwjgl3WindowAdapter() {
            @Override
            public void focusLost() {
                game.pause();
            }
        });
        new Lwjgl3Application(game, config);
    }
}
