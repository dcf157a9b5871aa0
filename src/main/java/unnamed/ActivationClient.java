/*
 * Runs a license activation exchange over HTTP as a background task: it fetches an XML document
 * naming the server's endpoints, runs an access test, posts the license request file, downloads
 * the license file and confirms receipt. initialize must come first, since it stores the progress
 * tracker and HTTP client that every step uses and then calls start(). Each step repeats its
 * request at most four times, asking again for proxy or SOCKS credentials when they are demanded.
 * Server replies carry a status in the jxp_status header and are parsed into ErrorResponse objects
 * registered under keys 5, 10, 15 and 20.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.SocketException;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HeaderElement;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.jdom.Document;
import org.jdom.Element;

/**
 * State is kept across runs: activated persists, so once an access test has passed, later runs go
 * straight to posting the request using the endpoint URLs stored by the earlier run.
 */
public final class ActivationClient extends BackgroundTask
{
    
    /**
     * Instantiates a new activation client.
     * 
     * @param argParentComponent the arg parent component
     */
    public ActivationClient(Component argParentComponent)
    {
        // The parent component is used only to position the credential dialogs shown during proxy
        // and SOCKS authentication.
        parentComponent = argParentComponent;
    }
    
    /**
     * Sets the enabled.
     * 
     * @param argEnabled the new enabled
     */
    public final void setEnabled(boolean argEnabled)
    {
        // When false, computeResult still fetches the document and runs the access test, but stops
        // before posting the activation request, downloading or confirming.
        enabled = argEnabled;
    }
    
    /**
     * Clear activated.
     * 
     * @param forceReset the force reset
     */
    public final void clearActivated(boolean forceReset)
    {
        // Forces the next computeResult to fetch the URL document again and rerun the access test,
        // which also refreshes the four endpoint URLs.
        activated = false;
    }
    
    /**
     * Initialize.
     * 
     * @param argProgressListener the arg progress listener
     * @param argHttpClient the arg http client
     * @param argProxyType the arg proxy type
     */
    public final void initialize(ProgressTracker argProgressListener, HttpClient argHttpClient, int argProxyType)
    {
        // Both checks run before any field is written, so a rejected call leaves the previous
        // tracker and client in place.
        if (argProgressListener == null) throw new IllegalArgumentException("Cannot pass in null progress");
        if (argHttpClient == null) throw new IllegalArgumentException("Cannot pass in null httpClient");
        
        progressListener = argProgressListener;
        httpClient = argHttpClient;
        // proxyType is static, so this value is shared by every instance; only the value 2 changes
        // request behavior, by enabling the SOCKS-specific handling of socket errors in each
        // request loop.
        proxyType = argProxyType;
        
        if (progressListener != null)
        {
            // 1 is reported as HTTP, 2 as SOCKS and any other value as no proxy.
            if (proxyType == 1)
            {
                progressListener.setStatus(
                    "Proxy type: HTTP_PROXY", 3, 0);
            }
            else if (proxyType == 2)
            {
                progressListener.setStatus(
                    "Proxy type: SOCKS_PROXY", 3, 0);
            }
            else
            {
                progressListener.setStatus(
                    "Proxy type: NO_PROXY", 3, 0);
            }
        }
        
        // turn off spam from Apache classes
        System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.NoOpLog");
        
        // start() is called last so that the tracker, client and proxy type are all stored before
        // the inherited task is started; the logging property set just above is a JVM-wide system
        // property, not a per-instance setting.
        start();
    }
    
    /** 
     * {@inheritDoc}
     */
    @Override
    public final Object computeResult()
    {
        // The four result slots are cleared first so that getActiveResult does not report
        // responses left from a previous run.
        boolean success = false;
        activationResult.primaryInstance = null;
        activationResult.secondaryInstance = null;
        activationResult.tertiaryInstance = null;
        activationResult.quaternaryInstance = null;
        
        // activated is set only from checkAccess, which runs only after fetchUrlDocument
        // succeeded, so whenever activated is true the four endpoint URLs were filled from a
        // parsed document.
        if (activated == false)
        {
            success = fetchUrlDocument();
            if (success) activated = checkAccess();
        }
        
        // Each later step runs only if the one before it succeeded; the confirmation's own result
        // does not affect what this method returns.
        if (activated && enabled)
        {
            success = postActivationRequest();
            
            if (success)
            {
                success = fetchLicense();
                if (success) confirmLicenseReceipt();
            }
        }
        
        // The returned object is the progress tracker itself, not a success flag; the outcome is
        // read from the tracker's messages or from getActiveResult.
        return progressListener;
    }
    
