package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for by pushing on the ok button.  Takes the current values in the
 * dialog's fields and stores them in the application settings.
 */
final class OkListener2 implements ActionListener
{
  private ProxySettingsDialog dialog;

  OkListener2(ProxySettingsDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    // Update the proxy host
    Preferences.put("http.ProxyHost", dialog.httpHostField.getText().trim());
    // Update the proxy port
    Preferences.put("http.ProxyPort", dialog.httpPortField.getText().trim());
    // Update the socks proxy host
    Preferences.put("socks.ProxyHost", dialog.socksHostField.getText().trim());
    // Update the socks proxy port
    Preferences.put("socks.ProxyPort", dialog.socksPortField.getText().trim());
    // Update the proxyset check
    if(dialog.httpHostCheck.isSelected())
      Preferences.put("http.ProxySet", Boolean.TRUE);
    else
      Preferences.put("http.ProxySet", Boolean.FALSE);
    // Update the socksproxyset check
    if(dialog.socksHostCheck.isSelected())
      Preferences.put("socks.ProxySet", Boolean.TRUE);
    else
      Preferences.put("socks.ProxySet", Boolean.FALSE);
    // Update the noproxy check
    if(dialog.noProxyCheck.isSelected())
      Preferences.put("http.NoProxySet", Boolean.TRUE);
    else
      Preferences.put("http.NoProxySet", Boolean.FALSE);
    // Closes only after every key has been written.
    dialog.closeDialog();
  }

}
