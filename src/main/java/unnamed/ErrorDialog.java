/*
 * Collects report text in one static text area and shows it in a scrolling message dialog. Callers
 * append lines with appendMessage, appendThrowable or appendStackTrace, then call showMessage,
 * which displays the buffer and then clears it. showException clears first, writes a fixed header,
 * runtime properties and the throwable, then shows the result. Because the buffer is static, text
 * appended but not yet shown carries over into the next dialog.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.text.Document;

/**
 * A dialog used to display messages about the present state of the
 * program and an exception trace if necessary.
 *
 */
public final class ErrorDialog
{
  /**
   * The single buffer is shared by every caller, and each append adds a trailing newline.
   */
  private static JTextArea messageArea = new JTextArea();

  /**
   * This class only has static methods and is not instantiated.
   */
  private ErrorDialog()
  {
    super();
  }

  /**
   * This method adds the exception messages to the messages to display and shows the dialog.
   */
  public static void showException(Component parent, Throwable exception, boolean caught)
  {
    clearMessages();
    appendMessage("ERROR: An Exception has occurred.\n");
    appendMessage("You should probably save your work, and restart the application.");
    appendMessage("Please, cut and paste the exception text and email it to: ");
    appendMessage("     support@vendor.example");
    appendMessage("I will use the information to help identify what is causing this problem.\n");
    appendMessage("Thanks,   Sam\n\n");
    // A failure while gathering version or system properties is only logged to standard output.
    // The throwable is still appended and the dialog still appears.
    try
    {
      appendMessage("jxProject version: " + VersionInfo.getVersionString(null));
      appendMessage("os.name, os.version : " + System.getProperty("os.name") + ", " +
                    System.getProperty("os.version"));
      appendMessage("java.vendor, java.runtime.version : " + System.getProperty("java.vendor") +
                    ", " + System.getProperty("java.runtime.version"));
      appendMessage("user.language: " + System.getProperty("user.language"));
    }
    catch (Exception fatal)
    {
      System.out.println("EXCEPTION: appending environment messages/properties " + fatal);
    }
    appendThrowable(exception);
    // The caught flag only picks the dialog title; both branches use the error message type.
    if (caught)
    {
      showMessage(parent, "Caught Exception", JOptionPane.ERROR_MESSAGE);
    }
    else
    {
      showMessage(parent, "Uncaught Exception :-o", JOptionPane.ERROR_MESSAGE);
    }
  }

  public static void appendThrowable(Throwable exception)
  {
    appendMessage(exception.toString());
    appendStackTrace(exception.getStackTrace(), true);
  }

  public static void showMessage(Component parent, String message, int errorType)
  {
    // Moving the caret to 0 makes the scroll pane open at the top of the text instead of at the
    // end of the last append.
    messageArea.setCaretPosition(0);
    JScrollPane jsp = new JScrollPane(messageArea);
    // The viewport is fixed at 450 by 200 pixels, and longer text scrolls.
    Dimension textSize = new Dimension(450, 200);
    JViewport vp = jsp.getViewport();
    vp.setPreferredSize(textSize);

    // showMessageDialog blocks until the user closes the dialog, so the clearing below never
    // empties text still on screen.
    JOptionPane.showMessageDialog(parent, jsp, message, errorType);

    // Once we show the error the messages are erased.
    clearMessages();
  }

  public static void showMessages(Component parent, String[] messages, String title, int exitCode)
  {
    // Passes false so the messages are appended last to first: for {"a","b"} the area receives b,
    // then a.
    appendStackTrace(messages, false);
    showMessage(parent, title, JOptionPane.ERROR_MESSAGE);
  }

  public static void appendMessage(Object message)
  {
    messageArea.append(message + "\n");
  }

  public static void appendStackTrace(Object[] stack, boolean order)
  {
    // A null array adds nothing. With true the indices are walked upward; with false they are
    // walked downward.
    if (stack != null)
    {
      if (order)
      {
        for (int index = 0; index < stack.length; index++)
        {
          messageArea.append(stack[index] + "\n");
        }
      }
      else
      {
        for (int index = stack.length - 1; index >= 0; index--)
        {
          messageArea.append(stack[index] + "\n");
        }
      }
    }
  }

  public static void clearMessages()
  {
    Document doc = messageArea.getDocument();
    try
    {
      // Removes the whole document length, so an empty buffer removes zero characters. Any failure
      // is logged to standard output and the text stays.
      doc.remove(0, doc.getLength());
    }
    catch (Exception fatal)
    {
      System.out.println("WARNING: error erasing message buffer " + fatal);
    }
  }

}
