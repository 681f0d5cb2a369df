/*
 * Encrypts bytes with AES in CBC mode with PKCS7 padding, using the key and IV given at
 * construction.
 */
package crypto

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AesCipher(
    val key: ByteArray,
    val initVector: String
) {

    /**
     * @return ciphertext without IV prefix
     */
    fun encrypt(plainText: ByteArray): ByteArray {
        val key = SecretKeySpec(key, "AES")
        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")

        cipher.init(
            Cipher.ENCRYPT_MODE,
            key,
            IvParameterSpec(initVector.toByteArray(Charsets.UTF_8))
        )
        return cipher.doFinal(plainText)
    }
}
