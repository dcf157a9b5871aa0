/*
 * Holds license state and answers license questions from it. The public fields are filled in from
 * outside, and document is a JDOM XML tree. The attribute getters walk License/Request in that
 * tree and return null, or 0 for the activation type, when any part is missing. isReady checks
 * that loading and verification succeeded and that a serial number exists. isWithinDays adds an
 * identity match against the running user and an expiry window, and isActivated builds on
 * isWithinDays.
 */
package unnamed;

import java.sql.Timestamp;

import org.jdom.Document;
import org.jdom.Element;

public final class LicenseInfo {
    public Timestamp expiry = null;
    public String userHome = null;
    /**
     * Only 0 lets isReady succeed.
     */
    public int status = 0;
    public boolean loaded = false;
    public boolean verified = false;
    public Document document = null;

    public LicenseInfo() {
        reset();
    }

    public final void reset() {
        expiry = null;
        userHome = null;
        status = 0;
        loaded = false;
        verified = false;
        document = null;
    }

    public final String getFirstName() {
        String retval = null;
        if (document != null) {
            // A missing License or Request element makes getChild return null and the next call
            // throw; the catch turns that into a null result, and the other getters follow the
            // same pattern.
            try {
                Element root = document.getRootElement();
                Element child = root.getChild("License");
                Element request = child.getChild("Request");
                retval = request.getAttributeValue("name.first");

            } catch (Exception ignored) {
            }
        }
        return retval;
    }

    public final String getLastName() {
        String retval = null;
        if (document != null) {
            try {
                Element root = document.getRootElement();
                Element child = root.getChild("License");
                Element request = child.getChild("Request");
                retval = request.getAttributeValue("name.last");

            } catch (Exception ignored) {
            }
        }
        return retval;
    }

    public final String getEmail() {
        String retval = null;
        if (document != null) {
            try {
                Element root = document.getRootElement();
                Element child = root.getChild("License");
                Element request = child.getChild("Request");
                retval = request.getAttributeValue("e.mail");

            } catch (Exception ignored) {
            }
        }
        return retval;
    }

    public final String getPhoneNumber() {
        String retval = null;
        if (document != null) {
            try {
                Element root = document.getRootElement();
                Element child = root.getChild("License");
                Element request = child.getChild("Request");
                retval = request.getAttributeValue("phone.number");

            } catch (Exception ignored) {
            }
        }
        return retval;
    }

    public final String getUserHome() {
        String retval = null;
        if (document != null) {
            try {
                Element root = document.getRootElement();
                Element child = root.getChild("License");
                Element request = child.getChild("Request");
                retval = request.getAttributeValue("user.home");

            } catch (Exception ignored) {
            }
        }
        return retval;
    }

    public final String getUserName() {
        String retval = null;
        if (document != null) {
            try {
                Element root = document.getRootElement();
                Element child = root.getChild("License");
                Element request = child.getChild("Request");
                retval = request.getAttributeValue("user.name");

            } catch (Exception ignored) {
            }
        }
        return retval;
    }

    public final int getActivationType() {
        int retval = 0;
        if (document != null) {
            try {
                Element root = document.getRootElement();
                Element child = root.getChild("License");
                Element activation = child.getChild("Activation");
                String type = activation.getAttributeValue("type");
                if (type == null) {
                    return 0;
                }
                // Whitespace is trimmed before parsing, so " 2 " gives 2; a missing attribute, a
                // missing element or non-numeric text gives 0.
                retval = Integer.parseInt(type.trim());

            } catch (Exception ignored) {
                return 0;
            }
        }
        return retval;
    }

    public final String getSerialNumber() {
        String retval = null;
        if (document != null) {
            try {
                Element root = document.getRootElement();
                Element child = root.getChild("License");
                Element request = child.getChild("Request");
                // The serial number sits one level deeper, on a Hash element inside Request.
                Element hash = request.getChild("Hash");

                retval = hash.getAttributeValue("serial.number");

            } catch (Exception ignored) {
            }
        }
        return retval;
    }

    public final boolean isActivated() {
        // Starts true, so it returns false only when isWithinDays(7) holds and the activation type
        // is 0. When the license is not ready or no identity matches, it reports true.
        boolean retval = true;
        if (this.isWithinDays(7)) {
            if (this.getActivationType() != 0) {
                retval = true;
            } else {
                retval = false;
            }
        }
        return retval;
    }

    public final boolean isWithinDays(final int days) {
        boolean retval = false;
        if (isReady()) {
            if (getMatchedIdentity() != null) {
                // Allows a grace period of days after expiry. With days 7, 7 days remaining gives
                // 14 and -7 gives 0, both true, while -8 gives -1, which is false. With no expiry,
                // Integer.MIN_VALUE + 7 stays negative.
                if ((getDaysRemaining() + days) >= 0) {
                    retval = true;
                }
            }
        }
        return retval;
    }

    public final boolean isReady() {
        boolean retval = false;
        if (this.isLoadedAndVerified()) {
            if (document != null) {
                if (status == 0) {
                    // Requiring a serial number also requires the License/Request/Hash path to
                    // exist in the document.
                    if (this.getSerialNumber() != null) {
                        retval = true;
                    }
                }
            }
        }
        return retval;
    }

    public final boolean isLoadedAndVerified() {
        boolean retval = false;
        if (loaded && verified) {
            retval = true;
        }
        return retval;
    }

    /**
     * Returns which identity matched, "user.name" checked first and then "user.home", or null when
     * neither does.
     */
    public final String getMatchedIdentity() {
        String foundIdentity = null;
        final String licensee_userName = getUserName();
        final String this_userName = System.getProperty("user.name");

        if (licensee_userName != null && this_userName != null) {
            // The exact and case-insensitive comparisons lead to the same result, so the name
            // matches regardless of case.
            if (this_userName.compareTo(licensee_userName) == 0) {
                foundIdentity = "user.name";
            } else if (this_userName.compareToIgnoreCase(licensee_userName) == 0) {
                foundIdentity = "user.name";
            }
        }

        if (foundIdentity != null) {
            return foundIdentity;
        }
        // Tried only when the user name did not match; it compares the userHome field with the
        // document's user.home attribute.
        final String licensee_userHome = getUserHome();
        if (licensee_userHome != null && this.userHome != null) {
            if (this.userHome.compareTo(licensee_userHome) == 0) {
                foundIdentity = "user.home";
            } else if (this.userHome.compareToIgnoreCase(licensee_userHome) == 0) {
                foundIdentity = "user.home";
            }
        }
        return foundIdentity;
    }

    public final int getDaysRemaining() {
        // Integer.MIN_VALUE marks an unset expiry.
        int retval = Integer.MIN_VALUE;
        if (expiry != null) {
            final long expiryTime_ms = expiry.getTime();
            final long currentTime_ms = System.currentTimeMillis();
            final long days_ms = expiryTime_ms - currentTime_ms;
            // Division truncates toward zero, so 36 hours left gives 1 and 36 hours past gives -1;
            // a license less than a day past expiry still reports 0.
            retval = (int) (days_ms / TimeUnit.DAY.getMillis());
        }
        return (retval);
    }

    public final String getExpiryText() {
        if (expiry == null) {
            // Returns the text "null" rather than a null reference when no expiry is set.
            return "null";
        }
        return expiry.toString();
    }
}
