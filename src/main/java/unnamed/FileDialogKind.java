package unnamed;

public enum FileDialogKind
{
    /**
     * Holds only until the first getFileChooser call picks one of the others.
     */
    Undefined,

    /**
     * Use AWT for file dialogs.
     *
     * This is activated if the current java version is 1.6.0.2 or above.
     *
     */
    FileDialog_AWT,

    /**
     * Use SWING for file dialogs.
     *
     * This is activated if the current java version is 1.6.0.1 or below.
     *
     */
    FileChooser_SWING;
}
