/*
 * Draws and animates a column-drop board game on a transparent SurfaceView, and turns touches into
 * moves. prepareOfflineDraws builds the cached piece bitmaps and a board bitmap with a transparent
 * hole per cell. It sizes them from m_caseSize and m_BoardRect, so setBoardSizeFromViewSize must
 * run first. drawPositionToCanvas paints the pieces beneath that board bitmap so they show through
 * its holes. drawMove replays the latest move as a fall and a bounce, drawing each frame through
 * drawPartialMove, while onTouch highlights a column and on release applies the legal move there
 * through the game controller.
 */
package app.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import dorvebex.games.turnBasedGames.fourInLine.R;

import android.graphics.Point;
import app.games.base.GameActivity;
import app.games.base.Preferences;
import app.games.base.activities.AppActivity;
import app.games.base.activities.BoardActivity;
import app.game2.GameBoard;
import app.game2.GameController;
import app.game2.GameTree;
import app.game2.GameView;
import app.game2.Move;
import common.graphics.ColorUtils;

import java.util.ArrayList;
import java.util.Arrays;

import static android.os.SystemClock.uptimeMillis;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

public class BoardView extends GameView {

	/**
	 * Board overlay with a transparent hole per cell. It may be built at 1/2 or 1/4 of
	 * m_BoardRect's size when memory runs short, so the code that draws it scales it to
	 * m_BoardRect. It is null if even the smallest size fails.
	 */
	public Bitmap m_BoardBmp;
	/**
	 * Side of one cell in pixels, set by setBoardSizeFromViewSize from the view's shorter side
	 * divided by the column count.
	 */
	public float m_caseSize;
	/**
	 * Piece bitmaps indexed by player (0 or 1), each one cell square, rebuilt by
	 * prepareOfflineDraws.
	 */
	public Bitmap[] m_vManBmp = new Bitmap[2];   // this is a cache!
	
	/**
	 * Column currently highlighted under the finger, or -1 for none.
	 */
	public int m_nSelectedCol=-1;
	public boolean m_bToDraw=true;

	/**
	 * Built with no controller or board and, unlike the other constructor, without a sound
	 * manager; the context must be a GameActivity.
	 */
	public BoardView(Context context) {
		super(context, (GameActivity)context, null, null);

		allowSurfaceViewToBeTransparent();

		initAfterConstructor(null);
	}
	public BoardView(Context context, GameActivity gameActivity,
			GameController gameController, GameBoard board, Bundle extras) {
		super(context, gameActivity, gameController, board);
		
		allowSurfaceViewToBeTransparent();
		
		initSoundManager(context, Sound.values());

		initAfterConstructor(extras);
	}

