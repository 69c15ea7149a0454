/*
 * Keeps high-score data in the static field hd and moves it to and from one external-storage file,
 * stored as Base64 text of pretty-printed JSON. load creates the file through init when it is
 * missing, reads it back and sorts the scores. save rewrites the file from hd. Errors in save and
 * load are logged with a stack trace, not rethrown.
 */
package com.miterel.mbg;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;

public class Save
{
    public static HighscoreData hd;

    public static void save()
    {
        try
        {
            Json save = new Json();
            save.setOutputType(JsonWriter.OutputType.json);

            FileHandle hsFile = Gdx.files.external(MrBallGuy.highscoreSaveName);

            // Passing false overwrites rather than appends, so each save replaces the whole file.
            hsFile.writeString(Base64Coder.encodeString(save.prettyPrint(hd)), false);
        }
        catch(Exception e)
        {
            Gdx.app.log("ERROR", "COULD NOT SAVE! SEND ERROR TO NEAREST DEVELOPER");
            e.printStackTrace();
        }
    }

    public static void load()
    {
        try
        {
            Gdx.app.log("DEBUG", "LOADING SAVE FILE...");
            Gdx.app.log("DEBUG", "SAVE FILE EXISTS? " + Gdx.files.external(MrBallGuy.highscoreSaveName).exists());

            /* Save file does not exist, initialize current save slot */
            Json save = new Json();
            if(!Gdx.files.external(MrBallGuy.highscoreSaveName).exists())
            {
                init();
            }
            Gdx.app.log("DEBUG", "SAVE FILE EXISTS. LOADING...");
            FileHandle hsFile = Gdx.files.external(MrBallGuy.highscoreSaveName);

            // When the file was missing, this reads back what init just wrote; if decoding or
            // parsing throws, hd keeps its earlier value.
            hd = save.fromJson(HighscoreData.class, Base64Coder.decodeString(hsFile.readString()));

            Gdx.app.log("DEBUG", "SORTING HIGHSCORES...");
            hd.sortHighScores();
        }
        catch(Exception e)
        {
            Gdx.app.log("ERROR", "COULD NOT LOAD! SEND ERROR TO NEAREST DEVELOPER");
            e.printStackTrace();
        }
    }

    public static void init()
    {
        Gdx.app.log("DEBUG", "NO SAVE FILE(S). INITIALIZING SAVE FILE(S)");
        hd = new HighscoreData();
        // Only a missing file gets hd.init(); when delete calls this with the file present, save
        // writes a bare new HighscoreData.
        if(!Gdx.files.external(MrBallGuy.highscoreSaveName).exists())
        {
            hd.init();
        }
        save();
    }

    public static void delete()
    {
        if(!Gdx.files.external(MrBallGuy.highscoreSaveName).exists())
        {
            Gdx.files.external(MrBallGuy.highscoreSaveName).delete();
        }
        else
        {
            // Resets hd and rewrites the file before removing it, so the scores in memory are
            // cleared as well.
            init();
            Gdx.files.external(MrBallGuy.highscoreSaveName).delete();
        }
    }
}
