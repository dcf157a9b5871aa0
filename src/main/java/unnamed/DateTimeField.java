package unnamed;

import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

import javax.swing.JFormattedTextField;
import javax.swing.KeyStroke;
import javax.swing.text.Caret;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Keymap;

/**
 * Formatted text field that edits a date one format field at a time.
 */

public final class DateTimeField extends JFormattedTextField
{
  private SimpleDateFormat format;
  /**
   * One entry per DateFormat field. refreshText fills in their offsets and sorts them by end
   * index, so fields absent from the text (end 0) come first and the rest follow in text order.
   */
  final ObjectArrayList fieldPositions = new ObjectArrayList(20);
  final DateModel dateModel = new DateModel();
  private FieldPosition currentField = null;
  /**
   * Set while applySelection runs, so nested calls return at once.
   */
  private boolean updatingSelection = false;
  boolean updatingText = false;
  private FieldCaret caret;
  private Comparator positionComparator = new FieldEndIndexComparator(this);



  public DateTimeField(SimpleDateFormat aFormat)
  {
    super(aFormat);
    caret = new FieldCaret(this);
    this.setCaret(caret);

    format = aFormat;
        this.setDocument(new GatedPlainDocument(DateTimeField.this));
        // Lenient parsing rolls out-of-range values such as month 13 over instead of rejecting
        // them.
        this.format.setLenient(true);

        // Every field a pattern may use gets an entry. Fields the pattern lacks keep end 0, and
        // getFieldAt skips them.
        this.fieldPositions.add(new FieldPosition(DateFormat.ERA_FIELD));
        this.fieldPositions.add(new FieldPosition(DateFormat.YEAR_FIELD));
        this.fieldPositions.add(new FieldPosition(DateFormat.MONTH_FIELD));
        this.fieldPositions.add(new FieldPosition(DateFormat.DATE_FIELD));
        this.fieldPositions.add(new FieldPosition(DateFormat.HOUR_OF_DAY1_FIELD));
        this.fieldPositions.add(new FieldPosition(DateFormat.HOUR_OF_DAY0_FIELD));
        this.fieldPositions.add(new FieldPosition(DateFormat.MINUTE_FIELD));
        this.fieldPositions.add(new FieldPosition(DateFormat.SECOND_FIELD));
        this.fieldPositions.add(new FieldPosition(DateFormat.MILLISECOND_FIELD));
        this.fieldPositions.add(new FieldPosition(DateFormat.DAY_OF_WEEK_FIELD));
        this.fieldPositions.add(new FieldPosition(DateFormat.DAY_OF_YEAR_FIELD));
        this.fieldPositions.add(new FieldPosition(DateFormat.DAY_OF_WEEK_IN_MONTH_FIELD));
        this.fieldPositions.add(new FieldPosition(DateFormat.WEEK_OF_YEAR_FIELD));
        this.fieldPositions.add(new FieldPosition(DateFormat.WEEK_OF_MONTH_FIELD));
        this.fieldPositions.add(new FieldPosition(DateFormat.AM_PM_FIELD));
        this.fieldPositions.add(new FieldPosition(DateFormat.HOUR1_FIELD));
        this.fieldPositions.add(new FieldPosition(DateFormat.HOUR0_FIELD));
        // not used but available:
        // TIMEZONE_FIELD (z-zzzz general time zone, Z-ZZZZ RFC822
        // time zone)

        this.dateModel.addChangeListener(new DateTimeFieldChangeListener(DateTimeField.this));

    /*
     * Define keymap behavior for the arrow keys
     */
    DateTimeField f = DateTimeField.this;
    // With a null parent, only the arrow bindings added here come from this keymap.
    Keymap kmap = this.addKeymap("DateTimeKeymap", null);
    kmap.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
      new IncrementAction(f));
    kmap.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
      new DecrementAction(f));
    kmap.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0),
      new SetValueAtCaretAction(f, DefaultEditorKit.backwardAction));
    kmap.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),
      new FormatFieldAction(f, DefaultEditorKit.forwardAction));

    // super is needed because this class's setKeymap ignores every call.
    super.setKeymap(kmap);

    // Computes the field offsets and the text for the model's initial date.
    this.refreshText();
  }



  /**
   * Overrides the base class implementation. Specializes to allow a custom
   * caret.
   * 
   * @param carat
   *          ...
   */
  @Override
  public final void setCaret(Caret carat)
  {
    super.setCaret(carat);
  }



  /**
   * Returns a pointer to the dateModel property.
   * 
   * @return the dateModel property
   */
  public final DateModel getDateModel()
  {
    return dateModel;
  }



  /**
   * Looks for the closest field, selects it and returns the caret (dot)
   * position of the end of that field.
   * 
   * @param index ...
   * @return the index of the end of the closest field, or 0 if no field is
   *         selected
   */
  public final int selectFieldAt(int index)
  {
    // Takes the nearest field, not only one that contains index. The result is -1 only when no
    // field appears in the text.
    int p = findFieldIndex(index, true);
    FieldPosition pos = null;
    if (p >= 0)
      pos = (FieldPosition) this.fieldPositions.get(p);

    this.selectField(pos);

    // Uses the field actually selected, because applySelection may fall back to the first field in
    // the text, or to none (0).
    int beginIndex = (currentField == null) ? 0 : currentField.getEndIndex();

    return beginIndex;
  }



  /**
   * Recomputes our fieldPositions from the dateModel's date, sorts them by
   * their end index, sets the date as our value and selects the current field
   * again.
   */
  final void refreshText()
  {
    // Nested calls made while a refresh runs return at once.
    if (updatingText)
      return;

    // The list holds the same FieldPosition objects, so the old field is reselected with its new
    // offsets.
    FieldPosition oldField = currentField;

    try
    {
      updatingText = true;
      DateTimeField t = DateTimeField.this;
      StringBuffer s = new StringBuffer();
      Date d = t.dateModel.getDate();
      // Each pass fills one FieldPosition. The buffer is cleared each time, so the offsets refer
      // to the whole text. Example: "yyyy-MM-dd" gives year 0-4, month 5-7 and day 8-10.
      for (int i = t.fieldPositions.size() - 1; i >= 0; i--)
      {
        FieldPosition f = (FieldPosition) t.fieldPositions.get(i);
        s.delete(0, s.length());
        t.format.format(d, s, f);
      }
      // Must follow the offset pass, because the sort key is the end index it fills in.
      t.fieldPositions.sort(t.positionComparator);

      this.setValue(dateModel.getDate());
      this.applySelection(oldField);
    }
    catch (Exception ex)
    {}
    finally
    {
      updatingText = false;
    }
  }// refreshText



  /**
   * Overrides the base class implementation. Ignores the new keymap so that
   * the keymap installed by the constructor stays in use.
   * 
   * @param aKeymap
   *          ...
   */
  @Override
  public final void setKeymap(Keymap aKeymap)
  {
  }



  /**
   * Finds the index of the field to which the given position belongs
   * 
   * @param pos
   *          any value, not necessarily within the bounds of the String, nor
   *          within the bounds of the field
   * @param closest
   *          if pos does not exist within the bounds of any field, then the
   *          field that is closest to pos as measured by the difference between
   *          pos and the endIndex (or beginIndex) of the field, whichever is
   *          smaller
   * @return the index of the field, or -1 if none is found
   */
  final int findFieldIndex(int pos, boolean closest)
  {
    int result = -1;
    int minDiff = Integer.MAX_VALUE;
    FieldPosition field = null;
    for (int i = fieldPositions.size() - 1; i >= 0; i--)
    {
      field = getFieldAt(i, true);
      // Fields absent from the text have end 0 and are skipped.
      if ((field == null) || (field.getEndIndex() <= 0))
        continue;
      // Both ends are inclusive and the loop runs backwards. In "HHmm" (hours 0-2, minutes 2-4),
      // position 2 therefore belongs to the minutes.
      if ((field.getBeginIndex() <= pos) && (field.getEndIndex() >= pos))
      {
        result = i;
        break;
      }
      if ((field != null) && (closest))
      {
        // Uses the distance to the nearer end. On a tie the later field in text order wins, since
        // only a smaller difference replaces it.
        int diff = Math.min(Math.abs(pos - field.getBeginIndex()),
          Math.abs(pos - field.getEndIndex()));
        if (diff < minDiff)
        {
          minDiff = diff;
          result = i;
        }
      } // if ((field != null) && (closest))
    } // for i

    return result;
  }// findFieldIndex



  /**
   * Returns the field position at the given index, or null if the index is
   * out of range or the field does not appear in the text.
   * 
   * @param index
   * @param closest
   *          not used
   * @return
   */
  final FieldPosition getFieldAt(int index, boolean closest)
  {
    FieldPosition f = null;
    // closest is not used.
    if ((index >= 0) && (index < fieldPositions.size()))
      f = (FieldPosition) fieldPositions.get(index);
    if ((f != null) && (f.getEndIndex() <= 0))
      f = null;

    return f;
  }// getFieldAt



  /**
   * Selects a field based on it's bounds
   * 
   * @param field
   *          - the field to select, may be null
   */
  public final void selectField(FieldPosition field)
  {
    // During refreshText the old field is reselected at the end, so calls made meanwhile are
    // dropped.
    if (updatingText) // we will select the field during refreshText
      return;

    applySelection(field);
  }



  /**
   * Specialized from selectField to select the specified field.
   * 
   * @param aField
   *          the field to select
   * @see selectField
   */
  private void applySelection(FieldPosition aField)
  {
    if (updatingSelection)
      return;

    try
    {
      updatingSelection = true;
      Caret c = getCaret();
      int dot = c.getDot();
      // assign a valid field - the first selectable field
      FieldPosition f = aField;
      // With no usable field, falls back to the first field in text order that appears in the
      // text.
      if ((f == null) || (f.getEndIndex() <= 0))
      {
        DateTimeField t = DateTimeField.this;
        f = null;
        for (int i = 0; i < t.fieldPositions.size(); i++)
        {
          if ((f = t.getFieldAt(i, true)) != null)
            break;
        }
      } // if f = firstSelectable

      if (f != null)
      {
        int dateField = -1;
        // All hour fields map to HOUR and all day fields to DAY_OF_MONTH. ERA has no mapping and
        // leaves the model's selected field unchanged.
        switch (f.getField())
        {
          case DateFormat.YEAR_FIELD :
            dateField = Calendar.YEAR;
            break;
          case DateFormat.MONTH_FIELD :
            dateField = Calendar.MONTH;
            break;
          case DateFormat.HOUR_OF_DAY0_FIELD :
          case DateFormat.HOUR_OF_DAY1_FIELD :
          case DateFormat.HOUR1_FIELD :
          case DateFormat.HOUR0_FIELD :
            dateField = Calendar.HOUR;
            break;
          case DateFormat.MINUTE_FIELD :
            dateField = Calendar.MINUTE;
            break;
          case DateFormat.SECOND_FIELD :
            dateField = Calendar.SECOND;
            break;
          case DateFormat.MILLISECOND_FIELD :
            dateField = Calendar.MILLISECOND;
            break;
          case DateFormat.DATE_FIELD :
          case DateFormat.DAY_OF_WEEK_FIELD :
          case DateFormat.DAY_OF_YEAR_FIELD :
          case DateFormat.DAY_OF_WEEK_IN_MONTH_FIELD :
            dateField = Calendar.DAY_OF_MONTH;
            break;
          case DateFormat.WEEK_OF_YEAR_FIELD :
            dateField = Calendar.WEEK_OF_YEAR;
            break;
          case DateFormat.WEEK_OF_MONTH_FIELD :
            dateField = Calendar.WEEK_OF_MONTH;
            break;
          case DateFormat.AM_PM_FIELD :
            dateField = Calendar.AM_PM;
            break;
          default :
            break;
        } // switch on DATE FIELD type

        if (dateField >= 0)
          dateModel.setCalendarField(dateField);
        // The caret sits at the end of the field. Selecting MM in "yyyy-MM-dd" puts it at 7.
        if (dot != f.getEndIndex())
          caret.setPosition(f.getEndIndex());
      }// if not dragging over a selectable field
      else if (dot != 0)
        caret.setPosition(0);

      // Becomes null when no field appears in the text; the caret is then at 0.
      currentField = f;
      // Clears the remembered x position so vertical caret moves start from here.
      caret.setMagicCaretPosition(null);
    }
    catch (Exception ex)
    {}
    finally
    {
      updatingSelection = false;
    }
  }// applySelection



  // the field before the one containing pos, or null
  final FieldPosition getTextFieldAt(int pos)
  {
    // When no field contains pos, this looks up index -2 and gives null. It also gives null when
    // the neighbour is absent from the text.
    return getFieldAt(findFieldIndex(pos, false) - 1, true);
  }



  // the field after the one containing pos, or null
  final FieldPosition findFieldPosition(int pos)
  {
    // When no field contains pos, this looks up index 0, which is null if that first sorted entry
    // is absent from the text.
    return getFieldAt(findFieldIndex(pos, false) + 1, true);
  }



  // the last field that appears in the text, or null
  final FieldPosition getDefaultFieldPosition()
  {
    FieldPosition position = null;
    // Walks from the end, because fields present in the text sort after the absent ones.
    for (int i = fieldPositions.size() - 1; i >= 0 && (position = getFieldAt(i, true)) == null; i--)
    {}
    return position;
  }
}// DateTimeField