	public void allowSurfaceViewToBeTransparent() {
    	// make the surface view transparent
    	setZOrderOnTop(true);    
    	getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    @Override
    public GameTree createGameTree() {
    	return new NotationPlayer();
	}
    
	/**
	 * Both dimensions are read from the current game state on each call rather than cached.
	 */
	public byte NCols() { return ((GameState)gameStatus()).m_nNCols; }
	public byte NRows() { return ((GameState)gameStatus()).m_nNRows; }

	
	@Override
	public void applyMoveToGameStatus(GameBoard status) {
		// Drops the piece into the lowest empty cell (-1) of the chosen column, row 0 being the
		// bottom, and records that row in the move, then passes the turn. A full column, or one off
		// the board, takes no piece and keeps the turn.
		GameState gs=(GameState) status;
		
		if(getCurrentMove().m_c>=0 && getCurrentMove().m_c<gs.m_nNCols)
			for(byte r=0; r<gs.m_nNRows; r++)
				if(gs.GetPiece(r, getCurrentMove().m_c)==-1) {
					gs.SetPiece(r, getCurrentMove().m_c, gs.getPlayerToMove());
					getCurrentMove().m_r=r;
					status.setPlayerToMove((byte) (1-gameStatus().getPlayerToMove()));
					break;
				}
	}

    @Override
	public void drawMove(GameBoard status) {
    	// Runs on the calling thread and blocks it: each phase busy-loops on uptimeMillis, drawing
    	// one frame per pass, so the call lasts for the fall plus the bounce. Any failure, such as
    	// running out of memory for the snapshot bitmap, is logged and the animation is dropped.
    	try {
			if(getCurrentMove()==null || getCurrentMove().getCol()<0)
				return;
			
			long ANIMATION_TIME=400;   // msec
			// Integer division: with 6 rows this is 400/7 = 57 ms per cell.
			long CHUNCK_TIME=ANIMATION_TIME/(NRows()+1);   // msec (time to fall by one cell)

			Bitmap tmpCanvasBmp=Bitmap.createBitmap(m_nViewWidth, m_nViewHeight, Bitmap.Config.ARGB_8888);
			Canvas tmpCanvas=new Canvas(tmpCanvasBmp);
			// The board overlay is held aside while the current position is drawn into the
			// snapshot, then restored, so that drawPartialMove can lay it over the falling piece
			// instead of under it.
			Bitmap prevBoard=m_BoardBmp;
			m_BoardBmp=null;
			copyGUIPosition2Canvas(tmpCanvas, status);   // brutta copia!!
			m_BoardBmp=prevBoard;

			Bitmap imgMan=m_vManBmp[status.getPlayerToMove()];
	
	        long ticMove0=uptimeMillis();
			final byte c=getCurrentMove().getCol();
			final byte r=getCurrentMove().getRow();
			// Time to travel from half a cell above the board to the target row: for row 0 of 6
			// rows, 5.5 cells × 57 ms = 313 ms.
			long fallTime=(long) (((NRows()-1-r)*m_caseSize+m_caseSize/2)*CHUNCK_TIME/m_caseSize);
	
			long ticMove=ticMove0;
			while(ticMove<ticMove0+fallTime) {        			
				float fract=(ticMove-ticMove0)/(float)fallTime;
				// y moves linearly from -m_caseSize/2, above the board top, to the target row's
				// top edge as fract goes from 0 to 1.
				drawPartialMove(tmpCanvasBmp, imgMan, c, (NRows()-1-r)*m_caseSize*fract+(1-fract)*(-m_caseSize/2) );
				ticMove=uptimeMillis();
			}
			// The loop can exit before fract reaches 1, so a last frame sets the piece exactly at
			// rest.
			drawPartialMove(tmpCanvasBmp, imgMan, c, (NRows()-1-r)*m_caseSize);
			
			playSound(Sound.CLOP, 1.0f);
			vibrate(50);
			
			// bounce the man to the bottom of the board, while it will take a time ~proportional to the distance to fall:
			// it will avoid too much quick bounce if it falls from top while it will be noticeable in any case if it falls from high
			float fractionOfH=0.5f+.05f*(NRows()-1-r);
			// A drop of 5 cells gives fractionOfH = 0.75 cell; drops of 10 or more cells reach the
			// 1-cell cap.
			fractionOfH = Math.min(fractionOfH, 1);
			// With 57 ms per cell and fractionOfH = 0.75: 42.75 + 114 = 156 ms.
			long bounceTimeSpan=(long) ((CHUNCK_TIME*fractionOfH)+(CHUNCK_TIME*2));
			long ticBounce0=uptimeMillis(),
				 ticBounce=ticBounce0;
			while(ticBounce<=ticBounce0+bounceTimeSpan) {
				float fract=(ticBounce-ticBounce0)/(float)bounceTimeSpan,
					  mix=(float)sin(fract*Math.PI);
				drawPartialMove(tmpCanvasBmp, imgMan, c, (NRows()-1-r)*m_caseSize*(1f-mix) + (NRows()-1-r-fractionOfH)*m_caseSize*mix);
				ticBounce=uptimeMillis();
			}
			drawPartialMove(tmpCanvasBmp, imgMan, c, (NRows()-1-r)*m_caseSize);
			
			playSound(Sound.CLOP, 0.3f);
			vibrate(20);
    	} catch(Throwable e) {
    		((AppActivity)getContext()).traceException(e, false);
    		
    		Log.w(BoardView.class.getSimpleName(), Arrays.toString(e.getStackTrace()));
    		System.gc();	// try to free memory...
    	}
    }

	/**
	 * Draws one animation frame straight to the surface: first the pre-rendered background, then
	 * the piece at column tickPos and board-relative y, then the board overlay on top. The piece
	 * therefore appears behind the board, visible only through its holes. If the surface canvas
	 * can't be locked, nothing is drawn.
	 */
	private void drawPartialMove(Bitmap canvas, Bitmap imgMan, float tickPos, float y) {
		Canvas tmpCanvas=null;
		
		try {
			tmpCanvas=m_oSurfaceHolder.lockCanvas();		
			if(tmpCanvas!=null) {
				tmpCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				tmpCanvas.drawBitmap(canvas, 0,0, null);
				tmpCanvas.drawBitmap(imgMan, m_BoardRect.left+tickPos*m_BoardRect.width()/NCols(), m_BoardRect.top+y, null);
				// An overlay built at reduced resolution is stretched to m_BoardRect; a full-size
				// one is copied directly.
				if(m_BoardBmp!=null)
					if(m_BoardBmp.getWidth()!=m_BoardRect.width())
						tmpCanvas.drawBitmap(m_BoardBmp, new Rect(0, 0, m_BoardBmp.getWidth(), m_BoardBmp.getHeight()), m_BoardRect, null);
					else
						tmpCanvas.drawBitmap(m_BoardBmp, m_BoardRect.left, m_BoardRect.top, null);				
			}
	       } finally {
	           if (tmpCanvas != null) {
	        	   m_oSurfaceHolder.unlockCanvasAndPost(tmpCanvas);
	           }
	       }  			
	}

	/**
	 * Sound effects handed to the sound manager; each constant carries its raw resource id, which
	 * getResID returns.
	 */
	public static enum Sound implements GameView.SoundResource {
		CLOP(R.raw.clop),
		;

		public int resId;
		Sound(int id) { resId=id; }

		@Override
		public int getResID() { return resId; }
    }

	public Point[] m_WinnerCoords=null;
	
    /**
     * Maps a screen point to a (column, row) cell with integer arithmetic and clamps both to the
     * board, so a touch outside it snaps to the nearest edge cell and the result is never null.
     * Example: with 7 columns, board left 0 and width 700, x=350 gives 7*350/700 = 3. Row 0 here
     * is the top row, the reverse of the game state's bottom-up rows.
     */
    public Point GetBoardCoords(Point scrTouchCoords) {
		int c_max = NCols()-1;
		int col = max(0, min(c_max, NCols()*(scrTouchCoords.x-m_BoardRect.left)/m_BoardRect.width()));
		int r_max = NRows()-1;
		int row = max(0, min(r_max, NRows()*(scrTouchCoords.y-m_BoardRect.top)/m_BoardRect.height()));
		
		return new Point(col,row);
	}

	@Override
	public void drawPositionToCanvas(Canvas canvas, GameBoard status) {
		Paint p=new Paint();		
		// Cleared to transparent first, because the surface is transparent and the previous frame
		// would otherwise remain.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		GameState gs=(GameState) status;
		
		int imgXOffset=m_BoardRect.left;
        int imgYOffset=m_BoardRect.top;
        
		Bitmap[] imgMan=new Bitmap[2];
		imgMan[0]=m_vManBmp[0];
		imgMan[1]=m_vManBmp[1];
        
        for(int c=0; c<NCols(); c++) {
        	float x = ((m_BoardRect.width())*c)/NCols()+imgXOffset;
        	
        	for(int r=0; r<NRows(); r++) {
             // Cells are stored column-fastest at index c + r*NCols(). A value of 0 or 1 is the
             // owning player, and a negative value means empty. Row 0 is drawn at the bottom.
             if(gs.getBoard()[c+r*NCols()]>=0) {
            	 canvas.drawBitmap(imgMan[gs.getBoard()[c+r*NCols()]], x,
            			 m_caseSize*(NRows()-1-r)+imgYOffset, p);
             }	
        	}
        }
        
        // Drawn after the pieces so they show only through the overlay's holes; the source rect
        // scales a reduced-resolution overlay up to m_BoardRect.
        if(m_BoardBmp!=null) {
            Rect src=new Rect(0,0,m_BoardBmp.getWidth(),m_BoardBmp.getHeight()); 
        	canvas.drawBitmap(m_BoardBmp, src, m_BoardRect, null);
        }
        
        // draw selected Col
		if(m_nSelectedCol>=0) {
			p.reset();
			p.setARGB(96, 255, 0, 0);
			p.setStyle(Paint.Style.FILL);
			// SRC_ATOP paints the red tint only where something is already drawn, so it colours
			// the board and the pieces in the column but not empty holes or the background.
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
			p.setAntiAlias(true);
			
			{
				canvas.drawRect(m_caseSize*m_nSelectedCol +imgXOffset, 0,
								m_caseSize*(m_nSelectedCol+1) +imgXOffset, m_ExtBoardRect.height(), p);
			}
			// The moving player's piece is previewed in the top strip above the selected column,
			// in the row that setBoardSizeFromViewSize reserves above m_BoardRect.
			canvas.drawBitmap(m_vManBmp[gs.getPlayerToMove()], m_caseSize*m_nSelectedCol +imgXOffset, 0, null);
		}

		m_WinnerCoords=null;
	}

	@Override
	public Preferences getPrefs() {
		return RulesSettings.instance(getContext());
	}
	
	@Override
	public CellMove getCurrentMove() {
		if(super.getCurrentMove()==null)
			setCurrentMove(new CellMove());
		return (CellMove) super.getCurrentMove();
	}
	
	@Override
	public void winnerDialog(int iWinner, int history) {
		super.winnerDialogGeneral(iWinner, null);
	}
	
    @Override
	public void prepareOfflineDraws() {
		
		// grafica (bitmap 'dedicati' solo al gioco...)
		Paint p=new Paint();		
		p.setAlpha(0);   // alpha=0 means full transparent...
		// With DST_IN, the destination's alpha is multiplied by this paint's alpha of 0, so a
		// circle drawn with it erases that area to full transparency; this is how the board's
		// holes are made.
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		p.setAntiAlias(true);
		
		// prepara i bitmap (grezzi, senza scritte)
		tryRecycle(m_BoardBmp);
		tryRecycle(m_vManBmp[1]); tryRecycle(m_vManBmp[0]);
		
		m_BoardBmp=null;
		m_vManBmp[1]=null;  m_vManBmp[0]=null;
		System.gc();
		
		float thickness=Math.max(1, m_caseSize/32);
		float thicknessEx=Math.max(2, m_caseSize/6);
		Paint paint=new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		
		int[] cols=RulesSettings.boardColors((AppActivity) getContext());   // defined per rules...
		for(int playerToMove=0; playerToMove<2; playerToMove++) {
			int col=cols[2+playerToMove],
				col1=ColorUtils.changeLum(col, 1.4f),
				col2=ColorUtils.changeLum(col, 0.6f);

			paint.setColor(col);
			
			// Each piece is four concentric discs: a light-to-dark rim, a flat ring thickness
			// wide, a reversed dark-to-light ring starting thicknessEx in, and a flat core.
			m_vManBmp[playerToMove]=Bitmap.createBitmap((int) (m_caseSize), (int) (m_caseSize), Bitmap.Config.ARGB_8888);
			Canvas canvas=new Canvas(m_vManBmp[playerToMove]);
			paint.setShader(new LinearGradient(0,0,m_caseSize,m_caseSize, col1,col2,Shader.TileMode.CLAMP));
			canvas.drawCircle(m_caseSize/2, m_caseSize/2, m_caseSize/2, paint);
			paint.setShader(null);
			canvas.drawCircle(m_caseSize/2, m_caseSize/2, m_caseSize/2-thickness, paint);
			paint.setShader(new LinearGradient(thicknessEx,thicknessEx, m_caseSize-thicknessEx,m_caseSize-thicknessEx, col2,col1, Shader.TileMode.CLAMP));
			canvas.drawCircle(m_caseSize/2, m_caseSize/2, m_caseSize/2-thicknessEx, paint);			
			paint.setShader(null);
			canvas.drawCircle(m_caseSize/2, m_caseSize/2, m_caseSize/2-2*thickness-thicknessEx, paint);			
		}

		((BoardActivity)getContext()).setIcons( new Bitmap[]{m_vManBmp[0], m_vManBmp[1]});  // update icons

		int[] boardCols=new int[]{ cols[0], cols[1] };   // defined per rules...
		int[] cols1=new int[]{ ColorUtils.changeLum(boardCols[0], 0.8f), ColorUtils.changeLum(boardCols[1], 0.8f)},
			  cols2=new int[]{ ColorUtils.changeLum(boardCols[0], 1.2f), ColorUtils.changeLum(boardCols[1], 1.2f)};
		int nResolutionDivider=1;
		// Tries full, half and quarter resolution in turn. On success nResolutionDivider keeps the
		// divisor that worked; if all three fail, m_BoardBmp stays null and no overlay is drawn.
		for(; nResolutionDivider<=4; nResolutionDivider*=2) {		
			try {
				 m_BoardBmp=Bitmap.createBitmap(m_BoardRect.width()/nResolutionDivider, m_BoardRect.height()/nResolutionDivider, Bitmap.Config.ARGB_8888);
				 break;
			} catch(Throwable e) {
				((AppActivity)getContext()).traceException(e, false);
				
				Log.e(BoardView.class.getSimpleName(), Arrays.toString(e.getStackTrace()));				
				m_BoardBmp=null;	// when failing to create a bitmap of the full resolution will try with resolution divided by 2...
				System.gc();
			}
		}
		
		if(m_BoardBmp!=null) {
			Canvas canvas=new Canvas(m_BoardBmp);
			float cellSize=m_caseSize/nResolutionDivider;
			// The hole radius intw is 3/8 of a cell. With an 80 px cell, xManDelta=60, intw=30 and
			// extw=3.75, giving rims of radius 37.5 and 33.75 around a 30 px hole.
			int xManDelta=(int) ((3f*cellSize)/4f);
			
			{
				GradientDrawable gradientDrawable=new GradientDrawable(GradientDrawable.Orientation.TL_BR, boardCols);
				gradientDrawable.setBounds(0,0, m_BoardBmp.getWidth(), m_BoardBmp.getHeight());
				gradientDrawable.draw(canvas);
			}
			
			Paint cellPaint=new Paint();
			cellPaint.setAntiAlias(true);
	        for(int r=0; r<NRows(); r++) {
	        	float y=(float)r*m_BoardBmp.getHeight()/NRows() +cellSize/2;
	        	
		       for(int c=0; c<NCols(); c++) {
		    	   float x=(float)c*m_BoardBmp.getWidth()/NCols() +cellSize/2;

					// Each cell's shading mixes the two board tints by its distance from the
					// top-left and bottom-right corners. vRatios[0] is the share of the distance
					// to the far corner, so a cell near the top-left takes mostly the first board
					// colour's tint, matching the background gradient. sum is zero only if both
					// distances are, and then the 0.5/0.5 default stands.
					float distRatioFromPLayer1In0= (float) sqrt(x*x+y*y),
						  distRatioFromPLayer2In0= (float) sqrt((m_BoardBmp.getWidth()-x)*(m_BoardBmp.getWidth()-x)+(m_BoardBmp.getHeight()-y)*(m_BoardBmp.getHeight()-y)),
						  sum=distRatioFromPLayer1In0+distRatioFromPLayer2In0;
					float[] vRatios=new float[] { 0.5f, 0.5f };
					if(sum>0) {
						vRatios[0]=distRatioFromPLayer2In0/sum;
						vRatios[1]=distRatioFromPLayer1In0/sum;
					}

		    	   // draw the hole of the cell
					int[] vCol=new int[] { ColorUtils.mixColors(cols2, vRatios), ColorUtils.mixColors(cols1, vRatios) },
						  vCol1=new int[] { vCol[1], vCol[0] };
					float intw=xManDelta/2f,
						  extw=intw/8;
					
					cellPaint.setShader(new LinearGradient(x-intw-extw,y-intw-extw, x+intw+extw,y+intw+extw, vCol[0],vCol[1], Shader.TileMode.CLAMP));
					canvas.drawCircle(x, y, intw+2*extw, cellPaint);					
					cellPaint.setShader(new LinearGradient(x-intw-extw/2,y-intw-extw/2, x+intw+extw/2,y+intw+extw/2, vCol1[0],vCol1[1], Shader.TileMode.CLAMP));
					canvas.drawCircle(x, y, intw+2*extw/2, cellPaint);
					
					// Erases the hole using the DST_IN paint p set up at the top.
					canvas.drawCircle(x, y, intw, p);
			}
        }
		}
        
		System.gc();
	}

	@Override
	public void setBoardSizeFromViewSize() {
		int minWH=min(m_nViewWidth, m_nViewHeight);
		if(m_nViewHeight-minWH<0)
			minWH=m_nViewHeight;
		
		m_caseSize=minWH/NCols();
		int caseSize=(int) m_caseSize;

		{
			m_ExtBoardRect.top=0; m_ExtBoardRect.left=0;
			m_ExtBoardRect.right=NCols()*caseSize;
			m_ExtBoardRect.bottom=caseSize*(NRows()+1);
			
			m_nViewWidth=m_ExtBoardRect.width();			// replace the received size...
			m_nViewHeight=m_ExtBoardRect.height();			// replace the received size...
		}
        
        {
        	m_BoardRect.set(m_ExtBoardRect);
        	// m_BoardRect starts one cell down, leaving the top row for the column preview drawn
        	// by drawPositionToCanvas.
        	m_BoardRect.top=caseSize;
        	m_nViewHeight=m_ExtBoardRect.height();
        }
        
        {
        	// The board is minWH wide and centred horizontally on the replaced view width.
        	m_BoardRect.left=(m_nViewWidth-minWH)/2;
        	m_BoardRect.top=caseSize;
        	m_BoardRect.right=m_BoardRect.left+minWH;
        }

        
		m_bToDraw=true;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Handles only down, move and up; while no move is awaited these are consumed with no
		// effect. Other actions return false.
		if(event.getAction()==MotionEvent.ACTION_DOWN
				|| event.getAction()==MotionEvent.ACTION_MOVE
				|| event.getAction()==MotionEvent.ACTION_UP) {

			if(!isWaitingForMove())
				return true;
        	
	        Point c=GetBoardCoords(new Point((int)event.getX(), (int)event.getY()));
	        
	        // The selection is cleared on every event and set again only when the touched column
	        // has a legal move, so dragging onto a full column removes the highlight.
	        m_nSelectedCol=-1;
	        if(c!=null) {
		        ArrayList<Move> vMoves=getMoveList();
	        	if(event.getAction()==MotionEvent.ACTION_DOWN
	        			|| event.getAction()==MotionEvent.ACTION_MOVE) {
	        		if(m_nSelectedCol!=c.x) {
		        		for(Move l : vMoves)
		        			if(((CellMove)l).m_c==c.x) {
		        				m_nSelectedCol=c.x;
		        				break;
		        			}	        		
	        		}
	        	} else if(event.getAction()==MotionEvent.ACTION_UP) {
	        		// On release, the legal move in the touched column is copied into the current
	        		// move and applied by the controller, and the return skips the redraw.
	        		// Releasing over a column with no legal move just clears the highlight.
	        		for(Move l : vMoves)
	        			if(((CellMove)l).m_c==c.x) {
		        			getCurrentMove().m_r=((CellMove)l).m_r;
		        			getCurrentMove().m_c=((CellMove)l).m_c;
		        			m_gameController.applyMove();
		        			return true;
	        			}
	        		m_nSelectedCol=-1;
	        	}
	        }
	        drawPosition();
			
			return true;
		}
		return false;
	}
}
