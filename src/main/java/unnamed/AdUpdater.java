/*
 * Refreshes the local ad set as a background task. It uploads a usage-stats file, reads the server
 * path and name of the control file from the reply, downloads that control file, builds a
 * SponsorStore from its XML, and zips the control file and every ad file to the sponsor-file copy
 * location. computeResult runs these steps in order and checks progress.isBusy() after each one,
 * returning the tracker early when it is true. Every request goes through one HttpClient, so proxy
 * credentials entered for one request stay on the client for later ones. sendStats sets adPath and
 * controlFileName, which loadAds and computeResult read later.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.SocketException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.util.URIUtil;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Task to create and initialize objects relating to the ad system
 */
public final class AdUpdater extends BackgroundTask
{
	// Working vars
	private final byte[] buffer = new byte[1024];
        /**
         * Single client shared by every request in this task; its state keeps proxy credentials
         * added after a 407, so later retries and later steps reuse them.
         */
        private final HttpClient httpClient = new HttpClient();
        /**
         * Proxy kind read at construction: 1 is HTTP, 2 is SOCKS, anything else means none. The
         * SocketException recovery in sendStats and fetchControlFile acts only when this is 2.
         */
        private int proxyType=0;

	//path of the ad files on the server, replaced with server value when sending stats to server
	private String adPath = "/sponsor/ads/";
	//default name, replaced with server value controlFileName
	private String controlFileName = "controlFile.xml";

	// Output parameters
        public SponsorStore adStore;
        /**
         * Zip written by computeResult; it is marked deleteOnExit, and it is deleted and nulled
         * again if the task ends while isBusy() is true.
         */
        public File storeFile;

        /**
         * Shared tracker for status text, percent and early exit; every return from computeResult
         * hands back this object.
         */
        ProgressTracker progress = new ProgressTracker(1);

	// Input parameters
	File statsFile;

        /**
         * Applies the saved proxy settings to httpClient before any request is made, and keeps
         * only the proxy type for later error handling; the status lines are informational.
         */
        public AdUpdater()
        {
            ProxyConfigurator config = ProxyConfigurator.getInstance(true);
            ProxySettings ps = config.readProxySettings(httpClient);
            proxyType = ps.type;
            
            // 1: HTTP proxy, 2: SOCKS proxy
            if(proxyType == 1) {
                progress.setStatus("Proxy type: HTTP_PROXY", 3, 0);
                progress.setStatus("ProxyHost: " + ps.host + "; ProxyPort: " + ps.port, 3, 0);
            }else if(proxyType == 2) {
                progress.setStatus("Proxy type: SOCKS_PROXY", 3, 0);
            }else {
                progress.setStatus("ProxyHost: None" + "; ProxyPort: None", 3, 0);
            }
        }

