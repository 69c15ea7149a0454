package com.miterel.mbg;

/**
 * The highscore table that Save writes as JSON: a fixed number of scores, each with the name at the
 * same index. Entry 0 is the best once sorted.
 */
public class HighscoreData
{
    private static final int MAX_SCORES = 10;

    private long[] highscores;
    private String[] names;

    public HighscoreData()
    {
        highscores = new long[MAX_SCORES];
        names = new String[MAX_SCORES];
    }

    public void init()
    {
        for(int i = 0; i < MAX_SCORES; i++)
        {
            highscores[i] = 0;
            names[i] = "---";
        }
    }

    public long[] getHighscores()
    {
        return highscores;
    }

    public String[] getNames()
    {
        return names;
    }

    /* True when the score beats the lowest entry */
    public boolean isHighScore(long score)
    {
        return score > highscores[lowestIndex()];
    }

    /* Puts the score and name in place of the lowest entry */
    public void addHighScore(long score, String name)
    {
        int lowest = lowestIndex();
        highscores[lowest] = score;
        names[lowest] = name;
    }

    /* Highest first, each name staying with its score */
    public void sortHighScores()
    {
        for(int i = 1; i < highscores.length; i++)
        {
            long score = highscores[i];
            String name = names[i];
            int j = i - 1;
            while(j >= 0 && highscores[j] < score)
            {
                highscores[j + 1] = highscores[j];
                names[j + 1] = names[j];
                j--;
            }
            highscores[j + 1] = score;
            names[j + 1] = name;
        }
    }

    private int lowestIndex()
    {
        int lowest = 0;
        for(int i = 1; i < highscores.length; i++)
        {
            if(highscores[i] < highscores[lowest]) lowest = i;
        }
        return lowest;
    }
}
