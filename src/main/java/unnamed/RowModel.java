/*
 * Table model for the timeline's zoom levels, one row per level in 14 columns: a change marker in
 * column 0, an enabled flag in column 1, an Integer in column 2 that applyRow matches against the
 * model's millis per pixel, then the top and bottom tick unit, count, date pattern, alignment and
 * flags. Values are stored raw but translated at the edges. getValueAt turns column 0 into a row
 * label, column 2 into a TimeSpan and the alignment Integers into names, and setValueAt converts
 * edits back and marks the row changed. resetDefaults loads the built-in levels, normalizeRows
 * fills missing flags and disables rows with unusable patterns, and applyRow copies one chosen row
 * into a TimelineModel.
 */
package unnamed;

import java.util.Vector;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/**
 * RowModel.java implements the TableModel for holding the
 * values for the unit settings for each tick scale.
 */
public final class RowModel extends DefaultTableModel
{
    /**
     * The single wrapper returned for every column 2 read; each read overwrites its fields, so a
     * TimeSpan obtained earlier changes when another column 2 cell is read.
     */
    private TimeSpan span = new TimeSpan();

    /**
     * Starts with the 14 headers and no rows; the default levels appear only after resetDefaults.
     */
    public RowModel()
    {
      super();
      initColumns();
    }

    private void initColumns()
    {
      // Header order fixes the indexes every other method uses: 0 marker, 1 enabled, 2 the
      // millis-per-pixel value, 3 to 8 the top settings, 9 to 13 the bottom ones. The HTML text
      // lets Swing draw each header on two lines.
      Vector columns = new Vector(14);
      columns.add("<html>Row<p>#</html>");
      columns.add("Enabled");
      columns.add("<html><center>Pixels<p>Per Day</center></html>");

      // Top Ticks
      columns.add("<html><center><b>Top</b><BR>Units</center></html>");
      columns.add("<html><center><b>Top</b><BR>Interval</center></html>");
      columns.add("<html><center><b>Top</b><P>Date Format</center></html>");
      columns.add("<html><center><b>Top</b> Date<P>Alignment</center></html>");
      columns.add("<html><center><b>Top</b><P>Tick Lines</center></html>");
      columns.add("<html><center>Scale<P>Divisor</center></html>");

      // Bottom Ticks
      columns.add("<html><center><b>Bottom</b><P>Units</center></html>");
      columns.add("<html><center><b>Bottom</b><P>Interval</center></html>");
      columns.add("<html><center><b>Bottom</b><P>Date Format</center></html>");
      columns.add("<html><center><b>Bottom</b> Date<P>Alignment</center></html>");
      columns.add("<html><center><b>Bottom</b><P>Tick Lines</center></html>");
      // DefaultTableModel keeps existing rows when the identifiers are replaced, so calling this
      // again only relabels the columns.
      super.setColumnIdentifiers(columns);
    }

   /**
    * Fills in missing flags of each non-empty row and disables rows
    * whose date formats cannot be used.
    */
    public final void normalizeRows()
    {
      // Runs from the last row to the first, so rows appended by setValueAt's ensureBlankRow while
      // the loop runs lie past the start index and are not visited. Empty rows are skipped.
      for(int r = getRowCount()-1; r >= 0; r--) {
          if (!isRowEmpty(r)) {
              if ( r >= 0 &&  r < getRowCount()) {
                  // Each fill goes through this class's setValueAt, which also sets the column 0
                  // marker to FALSE, so a row that needed any default ends up shown as "n *".
                  if (getValueAt(r, 1) == null) {
                      setValueAt(Boolean.FALSE, r, 1);
                  }
                  if ((getValueAt(r, 7)) instanceof  Boolean) {
                  } else {
                      setValueAt(Boolean.FALSE, r, 7);
                  }
                  // Columns 8 and 13 default to TRUE here, while applyRow reads a missing value in
                  // those columns as FALSE.
                  if ((getValueAt(r, 8)) instanceof  Boolean) {
                  } else {
                      setValueAt(Boolean.TRUE, r, 8);
                  }
                  if ((getValueAt(r, 13)) instanceof  Boolean) {
                  } else {
                      setValueAt(Boolean.TRUE, r, 13);
                  }
                  // Column 1 is non-null at this point because a null was replaced just above.
                  if ( ((Boolean)getValueAt(r, 1)).booleanValue()) {
                      // Only enabled rows are checked. An empty or null top (5) or bottom (11)
                      // pattern is not tested, and either pattern that formatPattern rejects
                      // disables the whole row.
                      String check = (String)getValueAt(r, 5);
                      if (check != null && check.length() > 0) {
                          if (formatPattern(check) == null) {
                              setValueAt(Boolean.FALSE, r, 1);
                          }
                      }
                      check = (String)getValueAt(r, 11);
                      if (check != null && check.length() > 0) {
                          if (formatPattern(check) == null) {
                              setValueAt(Boolean.FALSE, r, 1);
                          }
                      }
                  }
              }
          }
      }
    }

