package app.game2;

import app.games.base.activities.AppActivity;
import java.util.ArrayList;
import java.util.Vector;

/* A GameTree Node keeps a pointer to the move which generated it */
public abstract class GameTree
{
	/**
	 * Tree is stored as first-child / next-sibling links. m_root holds a null move and is never a
	 * real move, so every walk that prints or replays moves starts from its child. m_current is
	 * the cursor that the goto methods move.
	 */
	public Node m_root;
	public Node m_current;
	
	
	/**
	 * The children of one parent form a singly linked sibling chain that starts at the parent's
	 * m_child. Every node of a chain points m_firstSibling at that head, so a search started from
	 * any member covers the whole chain. At most one node per chain is meant to carry
	 * m_currentLine, marking the selected variation.
	 */
	public class Node
	{
		public Move m_move;
				
		public Node m_parent;
		public Node m_child;
		public Node m_sibling;
		public Node m_firstSibling;
		
		public boolean m_currentLine;
		
		public Node(Move move)
		{
			m_parent = m_child = m_sibling = null;
			m_currentLine = false;
			// A fresh node heads its own chain until addSiblingRecursion links it behind an
			// existing one.
			m_firstSibling = this;
			m_move = move;
		}
		
		/* Adds a move to be a child of current node. If it already existed, reuse it, otherwise add a new one. */
		/* If asked to define the line as current, guarantee that only the new child will have currentLine flag to true */
		public Node addChild(Move move, boolean currentLine)
		{
			// First child: it becomes the chain head, and with no other siblings the flag can be
			// copied as given.
			if (m_child == null)
			{
				m_child = new Node(move);
				m_child.m_parent = this;
				m_child.m_currentLine = currentLine;
				return m_child;
			}
			
			// Move to siblings of child to search/add move. If it already existed, siblings method will return it
			Node retval = m_child.addSibling(move);
			
			// It asked for the new branch to be marked as the selected line, explicitly clear the other ones
			if (currentLine)
			{
				// Clear current line of all children
				Node child = m_child;
				// Every sibling is cleared, retval included, before retval alone is set, so
				// exactly one node of the chain ends up marked. An existing move is reused by
				// equals() match and keeps its subtree; with currentLine false the old flags stay
				// untouched.
				while (child != null)
				{
					child.m_currentLine = false;
					child = child.m_sibling;
				}
				
				retval.m_currentLine = true;
			}
			
			return retval;
		}
		
		/* Adds a move to be a sibling of current node. If it already existed, reuse it, otherwise add a new one. */
		public Node addSibling(Move move)
		{
			// Always move to first sibling and do recursion from there
			return m_firstSibling.addSiblingRecursion(move);
		}
		
		/**
		 * Linear walk in chain order; recursion depth grows with the number of siblings. Matching
		 * uses m_move.equals, so this node's move must be non-null.
		 */
		public Node addSiblingRecursion(Move move)
		{
			// If the move already existed, there is no need to add a new Node here
			if (m_move.equals(move))
				return this;
			
			// The move didn't exist in current node so check if it exists into sibling
			if (m_sibling != null)
				return m_sibling.addSiblingRecursion(move);
			
			// If it reached here it means there was no sibling, so create a new one and keep a reference
			m_sibling = new Node(move);
			// The new sibling shares the parent and the chain head. Without the head link, a later
			// addSibling called on it would start from itself, miss the earlier siblings and could
			// add duplicates.
			m_sibling.m_parent = m_parent;
			m_sibling.m_firstSibling = m_firstSibling;
			return m_sibling;
		}
		
		public Node child() { return m_child; }
		
		/**
		 * Dropping m_child discards the whole subtree below. m_firstSibling and m_currentLine are
		 * left as they were.
		 */
		public void clear()
		{
			m_parent = null;
			m_child = null;
			m_sibling = null;
			m_move = null;
		}
		
		public void clearChild() { m_child = null; }
		
		public boolean currentLine() { return m_currentLine; }
		
		/* Returns selected child or if none is selected, first child. Otherwise return null */
		public Node gotoChild()
		{
			// Returns the marked child, else the first child; null only when there are no
			// children.
			Node retval = child();
			
			while (retval != null)
			{
				if (retval.currentLine())
					return retval;
				
				retval = retval.sibling();
			}
			
			// If it got here, there is no line which is the current chosen one. Select first child
			return child();
		}
		
		public Move move() { return m_move; }
		
		public Node sibling() { return m_sibling; }
				
		/* Returns Node at specified child index, but if markLine is true, it will also update current line, ensuring only selected will
		 * have m_currentLine flag. If the index can't be found, it will return null. */
		public Node gotoChild(int index, boolean markLine)
		{
			// The loop keeps going after the match so that with markLine every other child is
			// cleared. Example: 3 children, index 1 returns the second and leaves flags false,
			// true, false. An index below 0 or past the last child returns null, and with markLine
			// leaves no child marked.
			Node current = m_child;
			Node retval = null;
			
			if (current == null)
				return null;
			
			int i = 0;
			while (current != null)
			{
				if (markLine)
					current.m_currentLine = (i == index);
				
				if (i == index)
					retval = current;
				
				current = current.sibling();
				i++;
			}
			
			return retval;
		}
	}

	public GameTree()
	{
		m_root = new Node(null);
		m_current = m_root;
	}

