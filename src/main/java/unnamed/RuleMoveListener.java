/*
 * Drag target for the schedule editor dialog's rules table, plus two static helpers that read
 * Windows shell-folder paths. Only startDrag acts: it moves the selected rule to the row where the
 * drag began and reselects it there. The helpers run "reg query" on the current user's Shell
 * Folders key and return the text after the REG_SZ marker, or null.
 */
package unnamed;

import java.awt.Point;

public class RuleMoveListener implements DragTarget
{
    private ScheduleEditorDialog rule_panel;

    public RuleMoveListener(ScheduleEditorDialog rule_panel)
    {
        this.rule_panel = rule_panel;
    }

    @Override
    public final void endDrag()
    {

    }

    @Override
    public final void startDrag( TableEvent event, int start_row )
    {
        // If the drag starts on a selected row, nothing moves.
        if (this.rule_panel.rulesTable.isRowSelected( start_row ))
        {
            return;
        }
        // The dialog's tableModel field holds the RuleListModel; the RuleTableModel that performs
        // the move is that model's own tableModel field.
        int current_row_index = this.rule_panel.rulesTable.getSelectedRow();
        // The rule is fetched before the move so it can be found again, by identity, at its new
        // index.
        ScheduleRule schedule_rule = this.rule_panel.tableModel.ruleAt( current_row_index );
        RuleListModel my_rule_list_model = this.rule_panel.tableModel;

        RuleTableModel my_rule_table_model = my_rule_list_model.tableModel;

        // Moves the one-row range at the current selection to start_row.
        boolean have_been_moved = my_rule_table_model.moveRow( current_row_index, current_row_index, start_row );

        if (have_been_moved)
        {
            int row_index_to_reselect = this.rule_panel.tableModel.indexOfRule( schedule_rule );

            System.out.println("Reselect moveRuleIndex: " + row_index_to_reselect);

            this.rule_panel.rulesTable.setRowSelectionInterval( row_index_to_reselect, row_index_to_reselect );
        }
    }

    @Override
    public final void dragOver( TableEvent event, Point location )
    {

    }

    @Override
    public final void drop()
    {

    }

    public RuleMoveListener()
    {

    }

    public static String getPersonalFolder()
    {
        try
        {
            String path;

            // The output reader is started before waitFor and joined after it, so getOutput is
            // read only after the reader has finished.
            Process process = Runtime.getRuntime().exec( "reg query \"HKCU\\Software\\Microsoft\\" +
                    "Windows\\CurrentVersion\\Explorer\\Shell " +
                    "Folders\" /v Personal" );

            StreamGobbler the_stream_gobbler = new StreamGobbler( process.getInputStream() );

            the_stream_gobbler.start();
            process.waitFor();
            the_stream_gobbler.join();

            int index_of_status = (path = the_stream_gobbler.getOutput()).indexOf( RegistryValueType.REG_SZ.name() );

            // Takes the text after "REG_SZ" and trims it, so "Personal    REG_SZ    D:\Docs" gives
            // "D:\Docs"; output with no marker gives null.
            return (index_of_status == -1) ? null : (path.substring( index_of_status + RegistryValueType.REG_SZ.name().length() ).trim());
        }
        catch (Exception error)
        {
        }
        // Any exception, including a failure to start the registry tool, yields null.
        return null;
    }

    public static String getAppDataFolder()
    {
        try
        {
            Process process = Runtime.getRuntime().exec( "reg query \"HKCU\\Software\\Microsoft\\" +
                    "Windows\\CurrentVersion\\Explorer\\Shell Folders\" " +
                    "/v AppData" );

            StreamGobbler the_stream_gobbler = new StreamGobbler( process.getInputStream() );

            the_stream_gobbler.start();
            process.waitFor();
            the_stream_gobbler.join();

            String my_path_String;

            int index_of_status = (my_path_String = the_stream_gobbler.getOutput()).indexOf( RegistryValueType.REG_SZ.name() );

            // Same parsing as getPersonalFolder, applied to the AppData value.
            return (index_of_status == -1) ? null : (my_path_String.substring( index_of_status + RegistryValueType.REG_SZ.name().length() ).trim());
        }
        catch (Exception error)
        {
        }
        return null;
    }

}
