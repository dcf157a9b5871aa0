/*
 * Caret for DateTimeField that pins dot and mark to one stored position. setDot and moveDot ignore
 * their argument and reapply that position, so it moves only through setPosition, which
 * DateTimeField calls when it selects a field. getDot and getMark both report the stored value, so
 * callers always see an empty selection. A mouse press lets DefaultCaret handle the click, then
 * asks the field to select the nearest date field and pins the caret to that field's end.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;

/**
 * Caret that keeps its dot and mark at a tracked position. A mouse press
 * moves the caret to the end of the nearest date field.
 */
public final class FieldCaret extends DefaultCaret
{
  private int dot = 0; // the tracked position, reported as both dot and mark

  private DateTimeField dateTimeField;
    public FieldCaret(DateTimeField x)
    {
        DateTimeField f = x;
        FieldCaret c = FieldCaret.this;

        this.dateTimeField = f;
    }
    /**
     * Stores n as both dot and mark and pushes it into DefaultCaret so the drawn caret follows.
     */
    public final void setPosition(int n)
    {
    // selects our position (dot) - actually, also selects the mark
        this.dot = n;
        super.setDot(this.dot);
    }


    /**
     * The requested position is discarded and the stored one reapplied, so callers moving the
     * caret through this method cannot shift it off a field end.
     */
    @Override
    public final void setDot(int dot)
    {
    super.setDot(this.dot);
    }

    /**
     * moveDot likewise reapplies the stored position, so a selection cannot be extended.
     */
    @Override
    public final void moveDot(int dot)
    {
    super.moveDot(this.dot);
    }

    @Override
    public final void setMagicCaretPosition(Point p)
    {
    super.setMagicCaretPosition(p);
    }

    @Override
    public final void addChangeListener(ChangeListener l)
    {
    super.addChangeListener(l); // listens for general changes to the state of our caret
    }

    @Override
    public final void deinstall(JTextComponent c)
    {
    super.deinstall(c);
    }

    @Override
    public final int getBlinkRate()
    {
    return super.getBlinkRate();
    }

    /**
     * Returns the stored position, not DefaultCaret's own dot.
     */
    @Override
    public final int getDot()
    {
        return this.dot;
    }

    @Override
    public final Point getMagicCaretPosition()
    {
    return super.getMagicCaretPosition();
    }

    @Override
    public final int getMark()
    {
        return this.dot;
    }

    @Override
    public final void install(JTextComponent c)
    {
    super.install(c);
    }

    @Override
    public final boolean isSelectionVisible()
    {
    return super.isSelectionVisible();
    }

    @Override
    public final boolean isVisible()
    {
    return super.isVisible();
    }

    /**
     * Reapplies the stored position to DefaultCaret before drawing, so the painted caret matches
     * what getDot reports.
     */
    @Override
    public final void paint(Graphics g)
    {
    super.setDot(this.dot);
    super.paint(g);
    }

    @Override
    public final void removeChangeListener(ChangeListener l)
    {
    super.removeChangeListener(l);
    }

    @Override
    public final void setBlinkRate(int rate)
    {
    super.setBlinkRate(rate);
    }

    @Override
    public final void setSelectionVisible(boolean vis)
    {
    super.setSelectionVisible(vis);
    }

    @Override
    public final void setVisible(boolean e)
    {
    super.setVisible(e);
    }


    @Override
    public final void focusGained(FocusEvent e)
    {
    super.focusGained(e);
    }

    @Override
    public final void focusLost(FocusEvent e)
    {
    super.focusLost(e);
    }

    @Override
    public final void mouseClicked(MouseEvent e)
    {
    super.mouseClicked(e);
    }

    @Override
    public final void mouseDragged(MouseEvent e)
    {
    super.mouseDragged(e);
    }

    @Override
    public final void mouseEntered(MouseEvent e)
    {
    super.mouseEntered(e);
    }

    @Override
    public final void mouseExited(MouseEvent e)
    {
    super.mouseExited(e);
    }

    @Override
    public final void mouseMoved(MouseEvent e)
    {
    super.mouseMoved(e);
    }

    /**
     * super.getDot() reads DefaultCaret's dot after its own press handling, not the pinned value;
     * e.g. a press inside a field spanning 5 to 7 pins the caret at 7. setPosition is needed here
     * because selectField does nothing while the field is refreshing its text, yet the returned
     * end index (0 with no field) still applies.
     */
    @Override
    public final void mousePressed(MouseEvent e)
    {
    super.mousePressed(e);
    int anIndex = super.getDot();
    int newIndex = dateTimeField.selectFieldAt(anIndex);
    this.setPosition(newIndex);
    }

    @Override
    public final void mouseReleased(MouseEvent e)
    {
    super.mouseReleased(e);
    }
}// FieldCaret