	/**
	 * Each sibling is nested inside the previous one's parentheses: siblings A, B, C give "A  ( B
	 * ( C ... ) ... ) " followed by A's continuation. The main line follows child(), the first
	 * child, not the marked one.
	 */
	private String buildNotation(Node node, GameBoard gameBoard, int level)
	{
		String notation = "";
		
		while (node != null)
		{
			notation = notation.concat(node.move().toNotation(gameBoard)).concat(" ");
			
			if (node.sibling() != null)
				notation = notation.concat(" ( ").concat(buildNotation(node.sibling(), gameBoard, level + 1)).concat(" ) ");
			
			node = node.child();
			level++;
		}
		
		return notation;
	}


	/**
	 * Replays the marked line on a reset clone, so the caller's board is not moved.
	 */
	private void buildNotationGame(NotationGame game, Node node, GameBoard currentBoard, int level)
	{
		GameBoard copy = null;
		try
		{
			copy = (GameBoard) currentBoard.clone();
			copy.reset();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}

		while (node != null)
		{
			// One pass per ply: every sibling becomes an alternative on the board before this ply,
			// then the marked one is applied to the copy and followed to its children.
			ArrayList<String> alternatives = new ArrayList<>();

			Node current = node;
			String selected = null;
			while (node != null)
			{
				alternatives.add(node.move().toNotation(copy));

				// If this is the chosen line, mark it for later
				if (node.currentLine())
				{
					selected = alternatives.get(alternatives.size() - 1);

					// Also continue game moves using this one
					current = node;
				}

				node = node.sibling();
			}

			// With no marked sibling the first move is shown, and since current still points at
			// the first node, it is applied and its children are followed. alternatives is never
			// empty here because node was non-null on entry.
			if (selected == null)
				selected = alternatives.get(0);
			copy.applyMove(current.move());

			// On even levels add a new entry into moves
			if (level % 2 == 0)
			{
				// Two plies per entry: even levels open a new NotationMove with "..." as the
				// second ply, and odd levels fill ply 1 of that entry. Example: levels 0 and 1 go
				// to entry 1, and level 2 opens entry 2.
				game.moves().add(new NotationMove(selected, "..."));
			}
			else
			{
				game.lastMove().setPly(1, selected);
			}

			// Alternatives are stored only when there is a real choice, under ply index 0 or 1
			// matching the level.
			if (alternatives.size() > 1)
			{
				game.lastMove().setAlternatives(level % 2, alternatives);
			}

			node = current.child();
			level++;
		}
	}

	public void clear()
	{
		// The cursor returns to the root and the root drops its child link, which discards every
		// move in the tree.
		m_current = m_root;
		m_current.clear();
	}
	
	public Node current() { return m_current; }
	
	/* Attempts to go to the child at specified index. If markLine is true, makes the line to it as current */
	public Node gotoChild(int i, boolean markLine) { m_current = m_current.gotoChild(i, markLine); return m_current; }
	
	public Node gotoParent()
	{
		// At the root the cursor stays where it is.
		if (m_current.m_parent != null)
			m_current = m_current.m_parent;
		
		return m_current;
	}
	
	public void gotoRoot() { m_current = m_root; }
	
	/* Add a move to be a sibling of current node and jump to that node */
	public Node gotoSibling(Move move)
	{
		// The current-line flag is not set here, so gotoChild() from the parent still returns the
		// marked child, or the first child if none is marked.
		m_current = m_current.addSibling(move);
		return m_current;
	}
	
	public boolean hasChild() { return (m_current.child() != null); }
	
	/* Create a sequence of moves from root node up to current node */
	public Vector<Move> movesToCurrent()
	{
		// Follows the marked line from the root, taking the first child where none is marked, and
		// stops after adding m_current. If m_current is not on that line, the whole line down to
		// its last node is returned.
		Vector<Move> moves = new Vector<Move>();

		// If current node is the root, then there are no moves in here
		if (m_current == m_root)
			return moves;
		
		// Else start from child, since root does not contain a valid move
		Node node = m_root.child();
		
		while (node != null)
		{
			// Look for correct line on all of children
			Node child = node;

			while (child != null)
			{
				// Jump to this one and quit searching for others
				if (child.currentLine())
				{
					node = child;
					break;
				}

				child = child.sibling();
			}

			moves.add(node.move());

			// If current node in analysis is the current one, return
			if (node == m_current)
				return moves;

			node = node.child();
		}
		
		return moves;
	}
	
	/* Create a String containing all notation from root up to last leaf */
	public String notation(GameBoard currentBoard)
	{
		// An empty tree gives null rather than an empty string.
		if (m_root.child() == null)
			return null;
		
		Node backup = m_current;
		String notation = buildNotation(m_root.child(), currentBoard, 0);
		m_current = backup;
		
		return notation;
	}

	/* Create and populate a NotationGame class */
	public NotationGame notationGame(NotationGame game, GameBoard cb)
	{
		// A passed-in game is cleared and refilled rather than replaced; an empty tree returns it
		// with no moves.
		if (game == null)
			game = new NotationGame();
		else
			game.clear();
		
		if (m_root.child() == null)
			return game;
		
		buildNotationGame(game, m_root.child(), cb, 0);

		return game;
	}
	
	public void setCurrent(Node node) { m_current = node; }
	
	public abstract void setFromNotation(AppActivity activity, String notation, GameBoard board);
	
	/**
	 * Removes the parent's whole child chain, not only the current node, so every variation at
	 * that ply is lost. From the root it empties the tree.
	 */
	public void undoMove() { gotoParent().clearChild(); }
	
	/* Add a move as child of current node (reusing it if it exists) and jump to it. If currentLine is true, makes it the current line */
	public Node gotoChild(Move move, boolean currentLine) { m_current = m_current.addChild(move, currentLine); return m_current; }
	
	/* Jump to the child on the current line, or to the first child if none is marked */
	public Node gotoChild() { m_current = m_current.gotoChild(); return m_current; }
}
