package unnamed;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public final class CredentialAuthenticator extends Authenticator {

    private PasswordAuthentication credentials;

    /**
     * Initializes an authenticator instance.
     *
     * @param username user name
     * @param password password
     */
    public CredentialAuthenticator(final String username, final String password) {

        // password must not be null. The same credentials answer every authentication request,
        // whatever host or scheme asks.
        credentials = new PasswordAuthentication(username, password.toCharArray());
    }

    /**
     * Specifies Password Authentication override.
     */
    @Override
    protected final PasswordAuthentication getPasswordAuthentication() {

        return credentials;
    }
}