    /**
     * Keeps one row per column 2 value: the first row whose TimeSpan from getValueAt gives an
     * asInt() equal to data's column 2 is removed, and data is inserted at the same index so the
     * row keeps its position; with no match data is appended. Column 2 of data must hold an
     * Integer because intValue() is called on it.
     */
    private void addOrReplaceRow(Vector data)
    {
      if (data == null)
        return;

      int  millisPerPixel = ((Integer)data.get(2)).intValue();
      int  index = -1;
      TimeSpan span;

      for (int i = 0; i < super.getRowCount(); i++) {
         if ((span = (TimeSpan)getValueAt(i, 2)) != null &&
              span.asInt() == millisPerPixel) {
            index = i;
            break;
         }
      }
      if (index < 0) {
          super.insertRow(super.getRowCount(), data);
      } else {
          super.removeRow(index);
          super.insertRow(index, data);
      }
    }

    /**
     * Packs the 14 values in column order with no checks; the first argument becomes the column 0
     * marker and the second the column 1 enabled flag. Nulls are kept, so a row of nulls counts as
     * empty in isRowEmpty.
     */
    public static Vector createRow(
                                    Boolean enabled,
                                    Boolean rowOn,
                                    Integer pixlsPerDay,
                                    String topUnit,
                                    Integer topCount,
                                    String topFormat,
                                    Integer topAlign,
                                    Boolean showTopTicks,
                                    Boolean showSeparation,
                                    String bttmUnit,
                                    Integer bttmCount,
                                    String bttmFormat,
                                    Integer bttmAlign,
                                    Boolean showBttmTicks )
    {
        Vector row = new Vector(14);
        row.add(enabled);
        row.add(rowOn);
        row.add(pixlsPerDay);
        row.add(topUnit);       // tickUnits
        row.add(topCount);    // tickScale
        row.add(topFormat);
        row.add(topAlign);      // dateAlign
        row.add(showTopTicks);     // zoomLines
        row.add(showSeparation);  // separateWeek
        row.add(bttmUnit);      // tickUnits
        row.add(bttmCount);   // tickScale
        row.add(bttmFormat);
        row.add(bttmAlign);     // dateAlign
        row.add(showBttmTicks);    // zoomLines

        return row;
    }

    /**
     * Tests a date pattern by formatting the current time with it through DateFormatter. Any
     * exception is caught and gives null, which normalizeRows reads as an unusable pattern.
     */
    private static String formatPattern(String pattern)
    {
      String result = null;

      try {
        DateFormatter df = DateFormatter.getInstance();
        result = df.formatWithPattern(System.currentTimeMillis(), pattern);
      } catch (Exception x) {
        // an unusable pattern yields null
      }
      return result;
    }

