/*
 * Pins AesCipher.encrypt to a known AES-128-CBC result: the 6-byte input pads to one 16-byte
 * block, so 32 hex digits show that no IV is prepended.
 */
package crypto

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AesCipherTest {
    @Test
    fun encryptGivesCbcCiphertextWithoutIvPrefix() {
        val encrypted = AesCipher(ByteArray(16) { it.toByte() }, "0123456789abcdef").encrypt("secret".toByteArray())
        // from openssl enc -aes-128-cbc
        assertEquals("bd819d09a38e900adb53ec43c9ecb8fb", encrypted.joinToString("") { "%02x".format(it) })
    }
}
