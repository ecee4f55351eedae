/*
 * A text bar for one player whose colours come from the subclass's theme. setHighlighted chooses
 * between three backgrounds: a top-to-bottom gradient from the highlight colour into the
 * background colour while highlighted, otherwise the subclass's drawable resource if there is one,
 * otherwise the plain colour. setIcon later replaces the left drawable with a bitmap.
 */
package app.game2;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import app.games.base.activities.AppActivity;

/**
 * A player's bar: the name with the piece's icon, on the theme's background, highlighted while
 * that side is to move if its mode allows it.
 */
public abstract class ThemedView extends AppCompatTextView
{
    public enum HighlightMode
    {
        off, on
    }

    public enum ButtonStyle
    {
        plain
    }

    public AppActivity m_context;
    public HighlightMode m_highlightMode;
    public boolean m_bHighlighted = false;

    public ThemedView(AppActivity activity, String title, int nRCustomDrawable, HighlightMode highlightMode)
    {
        this(activity, title, nRCustomDrawable, highlightMode, ButtonStyle.plain);
    }

    /**
     * A positive nRCustomDrawable is a drawable resource shown beside the text.
     */
    public ThemedView(AppActivity activity, String title, int nRCustomDrawable, HighlightMode highlightMode, ButtonStyle style)
    {
        super(activity);
        m_context = activity;
        m_highlightMode = highlightMode;
        setText(title);
        setGravity(Gravity.CENTER);
        // Padding is in pixels.
        setPadding(8, 8, 8, 8);
        if (nRCustomDrawable > 0)
            setCompoundDrawablesWithIntrinsicBounds(nRCustomDrawable, 0, 0, 0);
        // Gives the bar its theme background from the start, unhighlighted.
        setHighlighted(false);
    }

    public abstract int getColorBackground();

    public abstract int getHighlightGradientColor();

    public abstract int getRDrawableBackground();

    public void setHighlighted(boolean bHighlighted)
    {
        // With HighlightMode off, a request to highlight is ignored, so m_bHighlighted always
        // matches what is shown.
        m_bHighlighted = bHighlighted && m_highlightMode != HighlightMode.off;
        if (m_bHighlighted)
            setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{getHighlightGradientColor(), getColorBackground()}));
        else if (getRDrawableBackground() != 0)
            setBackgroundResource(getRDrawableBackground());
        else
            setBackground(new ColorDrawable(getColorBackground()));
    }

    public void setIcon(Bitmap icon)
    {
        // Replaces the whole left drawable, including one set from nRCustomDrawable; the bitmap is
        // shown at its intrinsic size.
        setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), icon), null, null, null);
    }
}
