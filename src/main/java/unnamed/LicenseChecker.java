/*
 * Validates license data held as a JDOM License element and supplies the hashing helpers the
 * checks use. Each check tests attributes and children in a fixed order. It returns 0 on success,
 * a distinct code for the first failing test, or a catch-all code when anything throws.
 * checkLicenseHeader tests the License element itself, validateRequest its Request child, and
 * validateActivation its Activation child against the Request's Hash. hashString and digitChecksum
 * fold characters into an int by multiply-and-add, and computeChecksum builds the number the
 * activation's all hash must equal.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;

public class LicenseChecker {
    long[] buffer;
    int count;

    LicenseChecker(Context context) {
        buffer = new long[20];
    }

    public LicenseChecker() {
    }

    /**
     * Encodes s as UTF-8 and folds each signed byte in as hashCode * 181 + b, letting int overflow
     * wrap. For "AB" (bytes 65, 66) the result is 0 * 181 + 65 = 65, then 65 * 181 + 66 = 11831.
     * Bytes of non-ASCII characters are negative and subtract. An empty string gives 0, and a null
     * s throws inside CharBuffer.wrap, which is caught and also gives 0.
     */
    public static int hashString(String s) {
        int hashCode = 0;

        try {
            ByteBuffer keyBytes = Charset.forName("UTF-8").encode(CharBuffer.wrap(s));
            byte[] key = new byte[keyBytes.remaining()];
            keyBytes.get(key, 0, key.length);

            byte[] bytes = key;
            int len = key.length;

            for(int i = 0; i < len; ++i) {
                byte b = bytes[i];
                hashCode = hashCode * 181 + b;
            }
        } catch (Exception e) {
            hashCode = 0;
            System.out.println(e.getMessage());
            e.printStackTrace();
        }

        return hashCode;
    }

    /**
     * Folds the numeric value of each char from index 0 up to end as hashCode * 769 + num, where
     * end is keyLen clamped to the range 0 to key.length. Chars with a negative numeric value are
     * skipped, but letters count, so 'a' adds 10. Digits '1','2' give 1, then 1 * 769 + 2 = 771. A
     * null or empty key gives 0, and long keys wrap on overflow.
     */
    public static int digitChecksum(char[] key, int start, int keyLen) {
        int hashCode = 0;
        if(key != null && key.length > 0) {
            int end = Math.min(keyLen, key.length);
            if(end < 0) {
                end = 0;
            }

            start = Math.min(0, end);
            if(start < 0) {
                start = 0;
            }

            for(int i = start; i < end; ++i) {
                int num = Character.getNumericValue(key[i]);
                if(num >= 0) {
                    hashCode = hashCode * 769 + num;
                }
            }
        }

        return hashCode;
    }

    /**
     * Counts digits in one pass, then copies them in order in a second, so the array length is
     * exact. Character.isDigit also accepts non-ASCII digits. A null key returns null, and a key
     * with no digits returns an empty array.
     */
    public static char[] extractDigits(String key) {
        if(key == null) {
            return null;
        } else {
            char[] keyChars = key.toCharArray();
            int numDigits = 0;

            int keyChar;
            for(keyChar = 0; keyChar < keyChars.length; ++keyChar) {
                if(Character.isDigit(keyChars[keyChar])) {
                    ++numDigits;
                }
            }

            char[] digits = new char[numDigits];
            int digitCount = 0;

            for(int remapKey = 0; remapKey < keyChars.length; ++remapKey) {
                if(Character.isDigit(keyChars[remapKey])) {
                    digits[digitCount] = keyChars[remapKey];
                    ++digitCount;
                }
            }

            if(digitCount != digits.length) {
                System.out.println("ERROR: differing lengths!!!!!!");
            }

            return digits;
        }
    }

    /**
     * Returns 1000 for null, 1005 for a wrong element name, 1010 for time below 500, 1015 for
     * status not positive, 1020 for version not positive, and 0 otherwise. A missing or
     * non-numeric attribute makes the parse throw, which is caught as 1100.
     */
    public static int checkLicenseHeader(Element licenseElement) {
        if(licenseElement == null) {
            return 1000;
        } else {
            try {
                if(!licenseElement.getName().equals("License")) {
                    return 1005;
                } else {
                    long time = Long.parseLong(licenseElement.getAttributeValue("time"));
                    if(time < 500L) {
                        return 1010;
                    } else {
                        int status = Integer.parseInt(licenseElement.getAttributeValue("status"));
                        if(status <= 0) {
                            return 1015;
                        } else {
                            int version = Integer.parseInt(licenseElement.getAttributeValue("version"));
                            return version <= 0?1020:0;
                        }
                    }
                }
            } catch (Exception e) {
                return 1100;
            }
        }
    }

    /**
     * Checks the License element's Request child and that child's Hash. Tests run in order:
     * element name, Request count, Hash present, status, time, version, product.version, serial
     * number check digits, then serial.number, host.ip, host.name, user.name and user.home against
     * their hashes, and finally user.home.method. Each returns its own code in the 300–375 range.
     * Every missing required attribute or non-numeric value throws and ends as 400.
     */
    public static int validateRequest(Element licenseElement) {
        try {
            if(licenseElement == null || !licenseElement.getName().equals("License")) {
                return 300;
            } else {
                List e = licenseElement.getChildren("Request");
                // Exactly one Request is allowed: more than one gives 305 and none gives 310.
                if(e.size() != 1) {
                    return e.size() > 1?305:310;
                } else {
                    Element requestElement = (Element)e.get(0);
                    Element hashElement = requestElement.getChild("Hash");
                    if(hashElement == null) {
                        return 315;
                    } else {
                        int status = Integer.parseInt(requestElement.getAttributeValue("status"));
                        if(status <= 0) {
                            return 320;
                        } else {
                            long time = Long.parseLong(requestElement.getAttributeValue("time"));
                            if(time < 500L) {
                                return 325;
                            } else {
                                int version = Integer.parseInt(requestElement.getAttributeValue("version"));
                                if(version <= 0) {
                                    return 327;
                                } else {
                                    // A missing product.version throws NullPointerException here,
                                    // which ends as 400 rather than 330.
                                    String prodVersion = requestElement.getAttributeValue("product.version");
                                    if(prodVersion.length() < 7) {
                                        return 330;
                                    } else {
                                        // serialCheck stays 0 only when the serial passes. A
                                        // missing serial gives 10, a digit count other than 17
                                        // gives 20, and a check-digit mismatch gives 100; any
                                        // nonzero value becomes 335.
                                        String serialNumber = requestElement.getAttributeValue("serial.number");
                                        String serialStr = serialNumber;
                                        String licenseStr = serialNumber;
                                        char[] licenseArr = null;
                                        String typeStr = null;
                                        int typeID = 0;
                                        String idStr = null;
                                        String chkStr = null;
                                        int serialCheck;
                                        if(serialNumber == null) {
                                            serialCheck = 10;
                                        } else {
                                            licenseArr = extractDigits(licenseStr);
                                            if(licenseArr != null && licenseArr.length == 17) {
                                                typeID = Integer.parseInt(idStr = String.copyValueOf(licenseArr, 4, 4));
                                                if(typeID < 0) {
                                                    serialCheck = 60;
                                                } else if(Integer.parseInt(typeStr = String.copyValueOf(licenseArr, 8, 6)) < 0) {
                                                    serialCheck = 70;
                                                } else {
                                                    // The last two digits are a check value derived from the first fifteen.
                                                    chkStr = String.copyValueOf(licenseArr, 15, 2);
                                                    char[] compLic = null;
                                                    if(serialStr != null && serialStr.length() >= 15) {
                                                        compLic = extractDigits(serialStr);
                                                        if(compLic != null && compLic.length > 14) {
                                                            char[] newChk = new char[2];
                                                            newChk[0] = 55;
                                                            newChk[1] = 55;
                                                            // Folds digits 0 through 14 with digitChecksum,
                                                            // divides by 23, then adds 33333 to a positive
                                                            // quotient or −99999 otherwise, and multiplies by
                                                            // 1181 with int wraparound. If the fold were 2300,
                                                            // the quotient is 100 and the offset 33433. That
                                                            // times 1181 is 39484373, whose last two digits read
                                                            // right to left give "37".
                                                            int digits = digitChecksum(compLic, 0, 15);
                                                            int offset = digits / 23;
                                                            offset += offset > 0?33333:-99999;
                                                            int newChk1 = 1181 * offset;
                                                            String newChkStr = Integer.toString(newChk1);
                                                            char[] newChk2 = newChkStr.toCharArray();
                                                            int i = 0;

                                                            int i1;
                                                            // Walks the decimal string from its end and skips a
                                                            // leading minus sign, so newChk holds the last digit
                                                            // first and the second-to-last digit second. The
                                                            // preset '7' chars remain only if fewer than two
                                                            // digits are found.
                                                            for(i1 = newChk2.length - 1; i1 >= 0 && i < 2; --i1) {
                                                                if(Character.isDigit(newChk2[i1])) {
                                                                    newChk[i] = newChk2[i1];
                                                                    ++i;
                                                                }
                                                            }

                                                            compLic = newChk;
                                                        } else {
                                                            compLic = null;
                                                        }
                                                    }

                                                    // Compares the serial's digits 15 and 16 with the
                                                    // computed pair; equal gives 0 and any difference
                                                    // gives 100.
                                                    serialCheck = chkStr.compareTo(new String(compLic)) != 0?100:0;
                                                }
                                            } else {
                                                serialCheck = 20;
                                            }
                                        }

                                        if(serialCheck != 0) {
                                            return 335;
                                        }

                                        // The fold over all serial digits must equal the Hash's
                                        // serial.number. With 17 digits the fold overflows, so the
                                        // stored value must be the wrapped int.
                                        char[] serialDigits = extractDigits(requestElement.getAttributeValue("serial.number"));
                                        if(digitChecksum(serialDigits, 0, serialDigits.length) != Integer.parseInt(hashElement.getAttributeValue("serial.number"))) {
                                            return 340;
                                        }

                                        // host.ip is required: a null value throws and ends as
                                        // 400, shorter than 7 chars gives 345, and a hash mismatch
                                        // gives 350.
                                        String hostIP = requestElement.getAttributeValue("host.ip");
                                        if(hostIP.length() < 7) {
                                            return 345;
                                        }
                                        if(hashString(hostIP) != Integer.parseInt(hashElement.getAttributeValue("host.ip"))) {
                                            return 350;
                                        }

                                        // host.name and user.name are optional: when absent the
                                        // check is skipped, and when present they must match their
                                        // hashes or return 355 and 360.
                                        String hostName = requestElement.getAttributeValue("host.name");
                                        if(hostName != null && hashString(hostName) != Integer.parseInt(hashElement.getAttributeValue("host.name"))) {
                                            return 355;
                                        }

                                        String userName = requestElement.getAttributeValue("user.name");
                                        if(userName != null && hashString(userName) != Integer.parseInt(hashElement.getAttributeValue("user.name"))) {
                                            return 360;
                                        }

                                        // user.home is required: a null value throws and ends as
                                        // 400, shorter than 3 chars gives 365, and a hash mismatch
                                        // gives 370.
                                        String userHome = requestElement.getAttributeValue("user.home");
                                        if(userHome.length() < 3) {
                                            return 365;
                                        }
                                        if(userHome != null && hashString(userHome) != Integer.parseInt(hashElement.getAttributeValue("user.home"))) {
                                            return 370;
                                        }

                                        int homeMethod = Integer.parseInt(requestElement.getAttributeValue("user.home.method"));
                                        return homeMethod > 0?0:375;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            return 400;
        }
    }

    /**
     * Checks the single Activation child against the Hash of the License's first Request. Codes
     * are 500 to 550 in test order, 0 on success, and 600 for any exception. Unlike
     * validateRequest, getChild here accepts several Request elements and uses the first.
     */
    public static int validateActivation(Element licenseElement) {
        try {
            if(licenseElement == null || !licenseElement.getName().equals("License")) {
                return 500;
            } else {
                Element e = licenseElement.getChild("Request");
                if(e == null) {
                    return 505;
                } else {
                    Element requestHash = e.getChild("Hash");
                    if(requestHash == null) {
                        return 510;
                    } else {
                        List e1 = licenseElement.getChildren("Activation");
                        // Exactly one Activation is allowed: more than one prints the count and
                        // gives 515, and none gives 520.
                        if(e1.size() != 1) {
                            if(e1.size() > 1) {
                                System.out.println("Too many activation elements in this license element; activationList.size(): " + e1.size());
                                return 515;
                            } else {
                                return 520;
                            }
                        } else {
                            Element activationElement = (Element)e1.get(0);
                            Element activationHash = activationElement.getChild("Hash");
                            if(activationHash == null) {
                                return 525;
                            } else {
                                int status = Integer.parseInt(activationElement.getAttributeValue("status"));
                                if(status <= 0) {
                                    return 530;
                                } else {
                                    long time = Long.parseLong(activationElement.getAttributeValue("time"));
                                    if(time < 500L) {
                                        return 535;
                                    } else {
                                        int version = Integer.parseInt(activationElement.getAttributeValue("version"));
                                        if(version <= 0) {
                                            return 537;
                                        } else {
                                            // The activation's request.ip must be at least 7 chars
                                            // (540) and hash to the activation Hash's request.ip
                                            // (545). A missing value throws and ends as 600.
                                            String reqIP = activationElement.getAttributeValue("request.ip");
                                            if(reqIP.length() < 7) {
                                                return 540;
                                            } else if(hashString(reqIP) != Integer.parseInt(activationHash.getAttributeValue("request.ip"))) {
                                                return 545;
                                            } else {
                                                // Passes the Request Hash and the Activation Hash;
                                                // the result must equal the Activation Hash's all
                                                // attribute, else 550.
                                                int checksum = computeChecksum(requestHash, activationHash);
                                                String allStr = activationHash.getAttributeValue("all");
                                                return checksum != Integer.parseInt(allStr)?550:0;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            return 600;
        }
    }

    /**
     * Starts at 103856, adds every attribute of the first element parsed as an int, then adds the
     * second element's request.ip. The result is shifted by +8569403, or −8569403 when not
     * positive, divided by 3 with truncation and squared, all with int wraparound. A sum of 100
     * plus a request.ip of 44 gives 104000, then 8673403, then 2891134, whose square wraps. Any
     * non-numeric attribute throws NumberFormatException to the caller.
     */
    public static int computeChecksum(Element requestElement, Element requestHash) {
        int checksum = 103856;

        Attribute attr;
        for(Iterator iterator = requestElement.getAttributes().iterator(); iterator.hasNext(); checksum += Integer.parseInt(attr.getValue())) {
            attr = (Attribute)iterator.next();
        }

        checksum += Integer.parseInt(requestHash.getAttributeValue("request.ip"));
        int offset = checksum > 0?8569403:-8569403;
        checksum += offset;
        checksum /= 3;
        return checksum * checksum;
    }
}
