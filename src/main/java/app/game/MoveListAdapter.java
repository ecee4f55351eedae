/*
 * Supplies a ListView with one row per full move of a NotationGame, each row showing the move
 * number and both players' plies. Each ply is coloured by where it stands against
 * m_notationGame.halfMove(), and the ply at halfMove()-1 is marked selected. Plies with more than
 * one alternative get a combo icon. In analysis mode, tapping a ply jumps to it through the
 * BoardActivity, first asking which variant to follow when there are alternatives.
 */
package app.game;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import dorvebex.games.turnBasedGames.fourInLine.R;

import app.games.base.Preferences;
import app.games.base.activities.BoardActivity;
import app.game2.GameMode;
import app.game2.NotationGame;
import app.game2.NotationMove;

import java.util.List;

public class MoveListAdapter extends BaseAdapter implements ListAdapter {
	
	public BoardActivity m_context;
	public NotationGame m_notationGame;
	
	/**
	 * Icon for plies that have variants. Its bounds are set once here because setCompoundDrawables
	 * draws a drawable only within its bounds.
	 */
	public Drawable m_combo;

	public MoveListAdapter(BoardActivity context, NotationGame gr) {
		super();
		m_context=context;
		m_notationGame=gr;

		m_combo=m_context.getResources().getDrawable(R.drawable.combo_moves);
		m_combo.setBounds(0, 0, m_combo.getIntrinsicWidth(), m_combo.getIntrinsicHeight());
	}

	@Override
	public int getCount() {
		// Count and items are read from moves() on every call, so the list follows the notation
		// game without keeping a copy.
		return m_notationGame.moves().size();
	}

	@Override
	public Object getItem(int position) {
		return m_notationGame.moves().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int moveIndex, View convertView, ViewGroup parent) {
		Preferences.ThemeMode themeMode= AppHelper.instance().getCurrentDarkMode(m_context);
		boolean bDark=themeMode==Preferences.ThemeMode.Dark;

		final NotationMove l=(NotationMove) getItem(moveIndex);

		View view = convertView;
		if(view == null) {
			LayoutInflater mInflater = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = mInflater.inflate(R.layout.movelist_row, null);
		}
		final TextView vTexts[]={ null, null, null };
		vTexts[0]=view.findViewById(R.id.lblMoveNum);
		vTexts[1]=view.findViewById(R.id.lblMoveP1);
		vTexts[2]=view.findViewById(R.id.lblMoveP2);

		vTexts[0].setText(String.valueOf(moveIndex+1)+". ");
		vTexts[0].setTextColor(m_context.getResources().getColor(R.color.textColorPrimary));

		for(int playerToMove=0; playerToMove<2; playerToMove++) {		
			// Half-move index of this ply: on row 2, the second player's ply is 1 + 2*2 = 5.
			final int halfMove=playerToMove+moveIndex*2;
			vTexts[1+playerToMove].setSelected( m_notationGame.halfMove()==(halfMove+1) );

			final List alternatives=l.alternatives(playerToMove);

			vTexts[1+playerToMove].setText(l.ply(playerToMove));
			if(alternatives!=null && alternatives.size()>1) {
				try {
					vTexts[1+playerToMove].setCompoundDrawables(m_combo, null, null, null);
				} catch(Exception e) {
					m_context.traceException(e, false);
					// If the icon can't be set, a " V " prefix marks the variants instead.
					vTexts[1+playerToMove].setText(" V "+l.ply(playerToMove));
				}
			} else
				vTexts[1+playerToMove].setCompoundDrawables(null, null, null, null);

			int[] textColor={ Color.BLACK, 0xff006644, 0xff007700 };
			if(bDark) {
				textColor[0]=Color.WHITE;
				textColor[1]=0xff77ffaa;
				textColor[2]=0xff99ff99;
			}
			// Three cases: not yet reached, the ply at halfMove()-1, or earlier. With halfMove() =
			// 3, ply 2 takes textColor[1], ply 3 takes textColor[0], and plies 0 and 1 take
			// textColor[2].
			if(m_notationGame.halfMove()<=halfMove)
				vTexts[1+playerToMove].setTextColor(textColor[0]);
			else if(m_notationGame.halfMove()==halfMove+1)
				vTexts[1+playerToMove].setTextColor(textColor[1]);
			else
				vTexts[1+playerToMove].setTextColor(textColor[2]);

			if(m_context.gameMode()==GameMode.analysis) {
				vTexts[1+playerToMove].setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {					
						if(alternatives!=null && alternatives.size()>1) {
							AlertDialog.Builder builder=new AlertDialog.Builder(m_context);
							builder.setTitle(m_context.getResources().getString(R.string.chooseVariant));
	
							ListView modeList=new ListView(m_context);
							
							// The alternatives list is expected to hold strings, one dialog entry
							// per variant.
							String[] stringArray=(String[]) alternatives.toArray(new String[alternatives.size()]);
	
							ArrayAdapter<String> modeAdapter=new ArrayAdapter<String>(m_context, android.R.layout.simple_list_item_1, android.R.id.text1, stringArray) {
							    @Override
							    public View getView(int position, View convertView, ViewGroup parent) {
							        View view = super.getView(position, convertView, parent);
							        TextView textView=view.findViewById(android.R.id.text1);
	
							        textView.setTextColor(Color.WHITE);
							        return view;
							    }
							};
							modeList.setAdapter(modeAdapter);
							builder.setView(modeList);
							final AlertDialog dialog=builder.create();
							
							dialog.show();
							
							modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										final View view,int position, long id) {
									// position is the index of the variant chosen in the dialog
									// for this half-move.
									m_context.gotoMove(halfMove, position);
									dialog.cancel();
								}
							});
						} else
							m_context.gotoMove(halfMove);
					}
				});
			}
		}
		
		return view;
	}
}
