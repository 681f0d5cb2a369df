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
        // openssl enc -aes-128-cbc -K 000102030405060708090a0b0c0d0e0f -iv 30313233343536373839616263646566
        assertEquals("bd819d09a38e900adb53ec43c9ecb8fb", encrypted.joinToString("") { "%02x".format(it) })
    }
}
