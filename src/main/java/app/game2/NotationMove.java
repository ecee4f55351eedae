package app.game2;

import java.util.List;

/**
 * One full move of the move list: the plies of player 0 and player 1, each with the
 * alternatives played at that point.
 */
public class NotationMove
{
    public final String[] m_vPlies = new String[2];
    @SuppressWarnings("unchecked")
    public final List<String>[] m_vAlternatives = new List[2];

    public NotationMove(String ply0, String ply1)
    {
        m_vPlies[0] = ply0;
        m_vPlies[1] = ply1;
    }

    public String ply(int nPlayer) { return m_vPlies[nPlayer]; }

    public void setPly(int nPlayer, String ply) { m_vPlies[nPlayer] = ply; }

    public List<String> alternatives(int nPlayer) { return m_vAlternatives[nPlayer]; }

    public void setAlternatives(int nPlayer, List<String> alternatives) { m_vAlternatives[nPlayer] = alternatives; }
}
