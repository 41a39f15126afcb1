/*
 * Encrypts and decrypts strings with DES/CBC/PKCS5Padding under the key and IV held in this class,
 * and carries the ciphertext as Base64 text. encrypt and decrypt each get a fresh Cipher from
 * getCipher, so calls share no cipher state, and both return null on any failure instead of
 * throwing.
 */
package com.xy.report.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DESUtils {
   
    private static final String DEFAULT_CIPHER_ALGORITHM = "DES/CBC/PKCS5Padding";//默认的加密算法 
    public static final String KEY_ALGORITHM = "DES";  
    private static final String IV = "12345678";  
    private static final String secureSecretKey = "YOUR_DES_SECRET_KEY";
    
    /** 
     * 加密 
     * @param src 明文
     * @return Base64编码的密文，失败返回null
     */  
    public static String  encrypt(String src){
        String result = null;
        try {  
            Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, secureSecretKey);  
            // getBytes uses the platform default charset, as does the String built in decrypt, so
            // a round trip assumes one charset on both sides; a null src fails here and yields
            // null.
            result = Base64.encode(cipher.doFinal(src.getBytes()));
        } catch (Exception e) {  
        }   
        return result;
    }  
      
    /** 
     * 解密 
     * @param src Base64编码的密文
     * @return 明文，失败返回null
     */  
    public static String decrypt(String src){
    	   String s = null ;
        try {  
    	byte[] result = Base64.decode(src);
            Cipher cipher = getCipher(Cipher.DECRYPT_MODE, secureSecretKey);  
            s = new String(cipher.doFinal(result));
        } catch (Exception e) {  
        }  
        return s;
    }
    
    public static Cipher getCipher(int mode, String key) throws Exception{   

        IvParameterSpec zeroIv = new IvParameterSpec(IV.getBytes());  
        // DESKeySpec takes the first 8 bytes of the key and throws when there are fewer, which the
        // callers above turn into a null result.
        DESKeySpec dks = new DESKeySpec(key.getBytes());  
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(KEY_ALGORITHM);   
        SecretKey securekey = keyFactory.generateSecret(dks);   
           
        Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);   
        cipher.init(mode, securekey, zeroIv);  
        
        return cipher;
    }     
}
