/*
 * Shows an array of rule names in a spinner and passes selection events on to another listener.
 * The spinner calls getView for the closed item and getDropDownView for each row of the open list,
 * and both go through getViewBase, which picks one of two layouts and puts the rule string into a
 * single TextView. When this adapter is set as the spinner's selection listener, onItemSelected
 * refreshes the views before handing the event on.
 */
package app.game2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

public class RuleSpinnerAdapter extends BaseAdapter implements SpinnerAdapter, AdapterView.OnItemSelectedListener
{
	public Context m_context;
	public int R_layout_spinner_rule_entry_dropdown, R_layout_spinner_rule_entry, R_id_spinner_item;
	/**
	 * Receives every forwarded selection event. getViewBase also casts it to Activity to get a
	 * LayoutInflater, so the listener passed in must be an Activity or inflation throws
	 * ClassCastException.
	 */
	public final AdapterView.OnItemSelectedListener m_activity;
	public final String[] m_vRules;

	public RuleSpinnerAdapter(Context context, String[] vRules, AdapterView.OnItemSelectedListener listener, int ruleEntryLayout, int spinnerItemId, int ruleEntryDropdownLayout)
	{
		m_context = context;
		m_vRules = vRules;
		m_activity = listener;
		R_layout_spinner_rule_entry = ruleEntryLayout;
		R_id_spinner_item = spinnerItemId;
		R_layout_spinner_rule_entry_dropdown = ruleEntryDropdownLayout;
	}

	@Override
	public int getCount() { return m_vRules.length; }

	@Override
	public String getItem(int i) { return m_vRules[i]; }

	@Override
	public long getItemId(int i) { return i; }

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) { return getViewBase(position, convertView, parent, true); }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) { return getViewBase(position, convertView, parent, false); }

	/**
	 * Inflates only when no recycled view is given; otherwise the given view is kept and only its
	 * text is replaced, so position indexes m_vRules directly, e.g. position 2 shows m_vRules[2].
	 */
	public View getViewBase(int position, View convertView, ViewGroup parent, boolean dropDown)
	{
		if (convertView == null)
		{
			LayoutInflater inflater = ((Activity)m_activity).getLayoutInflater();
			if (dropDown)
				convertView = inflater.inflate(R_layout_spinner_rule_entry_dropdown, parent, false);
			else
				convertView = inflater.inflate(R_layout_spinner_rule_entry, parent, false);
		}

		TextView t = convertView.findViewById(R_id_spinner_item);
		t.setText(m_vRules[position]);
		return convertView;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
	{
		notifyDataSetChanged();
		m_activity.onItemSelected(adapterView, view, i, l);
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) { m_activity.onNothingSelected(adapterView); }
}
