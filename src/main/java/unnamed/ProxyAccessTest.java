/*
 * Runs a proxy connectivity check on a BackgroundTask thread. startTest records the URL, progress
 * tracker, configured HttpClient and proxy type, then starts the task. computeResult then issues
 * GET requests for the URL, retrying up to four times when the proxy asks for credentials or a
 * SOCKS connect fails in a retryable way. Every step is reported through the ProgressTracker with
 * a percentage, and the settings dialog reads that tracker while the test runs. Credentials the
 * user enters go into the HttpClient state for an HTTP proxy, or into the JVM-wide default
 * Authenticator for SOCKS.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.Component;
import java.io.IOException;
import java.net.Authenticator;
import java.net.SocketException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * A class that uses a {@link BackgroundTask} to test out access through the
 * given proxy settings. It will check for access to a valid web url. If access
 * to the web url is successful, a success message will be reported.
 */
public final class ProxyAccessTest extends BackgroundTask
{
  /**
   * Static, so each startTest call replaces the URL seen by every instance.
   */
  private static String accessTestUrl = "http://"+JXPMain.website+"/proxyTest.html";
  private ProgressTracker statusLog;     // a class for encapsulating output
  private static int proxyType = 0;      // 1 = HTTP_PROXY, 2 = SOCKS_PROXY
  private HttpClient httpClient = null;
  private Component parent;


      // constructor
  public ProxyAccessTest(Component parent)
  {
    super();
    this.parent = parent;
  }


      ////////////////////////////////////////////////////////////////////////////////////////////////////////
      //  PUBLIC interface/working methods
  public final void startTest(String url,ProgressTracker tracker,HttpClient httpClient,int proxyType)
  {
    if(url != null && tracker != null)
    {
      ProxyAccessTest.accessTestUrl = url;
      this.statusLog = tracker;
      this.httpClient = httpClient;
      ProxyAccessTest.proxyType = proxyType;
      if(statusLog != null)
      {
        if(ProxyAccessTest.proxyType == 1)
          statusLog.setStatus("Proxy type: HTTP_PROXY",3,0);
        else if(ProxyAccessTest.proxyType == 2)
          statusLog.setStatus("Proxy type: SOCKS_PROXY",3,0);
        else
          statusLog.setStatus("Proxy type: NO_PROXY",3,0);
      }
      // Sets the commons-logging no-op logger through a system property, which silences HTTP
      // library logging for the test.
      System.setProperty("org.apache.commons.logging.Log","org.apache.commons.logging.impl.NoOpLog");
      this.start();
    }
    else
      throw new IllegalArgumentException("Cannot pass in null statsFile or progress");
  }


