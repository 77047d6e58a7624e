package com.valvolia.akoneya.utils

import android.util.Base64
import java.util.Calendar
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * This object gives access to the natively held key and its associated algorithm,
 * transformation and initialization vector, and encrypts and decrypts tokens
 */
object CustomKeyGenerator {

    // NDK function to get secret key
    private external fun decryptSecreteKey(): String
    // NDK function to get algorithm
    private external fun decryptAlgorithm(): String
    // NDK function to get transformation
    private external fun decryptTransformation(): String
    // NDK function to get initialization vector
    private external fun decryptIVKey(): String
    // NDK function to get access key
    external fun decryptAccessKey():String

    // Initializing algorithm and transformation
    private  var algorithm = decryptAlgorithm()
    private  var transformation = decryptTransformation()

    /**
     *This function encrypts a time stamp
     * @return String?
     */
    val timeStamp: String? get() {
        val keyGenerator = KeyGenerator.getInstance(algorithm)
        keyGenerator.init(256)
        val skeyGenerator = SecretKeySpec(decryptSecreteKey().toByteArray(), algorithm)
        val byteText = StringBuilder("Akoneya@")
        byteText.append(Calendar.getInstance().get(Calendar.YEAR))
        byteText.append('.')
        byteText.append(System.currentTimeMillis().toString().substring(0, 10))
        val encodeText = byteText.toString().toByteArray()
        val encodedData = initEncryptCipher(encodeText, skeyGenerator, decryptIVKey().toByteArray())
        return Base64.encodeToString(encodedData, Base64.DEFAULT)
    }

    /**
     *This function decrypts a Base64 encoded token
     * @param textString String
     * @return String?
     */
    fun getToken(textString: String?): String? {
        val keyGenerator = KeyGenerator.getInstance(algorithm)
        keyGenerator.init(256)
        val skeyGenerator = SecretKeySpec(decryptSecreteKey().toByteArray(), algorithm)
        return textString?.let { textByte ->
            initDecryptCipher(Base64.decode(textByte, Base64.DEFAULT), skeyGenerator, decryptIVKey().toByteArray())
        }
    }

    /**
     *This function decrypts byte array of text string
     * @param text ByteArray
     * @param key SecretKey
     * @param iv ByteArray
     * @return String?
     */
    @Throws(Exception::class)
    fun initDecryptCipher(text: ByteArray?, key: SecretKey, iv:ByteArray?): String? {
        val cipher = Cipher.getInstance(transformation)
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.encoded, algorithm), IvParameterSpec(iv))
        return try {
            val encodedByteText = text.let {
                cipher.doFinal(it)
            }
            String(encodedByteText)
        } catch (ex: Exception) {
            ex.printStackTrace()
            showLog(Unit)
            null
        }

    }

    /**
     *This function encrypts byte array of text
     * @param textByte ByteArray
     * @param key SecretKey
     * @param iv ByteArray
     * @return ByteArray?
     */
    @Throws(Exception::class)
    fun initEncryptCipher(textByte: ByteArray?, key: SecretKey, iv:ByteArray?): ByteArray? {
        val cipher = Cipher.getInstance(transformation)
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.encoded, algorithm), IvParameterSpec(iv))
        return try {
            cipher.doFinal(textByte)
        } catch (ex: Exception){
            ex.printStackTrace()
            showLog(Unit)
            null
        }
    }
}
