/*
 * Runs a two-player turn-based board game, keeping the live board in the GameGUI, every line and
 * variation in a GameTree, a NotationGame view of the moves and a stack of earlier boards for
 * stepping back. Playing a move pushes a copy of the board, advances the tree, applies the move
 * through the view, sends DoMove to the engine, recomputes legal moves and checks for a result.
 * backMove and undoMove pop that stack and send UndoMove, while nextMove replays moves already in
 * the tree. setGameView must come first, since it creates the tree, and the notation must be built
 * before moves are applied or stepped. Subclasses supply passing, pausing and the human-turn test.
 */
package app.game2;

import android.os.Handler;

import common.ThreadUtils;
import app.games.base.Engine;
import app.games.base.ErrorHandler;
import app.games.base.activities.AppActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public abstract class GameController
{
    public GameGUI      			m_gameView = null;
    public Engine        		m_engine = null;
    public GameTree              m_gameTree;
    /**
     * One board copy is pushed before each move is applied and popped when stepping back, so its
     * size matches the moves played since the loaded position.
     */
    public LinkedList<GameBoard> m_boardHistory = new LinkedList<>();
    public GameMode	            m_eGameMode;

    /**
     * Filled by the engine with the legal moves of the side to move after every position change.
     */
    public ArrayList<Move>       m_lMoveList = new ArrayList<>();
    public Move                  m_oCurrentMove = null;
    public Move                  m_analyzeMove = null;
    public int                   m_analyzedScore = 0;

    public  boolean              m_isBookMove = false;
    public boolean               m_bEndedGame = false;
    /**
     * Set while a forced pass is shown; cleared after two seconds or at once if passing fails.
     */
    public boolean               m_bPassMove = false;
    public NotationGame          m_notationGame;
    public boolean               m_analysing = false;
    /**
     * A no-argument Handler binds to the constructing thread's Looper, so the controller must be
     * built on such a thread.
     */
    public Handler               m_handler = new Handler();
    /**
     * Indexed by player number, 0 or 1.
     */
    public Player[]              m_players = new Player[2];
    public GameController(GameMode eGameMode, Engine engine, GameBoard board)
    {
        m_gameView = null;
        m_engine = engine;
        m_eGameMode = eGameMode;
    }

    public Move AnalyzeMove()
    {
        return m_analyzeMove;
    }

    /**
     * Applies m_oCurrentMove to the board and returns how many legal replies the next side has, or
     * 0 when the game had already ended.
     */
    public int applyMove()
    {
        m_gameView.gameStatus().getBookMove(m_lMoveList, m_engine.getLevel());

        if (m_bPassMove)
        {
            drawPosition();
        }

        // The engine is marked as no longer computing before the board changes.
        m_engine.setComputing(false, false);

        int numMoves = 0;

        if (m_bEndedGame)
            return numMoves;

        m_gameView.drawMove(m_gameView.gameStatus());

        try {
            // The board is copied before the move is applied, so backMove can restore this exact
            // position.
            m_boardHistory.add((GameBoard)m_gameView.gameStatus().clone());
            // The tree gets its own copy because m_oCurrentMove is cleared below and reused for
            // the next move.
            Move move = (Move)m_oCurrentMove.clone();
            m_gameTree.gotoChild(move, true);
            // The half-move count is saved and reapplied plus one, because rebuilding the notation
            // does not keep it.
            int halfMove = m_notationGame.halfMove();
            m_notationGame = m_gameTree.notationGame(m_notationGame,
                    m_gameView.gameStatus());
            m_notationGame.setHalfMove(halfMove+1);  // FixMe: can recalculate the half move
        } catch (CloneNotSupportedException oEx) {
            traceException(oEx, true);
        }

        m_gameView.applyMoveToGameStatus(m_gameView.gameStatus());
        m_gameView.gameManager().setTurn(m_gameView.gameStatus().getPlayerToMove());

        m_oCurrentMove.clear();
        m_engine.setStatus(m_gameView.gameStatus(), Engine.EngineCommand.DoMove.value());
        // This count is the number of legal moves for the side now to move; zero means a pass
        // unless the game has ended.
        numMoves = m_engine.computeMoveList(m_lMoveList);

        drawPosition();

        boolean endedGame = checkIfGameEnded(numMoves);

        if (endedGame)
            return numMoves;

        // There only can be a pass move if the game doesn't ended
        if (numMoves==0)
        {
            m_bPassMove = true;

            try {
                passMove();

                drawPosition();

                 m_handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        m_bPassMove = false;
                    }
                }, 2000);
            } catch(Exception ex) {
                m_bPassMove = false;
            }

            applyMove();
        }

        return numMoves;
    }

    public void exits() {}

    public void startPlay() {}

    public abstract void passMove();

    /**
     * Rebuilds the game from the root: replays moveList the way applyMove does but without
     * drawing, then adds variations below the final position. On a failed copy it stops there,
     * leaving a partly replayed game.
     */
    public void applyMoveList(List<Move> moveList, List<Move> variations)
    {
        m_boardHistory.clear();
        m_gameTree.gotoRoot();
        m_gameView.gameStatus().reset();
        m_engine.setStatus(m_gameView.gameStatus(), Engine.EngineCommand.Init.value());

        int tot = 0;

        if (moveList != null)
            for (Move moveToDo : moveList)
            {
                ++tot;

                try {
                    Move move = (Move) moveToDo.clone();
                    m_boardHistory.add((GameBoard)m_gameView.gameStatus().clone());

                    m_gameTree.gotoChild(move, true);
                    m_oCurrentMove = (Move)move.clone();
                } catch (CloneNotSupportedException oEx) {
                    traceException(oEx, true);
                    return;
                }

                // do the move

                m_gameView.applyMoveToGameStatus(m_gameView.gameStatus());

                m_gameView.gameManager().setTurn(m_gameView.gameStatus().getPlayerToMove());

                m_oCurrentMove.clear();

                m_engine.setStatus(m_gameView.gameStatus(), Engine.EngineCommand.DoMove.value());
            }

        // The position is remembered so that entering variations adds tree nodes without moving
        // the current position.
        GameTree.Node currentNode = m_gameTree.current();

        if (variations != null)
            for (Move moveToDo : variations)
            {
                try {
                    Move move = (Move) moveToDo.clone();
                    m_gameTree.gotoChild(move, true);
                } catch (CloneNotSupportedException oEx) {
                    traceException(oEx, true);
                    return;
                }
            }

        m_gameTree.setCurrent(currentNode);

        m_notationGame = m_gameTree.notationGame(m_notationGame,
                m_gameView.gameStatus());
        // The number of replayed main-line moves becomes the half-move count.
        m_notationGame.setHalfMove(tot);

        int numMoves =  m_engine.computeMoveList(m_lMoveList);

        checkIfGameEnded(numMoves);

        drawPosition();
    }

    public abstract void setPause(boolean val);

    /**
     * Asks the engine for a result and returns true only when the game is over.
     */
    public boolean checkIfGameEnded(int nextMoves)
    {
        int endedGame = m_engine.checkWinDrawLose(nextMoves != 0);

        // Only the low byte selects the result; the full value goes to applyInfoAfterMove and the
        // winner dialog.
        Engine.EngineResult result = Engine.EngineResult.values()[endedGame & 0xff];

        applyInfoAfterMove(endedGame);

        if (Engine.EngineResult.None != result)
        {
            byte winner = m_gameView.gameStatus().getPlayerToMove();

            m_bEndedGame = false;

            switch (result)
            {
                case WinScore:
                    winner = m_gameView.gameStatus().getPlayerToMove();
                    m_bEndedGame = true;
                    break;

                case Repetition:
                    // A repetition is won by the opponent of the side to move; with player 0 to
                    // move, the winner is 1.
                    winner = (byte) (1 - m_gameView.gameStatus().getPlayerToMove());
                    m_bEndedGame = true;
                    break;

                case Draw:
                    // -1 stands for no winner, here and in the turn passed to the game manager
                    // below.
                    winner =  (byte)-1;
                    m_bEndedGame = true;
                    break;

                default:
                    m_bEndedGame = false;
                    break;
            }

            if (m_bEndedGame)
            {
                m_gameView.setWinner(winner);

                m_gameView.endedGame(winner);

                drawPosition();

                // A turn of -1 leaves neither side to move.
                m_gameView.gameManager().setTurn((byte)-1);

                m_gameView.winnerDialog(winner, endedGame);

                return true;
            }
        } else {
            m_gameView.setWinner((byte)-1);
        }

        return false;
    }

    public void acceptedDraw() {}

    public void resign() {}

    public void applyInfoAfterMove(int endedGame) {}

	public int nextMove()
    {
        return nextMove(-1);
    }

    /**
     * Steps back one position, restoring the previous board while keeping the tree nodes; returns
     * the legal move count there.
     */
    public int backMove()
    {
        if (m_gameView == null) return 0;

        int numMoves = 0;

        // can do a pass move

        while (numMoves == 0 && m_boardHistory.size() > 0)
        {
            m_bEndedGame = false;

            GameBoard oPrevBoardStatus = m_boardHistory.removeLast();

            if (oPrevBoardStatus != null)
            {
                m_gameTree.gotoParent();
                m_gameView.setGameStatus(oPrevBoardStatus);
                m_gameView.getCurrentMove().clear();
                m_analyzeMove = null;
                m_engine.setStatus(m_gameView.gameStatus(), Engine.EngineCommand.UndoMove.value());

                numMoves = m_engine.computeMoveList(m_lMoveList);
                m_notationGame.decHalfMove();
                checkIfGameEnded(numMoves);
            }
        }

        m_gameView.gameManager().setTurn(m_gameView.gameStatus().getPlayerToMove());
        drawPosition();

        return numMoves;
    }

    public String notation()
    {
        return m_gameTree.notation(m_gameView.gameStatus());
    }

    public String dots()
    {
        return s_dots;
    }

    public Vector<Move> currentLine()
    {
        return m_gameTree.movesToCurrent();
    }

    /**
     * A null notation only resets the board. In either case the history is cleared, so back steps
     * cannot go before the loaded position.
     */
    public boolean setFromNotation(String notation)
    {
        gameView().gameStatus().reset();

        if (notation != null)
            m_gameTree.setFromNotation((AppActivity)m_gameView.getContext(),
                    notation, m_gameView.gameStatus());

        m_boardHistory.clear();

        buildNotationGame();

        initEngine();

        return true;
    }

    public void setGameView(GameGUI gameView)
    {
        m_gameView = gameView;
        // Each call creates a new tree, discarding any previous one.
        m_gameTree = m_gameView.createGameTree();
    }

    public NotationGame buildNotationGame()
    {
        m_notationGame = m_gameTree.notationGame(m_notationGame, m_gameView.gameStatus());
        return m_notationGame;
    }

    public void initEngine()
    {
        m_engine.setStatus(gameView().gameStatus(), Engine.EngineCommand.Init.value());
        m_engine.computeMoveList(m_lMoveList);
    }

    public boolean analyse(final boolean analyse)
    {
        return false;
    }

    public boolean isEndedGame() { return m_bEndedGame; }

    public boolean isAnalysing() { return m_analysing; }

    public abstract boolean isHumanTurn();

    /**
     * Unlike backMove, this also removes moves from the tree and the notation, and it returns 1
     * whatever happens.
     */
    public int undoMove()
    {
        if (m_gameView == null) return 0;

        GameBoard oPrevBoardStatus;
        int numMoves = 0;

        // can do a pass move

        while (numMoves == 0 && m_boardHistory.size() > 0)
        {
            m_bEndedGame = false;

            oPrevBoardStatus = m_boardHistory.removeLast();

            if (oPrevBoardStatus != null)
            {
                m_gameTree.undoMove();

                // A move made with player 0 to move began its notation entry, so the whole entry
                // is dropped; otherwise only its second ply is cleared.
                if (oPrevBoardStatus.getPlayerToMove() == 0)
                {
                    m_notationGame.moves().remove(m_notationGame.moves().size() - 1);
                } else {
                    m_notationGame.lastMove().setPly(1, null);
                }

                m_notationGame.decHalfMove();

                m_gameView.setGameStatus(oPrevBoardStatus);
                m_gameView.getCurrentMove().clear();

                m_engine.setStatus(m_gameView.gameStatus(), Engine.EngineCommand.UndoMove.value());

                numMoves = m_engine.computeMoveList(m_lMoveList);
                m_analyzeMove = null;
                drawPosition();
                // The pause lets each position drawn while undoing several steps be seen.
                ThreadUtils.trySleep(100);
            }
        }

        m_gameView.gameManager().setTurn(m_gameView.gameStatus().getPlayerToMove());
        drawPosition();

        return 1;
    }

    public static final String s_dots = "...";

    public GameGUI gameView() {
        return m_gameView;
    }

    public ArrayList<Move> getMoveList()
    {
        return m_lMoveList;
    }

    public Move getCurrentMove()
    {
        return m_oCurrentMove;
    }

    public void setCurrentMove(Move val)
    {
        m_oCurrentMove = val;
    }

    public void setEndedGame(boolean val) { m_bEndedGame = val; }

    public void drawPosition()
    {
        m_gameView.drawPosition();
    }

    /**
     * Two human players always agree to a draw; otherwise the decision lies with the engine for
     * the first CPU player found, and with no CPU player it is refused.
     */
    public boolean offerDraw()
    {
        if (m_players[0].kind == Player.PlayerKind.Human &&
                m_players[1].kind == Player.PlayerKind.Human)
            return true;

        for (int p = 0; p < 2; ++p)
            if (m_players[p].kind == Player.PlayerKind.CPU)
                return m_engine.isDrawAcceptable(p);

        return false;
    }

    /**
     * The index must be 0 or 1; the -1 used for no winner would throw.
     */
    public Player player(byte playerToMove)
    {
        return m_players[playerToMove];
    }

    public Player player(int playerToMove) { return player((byte)playerToMove); }

    public GameMode getGameMode() { return m_eGameMode; }

    public boolean isPassMove() { return m_bPassMove; }

    public void gotoMove(int mainLineMove)
    {
        gotoMove(mainLineMove, -1);
    }

    /**
     * Steps back or forward until the half-move count equals mainLineMove, then plays one more
     * move, choosing child moveVar or the main child for -1; from half-move 6 with target 3, three
     * back steps come first, then the move after it.
     */
    public void gotoMove(int mainLineMove, int moveVar)
    {
        while (m_notationGame.halfMove() > mainLineMove)
            backMove();

        while (m_notationGame.halfMove() < mainLineMove)
            nextMove();

        if (m_notationGame.halfMove() == mainLineMove)
        {
            nextMove(moveVar);
        }
    }

    /**
     * A negative moveVar follows the main child, otherwise the child at that index; with no child,
     * the legal moves and result are still recomputed.
     */
    public int nextMove(int moveVar)
    {
        if (m_gameView == null) return 0;

        int numMoves = 0;

        try
        {
            if (m_gameTree.hasChild())
            {
                if (moveVar < 0)
                {
                    m_oCurrentMove = (Move) m_gameTree.gotoChild().move().clone();
                } else {
                    m_oCurrentMove = (Move) m_gameTree.gotoChild(moveVar, true).move().clone();
                }

                m_boardHistory.add((GameBoard) m_gameView.gameStatus().clone());
                m_gameView.applyMoveToGameStatus(m_gameView.gameStatus());
                m_notationGame.incHalfMove();
                m_oCurrentMove.clear();
                m_analyzeMove = null;
                m_engine.setStatus(m_gameView.gameStatus(), Engine.EngineCommand.DoMove.value());
            }

            numMoves = m_engine.computeMoveList(m_lMoveList);
            checkIfGameEnded(numMoves);
        } catch (CloneNotSupportedException e) {
            traceException(e, false);
        }

        // The notation is rebuilt only when a variation was chosen, and the half-move count is
        // kept because rebuilding does not keep it.
        if (moveVar >= 0)
        {
            int halfMove = m_notationGame.halfMove();
            m_notationGame = m_gameTree.notationGame(m_notationGame,
                    m_gameView.gameStatus());
            m_notationGame.setHalfMove(halfMove); // FixMe: can recalculate the half move
        }

        m_gameView.gameManager().setTurn(m_gameView.gameStatus().getPlayerToMove());

        drawPosition();

        return numMoves;
    }

    /**
     * Reports through the view's context, preferring an ErrorHandler over an AppActivity; without
     * a view or a matching context, nothing is reported.
     */
    public void traceException(Throwable oEx, boolean bTerminate)
    {
        if (m_gameView != null
                && m_gameView.getContext() != null
                && m_gameView.getContext() instanceof ErrorHandler)
        {
            ((ErrorHandler)m_gameView.getContext()).traceException(oEx,false);
        }  else if (m_gameView != null
                && m_gameView.getContext() != null
                && m_gameView.getContext() instanceof AppActivity) {
            ((AppActivity) m_gameView.getContext()).traceException(oEx, false);
        }
    }
}
