/*
 * Table model for a list of date format patterns. Its columns are a row marker, a description, the
 * pattern, and that pattern applied to the current time. Column 0 stores a Boolean, which
 * getValueAt shows as the row number, with " *" added once setValueAt has edited the row. Rows are
 * keyed by pattern text, so adding a row whose pattern already exists replaces that row in place.
 * Editing, loading and refreshing end with ensureBlankRow, which keeps a blank last row to type
 * into.
 */
package unnamed;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public final class FormatTableModel extends DefaultTableModel
    {
    //---------------------------------------------------------------------------

    public FormatTableModel()
        {
        Vector columns;

        columns = new Vector(4);

        columns.add("Row");
        columns.add("Description");
        columns.add("Format String");
        columns.add("Result");

        super.setColumnIdentifiers(columns);
        }

    //---------------------------------------------------------------------------

    public final Vector columnNames()
        {
        Vector result;

        // Returns a new Vector of header names each time.
        result = new Vector(this.getColumnCount());

        for (int i=0; i<this.getColumnCount(); i++)
            {
            result.add(this.getColumnName(i));
            }
        return result;
        }

    //---------------------------------------------------------------------------

    public final void loadDefaultFormats()
        {
        Vector columns;

        columns = new Vector(4);

        columns.add("Row");
        columns.add("Description");
        columns.add("Format String");
        columns.add("Result");

        // Resetting the identifiers keeps the existing rows.
        super.setColumnIdentifiers(columns);

        // Each default replaces the row with the same pattern in place or is appended, so an
        // existing blank row ends up above the appended defaults and ensureBlankRow adds another
        // at the end.
        this.addOrReplaceRow(this.createRow(Boolean.TRUE, "Euro Date",                          "dd-MMM-yyyy"));
        this.addOrReplaceRow(this.createRow(Boolean.TRUE, "Euro Short Year",                    "dd-MMM ''yy"));
        this.addOrReplaceRow(this.createRow(Boolean.TRUE, "Euro Date Time am/pm",               "dd-MMM-yyyy hh:mm a"));
        this.addOrReplaceRow(this.createRow(Boolean.TRUE, "Euro Full Date Time 24 Hour",        "dd-MMM-yyyy HH:mm:ss.SSS"));
        this.addOrReplaceRow(this.createRow(Boolean.TRUE, "Euro Full Date Time + timezone",     "dd-MMM-yyyy HH:mm:ss.SSS z"));
        this.addOrReplaceRow(this.createRow(Boolean.TRUE, "ISO 8601 Date",                      "yyyy-MM-dd"));
        this.addOrReplaceRow(this.createRow(Boolean.TRUE, "ISO 8601 Date Time",                 "yyyy-MM-dd'T'HH:mm:ss"));
        this.addOrReplaceRow(this.createRow(Boolean.TRUE, "ISO 8601 Date Time + timezone",      "yyyy-MM-dd'T'HH:mm:ss Z"));
        this.addOrReplaceRow(this.createRow(Boolean.TRUE, "USA Date",                           "MM/dd/yyyy"));
        this.addOrReplaceRow(this.createRow(Boolean.TRUE, "USA Short Year",                     "MMM d, ''yy"));
        this.addOrReplaceRow(this.createRow(Boolean.TRUE, "USA Date Time am/pm",                "MMM/dd/yyyy hh:mm a"));
        this.addOrReplaceRow(this.createRow(Boolean.TRUE, "USA Full Date Time 24 Hour",         "MMM/dd/yyyy HH:mm:ss.SSS"));
        this.addOrReplaceRow(this.createRow(Boolean.TRUE, "USA Full Date Time + timezone",      "MMM/dd/yyyy HH:mm:ss.SSS z"));
        this.addOrReplaceRow(this.createRow(Boolean.TRUE, "Manufacture Year/Week",              "yyyy'W'w"));
        this.addOrReplaceRow(this.createRow(Boolean.TRUE, "Manufacture Year/Day",               "yyyy'D'D"));
        this.addOrReplaceRow(this.createRow(Boolean.TRUE, "Single Day Letter",                  "E"));
        this.addOrReplaceRow(this.createRow(Boolean.TRUE, "Hour:Min 24 hour",                   "HH:mm"));
        this.addOrReplaceRow(this.createRow(Boolean.TRUE, "Hour:Min 12 hour",                   "hh:mm"));
        this.addOrReplaceRow(this.createRow(Boolean.TRUE, "Hour am/pm",                         "h a"));

        this.ensureBlankRow();
        }

    //---------------------------------------------------------------------------

    public final void updateResults()
        {
        String result;

        // Recomputes column 3 for every row against the current time. super.setValueAt bypasses
        // the override, so the row markers stay as they were.
        for (int i=this.getRowCount() - 1; i >= 0; i--)
            {
            result = (String) this.getValueAt(i, 2);

            if ((result != null) && (result.length() > 0))
                {
                result = FormatTableModel.formatNow(result);
                }
            else
                {
                // Rows without a pattern get a null result.
                result = null;
                }
            super.setValueAt(result, i, 3);
            }
        // Loaded rows come without the blank row, which getFormats drops, so it is added back here.
        this.ensureBlankRow();
        }

    //---------------------------------------------------------------------------

    private void addOrReplaceRow
    (
            Vector pRow
    )
        {
        int index;
        String formatString;

        // A null pattern never matches in findRowIndex, so blank rows are always appended.
        formatString = (String) pRow.get(2);

        if ((index = this.findRowIndex(formatString)) < 0)
            {
            super.insertRow(super.getRowCount(), pRow);
            }
        else
            {
            // Removing and reinserting at the same index replaces the row without moving it.
            super.removeRow(index);
            super.insertRow(index, pRow);
            }
        }

    //---------------------------------------------------------------------------

    public final Vector createRow
    (
        Boolean pCheckboxValue,
        String  pDescription,
        String  pFormat
    )
        {
        Vector result;
        String formatNow;

        // The result cell is null for a null or empty pattern; otherwise it holds the pattern
        // formatted with the current time.
        if (pFormat == null || pFormat.length() <= 0)
            {
            formatNow = null;
            }
        else
            {
            formatNow = formatNow(pFormat);
            }

        result = new Vector(4);

        // The order matches the columns: marker, description, pattern, result.
        result.add(pCheckboxValue);
        result.add(pDescription);
        result.add(pFormat);
        result.add(formatNow);

        return result;
        }

    //---------------------------------------------------------------------------

    public final int findRowIndex
    (
      String pFormatString
    )
        {
        String formatString;

        if (pFormatString == null)
            {
            return -1;
            }

        // Returns the first matching row from the top, comparing exact text, or -1.
        for (int i=0; i<super.getRowCount(); i++)
            {
            formatString = (String) this.getValueAt(i, 2);

            if ((formatString != null) && (formatString.equals(pFormatString)))
                {
                return i;
                }
            }
        return -1;
        }

    //---------------------------------------------------------------------------

    public static String formatNow
    (
            String pFormatString
    )
        {
        String result;
        DateFormatter formatter;

        formatter = DateFormatter.getInstance();

        // Uses the time of each call, so results go stale until updateResults runs.
        result = formatter.formatWithPattern(System.currentTimeMillis(), pFormatString);

        return result;
        }

    //---------------------------------------------------------------------------

    private void ensureBlankRow()
        {
        // Adds a row only when the last row has a description or a pattern. With no rows at all,
        // index -1 counts as empty and nothing is added.
        if (isRowEmpty(this.getRowCount() - 1) == false)
            {
            this.addOrReplaceRow(this.createRow(Boolean.FALSE, null, null));
            }
        }

    //---------------------------------------------------------------------------

    private boolean isRowEmpty(int pRowIndex)
        {
        String description, formatString;

        // Out-of-range indexes count as empty; a row with only a marker and a result is empty too.
        if (pRowIndex < 0 || pRowIndex >= getRowCount())
            {
            return true;
            }

        description   = (String) this.getValueAt(pRowIndex, 1);
        formatString  = (String) this.getValueAt(pRowIndex, 2);

        if (    (description != null && description.length() > 0) ||
                (formatString != null && formatString.length() > 0)   )
            {
            return false;
            }

        return true;
        }

    //---------------------------------------------------------------------------

    public final int removeEmptyRows()
        {
        int result;

        result = 0;

        // Goes back to front so removals don't shift rows not yet checked; the blank last row is
        // removed too, and the count is returned.
        for (int i=this.getRowCount() - 1; i >= 0; i--)
            {
            if (isRowEmpty(i) == true)
                {
                this.removeRow(i);
                result += 1;
                }
            }
        return result;
        }

    //---------------------------------------------------------------------------

    public final void setValueAt
    (
            Object aValue,
            int    rowIndex,
            int    columnIndex
    )
        {
        String formatString;

        // Editing the pattern sets the marker to FALSE, so the row shows " *". A null or empty
        // pattern clears both the pattern and its result.
        if (columnIndex == 2)
            {
            formatString = (aValue == null) ? null : aValue.toString();

            super.setValueAt(Boolean.FALSE, rowIndex, 0);

            if ((formatString == null) || (formatString.length() <= 0))
                {
                super.setValueAt(null, rowIndex, columnIndex);
                super.setValueAt(null, rowIndex, columnIndex + 1);
                }
            else
                {
                super.setValueAt(formatString, rowIndex, columnIndex);
                // The result is recomputed at once; for example, entering HH:mm shows the current
                // hour and minute.
                super.setValueAt(formatNow(formatString), rowIndex, columnIndex + 1);
                }
            }
        else if (columnIndex == 1)
            {
            super.setValueAt(aValue, rowIndex, columnIndex);
            super.setValueAt(Boolean.FALSE, rowIndex, 0);
            }
        // Values for other columns are dropped. Typing into the blank last row makes it non-empty,
        // so a fresh blank row is appended.
        this.ensureBlankRow();
        }

    //---------------------------------------------------------------------------

    public final Object getValueAt
    (
            int rowIndex,
            int columnIndex
    )
        {
        Object result;
        Boolean checkboxValue;

        // An index past the last row returns null instead of throwing.
        if (rowIndex >= super.getRowCount())
            {
            return null;
            }
        else
            {
            result = super.getValueAt(rowIndex, columnIndex);

            if (columnIndex == 0)
                {
                // Example: row index 2 shows "3" for null or TRUE and "3 *" for FALSE; any other
                // stored value is returned as it is.
                if (result == null)
                    {
                    result = Integer.toString(rowIndex + 1);
                    }
                else if (result instanceof Boolean)
                    {
                    if ((checkboxValue = (Boolean) result).booleanValue() == true)
                        {
                        result = Integer.toString(rowIndex + 1);
                        }
                    else
                        {
                        result = Integer.toString(rowIndex + 1) + " *";
                        }
                    }
                }
            return result;
            }
        }

    //---------------------------------------------------------------------------

    public final boolean isCellEditable
     (
             int row,
             int column
     )
        {
        // Only the description and pattern are editable; the marker and result are computed.
        switch (column)
            {
            case 1:
            case 2:
                return true;
            default:
                return false;
            }
        }

    //---------------------------------------------------------------------------
    }