    /** 
     * {@inheritDoc}
     */
    @Override
    public final void doRun()
    {
        // Clears the client reference stored by initialize; initialize must supply a client again
        // before another run can execute requests.
        httpClient = null;
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public final void stop()
    {
        // The interruption detail is reported only while the task is still running, and before
        // super.stop() is called.
        if (isRunning())
        {
            progressListener.setStatusDetail("ERROR: Test Thread Interupted", -1);
        }
        
        super.stop();
    }
    
    /**
     * Gets the active result.
     * 
     * @return the active result
     */
    public final ErrorResponse getActiveResult()
    {
        // Chooses which step's response to report, starting from the quaternary slot: a code of 0
        // there means success and yields null. Otherwise the tertiary, then the secondary slot is
        // examined; a code of 0 in either ends the search with null, and a non-null message
        // returns that slot. Example: quaternary code 2, tertiary null, secondary code 7 with a
        // message returns the secondary; had the secondary code been 0 the result would be null
        // even if the primary held an error.
        if ((activationResult.quaternaryInstance == null) || (activationResult.quaternaryInstance.code == null) || (activationResult.quaternaryInstance.code.intValue() != 0))
        {
            // A slot whose code is null or non-zero but which has no message is passed over rather
            // than returned.
            if (activationResult.tertiaryInstance != null)
            {
                if ((activationResult.tertiaryInstance.code != null) && (activationResult.tertiaryInstance.code.intValue() == 0)) return null;
                else if (activationResult.tertiaryInstance.message != null) return activationResult.tertiaryInstance;
            }
            
            if (activationResult.secondaryInstance != null)
            {
                if ((activationResult.secondaryInstance.code != null) && (activationResult.secondaryInstance.code.intValue() == 0)) return null;
                else if (activationResult.secondaryInstance.message != null) return activationResult.secondaryInstance;
            }
            
            // The primary slot is the last resort and is returned only when it carries a message
            // and a code that is absent or non-zero.
            if ((activationResult.primaryInstance != null) && ((activationResult.primaryInstance.code == null) || (activationResult.primaryInstance.code.intValue() != 0)) && (activationResult.primaryInstance.message != null))
            {
                return activationResult.primaryInstance;
            }
        }
        
        // null is also the result when no examined slot has a message.
        return null;
    }
    
    /**
     * Fetches the fixed document URL and fills the four endpoint URLs from its Activation element;
     * returns true only when the element's status attribute parses to 0.
     */
    private boolean fetchUrlDocument()
    {
        GetMethod httpGetMethod = null;
        Document urlDocument = null;
        Element docRootElement, activationElement;
        String statMsg, serverURL;
        // Integer.MIN_VALUE marks that no status was ever parsed, which the failure report after
        // the loop relies on.
        int serverStatusCode = Integer.MIN_VALUE;
        // finished is true while another attempt is wanted; branches that must end the loop set it
        // false.
        boolean finished = true, success = false;
        int loopCount = 0, responseCode = 0;
        
        progressListener.setStatus("GetURLDocument: initialize", 0, 0);
        
        // Loop rules shared by all request steps: a 200 or any other non-407 response ends the
        // loop; a 407 retries only if the user entered proxy credentials; a SocketException
        // retries only with proxy type 2 and a message containing authentication (after
        // credentials are entered), Malformed or rejected; any other exception ends it. Example:
        // 407, credentials entered, 407 again, credentials entered, then 200 gives three attempts.
        while (finished && (loopCount < 4))
        {
            try // to connect to resource
            {
                loopCount++;
                progressListener.setStatusText("Connect loopCount: " + loopCount);
                
                // Each retry releases the previous method's connection before a new method is
                // built, so one connection is held at a time by this loop.
                if (httpGetMethod != null)
                {
                    progressListener.setStatusText("Release previous method");
                    httpGetMethod.releaseConnection();
                    httpGetMethod = null;
                }
                
                httpGetMethod = new GetMethod(documentUrl);
                
                progressListener.setStatus("httpGetMethod.getURI(): " + httpGetMethod.getURI(), 10, 0);
                progressListener.setStatus("Executing GET", 15, 0);
                
                // executeMethod uses the proxy settings and stored credentials of the supplied
                // client, so a retry after authenticateProxy sends the newly entered credentials.
                responseCode = httpClient.executeMethod(httpGetMethod);
                
                progressListener.setStatus("responseCode: " + responseCode, 20, 0);
                
                // A 200 ends the loop whether or not the document is usable; success then depends
                // only on parsing and the status attribute.
                if (responseCode == HttpStatus.SC_OK)
                {
                    finished = false;
                    InputStream messageBody = httpGetMethod.getResponseBodyAsStream();
                    
                    // A null result from the parser leaves success false, and the loop still ends
                    // because finished was already cleared.
                    urlDocument = ProjectMenu.parseDocument(messageBody);
                    if (urlDocument == null)
                    {
                        statMsg = "URLDocument is null";
                        success = false;
                        progressListener.setStatusText(statMsg);
                    }
                    else
                    {
                        String serverStatusStr, serverMsg;
                        
                        docRootElement = urlDocument.getRootElement();
                        // If the root has no Activation child, or the status attribute is missing
                        // or not numeric, the resulting exception is caught by the generic handler
                        // below and the step fails.
                        activationElement = docRootElement.getChild("Activation");
                        serverStatusStr = activationElement.getAttributeValue("status");
                        serverMsg = activationElement.getAttributeValue("message");
                        
                        serverStatusCode = Integer.parseInt(serverStatusStr);
                        
                        serverURL = activationElement.getAttributeValue("serverURL");
                        // Each endpoint is the serverURL attribute with a path attribute appended,
                        // e.g. serverURL "A" and path "/test" give "A/test"; a missing attribute
                        // appends the text "null", as Java string concatenation does. The URLs are
                        // stored even when the status below turns out non-zero.
                        accessTestUrl = serverURL + activationElement.getAttributeValue("getAccessTestURL");
                        postRequestUrl = serverURL + activationElement.getAttributeValue("postRequestURL");
                        licenseUrl = serverURL + activationElement.getAttributeValue("getLicenseURL");
                        confirmationUrl = serverURL + activationElement.getAttributeValue("getConfirmationURL");
                        
                        if (serverStatusCode == 0)
                        {
                            success = true;
                        }
                        else
                        {
                            success = false;
                            statMsg = "The Activation System is currently not available: " + serverStatusCode;
                            progressListener.setStatusText(statMsg);
                        }
                        
                        statMsg = "System Message: " + serverMsg;
                        progressListener.setStatusText(statMsg);
                    }
                }
                else if (responseCode == HttpStatus.SC_PROXY_AUTHENTICATION_REQUIRED) 
                {
                    // authenticateProxy returns true when credentials were entered, which triggers
                    // another attempt with them stored in the client; a cancel ends the loop.
                    finished = authenticateProxy();
                    continue;
                }
                else 
                {
                    statMsg = "Bad server response code: " + responseCode + " : " + httpGetMethod.getStatusText();
                    progressListener.setStatus(statMsg, 70, 0);
                    finished = false;
                }
            }
            catch (SocketException e)
            {
                finished = false;
                statMsg = e.getMessage();
                
                progressListener.setStatusText("SocketException message: " + statMsg);
                
                // Socket error text is matched only when proxy type is 2; in every other proxy
                // mode a SocketException ends the loop.
                if ((statMsg.indexOf("authentication") >= 0) && (proxyType == 2))
                {
                    finished = authenticateSocks();
                }
                else if ((statMsg.indexOf("Malformed") >= 0) && (proxyType == 2))
                {
                    // Malformed and rejected proxy replies are retried without asking for new
                    // credentials, still within the four-attempt limit.
                    finished = true;
                    progressListener.setStatusText("Malformed proxy response");
                }
                else if ((statMsg.indexOf("rejected") >= 0) && (proxyType == 2))
                {
                    finished = true;
                    progressListener.setStatusText("Connect rejected");
                }
            }
            catch (IOException ex)
            {
                // SocketException is caught first, so this handler sees only other I/O failures,
                // which end the loop without retry.
                finished = false;
                statMsg = "IOException: " + ex.getMessage();
                progressListener.setStatusDetail(statMsg, -1);
            }
            catch (Exception ex)
            {
                finished = false;
                statMsg = "Exception: " + ex.getMessage();
                progressListener.setStatusDetail(statMsg, -1);
            }
        }
        
        progressListener.setStatusText("Exited communication loop; loopCount: " + loopCount);
        
        if (success)
        {
            statMsg = "Getting URLDocument WAS SUCCESSFUL!!!!";
            progressListener.setStatus(statMsg, 100, 0);
        }
        else
        {
            // The generic failure is reported only when no status was ever parsed; a parsed
            // non-zero status was already reported as unavailability inside the loop.
            if (serverStatusCode <= Integer.MIN_VALUE)
            {
                statMsg = "FAILURE to Get URLDocument";
                progressListener.setStatusText(statMsg);
            }
        }
        
        if (httpGetMethod != null)
        {
            // Release current connection to the connection pool once all actions are completed.
            httpGetMethod.releaseConnection();
        }
        return success;
    }
    
    /**
     * Runs the access test against the URL taken from the document, sending the jxp_diagnostic
     * header; succeeds only on HTTP 200 with a jxp_status of exactly 0, and records the last
     * response body as an ErrorResponse under key 5.
     */
    private boolean checkAccess()
    {
        GetMethod httpGetMethod = null;
        String statMsg;
        int responseCode = 0;
        boolean finished = true, success = false;
        int loopCount = 0;
        // Stays null when the header is absent or not numeric, which counts as failure.
        Integer serverStatusCode = null;
        String responseStr = null;
        ErrorResponse errorResponse;
        
        progressListener.setStatus("getAccessTest: initialize", 0, 0);
        
        while (finished && (loopCount < 4))
        {
            try // to connect to resource
            {
                loopCount++;
                progressListener.setStatusText("Connect loopCount: " + loopCount);
                
                if (httpGetMethod != null)
                {
                    progressListener.setStatusText("Release previous method connection");
                    httpGetMethod.releaseConnection();
                    httpGetMethod = null;
                }
                
                httpGetMethod = new GetMethod(accessTestUrl);
                
                httpGetMethod.addRequestHeader("jxp_diagnostic", "verbose");

                progressListener.setStatus("httpGetMethod.getURI(): " + httpGetMethod.getURI(), 10, 0);
                progressListener.setStatus("Executing GET", 15, 0);
                
                responseCode = httpClient.executeMethod(httpGetMethod);
                progressListener.setStatus("responseCode: " + responseCode, 20, 0);
                
                // The status header is read for every response code, so it is available to the
                // ErrorResponse built after the loop even when the HTTP code is not 200.
                serverStatusCode = getServerStatus(httpGetMethod);
                progressListener.setStatusText("serverStatusCode: " + serverStatusCode);
                
                if (responseCode == HttpStatus.SC_OK)
                {
                    finished = false;
                    statMsg = "Affirmative server response; serverStatusCode: " + serverStatusCode;
                    progressListener.setStatus(statMsg, 50, 0);
                    
                    // The negated test is true only for a non-null status equal to 0; a 200 with
                    // any other status, or none, ends the loop without success.
                    if (! ((serverStatusCode == null) || (serverStatusCode.intValue() != 0)))
                    {
                        success = true;
                        statMsg = "Successful Access Test";
                        progressListener.setStatus(statMsg, 80, 0);
                    }
                }
                else if (responseCode == HttpStatus.SC_PROXY_AUTHENTICATION_REQUIRED) 
                {
                    finished = authenticateProxy();
                    continue;
                }
                else 
                {
                    statMsg = "Bad server response code: " + responseCode + " : " + httpGetMethod.getStatusText();
                    progressListener.setStatus(statMsg, 70, 0);
                    finished = false;
                }
            }
            catch (SocketException e)
            {
                finished = false;
                statMsg = e.getMessage();
                
                progressListener.setStatusText("SocketException message: " + statMsg);
                
                if ((statMsg.indexOf("authentication") >= 0) && (proxyType == 2))
                {
                    finished = authenticateSocks();
                }
                else if ((statMsg.indexOf("Malformed") >= 0) && (proxyType == 2))
                {
                    finished = true;
                    progressListener.setStatusText("Malformed proxy response");
                }
                else if ((statMsg.indexOf("rejected") >= 0) && (proxyType == 2))
                {
                    finished = true;
                    progressListener.setStatusText("Connect rejected");
                }
            }
            catch (IOException ex)
            {
                finished = false;
                statMsg = "IOException: " + ex.getMessage();
                
                progressListener.setStatusDetail(statMsg, -1);
            }
            catch (Exception ex)
            {
                finished = false;
                statMsg = "Exception: " + ex.getMessage();
                progressListener.setStatusDetail(statMsg, -1);
            }
        }
        
        progressListener.setStatusText("Exited communication loop; loopCount: " + loopCount);
        
        // The body is read from the last attempt's method after the loop, so on failure it holds
        // the server's reply to that attempt; if reading fails, a description of the IOException
        // is used as the body text instead.
        try
        {
            responseStr = httpGetMethod.getResponseBodyAsString();
        }
        catch (IOException ie)
        {
            ie.printStackTrace();
            responseStr = "IOException in attempt to get response body: " + ie.toString();
        }
        
        progressListener.setStatusText(responseStr);
        
        // Parsed and registered whether the test passed or failed, so key 5 reflects the final
        // attempt.
        errorResponse = ErrorResponse.parse(serverStatusCode, responseStr);
        ErrorResponse.registerInstance(5, errorResponse);
        
        if (success)
        {
            statMsg = "Access Test WAS SUCCESSFUL!!!!";
            progressListener.setStatus(statMsg, 100, 0);
        }
        else
        {
            statMsg = "FAILURE of Access Test";
            progressListener.setStatusText(statMsg);
        }
        
        if (httpGetMethod != null)
        {
            // Release current connection to the connection pool once all actions are completed.
            httpGetMethod.releaseConnection();
        }
        return success;
    }
    
    /**
     * Uploads the license request file as a multipart POST with a fixed comments field; success
     * requires HTTP 200 and a jxp_status of 0. Each attempt's response is parsed and registered
     * under key 10 inside the loop, so a retried request registers again.
     */
    private boolean postActivationRequest()
    {
        PostMethod httpPostMethod = null;
        String statMsg;
        int responseCode = 0;
        boolean finished = true, success = false;
        int loopCount = 0;
        String responseStr = null;
        
        // The request file location comes from AppPrefs; a new FilePart is built for it on each
        // attempt.
        File licenseRequestFile = AppPrefs.getLicenseRequestFile();
        
        Integer serverStatusCode = null;
        ErrorResponse errorResponse;
        
        progressListener.setStatus("postActivationRequestFile: initialize", 0, 0);
        progressListener.setStatus("licenseRequestFile: " + licenseRequestFile.toString(), 0, 0);
        
        while (finished && (loopCount < 4))
        {
            try // to connect to resource
            {
                loopCount++;
                progressListener.setStatusText("Connect loopCount: " + loopCount);
                
                if (httpPostMethod != null)
                {
                    progressListener.setStatusText("Post release previous method connection");
                    httpPostMethod.releaseConnection();
                    httpPostMethod = null;
                }
                
                httpPostMethod = new PostMethod(postRequestUrl);
                
                httpPostMethod.addRequestHeader("jxp_diagnostic", "verbose");
                
                progressListener.setStatus("httpPostMethod.getURI(): " + httpPostMethod.getURI(), 10, 0);
                
                // In commons-httpclient the FilePart constructor throws FileNotFoundException when
                // the file does not exist, which the IOException handler below treats as a final
                // failure.
                FilePart filePart = new FilePart("licenceFile", licenseRequestFile);
                StringPart comments = new StringPart("comments", "no comments");
                Part[] parts = new Part[] {comments, filePart};
                // The method's own params are passed so that the entity is built with the same
                // settings as the method that sends it.
                httpPostMethod.setRequestEntity(
                    new MultipartRequestEntity(parts, httpPostMethod.getParams()));                
                
                progressListener.setStatus("Executing Activation Request", 15, 0);
                
                responseCode = httpClient.executeMethod(httpPostMethod);
                progressListener.setStatus("HTTP responseCode: " + responseCode, 30, 0);
                
                // Status and body are read before the response code is checked, so a 407 or an
                // error page is also parsed and registered.
                serverStatusCode = getServerStatus(httpPostMethod);
                responseStr = httpPostMethod.getResponseBodyAsString();
                
                progressListener.setStatusText("Server response body: " + responseStr);
                progressListener.setStatusText("serverStatusCode: " + serverStatusCode);

                errorResponse = ErrorResponse.parse(serverStatusCode, responseStr);
                ErrorResponse.registerInstance(10, errorResponse);
                
                if (responseCode == HttpStatus.SC_OK)
                {
                    finished = false;
                    statMsg = "Affirmative server response; serverStatusCode: " + serverStatusCode;
                    progressListener.setStatus(statMsg, 50, 0);
                    
                    // A 200 without a jxp_status header, or with a non-numeric or non-zero one,
                    // ends the loop without success.
                    if ((serverStatusCode == null) || (serverStatusCode.intValue() != 0))
                    {
                        success = false;
                        progressListener.setStatusText("Bad server status code value; or none found");
                    }
                    else
                    {
                        success = true;
                        statMsg = "Successful activation on server";
                        progressListener.setStatus(statMsg, 80, 0);
                    }
                }
                else if (responseCode == HttpStatus.SC_PROXY_AUTHENTICATION_REQUIRED) 
                {
                    finished = authenticateProxy();
                    continue;
                }
                else 
                {
                    statMsg = "Bad server response code: " + responseCode + " : " + httpPostMethod.getStatusText();
                    progressListener.setStatus(statMsg, 70, 0);
                    finished = false;
                }
            }
            catch (SocketException e)
            {
                finished = false;
                statMsg = e.getMessage();
                progressListener.setStatusText("SocketException message: " + statMsg);
                
                if ((statMsg.indexOf("authentication") >= 0) && (proxyType == 2))
                {
                    finished = authenticateSocks();
                }
                else if ((statMsg.indexOf("Malformed") >= 0) && (proxyType == 2))
                {
                    finished = true;
                    progressListener.setStatusText("Malformed proxy response");
                }
                else if ((statMsg.indexOf("rejected") >= 0) && (proxyType == 2))
                {
                    finished = true;
                    progressListener.setStatusText("Connect rejected");
                }
            }
            catch (IOException ex)
            {
                finished = false;
                statMsg = "IOException: " + ex.getMessage();
                progressListener.setStatusDetail(statMsg, -1);
            }
            catch (Exception ex)
            {
                finished = false;
                statMsg = "Exception: " + ex.getMessage();
                progressListener.setStatusDetail(statMsg, -1);
            }
        }
        
        progressListener.setStatusText("Exited communication loop; loopCount: " + loopCount);
        
        if (success)
        {
            statMsg = "Server side Activation successful";
            progressListener.setStatus(statMsg, 100, 0);
        }
        else
        {
            statMsg = "FAILURE of Activation Post";
            progressListener.setStatusText(statMsg);
        }
        
        if (httpPostMethod != null)
        {
            // Release current connection to the connection pool once all actions are completed.
            httpPostMethod.releaseConnection();
        }
        return success;
    }
    
    /**
     * Downloads the license into the file AppPrefs names; succeeds only on HTTP 200 with a
     * Content-Disposition header containing attachment and a non-empty body. When the header lacks
     * attachment, the body is treated as an error reply and registered under key 15.
     */
    private boolean fetchLicense()
    {
        GetMethod httpGetMethod = null;
        String statMsg;
        int responseCode = 0;
        boolean finished = true, success = false;
        int loopCount = 0;
        InputStream messageBody;
        FileOutputStream fileStream;
        // A 1 KB copy buffer; e holds the byte count returned by each read.
        byte[] bytes = new byte[1024];
        int e;
        String responseStr = null;
        
        File licenseFile = AppPrefs.getLicenseFile();
        
        Integer serverStatusCode = null;

        progressListener.setStatus("getActivatedLicense: initialize", 0, 0);
        
        while (finished && (loopCount < 4))
        {
            try // to connect to resource
            {
                loopCount++;
                progressListener.setStatusText("Connect loopCount: " + loopCount);
                
                if (httpGetMethod != null)
                {
                    progressListener.setStatusText("Release previous method");
                    httpGetMethod.releaseConnection();
                    httpGetMethod = null;
                }
                
                httpGetMethod = new GetMethod(licenseUrl);

                progressListener.setStatus("httpGetMethod.getURI(): " + httpGetMethod.getURI(), 10, 0);
                progressListener.setStatus("Executing GET", 15, 0);
                
                responseCode = httpClient.executeMethod(httpGetMethod);
                progressListener.setStatus("responseCode: " + responseCode, 20, 0);
                
                serverStatusCode = getServerStatus(httpGetMethod);
                progressListener.setStatusText("serverStatusCode: " + serverStatusCode);
                
                // finished is cleared at once, so every continue in the inner block exits the loop
                // instead of retrying.
                if (responseCode == HttpStatus.SC_OK)
                {
                    finished = false;
                    
                    Header hdr;
                    try
                    {
                        hdr = httpGetMethod.getResponseHeader("Content-Disposition");
                        // With no Content-Disposition header the step ends with success false, and
                        // nothing is written or registered.
                        if (hdr == null) continue;

                        String hdrContent = hdr.toExternalForm();
                        
                        progressListener.setStatusText("headerContent.toExternalForm() : " + hdr.toExternalForm());
                        // indexOf must exceed 0, so attachment found at the very start of the
                        // header's external form does not count, and a missing word gives -1 and
                        // fails the check.
                        if ((hdrContent == null) || (hdrContent.indexOf("attachment") <= 0))
                        {
                            progressListener.setStatusText("Content-Disposition did not contain attachment");
                            responseStr = httpGetMethod.getResponseBodyAsString();
                            progressListener.setStatusText("Server response body: " + responseStr);
                            
                            ErrorResponse errorResponse;
                            errorResponse = ErrorResponse.parse(serverStatusCode, responseStr);
                            ErrorResponse.registerInstance(15, errorResponse);
                            continue;
                        }
                        
                        // Opening the stream creates or truncates the license file before any byte
                        // arrives, so an empty body leaves an empty file while success stays
                        // false.
                        fileStream = new FileOutputStream(licenseFile);
                        messageBody = httpGetMethod.getResponseBodyAsStream();
                        
                        // success turns true on the first read that returns at least one byte;
                        // read returns -1 at end of stream, which stops the copy.
                        while ((e = messageBody.read(bytes)) > 0)
                        {
                            success = true;
                            fileStream.write(bytes, 0, e);
                        }
                        
                        messageBody.close();
                        fileStream.close();
                    }

                    catch (Exception ex)
                    {
                        // A failure while opening, reading or writing marks the download failed;
                        // the outer loop has already been told to stop.
                        success = false;
                    }
                }
                else if (responseCode == HttpStatus.SC_PROXY_AUTHENTICATION_REQUIRED) 
                {
                    finished = authenticateProxy();
                    continue;
                }                            
                else 
                {
                    statMsg = "Bad server response code: " + responseCode + " : " + httpGetMethod.getStatusText();
                    progressListener.setStatus(statMsg, 70, 0);
                    finished = false;
                }
            }
            catch (SocketException e_s)
            {
                finished = false;
                statMsg = e_s.getMessage();
                progressListener.setStatusText("SocketException message: " + statMsg);
                
                if ((statMsg.indexOf("authentication") >= 0) && (proxyType == 2))
                {
                    finished = authenticateSocks();
                }
                else if ((statMsg.indexOf("Malformed") >= 0) && (proxyType == 2))
                {
                    finished = true;
                    progressListener.setStatusText("Malformed proxy response");
                }
                else if ((statMsg.indexOf("rejected") >= 0) && (proxyType == 2))
                {
                    finished = true;
                    progressListener.setStatusText("Connect rejected");
                }
            }
            catch (IOException ex)
            {
                finished = false;
                statMsg = "IOException: " + ex.getMessage();
                progressListener.setStatusDetail(statMsg, -1);
            }
            catch (Exception ex)
            {
                finished = false;
                statMsg = "Exception: " + ex.getMessage();
                progressListener.setStatusDetail(statMsg, -1);
            }
        }
        
        progressListener.setStatusText("Exited communication loop; loopCount: " + loopCount);
        
        if (success)
        {
            statMsg = "Getting License File WAS SUCCESSFUL!!!!";
            progressListener.setStatus(statMsg, 100, 0);
        }
        else
        {
            statMsg = "FAILURE to Get License File";
            progressListener.setStatusText(statMsg);
        }
        
        if (httpGetMethod != null)
        {
            // Release current connection to the connection pool once all actions are completed.
            httpGetMethod.releaseConnection();
        }
        return success;
    }
    
    /**
     * Tells the server the license arrived; any HTTP 200 counts as success whatever jxp_status
     * holds, and the final response is parsed and registered under key 20.
     */
    private boolean confirmLicenseReceipt()
    {
        GetMethod httpGetMethod = null;
        String statMsg;
        int responseCode = 0;
        boolean finished = true, success = false;
        int loopCount = 0;
        String responseStr = null;
        Integer serverStatusCode = null;
        ErrorResponse errorResponse;
        
        progressListener.setStatus("confirmLicenseReceived: initialize", 0, 0);
        
        while (finished && (loopCount < 4))
        {
            try // to connect to resource
            {
                loopCount++;
                progressListener.setStatusText("Connect loopCount: " + loopCount);
                
                if (httpGetMethod != null)
                {
                    progressListener.setStatusText("Release previous method connection");
                    httpGetMethod.releaseConnection();
                    httpGetMethod = null;
                }
                
                httpGetMethod = new GetMethod(confirmationUrl);
                
                httpGetMethod.addRequestHeader("jxp_diagnostic", "verbose");

                progressListener.setStatus("httpGetMethod.getURI(): " + httpGetMethod.getURI(), 10, 0);
                progressListener.setStatus("Executing GET", 15, 0);
                
                responseCode = httpClient.executeMethod(httpGetMethod);
                progressListener.setStatus("responseCode: " + responseCode, 20, 0);
                
                // The status is read only for the ErrorResponse built after the loop; it does not
                // decide success in this step.
                serverStatusCode = getServerStatus(httpGetMethod);
                progressListener.setStatusText("serverStatusCode: " + serverStatusCode);
                
                if (responseCode == HttpStatus.SC_OK)
                {
                    finished = false;
                    success = true;
                }
                else if (responseCode == HttpStatus.SC_PROXY_AUTHENTICATION_REQUIRED) 
                {
                    finished = authenticateProxy();
                    continue;
                }                            
                else 
                {
                    statMsg = "Bad server response code: " + responseCode + " : " + httpGetMethod.getStatusText();
                    progressListener.setStatus(statMsg, 70, 0);
                    finished = false;
                }
            }
            catch (SocketException e)
            {
                finished = false;
                statMsg = e.getMessage();
                progressListener.setStatusText("SocketException message: " + statMsg);
                
                if ((statMsg.indexOf("authentication") >= 0) && (proxyType == 2))
                {
                    finished = authenticateSocks();
                }
                else if ((statMsg.indexOf("Malformed") >= 0) && (proxyType == 2))
                {
                    finished = true;
                    progressListener.setStatusText("Malformed proxy response");
                }
                else if ((statMsg.indexOf("rejected") >= 0) && (proxyType == 2))
                {
                    finished = true;
                    progressListener.setStatusText("Connect rejected");
                }
            }
            catch (IOException ex)
            {
                finished = false;
                statMsg = "IOException: " + ex.getMessage();
                progressListener.setStatusDetail(statMsg, -1);
            }
            catch (Exception ex)
            {
                finished = false;
                statMsg = "Exception: " + ex.getMessage();
                progressListener.setStatusDetail(statMsg, -1);
            }
        }
        
        progressListener.setStatusText("Exited communication loop; loopCount: " + loopCount);
        
        try
        {
            responseStr = httpGetMethod.getResponseBodyAsString();
        }
        catch (IOException ie)
        {
            ie.printStackTrace();
            responseStr = "IOException in attempt to get response body: " + ie.toString();
        }
        progressListener.setStatusText(responseStr);
        
        errorResponse = ErrorResponse.parse(serverStatusCode, responseStr);
        ErrorResponse.registerInstance(20, errorResponse);
        
        if (success)
        {
            statMsg = "Confirming receiption of License File WAS SUCCESSFUL!!!!";
            progressListener.setStatus(statMsg, 100, 0);
        }
        else
        {
            statMsg = "FAILURE to confirm License File receiption";
            progressListener.setStatusText(statMsg);
        }
        
        if (httpGetMethod != null)
        {
            // Release current connection to the connection pool once all actions are completed.
            httpGetMethod.releaseConnection();
        }
        return success;
    }
    
    /**
     * Asks the user for SOCKS credentials and installs them as the JVM-wide default Authenticator,
     * which the Java networking layer consults for later connections. Returns true to retry, or
     * false when the dialog is cancelled.
     */
    private boolean authenticateSocks()
    {
        progressListener.setStatusText("Proxy needs authentication");
        
        boolean finished = true;
        
        progressListener.setStatusText("Socks proxy authentication needed");
        
        CredentialAuthenticator auth = null;
        
        progressListener.setStatusText("Query user for socks credentials username/password");
        
        PasswordDialog dialog = new PasswordDialog(null, "SOCKS Proxy Credentials");
        WindowPlacer.placeRelativeTo(
            dialog, parentComponent, 8, 3, 8);
        
        // showDialog returning true means the user confirmed; only then are credentials built from
        // the dialog's fields.
        if (dialog.showDialog())
        {
            auth = new CredentialAuthenticator(dialog.getUserName(), dialog.getPassword());
            
            Authenticator.setDefault(auth);
        }
        else        
        {
            progressListener.setStatus("Authorization canceled by user", 70, 0);
            finished = false;
        }
        
        // After a cancel auth is still null here, so this call clears any default Authenticator
        // for the whole process; after a confirm it installs the same authenticator again.
        Authenticator.setDefault(auth);
        return finished;
    }
    
    /**
     * Asks for proxy credentials and stores them in the HttpClient state, so they stay in effect
     * for every later request through this client, including the later steps. Returns true to
     * retry, or false on cancel, in which case the client state is left unchanged.
     */
    private boolean authenticateProxy()
    {
        progressListener.setStatusText("Proxy needs authentication");
        
        boolean finished = true;
        NTCredentials auth = null;
        
        progressListener.setStatusText("Query user for credentials username/password");
        
        PasswordDialog dialog = new PasswordDialog(null, "Proxy Credentials");
        WindowPlacer.placeRelativeTo(
            dialog, parentComponent, 8, 3, 8);
        
        if (dialog.showDialog())
        {
            progressListener.setStatus("Credentials entered by user", 25, 0);
            // NTCredentials carries the entered username and password together with fixed host and
            // domain strings.
            auth = new NTCredentials(
                dialog.getUserName(), dialog.getPassword(), "bogusHost", "bogusDomain");
                
            // A null host with ANY_PORT scopes the credentials to any proxy host and any port.
            AuthScope authScope = new AuthScope(null, AuthScope.ANY_PORT);
            httpClient.getState().setProxyCredentials(authScope, auth);
            
        }
        else        
        {
            progressListener.setStatus("Authorization canceled by user", 70, 0);
            finished = false;
        }
        
        return finished;
    }
    
    /**
     * Reads the numeric server status from the first element of the
     * "jxp_status" response header.
     *
     * @param httpMethod the executed method
     * @return the server status, or null if absent or not a number
     */
    static public Integer getServerStatus(HttpMethod httpMethod)
    {
        Integer newServerStatus = null;
        
        try
        {
            Header responseHeaders = httpMethod.getResponseHeader("jxp_status");

            if (responseHeaders != null)
            {
                HeaderElement[] headerElements = responseHeaders.getElements();
                
                if ((headerElements != null) && (headerElements.length > 0))
                {
                    // Header elements are split on commas, so for a value such as "3, x" only the
                    // first element's name "3" is used.
                    String headerValueStr =
                        headerElements[0].getName();
                    
                    // Example: a header value "0" gives 0; a value such as "ok" throws
                    // NumberFormatException, which is caught below and gives null.
                    newServerStatus = new Integer(headerValueStr);
                }
            }
        }
        catch (Exception e)
        {
            // Any failure, including a missing or malformed header, yields null rather than an
            // exception; the callers treat null as a failed status.
            newServerStatus = null;
        }
        
        return newServerStatus;
    }
    
    /**
     * Survives across runs; set only by checkAccess and cleared only by clearActivated.
     */
    private boolean activated = false;
    private boolean enabled = true;
    private ProgressTracker progressListener;
    /**
     * Its four slots are cleared at the start of every computeResult and read by getActiveResult.
     */
    private ErrorResponse activationResult = new ErrorResponse();
    
    /**
     * Static, so initialize on any instance changes the value seen by all of them.
     */
    private static int proxyType = 0;
    
    /**
     * Built once when the class is initialized from JXPMain.website; later changes to that value
     * are not seen here.
     */
    private static String serverUrl = "http://" + JXPMain.website; 
    
    /**
     * The only fixed endpoint; the other four URLs come from the document it returns.
     */
    private static String documentUrl = serverUrl + "/URLDocument.xml";
    
    /**
     * Filled by fetchUrlDocument from the last parsed document and reused by later runs while
     * activated stays true.
     */
    private String accessTestUrl;
    private String postRequestUrl;
    private String licenseUrl;
    private String confirmationUrl;
    
    /**
     * Set by initialize and cleared by doRun; proxy credentials entered by the user are stored in
     * its state.
     */
    private HttpClient httpClient = null;
    
    private Component parentComponent;
}
