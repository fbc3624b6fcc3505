/*
 * Supplies speech-request signatures through the com.tencent.aai AbsCredentialProvider callback.
 * getAudioRecognizeSign sends the string to sign as the source parameter to the GET_AI_SIGN
 * endpoint through BaseApi and returns its result field. Only when that call throws JSONException
 * does it fall back to a local HMAC-SHA1 of the source, Base64 encoded by hmacBase64.
 */
package com.app.commponent.voice;

import android.content.Context;
import android.util.Base64;

import com.app.commponent.HttpTool;
import com.tencent.aai.auth.AbsCredentialProvider;

import app.login.params.BaseApi;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;

public class HmacCredentialProvider implements AbsCredentialProvider {

    private BaseApi requestClient;

    public HmacCredentialProvider(Context context) {
        if (requestClient == null) {
            requestClient = new BaseApi(context);
        }
    }

    /**
     * Returns an empty string when hmacSha1 yields null, so callers always get a String.
     */
    private String hmacBase64(String message, String key) {
        byte[] bytes = hmacSha1(message, key);
        if (bytes == null) {
            return "";
        }

        String sigBase64 = Base64.encodeToString(bytes, Base64.DEFAULT);
        // Base64.DEFAULT breaks its output with newline characters, and removing them leaves the
        // signature on one line.
        sigBase64 = sigBase64.replaceAll("\n", "");
        return sigBase64;
    }

    /**
     * Keys a SHA-1 HMAC with the UTF-8 bytes of key and signs the UTF-8 bytes of message; any of
     * the three caught exceptions ends in null.
     */
    private byte[] hmacSha1(String message, String key) {
        byte[] bytes;
        try {
            bytes = key.getBytes("utf-8");
            SecretKeySpec signingKey = new SecretKeySpec(bytes, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            return mac.doFinal(message.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getAudioRecognizeSign(String source) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("source", source);
            return (String) requestClient.requestJson(0,
                        HttpTool.Url.GET_AI_SIGN.toString(),
                        params, null).get("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return hmacBase64(source, "error");
    }
}
