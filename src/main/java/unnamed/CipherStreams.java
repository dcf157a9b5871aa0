package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.spec.AlgorithmParameterSpec;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CipherStreams {

    /********************************     streams     ***********************************/

    // creates and returns an input or output stream with crypto support
    // depending on the given mode
    public final Object openStream(File pFile, int pMode) {
        if (pFile == null) {
            return null;
        }
        Object result = null;//return value
        try {
            mode = pMode;
            byte[] superData = VersionInfo.copyChunk4(null);
            char[] pass = new char[13];//char array for string
            int i;
            for (i = pass.length - 1; i >= 0; --i) {
                pass[i] = (char) (0x0ff & superData[i]);
            }
            password = pass;
            transformation = "Blowfish/CBC/PKCS5Padding";
            PBEKeySpec pbeKeySpec = new PBEKeySpec(password, salt, 3);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
            key = factory.generateSecret(pbeKeySpec);
            cipher = Cipher.getInstance("PBEWithMD5AndDES");
            params = paramSpec;
            cipher.init(mode, key, params);
            if (transformation.indexOf("Blowfish") >= 0) {
                //Blowfish can take key sizes from 32 to 448 bits, in steps of 8 bits, unlike DES.
                //So the Blowfish key is derived as an HmacMD5 of the password bytes, keyed with the PBE key,
                //and the PBE cipher's IV is reused for the Blowfish cipher
                int j;
                keyBytes = null;
                //copy the password char sequence into a bytearray
                if (password != null && password.length > 0) {
                    j = 0;
                    int len = password.length * 2;
                    keyBytes = new byte[len];
                    for (i = 0; i < password.length; i++) {
                        keyBytes[j] = (byte) ((password[i] & 0xff00));
                        keyBytes[j + 1] = (byte) (password[i]);
                        j += 2;
                    }
                }
                Mac mac = Mac.getInstance("HmacMD5");
                mac.init(key);
                byte[] pKeyData3 = mac.doFinal(keyBytes);
                key = new SecretKeySpec(pKeyData3, "Blowfish");
                params = new IvParameterSpec(cipher.getIV());
                cipher = Cipher.getInstance(transformation);
            }
            if (mode == Cipher.ENCRYPT_MODE) {
                cipher.init(mode, key, params);
                FileOutputStream fout = new FileOutputStream(pFile);
                CipherOutputStream cout = new CipherOutputStream(fout, cipher);
                result = new GZIPOutputStream(cout);
            } else if (mode == Cipher.DECRYPT_MODE) {
                cipher.init(mode, key, params);
                FileInputStream fin = new FileInputStream(pFile);
                try {
                    CipherInputStream cin = new CipherInputStream(fin, cipher);
                    result = new GZIPInputStream(cin);
                } catch (Exception e) {
                    fin.close();
                    throw e;
                }
            }
        } catch (Exception ex) {
            result = null;
        }
        return result;
    }

    /**
     ***********************    private instance fields    ******************************
     */
    // 8-byte PBE salt
    private byte[] salt = {0, 0, 0, 0, 0, 0, 0, 0};
    private PBEParameterSpec paramSpec = new PBEParameterSpec(salt, 3);
    private String transformation = "PBEWithMD5AndDES";
    private char[] password = null;
    private byte[] keyBytes = null;
    private int mode = Cipher.ENCRYPT_MODE;
    private Cipher cipher = null;
    private SecretKey key = null;
    private AlgorithmParameterSpec params = paramSpec;
}