    @Override
    public final Object getValueAt(int rowIndex, int colIndex)
    {
      Object result = null;
      // An index past the last row gives null instead of an exception.
      if (rowIndex >= super.getRowCount())
        return null;
      result = super.getValueAt(rowIndex, colIndex);
      // Column 0 is a label built from the index: no marker or TRUE gives "n", and FALSE, written
      // by any edit, gives "n *"; for example the third row after an edit reads "3 *".
      if (colIndex == 0)
      {
        if (result == null)
          result = (Integer.toString(rowIndex+1));
        else if (result instanceof Boolean)
        {
          String title = "";
          if (((Boolean)result).booleanValue())
            title += Integer.toString(rowIndex+1);
          else
            title += (Integer.toString(rowIndex+1)) + " *";
          result = title;
        }
        return result;
      }
      // Null cells stay null in every other column, so the conversions below never see null.
      if (result == null) {
        return null;
      }

      switch (colIndex)
      {
      case 6:
      case 12:
        // Stored alignments are SwingConstants values: CENTER and RIGHT get their names and every
        // other number reads as "Left", the same names setValueAt parses back.
        int  alignment = ((Integer)result).intValue();
        String alignString;
        switch (alignment) {
          case SwingConstants.CENTER:
            alignString = "Center";
            break;
          case SwingConstants.RIGHT:
            alignString = "Right";
            break;
          default:
            alignString = "Left";
            break;
        }
        result = alignString;
        break;
      default:
        break;
      case 2:
        // Column 2 is exposed as the shared span with useTicks off, ticks set to one day's millis
        // and millis set to the stored Integer, which matches the TimeSpan class that
        // getColumnClass reports.
        Integer millisPerPixel = (Integer)result;
        span.ticks = TimeUnit.DAY.getMillis();
        span.millis = millisPerPixel.intValue();
        span.useTicks = false;
        result = span;
        break;
      }
      return result;
    }


    @Override
    public final void setValueAt(Object value, int rowIndex, int columnIndex) {
        // Column 0 and null values are ignored, so the marker can't be edited and a cell can't be
        // cleared through this method.
        if (columnIndex <= 0) {
            return;
        }
        if (value == null) {
            return;
        }
        switch (columnIndex) {
            case 1:
            case 7:
            case 8:
            // Boolean columns take a Boolean or a String. Boolean.valueOf maps "true" in any
            // letter case to TRUE and every other string to FALSE; other types are dropped, but
            // the row is still marked changed below.
            case 13:
                if (value == null) {
                    super.setValueAt(Boolean.FALSE, rowIndex, columnIndex);
               } else if (value instanceof String) {
                    super.setValueAt(Boolean.valueOf((String) value), rowIndex, columnIndex);
              } else if (value instanceof Boolean) {
                    super.setValueAt(value, rowIndex, columnIndex);
                }
                break;
            case 2:
                // A Number is cut to int by the cast, so 1838297.9 becomes 1838297; any other
                // value, such as a TimeSpan, is stored unchanged.
                if (value instanceof Number) {
                    int milliPerPixel = (int) (((Number) value).doubleValue());
                    System.out.println("setting milliPerPixel value to: " + milliPerPixel);
                    super.setValueAt(new Integer(milliPerPixel), rowIndex, columnIndex);
                } else {
                    super.setValueAt(value, rowIndex, columnIndex);
                }
                break;
            case 6:
            case 12:
                if (value != null) {
                    // Names become SwingConstants values again; anything other than "Center" or
                    // "Right" becomes LEFT (2).
                    String alignString = value.toString();
                    int alignment;
                    if (alignString != null) {
                        if (alignString.equals("Center")) {
                            alignment = 0;// same as JLabel.CENTER;
                       } else if (alignString.equals("Right")) {
                            alignment = 4; // same as JLabel.RIGHT;
                       } else {
                            alignment = 2; // same as JLabel.LEFT;
                        }
                    } else {
                        alignment = 2 ;// same as JLabel.LEFT;
                    }
                    super.setValueAt(new Integer(alignment), rowIndex, columnIndex);
                }
                break;
            default:
                super.setValueAt(value, rowIndex, columnIndex);
                break;
        }
        // Written through super so the write passes this method's column 0 guard.
        super.setValueAt(Boolean.FALSE, rowIndex, 0);  // any change marks the row as modified
        ensureBlankRow();
    }

