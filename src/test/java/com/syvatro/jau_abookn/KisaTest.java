/*
 * Checks that kisa's sencrypt and sdecrypt round-trip text, and that sdecrypt yields "" for input
 * that is not its ciphertext.
 */
package com.syvatro.jau_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class KisaTest {
    @Test
    public void roundTripsKoreanTextAndLongJson() throws Exception {
        kisa k = new kisa();
        String korean = "학교 소식: 내일 휴강입니다.";
        String cipher = k.sencrypt(korean);
        assertNotEquals(korean, cipher);
        assertEquals(korean, k.sdecrypt(cipher));
        StringBuilder json = new StringBuilder("{\"strList\":[");
        // Three hundred entries make a plaintext of nearly 3 KB, which spans many cipher blocks.
        for (int i = 0; i < 300; i++) json.append(i == 0 ? "" : ",").append("\"2026").append(i).append("\"");
        json.append("],\"push_contents\":\"공지\"}");
        // replies arrive with a trailing line break
        assertEquals(json.toString(), k.sdecrypt(k.sencrypt(json.toString()) + "\n"));
    }

    @Test
    public void textThatIsNotCiphertextDecryptsToEmpty() throws Exception {
        kisa k = new kisa();
        // An HTML error page is not Base64 at all, while the second string is well-formed Base64
        // that this cipher never produced; both decrypt to "".
        assertEquals("", k.sdecrypt("<html>502 Bad Gateway</html>"));
        assertEquals("", k.sdecrypt("QUJDRA=="));
    }
}
