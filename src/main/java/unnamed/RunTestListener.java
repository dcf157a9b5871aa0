/*
 * Starts one proxy access test when the Run Test button fires. It reads the selected proxy mode,
 * host and port from the dialog, and has ProxyConfigurator apply them to a new HttpClient. It then
 * resets the output area and progress bar, starts the ProxyAccessTest with a fresh
 * ProgressTracker, and starts a half-second timer that polls status into the dialog.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.apache.commons.httpclient.HttpClient;

/**
 * Listener for run test button activation.  Uses a {@link ProxyAccessTest}
 * background thread to attempt access to the given url through the given proxy
 * settings.
 */
final class RunTestListener implements ActionListener
{
  private ProxySettingsDialog dialog;
  RunTestListener(ProxySettingsDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    // Only one test may run at a time; a second press while a test is running just shows an error.
    if(dialog.accessTest != null && dialog.accessTest.isRunning())
        JOptionPane.showMessageDialog(
            dialog,
            "An access test is already running; cancel to start new",
            "Access Test is running",
            JOptionPane.ERROR_MESSAGE);
    else
    {
            // get values; proxy type 0 = none, 1 = http, 2 = socks
      int proxyType = 0;
      String proxyHost = null;
      String prPort = null;
      int proxyPort = 0;
      // With No Proxy selected, the host and port stay null and the port number stays 0.
      if(dialog.httpHostCheck.isSelected())
      {
        proxyType = 1;
        proxyHost = dialog.httpHostField.getText();
        prPort = (dialog.httpPortField.getText()).trim();
      }
      else if(dialog.socksHostCheck.isSelected())
      {
        proxyType = 2;
        proxyHost = dialog.socksHostField.getText();
        prPort = (dialog.socksPortField.getText()).trim();
      }
            // try to parse port integer
      try
      {
        // A null port is skipped, but an empty or non-numeric port such as "80a" shows an error
        // and returns before any test state is created.
        if(prPort != null)
          proxyPort = Integer.parseInt(prPort);
      }
      catch(Exception pe)
      {
        JOptionPane.showMessageDialog(
            dialog,
            "Could not convert port number to integer: "+prPort,
            "Integer Parse Exception",
            JOptionPane.ERROR_MESSAGE);
        return;
      }
            // prepare and start the access test
      dialog.accessTest = new ProxyAccessTest(dialog);
      HttpClient httpClient = new HttpClient();

      dialog.statusLog = new ProgressTracker(25);
      ProxySettings pValues = null;
      // The returned settings, not the local proxyType, decide which proxy type the test reports
      // and uses.
      pValues = ProxyConfigurator.getInstance(true).applyProxySettings(httpClient,proxyType,proxyPort,proxyHost);

      dialog.statusLog.setStatus("pValues.proxyType: "+
          pValues.type+"; pValues.proxyHost: "+
          pValues.host+"; "+
          "ProxyPort: "+
          pValues.port,
          3,0);

      dialog.outputArea.setText(dialog.helpText);

      dialog.progressBar.setIndeterminate(true);
      dialog.progressBar.setValue(0);
      try
      {
        dialog.accessTest.startTest("http://"+JXPMain.website+"/proxyTest.html",dialog.statusLog,httpClient,pValues.type);
      }
      catch(Exception e)
      {
        System.out.println("Exception occurred in that thar thread");
        if(dialog.accessTest != null)
          dialog.accessTest.stop();
      }
            // Start up status polling timer
      dialog.pollTimer = new Timer(500, new ActivationPollListener(dialog));
      dialog.pollTimer.setRepeats(true);
      dialog.pollTimer.start();
    }
  }

}