  @Override
  public final Object computeResult()
  {
    statusLog.setStatus("Beginning access test url: "+accessTestUrl,1,0);
    HttpMethod method = null;
    // Stays -1 unless a request returns a status, so the final success check fails whenever the
    // last attempt ended in an exception.
    int responseCode = -1;

    int counter = 0;
    boolean keepTrying = true;
        // at most four connect attempts
    while(keepTrying && counter < 4)
    {
      try
      {
        counter++;
        statusLog.setStatusText("Connect attempt: "+counter);
        if(method != null)
        {
          statusLog.setStatusText("Release previous method connection");
          // Frees the previous attempt's connection before a new GetMethod is created for the
          // retry.
          method.releaseConnection();
        }

            // Create a method instance.
        method = new GetMethod(accessTestUrl);
        responseCode = -1;

        statusLog.setStatus("method.getURI(): "+method.getURI(),10,0);
            // Execute the method.
        statusLog.setStatus("Executing query",15,0);
        responseCode = httpClient.executeMethod(method);
        statusLog.setStatus("responseCode: "+responseCode,20,0);

        // For example, with a 407 followed by a 200, the first pass stores the credentials and
        // loops, and the second pass reaches this branch and ends the loop after two attempts.
        if(responseCode == HttpStatus.SC_OK)
        {
          statusLog.setStatus("Successful response code: "+responseCode,80,0);
          keepTrying = false;
        }

        else if(responseCode == HttpStatus.SC_PROXY_AUTHENTICATION_REQUIRED)
        {
          statusLog.setStatusText("Proxy needs authentication");
          keepTrying = true;
          PasswordDialog rpd = null;
          statusLog.setStatusText("Query user for credentials username/password");
          rpd = new PasswordDialog(null,"Proxy Credentials");
          WindowPlacer.placeRelativeTo(rpd,parent,8,3,8);
          if(rpd.showDialog())
          {
            statusLog.setStatus("Credentials entered by user",25,0);
            NTCredentials r_cred = new NTCredentials(rpd.getUserName(), rpd.getPassword(), "bogusHost", "bogusDomain");
            // A null host and port -1 make the credentials apply to any proxy host and port.
            AuthScope a_scope = new AuthScope(null, -1);
            httpClient.getState().setProxyCredentials(a_scope,r_cred);
          }
          else
          {
            statusLog.setStatus("Authorization canceled by user",70,0);
            keepTrying = false;
          }
        }

        else
        {
          statusLog.setStatus("Bad server response code: "+responseCode+" : "+method.getStatusText(),70,0);
          keepTrying = false;
        }
      }
      catch(SocketException e1)
      {
        String excString = e1.getMessage();
        statusLog.setStatusText("SocketException message: "+excString);
        // SOCKS failures are retried only when the message contains "authentication", "Malformed"
        // or "rejected"; any other socket error ends the loop.
        if(excString.indexOf("authentication") >= 0 && proxyType == 2)
        {
            // pop up socks credentials dialog
          keepTrying = true;
          statusLog.setStatusText("Socks proxy authentication needed");
          PasswordDialog rpd = null;
          CredentialAuthenticator a_auth = null;
          statusLog.setStatusText("Query user for socks credentials username/password");
          rpd = new PasswordDialog(null,"SOCKS Proxy Credentials");
          WindowPlacer.placeRelativeTo(rpd,parent,8,3,8);
          if(rpd.showDialog())
          {
            a_auth = new CredentialAuthenticator(rpd.getUserName(),rpd.getPassword());
            Authenticator.setDefault(a_auth);
          }
          else
          {
            statusLog.setStatus("Authorization canceled by user",70,0);
            keepTrying = false;
          }
          // On cancel, a_auth is still null here, so this clears the default authenticator; on
          // success, it sets the same authenticator again.
          Authenticator.setDefault(a_auth);
        }
        else if(excString.indexOf("Malformed") >= 0 && proxyType == 2)
        {
          keepTrying = true;
          statusLog.setStatusText("Malformed proxy response");
        }
        else if(excString.indexOf("rejected") >= 0 && proxyType == 2)
        {
          keepTrying = true;
          statusLog.setStatusText("Connect rejected");
        }
        else
          keepTrying = false;
      }
      catch(IOException e)
      {
        statusLog.setStatusDetail("IOException: "+e.getMessage(),-1);
        keepTrying = false;
      }
      catch(Exception e)
      {
        statusLog.setStatusDetail("Exception: "+e.getMessage(),-1);
        e.printStackTrace();
        System.err.println("Exception message: "+e);
        keepTrying = false;
      }
    }
    statusLog.setStatus("Exited loop",90,0);
    if(!statusLog.isBusy())
    {
      if(responseCode == HttpStatus.SC_OK)
      {
        statusLog.setStatus("ACCESS TEST WAS SUCCESSFUL!!!!",100,0);
      }
      else
        statusLog.setStatusText("Access test ** NOT ** successful");
    }
    if(method != null)
      method.releaseConnection();
    httpClient = null;
    // The tracker itself is returned as the task's result.
    return(statusLog);
  }

  @Override
  public final void doRun()
  {
    httpClient = null;
  }

  @Override
  public final void stop()
  {
    // The interruption is logged only while the task is still running, before the base class stops
    // it.
    if(isRunning())
      statusLog.setStatusDetail("ERROR: Test Thread Interupted",-1);
    super.stop();
  }

}
