/*
 * Undecorated, always-on-top, non-modal note window that shows read-only wrapped text beside a
 * TimerPiePanel countdown. getInstance creates one shared instance on first use, though the public
 * constructor can still make others. Callers set or append the text and pass a timeout on to the
 * panel. The panel is started either by dismissPanel or when the window loses focus, and
 * PanelStateListener hides the window once the panel reports a negative remaining count.
 */
package unnamed;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jdesktop.layout.GroupLayout;

public final class FloatingNoteDialog extends JDialog {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static FloatingNoteDialog instance = null;
    /**
     * Package-visible so DismissOnFocusLossListener and PanelStateListener can reach the countdown
     * panel.
     */
    TimerPiePanel contentPanel;
    private JScrollPane scrollPane;
    private JTextArea textArea;

    public FloatingNoteDialog() {
        this.setModal(false);
        // buildLayout must run before addListeners, because addListeners registers on
        // contentPanel, which only buildLayout creates.
        this.buildLayout();
        this.addListeners();
    }

    public static FloatingNoteDialog getInstance() {
        if (instance == null) {
            instance = new FloatingNoteDialog();
        }
        return instance;
    }

    private void addListeners() {
        this.addWindowFocusListener(new DismissOnFocusLossListener(this));
        this.contentPanel.setChangeListener(new PanelStateListener(this));
    }

    public final void setText(final String text) {
        this.textArea.setText(text);
    }

    public final void appendText(final String text) {
        this.textArea.append(text);
    }

    /**
     * The value goes unchanged to the panel's setSegments.
     */
    public final void setTimeout(final double initialValue) {
        this.contentPanel.setSegments(initialValue);
    }

    /**
     * This starts the countdown instead of hiding the window; the hiding is left to
     * PanelStateListener.
     */
    public final void dismissPanel() {
        this.contentPanel.start();
    }

    private void buildLayout() {
        this.contentPanel = new TimerPiePanel();
        this.scrollPane = new JScrollPane();
        this.textArea = new JTextArea();
        // 2 is WindowConstants.DISPOSE_ON_CLOSE.
        this.setDefaultCloseOperation(2);
        this.setAlwaysOnTop(true);
        this.setBackground(new Color(153, 153, 255));
        // setUndecorated only takes effect before the window becomes displayable, which the pack
        // call at the end of this method makes it.
        this.setUndecorated(true);
        this.contentPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        final GroupLayout contentPanelLayout = new GroupLayout(this.contentPanel);
        this.contentPanel.setLayout(contentPanelLayout);
        // The panel gets a preferred area of 43 by 109 pixels, with a minimum of 0 and room to
        // grow up to Short.MAX_VALUE.
        contentPanelLayout.setHorizontalGroup(contentPanelLayout.createParallelGroup(1).add(0, 43, 32767));
        contentPanelLayout.setVerticalGroup(contentPanelLayout.createParallelGroup(1).add(0, 109, 32767));
        this.scrollPane.setBorder(null);
        this.scrollPane.setViewportBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        this.textArea.setBackground(new Color(153, 153, 255));
        this.textArea.setColumns(20);
        this.textArea.setEditable(false);
        this.textArea.setForeground(new Color(255, 255, 0));
        this.textArea.setLineWrap(true);
        this.textArea.setRows(4);
        this.textArea.setTabSize(3);
        this.textArea.setText("Test");
        this.textArea.setWrapStyleWord(true);
        this.textArea.setBorder(null);
        this.scrollPane.setViewportView(this.textArea);
        final GroupLayout contentPaneLayout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(contentPaneLayout);
        // Horizontally the panel keeps its preferred width (-2 is PREFERRED_SIZE), and the scroll
        // pane starts at 452 and takes the remaining width. Vertically both stretch.
        contentPaneLayout.setHorizontalGroup(contentPaneLayout.createParallelGroup(1).add(contentPaneLayout.createSequentialGroup().add(this.contentPanel, -2, -1, -2).addPreferredGap(0).add(this.scrollPane, -1, 452, 32767)));
        contentPaneLayout.setVerticalGroup(contentPaneLayout.createParallelGroup(1).add(this.contentPanel, -1, -1, 32767).add(this.scrollPane, -1, 111, 32767));
        this.pack();
    }
}
