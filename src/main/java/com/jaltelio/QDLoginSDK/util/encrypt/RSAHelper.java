/*
 * Encrypts a password with an RSA public key held in static state and returns the ciphertext as a
 * hex string. On each encrypt call, the key string is Base64-decoded into an X.509
 * SubjectPublicKeyInfo structure and turned into a PublicKey. A key installed through setPublicKey
 * therefore takes effect on the next call. The key and its version string are shared by all
 * callers and are replaced together.
 */
package com.jaltelio.QDLoginSDK.util.encrypt;

import com.jaltelio.QDLoginSDK.util.Base64;
import com.jaltelio.QDLoginSDK.util.HexStringUtil;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAHelper
{
	/**
	 * Base64 text of an X.509-encoded RSA public key; setPublicKey can replace it at run time.
	 */
	private static String publicKeyString = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBANaXfXzDAON6GRKkk0G2FQVI/1MGjE7OEcDI8sv4EPhjhxon0a6oL//dDWuWwCSMUGfHY6xGwEvChO/LBY30Wo8CAwEAAQ==";
    private static String publicKeyVersion = "1.0.1";
   
	/**
	 * 根据密钥字符串，生成公钥
	 * 
	 * @param key
	 * @throws Exception 
	 */
	private static PublicKey getPublicKey(String key) throws Exception
	{
 
    	byte[] keyBytes = Base64.decode(key);  
    	X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes); 
    	KeyFactory fac = KeyFactory.getInstance("RSA"); 
    	PublicKey publicKey = fac.generatePublic(x509EncodedKeySpec);
    	return publicKey;
	}
	/**
	 * 采用公钥加密密码
	 * 
	 * @param password
	 * @return String 加密密码
	 * @throws Exception 
	 */
	public static String encrypt(String password) throws Exception
	{
		 // PKCS#1 v1.5 padding limits the plaintext to the modulus length in bytes minus 11;
		 // longer input makes doFinal throw.
		 final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");  
		 // getBytes() uses the platform default charset, so non-ASCII passwords encrypt to
		 // charset-dependent bytes.
		 byte[] inputByte = password.getBytes();				            
		 cipher.init(Cipher.ENCRYPT_MODE, getPublicKey(publicKeyString));  			            
		 byte[] encryptedByte = cipher.doFinal(inputByte);
		 return HexStringUtil.hexString(encryptedByte);
	}
	
	public static String decrypt(String encryptData) throws Exception
	{
		return ""; 	
	}
	
	public static  void setPublicKey(String key,String version){
		publicKeyString = key;
		publicKeyVersion = version;
	}
	public static  String getPublicKeyVersion(){
		return publicKeyVersion;
	}
	

}
