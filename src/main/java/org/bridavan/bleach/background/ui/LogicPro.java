/*
 * Derives a 16-digit AES key and IV once per process and uses them to turn strings into Base64
 * ciphertext and back. buildSeed mixes two fixed digit strings into a seed, init folds that seed
 * with a constant and then with the ckey string resource, and encrypt and decrypt read the
 * resulting fields. init must run first: until then key is null, key.length() throws inside the
 * try, and both methods print the stack trace and return null.
 */
package org.bridavan.bleach.background.ui;

import android.content.Context;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bridavan.bleach.background.R;

public class LogicPro {

    /**
     * Set only by init: key holds 16 digit characters and iv holds the same digits in reverse
     * order.
     */
    private String key;
    private String iv;

    private final String CIPHER_NAME = "AES/CBC/PKCS5PADDING";
    private final int CIPHER_KEY_LEN = 16;

    private static LogicPro instance;

    private static String TAG = "Protector";

    private LogicPro(){
    }

    public static LogicPro getInstance() {
        if (instance == null) {
            instance = new LogicPro();
        }
        return instance;
    }

    public void init(Context context){

        String from = buildSeed();

        StringBuilder mixed = new StringBuilder();

        // derive the key from the seed
        String mask = String.valueOf(Math.abs(123477987));
        // Each position covered by mask becomes the last decimal digit of the sum of two character
        // codes, e.g. '7' (55) plus '3' (51) is 106, giving 6; later positions copy the seed digit
        // unchanged.
        for (int i = 0; i < CIPHER_KEY_LEN; i++) {
            int fromI = from.charAt(i);
            if (i < mask.length()) {
                int maskI = mask.charAt(i);
                int m = (fromI + maskI) % 10;
                mixed.append(m);
            }else{
                mixed.append(from.charAt(i));
            }
        }

        StringBuilder keyDigits = new StringBuilder();
        from = mixed.toString();
        // ckey must have at least 16 characters, or charAt throws StringIndexOutOfBoundsException,
        // which init does not catch.
        mask = context.getString(R.string.ckey);
        for  (int i = 0; i < CIPHER_KEY_LEN; i++) {
            int fromI = from.charAt(i);
            int maskI = mask.charAt(i);
            int m = (fromI + maskI) % 10;
            keyDigits.append(m);
        }

        key = keyDigits.toString();
        // reverse() changes the builder in place, so key has to be read out before it.
        iv  = keyDigits.reverse().toString();
    }

    /**
     * Position 4 subtracts the seed digit from the mask digit, 5 adds them, 0 to 3 subtract the
     * mask digit from the seed digit, and 6 onward keep the seed digit; abs and % 10 keep each
     * result one digit, e.g. 2 minus 8 gives 6. Sixteen one-digit appends make the final substring
     * the whole string.
     */
    public static String buildSeed() {

        String from = "1234529582498765";
        String mask = "985632";

        StringBuilder v = new StringBuilder();
        for (int i = 0; i < 16; i++) {

            int f = 0;
            if (i == 4) {
                f = Integer.parseInt(mask.substring(i, i+1)) -
                        Integer.parseInt(from.substring(i, i+1));
            }else if(i == 5){
                f = Integer.parseInt(mask.substring(i, i+1)) +
                        Integer.parseInt(from.substring(i, i+1));
            }else if(i < 6){
                f = Integer.parseInt(from.substring(i, i+1)) -
                        Integer.parseInt(mask.substring(i, i+1));
            }else{
                f = Integer.parseInt(from.substring(i, i+1));
            }
            f = Math.abs(f) % 10;
            v.append(""+f);
        }
        return v.toString().substring(0, 16);
    }

    //encrypt data
    public String encrypt(String data){

        String key = this.key;
        String iv  = this.iv;

        String encryptedStr = null;
        try {

            if(key.length() < CIPHER_KEY_LEN){
                int numPad = CIPHER_KEY_LEN - key.length();

                for(int i = 0; i < numPad; i++){
                    key += "0"; //0 pad to len 16 bytes
                }
            }else if(key.length() > CIPHER_KEY_LEN){
                key = key.substring(0, CIPHER_KEY_LEN); //truncate to 16 bytes
            }

            // ISO-8859-1 maps each digit to one byte, so the 16-character key and IV become the
            // 16-byte AES key and CBC IV the cipher needs.
            IvParameterSpec iv1 = new IvParameterSpec(iv.getBytes("ISO-8859-1"));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("ISO-8859-1"), "AES");


            Cipher cipher = Cipher.getInstance(CIPHER_NAME);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv1);

            // The platform default charset is used here and in decrypt's new String, so both sides
            // must agree; NO_WRAP keeps the output on one line.
            byte[] encrypted = cipher.doFinal(data.getBytes());
            encryptedStr = Base64.encodeToString(encrypted, Base64.NO_WRAP);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedStr;

    }


    // Decrypt data
    public String decrypt(String message){

        String key = this.key;
        String iv  = this.iv;

        String decryptedStr = null;

        try {

            if(key.length() < CIPHER_KEY_LEN){
                int numPad = CIPHER_KEY_LEN - key.length();

                for(int i = 0; i < numPad; i++){
                    key += "0"; //0 pad to len 16 bytes
                }
            }else if(key.length() > CIPHER_KEY_LEN){
                key = key.substring(0, CIPHER_KEY_LEN); //truncate to 16 bytes
            }

            // Only the text before the first colon is decrypted; a message with no colon is used
            // whole.
            String[] fields = message.split(":");

            IvParameterSpec iv1 = new IvParameterSpec(iv.getBytes("ISO-8859-1"));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("ISO-8859-1"), "AES");

            Cipher cipher = Cipher.getInstance(CIPHER_NAME);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv1);
            // Bad Base64, a wrong key or bad padding throws here, and the method returns null.
            byte[] decrypted = cipher.doFinal(Base64.decode(fields[0], Base64.NO_WRAP));
            decryptedStr = new String(decrypted);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptedStr;
    }

}
