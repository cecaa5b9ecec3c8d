package net.miravik.banxehoi.common;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.Cipher;

import net.miravik.banxehoi.util.RsaEncryptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ConfigUtilTest {

    /**
     * With the project's certificate as the package's signature (AppSignature), the app reads this
     * build's settings from the library configutil, and its "enc" bodies open with the stub server's key.
     */
    @Test
    public void configIsThisBuildsSettingsAndEncBodiesOpenWithTheServerKey() throws Exception {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream("config/settings.properties")) {
            settings.load(in);
        }
        assertEquals(settings.getProperty("api.baseUrl"), AppSettings.baseUrl);
        assertEquals(settings.getProperty("image.root"), AppSettings.rootUrl);
        assertEquals(settings.getProperty("image.root") + "resize/", AppSettings.resizeFolder);
        assertEquals(settings.getProperty("share.prefix"), ConfigUtil.decryptKey(3));
        assertEquals(settings.getProperty("review.prefix"), ConfigUtil.decryptKey(4));
        assertEquals(settings.getProperty("upload.server"), ConfigUtil.decryptKey(6));

        String json = "{\"Title\":\"Toyota Vios 1.5G 2015\",\"Description\":\"Xe gia đình, một chủ từ mới,"
                + " bảo dưỡng định kỳ tại hãng, nội thất còn đẹp, lốp mới thay.\",\"FullName\":\"Nguyễn Văn An\","
                + "\"ArrMobile\":\"0912345678\",\"CityID\":1}";
        assertEquals(json, serverDecrypt(RsaEncryptor.encrypt(json)));
    }

    /**
     * What the stub server does with an "enc" body: without its line breaks, each 344 characters
     * are the Base64 of one 256-byte RSA block; the decrypted blocks joined are the UTF-8 JSON.
     */
    private static String serverDecrypt(String data) throws Exception {
        String pem = new String(Files.readAllBytes(Paths.get("stubs/server/rsa-private.pem")), StandardCharsets.US_ASCII);
        byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("(?s).*-----BEGIN PRIVATE KEY-----|-----END PRIVATE KEY-----.*", ""));
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        String text = data.replaceAll("\\s", "");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i += 344) {
            out.write(cipher.doFinal(Base64.getDecoder().decode(text.substring(i, Math.min(text.length(), i + 344)))));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