	/**
	 * Posts the stats file and parses the control-file location from the reply, with up to four
	 * attempts. Returns true when adPath and controlFileName hold usable values, and in that case
	 * also stops the sponsors of the banner's current store. computeResult ignores the return
	 * value and relies on isBusy() instead.
	 */
	private final boolean sendStats()
	{
		boolean success = false;
                String responseString=null;
		PostMethod postMethod = null;
                progress.setStatus("Sending ad stats...", 1, 0);
		int responseCode = 0;
		// connectPolicy 1 keeps looping and 0 ends the loop; responseCode counts attempts, not
		// HTTP codes, so at most four posts are made.
		int connectPolicy = 1;
		while(connectPolicy != 0 && responseCode < 4)
		{
                    try
                    {
                        System.out.println("sendstats() attempt#: " + responseCode);
                        responseCode++;
			// The same request uploads the stats and returns the text that is searched for
			// sponsorURL further down.
			String urlString = "http://" + JXPMain.website + "/JXPActivation/PostStatsGetControlFile";

                        // Frees the previous attempt's pooled connection before a fresh method is
                        // built for the retry.
                        if(postMethod!=null){
                            postMethod.releaseConnection();
                            postMethod = null;
                        }

                        postMethod = new PostMethod(urlString);

			// Multipart field usageStats carries statsFile under the upload name ad.stats;
			// computeResult has already rejected a null statsFile.
			FilePart fp = new FilePart("usageStats", "ad.stats", statsFile);

			//Send the activationType as the advertkey
			LicenseInfo lInfo = AppPrefs.getLicenseInfo();

			// The license activation type is sent as the advertkey field, as decimal text.
			int lastLicenseType = lInfo.getActivationType();

			Part[] parts =
			{
				new StringPart("infoText", "contact@adclient.example"), new StringPart("advertkey", Integer.toString(lastLicenseType)), fp
			};

			postMethod.setRequestEntity(new MultipartRequestEntity(parts, postMethod.getParams()));

			postMethod.setRequestHeader("Referer", "http://www.adclient.example");

			int statusCode = httpClient.executeMethod(postMethod);
			System.out.print("responseCode: " + statusCode);
                        if(statusCode == 200)
                        {
                            connectPolicy = 0;// No more while conditions please
                            success = true;
                            // The body is kept for the sponsorURL parse after the loop; success
                            // set here can still be replaced by the check at the end.
                            responseString = postMethod.getResponseBodyAsString();
                            System.out.println("responseString is: " + responseString);
                        }else if(statusCode == 407){
                            progress.setStatusText("Proxy needs authentication");
                            System.out.println("Proxy needs authentication!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                            // Proxy needs username/password
                            connectPolicy = 1;//Try again, if we don't get some credentials
                            PasswordDialog passwordDialog = null;
                            progress.setStatusText("Query user for credentials username/password");
                            passwordDialog = new PasswordDialog(null, "Proxy Credentials");
                            WindowPlacer.placeRelativeTo(passwordDialog, SponsorBanner.getInstance(false),
                                6, 3, 8);
                            boolean gotCredentials = passwordDialog.showDialog();
                            if(gotCredentials){
                                progress.setStatusText("Credentials entered by user");
                                // Add credentials to the httpClient instance
                                    NTCredentials ntCredentials = new NTCredentials(passwordDialog.getUserName(), passwordDialog.getPassword(), "bogusHost", "bogusDomain");
                                    AuthScope authScope = new AuthScope(null, AuthScope.ANY_PORT); // Host and Port

                                    httpClient.getState().setProxyCredentials(authScope, ntCredentials);
                                }else{
                                    progress.setStatus("Authorization canceled by user", 70, -1 );
                                    connectPolicy = 0;//User didn't enter credentials, try again after user decides to try again and gives password.
                                }
                        }else{
                            // Any other status leaves connectPolicy at 1, so the post is repeated
                            // until the four attempts are used.
                            System.out.println("Unexpected failure: " + postMethod.getStatusLine().toString());
                        }
                                // Release current connection to the connection pool once you are done
                        postMethod.releaseConnection();
                        System.out.println("httpURLConn.getResponseCode() 1: " + statusCode);
                    }
                    catch(SocketException se)
                    {
                        System.out.println("SocketException message: " + se.getMessage());
                        // Defaults to giving up; only the three SOCKS cases below, matched by text
                        // in the exception message, set it back to 1 for another attempt.
                        connectPolicy = 0;
                        String mess = se.getMessage();
                        progress.setStatusText("SocketException message: " + mess);
                        System.out.println("SocketException message: " + mess);
                        System.out.println("proxyType: " + proxyType);
                        // Proxy needs username/password
                        if(mess.indexOf("authentication") >= 0 && proxyType == 2){
                            connectPolicy = 1;//Try again, if we don't get some credentials
                            progress.setStatusText("Socks proxy authentication needed");
                            PasswordDialog passwordDialog = null;
                            CredentialAuthenticator socksCredentials = null;
                            progress.setStatusText("Query user for socks credentials username/password");
                            passwordDialog = new PasswordDialog(null, "SOCKS Proxy Credentials");
                            WindowPlacer.placeRelativeTo(passwordDialog, SponsorBanner.getInstance(false),
                                6, 3, 8);
                                boolean gotCredentials = passwordDialog.showDialog();
                                if(gotCredentials){
                                    socksCredentials = new CredentialAuthenticator(passwordDialog.getUserName(), passwordDialog.getPassword());
                                // Authenticator.setDefault is JVM-wide, so these SOCKS credentials
                                // apply to every connection the process opens afterwards, not just
                                // this client's.
                                Authenticator.setDefault(socksCredentials);
                                }else{//User didn't enter creds
                                    progress.setStatus("Authorization canceled by user", 70, 0 );
                                    connectPolicy = 0;//User didn't enter credentials, try again after user decides to try again and gives password.
                                }
                                // Runs on both branches; after a cancel socksCredentials is still
                                // null, so this clears the JVM default authenticator.
                                Authenticator.setDefault(socksCredentials);
                        }else if(mess.indexOf("Malformed") >= 0 && proxyType == 2) {
                            connectPolicy = 1;//Try again
                            progress.setStatusText("Malformed proxy response");
                        }else if(mess.indexOf("rejected") >= 0 && proxyType == 2) {
                            connectPolicy = 1;//Try again
                            progress.setStatusText("Connect rejected");
                        }
                    }catch(IOException ex){
                        // Any other I/O failure ends the loop without retrying.
                        progress.setStatusDetail("IOException: " + ex.getMessage(), -1);
                        connectPolicy = 0;
                    }
                    catch(Exception e)
			{
                                // Non-I/O exceptions leave connectPolicy unchanged, so the loop
                                // tries again while attempts remain.
                                System.out.println("SocketException message: " + e.getMessage());
				progress.setStatusDetail("ERROR-e: Unable to send ad stats...", -1);
				e.printStackTrace();
			}
		}
                if(postMethod != null)
                    postMethod.releaseConnection();
		// Stop here if the task is no longer active
		if(progress.isBusy()){
			// Returning here leaves adPath and controlFileName at their previous values.
			return success;
		}
		//Extract the advert URL sent back from server
		progress.setStatus("Getting ad File URL...", 3, 0);
		try
		{
                    int ind;
                    // Example: for a body holding
                    // <sponsorURL>/sponsor/ads/controlFile.xml</sponsorURL>, ind points at the
                    // first marker, and the substring skips that word plus one character (the >),
                    // leaving /sponsor/ads/controlFile.xml</sponsorURL>.
                    if(responseString!=null && (ind = responseString.indexOf("sponsorURL")) >=0){
			adPath = responseString.substring(ind+"sponsorURL".length()+1);
			// Minus 2 steps back over the </ before the closing marker, so the cut ends at the
			// last character of the path. With no closing marker, indexOf gives -1 and before is
			// -3, so both values are nulled as a bad URL.
			int before = adPath.indexOf("sponsorURL") - 2;
			if (before > 0) {
			    adPath = adPath.substring(0, before);

			    //Pick off file name after the last delimiter
			    before = adPath.lastIndexOf("/");
			    // Continuing the example, the last slash splits the text into controlFileName
			    // controlFile.xml and adPath /sponsor/ads/. adPath keeps its trailing slash so
			    // loadAds can append a file name directly. With no slash, adPath becomes empty and
			    // fails the length check below.
			    controlFileName = adPath.substring(before + 1);
			    adPath = adPath.substring(0, before + 1);

			    adPath = adPath.trim();
			    controlFileName = controlFileName.trim();
			    }else {
			    adPath = null;
			    controlFileName = null;
			    progress.setStatusDetail("ERROR: Got bad ad File URL...", -1);
			}
		    }
		}
		catch(Exception e)
		{
			progress.setStatusDetail("ERROR-e: Unable to get ad File URL...", -1);
		}
		// Are we still good?
		if(progress.isBusy()) {
			return success;
		}
		//Succeeded in getting advert path and controlFileName

		if (adPath != null && adPath.length() > 2 && controlFileName != null && controlFileName.length() > 2 ) {
			success = true;
		}
		if (success) {
			progress.setStatus("Got ad File URL...", 5, 0);
			// The current banner store is stopped here; computeResult starts the new adStore only
			// at the very end.
			SponsorStore store = SponsorBanner.getInstance(true).getSponsors();
			store.stopAll();
		}else {
			progress.setStatusDetail("ERROR: Unsuccessful getting ad File URL...", -1);
		}

		return success;
	}



	/**
	 * Downloads the control file into control.xml in the app temp directory and returns that file,
	 * or null if no bytes were saved. It makes up to four GET attempts; unlike sendStats, any
	 * status other than 200 or 407 stops the loop at once.
	 */
	private final File fetchControlFile()
	{
		GetMethod getMethod = null;
		int responseCode = 0;
		int connectPolicy = 1;
		boolean success = false;
		// Fixed name, so each call overwrites the previous download.
		File temp = new File(AppPrefs.getTempDir(), "control.xml");
		progress.setStatus("getAdvertControlFile: initialize", 0, 0);

		while(connectPolicy != 0 && responseCode < 4)
		{
			try{
				responseCode++;
                                progress.setStatusText("Connect loopCount: " + responseCode);
				if(getMethod != null) {
                                        progress.setStatusText("Release previous method");
					getMethod.releaseConnection();
					getMethod = null;
				}

	                        //Choose the target URL
                                String urlString = "http://" + JXPMain.website + "/JXPActivation/GetAdvertControlFile";
                                getMethod = new GetMethod(urlString);

				LicenseInfo lInfo = AppPrefs.getLicenseInfo();
				int lastLicenseType = lInfo.getActivationType();
				String activationType = Integer.toString(lastLicenseType);
				// The activation type, URI-encoded, goes as advertkey, the only query parameter.
				NameValuePair advertkey = new NameValuePair("advertkey",
						URIUtil.encodeQuery(activationType));
				getMethod.setQueryString(new NameValuePair[] { advertkey });
				progress.setStatus("httpGetMethod.getURI(): " + getMethod.getURI(), 10, 0);

                                //Execute the method
                                progress.setStatus("Executing GET", 15, 0);
                                int statusCode = httpClient.executeMethod(getMethod);
                                progress.setStatus("responseCode: " + statusCode, 20, 0);
                                //Check the status
                                Integer serverStatusCode = ActivationClient.getServerStatus(getMethod);
                                // The server status is only logged; the decision below uses the
                                // HTTP status code.
                                progress.setStatusText("serverStatusCode: " + serverStatusCode);
				if(statusCode == 200)
				{
                                    connectPolicy = 0;// No more while conditions please
                                    try
                                    {
                                        //Check that we got an attachment
                                        Header headerContent;
                                        // The body is saved only when a Content-Disposition header
                                        // contains attachment. indexOf > 0 is enough because
                                        // toExternalForm starts with the header name, so the word
                                        // can never sit at index 0. Without the header, the 200
                                        // still ends the loop with nothing saved.
                                        if( (headerContent = getMethod.getResponseHeader("Content-Disposition")) != null){
                                            String headerContentStr = headerContent.toExternalForm();
                                            progress.setStatusText("headerContent.toExternalForm() : " +
                                                                    headerContent.toExternalForm());
                                            if(headerContentStr != null && headerContentStr.indexOf("attachment") > 0){
                                                //Now get attached file and read it in
                                                try (FileOutputStream fos = new  FileOutputStream(temp);
                                                     InputStream bis = getMethod.getResponseBodyAsStream()) {
                                                int c;
                                                byte[] buff = new byte[1024];
                                                // success turns true on the first non-empty read, so
                                                // an empty attachment makes this method return null;
                                                // try-with-resources closes both streams even if a
                                                // write fails.
                                                while( (c = bis.read(buff))>0){
                                                    success = true;
                                                    fos.write(buff, 0, c);
                                                }
                                                }
                                            }else{
                                                progress.setStatusText("Content-Disposition did not contain attachment");
                                                String response = getMethod.getResponseBodyAsString();
                                                progress.setStatusText("Server response body: " + response);
                                            }
                                        }
                                    }
                                    catch(Exception e) {
                                        // A failed copy can leave a partial temp file, but success
                                        // false makes the method return null for it.
                                        success = false;
                                    }
                                }else if(statusCode == 407){
                                    // Proxy needs username/password
                                    progress.setStatusText("Proxy needs authentication");
                                    // Same credential prompt as in sendStats, without placing the
                                    // dialog; the credentials go on the shared client for the next
                                    // attempt.
                                    connectPolicy = 1;//Try again, if we don't get some credentials
                                    PasswordDialog passwordDialog = null;
                                    progress.setStatusText("Query user for credentials username/password");
                                    passwordDialog = new PasswordDialog(null, "Proxy Credentials");
                                        boolean gotCredentials = passwordDialog.showDialog();
                                        if(gotCredentials){
                                            progress.setStatus("Credentials entered by user", 25, 0);
                                            // Add credentials to the httpClient instance
                                            NTCredentials ntCredentials = new NTCredentials(passwordDialog.getUserName(), passwordDialog.getPassword(), "bogusHost", "bogusDomain");
                                            AuthScope authScope = new AuthScope(null, AuthScope.ANY_PORT); // Host and Port

                                            httpClient.getState().setProxyCredentials(authScope, ntCredentials);
                                        }else{
                                            progress.setStatus("Authorization canceled by user", 70, 0 );
                                            connectPolicy = 0;//User didn't enter credentials, try again after user decides to try again and gives password.
                                        }
                                }else {
                                    // Unlike sendStats, other codes end the loop immediately
                                    // rather than retrying.
                                    progress.setStatus("Bad server response code: " + statusCode + " : " + getMethod.getStatusText(), 70, 0);
                                    connectPolicy = 0;
				}
			}
			catch(SocketException se)
			{
				// As in sendStats, the default is to stop, and only the three SOCKS message
				// matches below try again.
				connectPolicy = 0;
				String mess = se.getMessage();
				progress.setStatusText("SocketException message: " + mess);
				// Proxy needs username/password
                                if(mess.indexOf("authentication") >= 0 && proxyType == 2){
					connectPolicy = 1;//Try again, if we don't get some credentials
					progress.setStatusText("Proxy needs authentication");
					progress.setStatusText("Socks proxy authentication needed");
					PasswordDialog passwordDialog = null;
					CredentialAuthenticator socksCredentials = null;
					progress.setStatusText("Query user for socks credentials username/password");
					passwordDialog = new PasswordDialog(null, "SOCKS Proxy Credentials");
					boolean gotCredentials = passwordDialog.showDialog();
					if (gotCredentials) {
					    socksCredentials = new CredentialAuthenticator(passwordDialog.getUserName(), passwordDialog.getPassword());
					    Authenticator.setDefault(socksCredentials);
					}else {
						progress.setStatus("Authorization canceled by user", 70, 0 );
						connectPolicy = 0;//User didn't enter credentials, try again after user decides to try again and gives password.
					}
                                   // Also runs after a cancel, when socksCredentials is null,
                                   // clearing the JVM-wide default.
                                   Authenticator.setDefault(socksCredentials);
                               }else if(mess.indexOf("Malformed") >= 0 && proxyType == 2) {
                                    connectPolicy = 1;//Try again
                                    progress.setStatusText("Malformed proxy response");
			       }else if(mess.indexOf("rejected") >= 0 && proxyType == 2) {
                                     connectPolicy = 1;//Try again
                                     progress.setStatusText("Connect rejected");
			       }
                            }catch(IOException ex) {
				   progress.setStatusDetail("IOException: " + ex.getMessage(), -1);
				   connectPolicy = 0;
                            }catch(Exception e) {
                                   progress.setStatusDetail("Exception: " + e.getMessage(), -1);
                                   connectPolicy = 0;
                            }
		}

		progress.setStatusText("Exited communication loop; loopCount: " + responseCode);

                if(success){
                    progress.setStatus("Getting License File WAS SUCCESSFUL!!!!", 100, 0);
		}else {
                    progress.setStatusText("FAILURE to Get License File");
			}

		if(getMethod != null)
			getMethod.releaseConnection();
		// Null is reported by computeResult as a null control file.
		return success ? temp : null;

	}


  /**
   * Streams one ad from url into zos as entry entryName, with up to four GET attempts. Only a 200
   * ends the retries; other codes and exceptions try again. An entry is opened only after the
   * first read returns bytes, so an empty body adds nothing and returns false. Shares the buffer
   * field with the other append methods, so these calls must not overlap.
   */
  private final boolean appendUrlEntry(String url, ZipOutputStream zos, String entryName) {
    boolean success = false;

    HttpMethod getMethod = null;
    int responseCode = 0;
    int connectPolicy = 1;
    while (connectPolicy != 0 && responseCode < 4) {
	try {
	    progress.setStatusDetail("Attempting to get File: " + entryName + " from Web", 0);

	    // Try again
	    responseCode++;
	    progress.setStatusText("Connect attempt: " + responseCode);
	    // Each retry releases the previous connection before replacing the method; the last one is
	    // released after the loop.
	    if (getMethod != null) {
		progress.setStatusText("Release previous method connection");
		getMethod.releaseConnection();
	    }
            getMethod = new GetMethod(url);
	    progress.setStatusText("method.getURI(): " + getMethod.getURI());
	    int statusCode = httpClient.executeMethod(getMethod);

	    if (statusCode == 200) {
		connectPolicy = 0; // No more while conditions please

		InputStream is = getMethod.getResponseBodyAsStream();
		int bytesRead = is.read(buffer, 0, buffer.length);
		if (bytesRead > 0) {
		    // Create place to store entries
		    ZipEntry zipEntry = new ZipEntry(entryName);
		    zos.putNextEntry(zipEntry);

		    while (bytesRead > 0) {
			zos.write(buffer, 0, bytesRead);
			bytesRead = is.read(buffer, 0, buffer.length);
		    }
		    success = true;
		    progress.setStatusDetail("File: " + entryName + " put into store", 0);
		}
		is.close();
	    }
	}catch (Exception e) {
	    // Not a fatal error
	    progress.setStatusDetail("ERROR-e: Problem appending URL out: " + entryName, 0);
	    // The catch leaves connectPolicy at 1, so another attempt follows while attempts remain.
	    success = false;
	}
    }
    if (getMethod != null)
	getMethod.releaseConnection();

    return success;

  }

  /**
   * Copies an ad already held by the live banner store into zos, reading through the sponsor's
   * fileUrl. A store is used only when its loadStatus is 2, the value computeResult sets once a
   * store is complete. A missing sponsor, a null fileUrl, an empty stream or an exception all
   * return false, so loadAds falls back to the web.
   */
  private final boolean appendStoredEntry(ZipOutputStream zos, String fileName) {
    boolean success = false;
    try {
	progress.setStatusDetail("Attempting to get File: " + fileName + " from Active Store", 0);
	SponsorBanner sb = SponsorBanner.getInstance(true);
	SponsorStore store = sb.getSponsors();
	if (store.loadStatus == 2) {
	    SponsorInfo si = store.findSponsor(fileName);
	    if (si != null && si.fileUrl != null) {
		InputStream is = si.fileUrl.openStream();
		int bytesRead = is.read(buffer, 0, buffer.length);
		if (bytesRead > 0) {
		    // Create place to store entries
		    ZipEntry zipEntry = new ZipEntry(fileName);
		    zos.putNextEntry(zipEntry);

		    while (bytesRead > 0) {
			zos.write(buffer, 0, bytesRead);
			bytesRead = is.read(buffer, 0, buffer.length);
		    }
		    success = true;
		    progress.setStatusDetail("File: " + fileName + " put into store", 0);
		}

		is.close();
	    }
	}// File not in store try loading from url
	}catch (Exception e) {
	    // Is not cry error - will try to get from web
	    progress.setStatusDetail("ERROR-e: Problem appending " + fileName + " to zip", 0);
	    success = false;
	}

	return success;

  }

  /**
   * Walks sponsors by index until getSponsor returns null, adding each file to zos first from the
   * current store, then from the server at adPath plus the file name. flagged and enabled record
   * each outcome. computeResult calls this only when the store has sponsors, so the divisions
   * below never divide by zero.
   */
  private final void loadAds(SponsorStore store, ZipOutputStream zos){
    if (store == null) return;

    int cIndex = 0;

    try{
	SponsorInfo si = store.getSponsor(cIndex);
	while(si != null){
	    String file = si.getFileName();
	    progress.setStatusText("Getting image file: " + file);
	    // First try to append the file from the old archive
	    si.flagged = appendStoredEntry(zos, file);
	    // A true isBusy() ends the walk, leaving the remaining sponsors untouched and the zip
	    // partly written.
	    if(progress.isBusy()){
		// Cancelled!!!!!!
		return;
	    }
	    // If not available try to get it from the web
	    if(!si.flagged){
		// adPath comes from sendStats; with the example reply, this asks for the file under
		// /sponsor/ads/ on the activation site.
		String url = "http://" + JXPMain.website + adPath + file;
		si.flagged = appendUrlEntry(url, zos, file);
	    }
	    if(progress.isBusy()){
		// Cancelled!!!!!!
		return;
	    }
	    if(si.flagged) {
		// succeeded
		si.enabled = true;
                // Maps the share of active sponsors onto 20 to 90 percent with integer division:
                // with 3 of 10 active, 70*3/10 is 21, giving 41; when all load, 20+70 reaches the
                // cap of 90.
                int percent = (70 * store.countActive()) / store.sponsors.size();
                int min = Math.min(20 + percent, 90);
		progress.setStatus("Successfully Loaded File: " + file, min, 0 );
	    }else {
		// Not worth crying - continue
		si.enabled = false;
		progress.setStatusDetail("Unable to Load File: " + file + " continuing on...", 0);
	    }
	    cIndex++;
	    si = store.getSponsor(cIndex);
	}
      }catch(Exception e){
	  progress.setStatusDetail("ERROR-e: Problem while loading images", -1);
      }

      // Verify that this is success
      int sPercent = (100*store.countActive())/store.sponsors.size();
      if(sPercent < 75){
	  progress.setStatusDetail("ERROR: Only " + sPercent + "% of ads loaded which is below the 75% minimum ",
				    -1);
	  return;
      }else if(store.countActive() <= 0){
	  progress.setStatusDetail("ERROR: Only " + store.countActive() + " ads loaded which is below the minimum of 1",
				    -1);
       return;
      }else {
         // This is considered success!!!
	 progress.setStatusDetail("SUCCESS: " + sPercent + "% loaded ", 0);
      }

  }

  /**
   * Copies a local file into zos under fileName; an empty file adds no entry. Errors are reported
   * to the tracker with -1 rather than thrown.
   */
  private final void appendFileEntry(File source, ZipOutputStream zos, String fileName) {
    try {
	FileInputStream is = new FileInputStream(source);
	int bytesRead = is.read(buffer, 0, buffer.length);
	if (bytesRead > 0) {
            // Create place to store entries
            ZipEntry zipEntry = new ZipEntry(fileName);
            zos.putNextEntry(zipEntry);

            while (bytesRead > 0) {
		zos.write(buffer, 0, bytesRead);
		bytesRead = is.read(buffer, 0, buffer.length);
            }
	}
	is.close();
    }catch (Exception e) {
	e.printStackTrace();
	// Is cry error
	progress.setStatusDetail("ERROR-e: Problem appending file out", -1);
    }
}


/**
 * Parses the control file into a JDOM Document via ProjectMenu.parseDocument, returning null when
 * isBusy() is true after any stage. A null file or a parse error is reported with -1 but not
 * thrown; the root element is checked only for reporting, and the caller reads it again.
 */
private final Document readControlFile( File controlFile)
{
       Document configDocument = null;
       progress.setStatus("Reading control File", 15, 0);
       if(controlFile == null){
	   progress.setStatusDetail("Cannot read null control file...", -1);
       }
       if(progress.isBusy()){
	   return null;
       }
       try
       {
	 InputStream is = new FileInputStream(controlFile);
	 try {
             configDocument = ProjectMenu.parseDocument(is);
	 } finally {
	     // Closed in finally so a parse error does not leave the file open.
	     is.close();
	 }
       }
       catch(Exception e)
       {
	   // This is crying error
	   configDocument = null;
	   progress.setStatusDetail("ERROR-e: Bad config Document...", -1);
       }

       // Anybody home?
       if(progress.isBusy()){
	   return null;
       }
       Element root = null;
       if(configDocument == null){
	   progress.setStatusDetail("ERROR: Null config Document...", -1);
       }else {
	   root = configDocument.getRootElement();
	   if(root == null){
	       progress.setStatusDetail("ERROR: The configDocument Root Element is null", -1);
	   }
       }
       // Anybody home?
       if(progress.isBusy()){
	   return null;
       }

       progress.setStatus("Got control File", 15, 0);
       return configDocument;
}

/**
 * Runs the whole update in order: send stats, fetch and parse the control file, build adStore,
 * write storeFile, then start the store. After each stage, a true isBusy() returns the tracker at
 * once; the last check also discards adStore and storeFile. Throws IllegalArgumentException if
 * statsFile was never set. Each return gives the tracker; the store and zip are read from the
 * public fields.
 */
@Override
public final Object computeResult()
{
       // Check input parameters
       if(statsFile == null || progress == null){
	       throw new IllegalArgumentException("Cannot pass in null statsFile or progress");
       }

       sendStats();

       if(progress.isBusy()){
               // Cancelled!
               return progress;
       }

       // Get the control File
       File controlFile;
       if((controlFile = fetchControlFile()) == null){
	       progress.setStatusDetail("ERROR: Null control file", -1);
       }
       if(progress.isBusy()){
	       // Cancelled !!!!
	       return progress;
       }
       progress.setStatus("Got Control file...", 10, 0);
       // Kept until the zip is written and then deleted; deleteOnExit covers the paths that return
       // before that.
       controlFile.deleteOnExit();

       // Read the ControlFile just got
       Document controlDoc;

       if((controlDoc = readControlFile(controlFile)) == null){
	   progress.setStatusDetail("ERROR: Null control Document", -1);
       }
       if(progress.isBusy()){
               // Cancelled !!!!
               return progress;
       }
       progress.setStatus("Got Control Document...", 15, 0);

       // Create the ad store from the control document
       try{
	       Element root = controlDoc.getRootElement();
	       // SponsorStore builds its sponsor list from the control document's root element.
	       adStore = new SponsorStore(root);
       }catch(Exception e){
	       adStore = null;
	       progress.setStatusDetail("ERROR-e: Unable to create Ad Store from Document...", -1);
       }

       if(progress.isBusy()){
               // Cancelled !!!!
               return progress;
       }
       progress.setStatus("Created temp Ad Store from Document...", 20, 0);

       // Make new store file
       int numAds = adStore.sponsors.size();
       progress.setStatus("Got Store; number of Ads To Load: " + numAds, 20, 0);
       // With no sponsors, no zip is written and the store is still started below.
       if(numAds > 0){
	  try
	  {
	      // If no copy location is returned, nothing is written and storeFile stays null.
	      storeFile = AppPrefs.getSponsorFileCopy();
	      if(storeFile != null) {
		  storeFile.deleteOnExit();
		  FileOutputStream fos = new FileOutputStream(storeFile);
		  ZipOutputStream zos = new ZipOutputStream(fos);

		  // Copy over control Document
		  appendFileEntry(controlFile, zos, controlFileName);

		  // Get the images
		  loadAds(adStore, zos);
		  // Closing the zip stream finishes the archive and closes the file stream beneath it.
		  zos.close();
		  // Clean up
		  controlFile.delete();
		  if(progress.isBusy()){
		      // Cancelled !!!!
		      return progress;
		  }
		  progress.setStatus("Ad Store complete; number ads loaded: " + adStore.countActive(), 90, 0);
	      }
	  }catch(Exception e){
	      progress.setStatus("ERROR-e: Unable to load Ad Store", 15, -1);
	      e.printStackTrace();
	  }
       }

       // Cancelled !!!!
       if(progress.isBusy()){
	      // Dump all our work and cleanup
              adStore = null;
	      // Removes the partial or complete zip so a cancelled run leaves no store file behind.
	      if(storeFile != null){
                storeFile.delete();
                storeFile = null;
	      }
	      return progress;
       }else {
	       // loadStatus 2 is the value appendStoredEntry checks, so a later update can copy
	       // unchanged ads from this store instead of downloading them.
	       adStore.startAll();
	       // Flag store as safe for access by others
	       adStore.loadStatus = 2;
       }

       return progress;

}

@Override
public final void doRun()
{
       // Sets the percent to 91, the threshold stop() uses to tell a finished update from an
       // interrupted one.
       progress.setStatus("Update Thread complete", 91, 0);
}

@Override
public final void stop()
{
       // Below 91 means doRun has not yet reported completion, so stopping now is recorded as an
       // error before the base class stops the task.
       if(progress.current.percent < 91){
               progress.setStatusDetail("ERROR: Update Thread Interupted", -1);
       }
       super.stop();
}

}