    private void ensureBlankRow()
    {
      int           row;

      // Always keep a completely blank row at the end of the list

      row = getRowCount() - 1;
      if (isRowEmpty(row)) {
         addOrReplaceRow(createRow(Boolean.FALSE, null, null, null, null, null, null, null, null, null, null, null, null, null) );
      }
    }

    /**
     * A row is empty when every cell from column 1 on reads null through getValueAt. Column 0 is
     * skipped, so the edit marker alone never makes a row non-empty. The scan stops at the first
     * non-null cell, and an index outside the table counts as empty.
     */
    private boolean isRowEmpty(int row)
    {
      boolean  empty = true;
      Object   o;
      int      col;

      if (row >= 0 && row < getRowCount()) {
         col = 1;
         o = getValueAt(row, col++);
         while (o == null && col < getColumnCount()) {
            o = getValueAt(row, col++);
         }
         empty = o == null;
      }
      return empty;
    }

    /**
     * The classes describe what getValueAt returns, not what is stored: column 2 holds an Integer
     * but reads as a TimeSpan, and the alignment columns 6 and 12 hold Integers but read as names.
     */
    @Override
    public final Class getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return String.class; // This is the row number.
            case 1:
                return Boolean.class;
            case 2:
                return TimeSpan.class ;
            case 3:
                return String.class; // topUnit
            case 4:
                return Integer.class; //topTickScale
            case 5:
                return String.class;
            case 6:
                return String.class;// dateAlign
            case 7:
                return Boolean.class; //showTopTicks
            case 8:
                return Boolean.class; //separation line
            case 9:
                return String.class; // bttmUnit
            case 10:
                return Integer.class; // bttm TickScale
            case 11:
                return String.class; // bttmFormat
            case 12:
                return String.class; // bttmAlign
            case 13:
                return Boolean.class; // showBttmTicks
            default:
                return Object.class;
        }
    }


    @Override
    public final boolean isCellEditable (int rowIndex, int columnIndex)
    {if (columnIndex > 0 && columnIndex < 14) { // 14 is the number of columns.
        return true;
      } else {
        return false;
      }
    }


     /**
     * Copies the values of a row into the tick settings.
     *
     * @param settings the settings to fill
     * @param rowIndex the row to use, or a negative value to pick one
     * @return the row that was used, or -1
     */
    public final int applyRow(TimelineModel settings, int rowIndex)
    {int  row = -1;
      // The smallest qualifying value found so far; MAX_VALUE means none has been found yet.
      int  useMillisPerPixel = Integer.MAX_VALUE;
      int  currentMillisPerPixel = (int)settings.getMillisPerPixel();
      boolean match = false;
      // Reads the raw row vectors rather than getValueAt, so column 2 is the stored Integer and
      // the alignments are Integers.
      Vector data = getDataVector();
      Vector row1;
      Boolean showRow;
      Integer millisPerPixelInteger;
      String weekUnits;
      Object weekCount1;
      String weekFormat;
      String dayUnits;
      Object dayCount1;
      String dayFormat;

      // If a row wasn't picked, take the enabled row with the smallest
      // millis per pixel not below the current one, else the first enabled row.

      if (rowIndex < 0) {
          // With the default rows and a current value of 30000, the enabled rows at or above it
          // run from 864000000 down to 43200, so 43200 wins. When the current value is above every
          // enabled row, the first enabled row is kept. Each enabled row needs an Integer in
          // column 2.
          for (int i = 0; i < data.size(); i++)
          {
            row1 = (Vector)data.get(i);
            showRow = (Boolean)row1.get(1);
            if (showRow == null)
              showRow = Boolean.FALSE;
            if (showRow.booleanValue())
            {
              if (row < 0)
                row = i;
              millisPerPixelInteger = (Integer)row1.get(2);
              if (millisPerPixelInteger.intValue() >= currentMillisPerPixel)
                if (millisPerPixelInteger.intValue() < useMillisPerPixel)
                {
                  row = i;
                  useMillisPerPixel = millisPerPixelInteger.intValue();
                }
            }
          }
      } else {
        // An out-of-range or disabled row leaves row at -1, and none of the settings' fields are
        // copied.
        if (rowIndex < data.size())
        {

          row1 = (Vector)data.get(rowIndex);
          showRow = (Boolean)row1.get(1);

          if (showRow == null) {
            showRow = Boolean.FALSE;
          }
          if (showRow.booleanValue())
          {
            row = rowIndex;
            match = true;
          }
        }
      }

      if (row >= 0)
      {
        row1 = (Vector)data.get(row);
        // Only an explicitly chosen row changes the model's millis per pixel; an automatic pick
        // keeps the current value and copies only the tick settings.
        if (match)
          settings.setMillisPerPixel( ((Integer)row1.get(2)).intValue());
        weekUnits = (String)row1.get(3);
        // Unit names are turned into that unit's millis through TimeUnit.forName; the top-side
        // settings go into the week fields and the bottom-side ones into the day fields.
        settings.weekUnit = (TimeUnit.forName(weekUnits)).getMillis();
        weekCount1 = row1.get(4);
        // A missing or non-Integer count falls back to 1, while patterns are copied even when null
        // and alignments are cast straight to Integer.
        if (weekCount1 == null || !(weekCount1 instanceof Integer))
          weekCount1 = new Integer(1);
        settings.weekCount = (Integer) weekCount1;
        weekFormat = (String)row1.get(5);
        settings.weekFormat = weekFormat;
        settings.weekAlign = (Integer) row1.get(6);
        Object showTopTicks;
        showTopTicks = row1.get(7);
        // Missing grid and separator flags read as FALSE here.
        if ((showTopTicks) == null || !(showTopTicks instanceof  Boolean)) {
            showTopTicks = Boolean.FALSE;
        }
        settings.showWeekGrid = (Boolean) showTopTicks;
        Object separateWeeks;
        separateWeeks = row1.get(8);
        if ((separateWeeks) == null || !(separateWeeks instanceof  Boolean)) {
            separateWeeks = Boolean.FALSE;
        }
        settings.showSeparator = (Boolean) separateWeeks;
        dayUnits = (String)row1.get(9);
        settings.dayUnit = TimeUnit.forName(dayUnits).getMillis();
        dayCount1 = row1.get(10);
        if (dayCount1 == null || !(dayCount1 instanceof Integer))
          dayCount1 = new Integer(1);
        settings.dayCount = (Integer) dayCount1;
        dayFormat = (String)row1.get(11);
        settings.dayFormat = (String) dayFormat;
        settings.dayAlign = (Integer) row1.get(12);
        Object showBottomTicks;
        showBottomTicks = row1.get(13);
        if ((showBottomTicks) == null || !(showBottomTicks instanceof  Boolean)) {
            showBottomTicks = Boolean.FALSE;
        }
       settings.showDayGrid = (Boolean) showBottomTicks;
     }
      // Called even when row is -1 and nothing was copied.
      settings.recomputeLevels();
      return row;
    }

    /**
     * Returns a new Vector of the current header strings, HTML markup included, in column order.
     */
    public final Vector columnNames()
    {
      Vector columns = new Vector( getColumnCount() );

      for( int i = 0; i < getColumnCount(); i++ )
        columns.add( getColumnName( i ) );

      return columns;
    }

     /**
     * Replaces the rows with the default tick scales.
     */
    public final void resetDefaults()
    {
      // Re-applies the headers first; rows already present stay, and each default below either
      // replaces the row with the same column 2 value or is appended.
      initColumns();

      // Every default is enabled and has a TRUE marker, so it shows without "*"; the top alignment
      // is 0 (Center) and the bottom 2 (Left). Rows are listed from the largest column 2 value
      // down, which is their order when the table starts empty. This first row has no bottom
      // pattern, so normalizeRows tests only its top pattern.
      addOrReplaceRow(createRow(Boolean.TRUE, Boolean.TRUE, (new Integer(864000000)), TimeUnit.YEAR.getName(), new Integer(1), "yyyy", Integer.valueOf(0),
         Boolean.TRUE, Boolean.FALSE, TimeUnit.MONTH.getName(), new Integer(3), null, Integer.valueOf(2), Boolean.TRUE) );
      addOrReplaceRow(createRow(Boolean.TRUE, Boolean.TRUE, (new Integer(287999999)), TimeUnit.YEAR.getName(), new Integer(1), "yyyy", Integer.valueOf(0),
         Boolean.TRUE, Boolean.TRUE, TimeUnit.MONTH.getName(), new Integer(3), "MMM", Integer.valueOf(2), Boolean.TRUE) );
      addOrReplaceRow(createRow(Boolean.TRUE, Boolean.TRUE, (new Integer(86400000)), TimeUnit.YEAR.getName(), new Integer(1), "yyyy", Integer.valueOf(0),
         Boolean.TRUE, Boolean.TRUE, TimeUnit.MONTH.getName(), new Integer(1), "MMM", Integer.valueOf(2), Boolean.TRUE) );

      addOrReplaceRow(createRow(Boolean.TRUE, Boolean.TRUE, (new Integer(21600000)), TimeUnit.MONTH.getName(), new Integer(1), "MMM yyyy", Integer.valueOf(0),
         Boolean.TRUE, Boolean.TRUE, TimeUnit.WEEK.getName(), new Integer(1), "d'd'", Integer.valueOf(2), Boolean.TRUE) );
      addOrReplaceRow(createRow(Boolean.TRUE, Boolean.TRUE, (new Integer(14400000)), TimeUnit.MONTH.getName(), new Integer(1), "MMM yyyy", Integer.valueOf(0),
         Boolean.TRUE, Boolean.TRUE, TimeUnit.WEEK.getName(), new Integer(1), "d-EEE", Integer.valueOf(2), Boolean.TRUE) );

      addOrReplaceRow(createRow(Boolean.TRUE, Boolean.TRUE, (new Integer(5760000)), TimeUnit.WEEK.getName(), new Integer(1), "dd-MMM-yyyy", Integer.valueOf(0),
         Boolean.TRUE, Boolean.TRUE, TimeUnit.DAY.getName(), new Integer(1), "E", Integer.valueOf(2), Boolean.TRUE) );
      addOrReplaceRow(createRow(Boolean.TRUE, Boolean.TRUE, (new Integer(2700000)), TimeUnit.WEEK.getName(), new Integer(1), "dd-MMM-yyyy", Integer.valueOf(0),
         Boolean.TRUE, Boolean.TRUE, TimeUnit.DAY.getName(), new Integer(1), "EEE", Integer.valueOf(2), Boolean.TRUE) );

      TimeUnit.DAY.getMillis();
      addOrReplaceRow(createRow(Boolean.TRUE, Boolean.TRUE, (new Integer(1838297)), TimeUnit.WEEK.getName(), new Integer(1), "dd-MMM-yyyy", Integer.valueOf(0),
         Boolean.TRUE, Boolean.TRUE, TimeUnit.DAY.getName(), new Integer(1), "EEE-dd", Integer.valueOf(2), Boolean.TRUE) );

      addOrReplaceRow(createRow(Boolean.TRUE, Boolean.TRUE, (new Integer(1080000)), TimeUnit.DAY.getName(), new Integer(1), "dd-MMM-yyyy", Integer.valueOf(0),
         Boolean.TRUE, Boolean.TRUE, TimeUnit.HOUR.getName(), new Integer(12), "a", Integer.valueOf(2), Boolean.TRUE) );

      addOrReplaceRow(createRow(Boolean.TRUE, Boolean.TRUE, (new Integer(751304)), TimeUnit.DAY.getName(), new Integer(1), "EEE dd-MMM-yyyy", Integer.valueOf(0),
         Boolean.TRUE, Boolean.TRUE, TimeUnit.HOUR.getName(), new Integer(6), "H'h'", Integer.valueOf(2), Boolean.TRUE) );
      addOrReplaceRow(createRow(Boolean.TRUE, Boolean.TRUE, (new Integer(360000)), TimeUnit.DAY.getName(), new Integer(1), "EEE dd-MMM-yyyy", Integer.valueOf(0),
         Boolean.TRUE, Boolean.TRUE, TimeUnit.HOUR.getName(), new Integer(3), "H'h'", Integer.valueOf(2), Boolean.TRUE) );
      addOrReplaceRow(createRow(Boolean.TRUE, Boolean.TRUE, (new Integer(221538)), TimeUnit.DAY.getName(), new Integer(1), "EEE dd-MMM-yyyy", Integer.valueOf(0),
         Boolean.TRUE, Boolean.TRUE, TimeUnit.HOUR.getName(), new Integer(2), "H'h'", Integer.valueOf(2), Boolean.TRUE) );
      addOrReplaceRow(createRow(Boolean.TRUE, Boolean.TRUE, (new Integer(123428)), TimeUnit.DAY.getName(), new Integer(1), "EEE dd-MMM-yyyy", Integer.valueOf(0),
         Boolean.TRUE, Boolean.TRUE, TimeUnit.HOUR.getName(), new Integer(1), "H'h'", Integer.valueOf(2), Boolean.TRUE) );

      addOrReplaceRow(createRow(Boolean.TRUE, Boolean.TRUE, (new Integer(43200)), TimeUnit.HOUR.getName(), new Integer(2), "H'h - 'EEE dd-MMM-yyyy", Integer.valueOf(0),
         Boolean.TRUE, Boolean.TRUE, TimeUnit.MIN.getName(), new Integer(20), "m'm'", Integer.valueOf(2), Boolean.TRUE) );
      addOrReplaceRow(createRow(Boolean.TRUE, Boolean.TRUE, (new Integer(28800)), TimeUnit.HOUR.getName(), new Integer(1), "H'h - 'EEE dd-MMM-yyyy", Integer.valueOf(0),
         Boolean.TRUE, Boolean.TRUE, TimeUnit.MIN.getName(), new Integer(15), "m'm'", Integer.valueOf(2), Boolean.TRUE) );
      addOrReplaceRow(createRow(Boolean.TRUE, Boolean.TRUE, (new Integer(15709)), TimeUnit.HOUR.getName(), new Integer(1), "H'h - 'EEE dd-MMM-yyyy", Integer.valueOf(0),
         Boolean.TRUE, Boolean.TRUE, TimeUnit.MIN.getName(), new Integer(10), "m'm'", Integer.valueOf(2), Boolean.TRUE) );
      addOrReplaceRow(createRow(Boolean.TRUE, Boolean.TRUE, (new Integer(9600)), TimeUnit.HOUR.getName(), new Integer(1), "H'h - 'EEE dd-MMM-yyyy", Integer.valueOf(0),
         Boolean.TRUE, Boolean.TRUE, TimeUnit.MIN.getName(), new Integer(5), "m'm'", Integer.valueOf(2), Boolean.TRUE) );

      addOrReplaceRow(createRow(Boolean.TRUE, Boolean.TRUE, (new Integer(4277)), TimeUnit.HOUR.getName(), new Integer(1), "H'h - 'EEE dd-MMM-yyyy", Integer.valueOf(0),
         Boolean.TRUE, Boolean.TRUE, TimeUnit.MIN.getName(), new Integer(2), "m'm'", Integer.valueOf(2), Boolean.TRUE) );
      addOrReplaceRow(createRow(Boolean.TRUE, Boolean.TRUE, (new Integer(2107)), TimeUnit.HOUR.getName(), new Integer(1), "H'h - 'EEE dd-MMM-yyyy", Integer.valueOf(0),
         Boolean.TRUE, Boolean.TRUE, TimeUnit.MIN.getName(), new Integer(1), "m'm'", Integer.valueOf(2), Boolean.TRUE) );

      addOrReplaceRow(createRow(Boolean.TRUE, Boolean.TRUE, (new Integer(462)), TimeUnit.MIN.getName(), new Integer(1), "m'm' H'h' dd-MMM-yyyy", Integer.valueOf(0),
         Boolean.TRUE, Boolean.TRUE, TimeUnit.SEC.getName(), new Integer(15), "s's'", Integer.valueOf(2), Boolean.TRUE) );

        ensureBlankRow();
    }
}
