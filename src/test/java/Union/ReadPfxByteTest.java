/*
 * Tests ReadPfxByte against a PKCS12 bundle on the test classpath, using the JDK KeyStore to get
 * the expected certificate. main reads a fixed disk path, so its test deletes that file to check
 * the missing-file output, then writes the bundle there and checks the output again. readPfx2Cert
 * must return 0 and fill Cert and priRsaKey, or return -5 and leave Cert null when the password is
 * wrong.
 */
package Union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;

import org.junit.Test;

public class ReadPfxByteTest
{
    private static final String PWD = "<pfx-password>";

    private byte[] pfx() throws Exception
    {
        return Files.readAllBytes(Paths.get(getClass().getResource("/00010.pfx").toURI()));
    }

    private Certificate cert() throws Exception
    {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new ByteArrayInputStream(pfx()), PWD.toCharArray());
        // Takes the first alias only, which assumes the bundle holds a single entry.
        return ks.getCertificate(ks.aliases().nextElement());
    }

    private String runMain()
    {
        PrintStream out = System.out;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bos));
        try
        {
            ReadPfxByte.main(new String[0]);
        }
        finally
        {
            // Restored in finally so an exception from main cannot leave stdout redirected for
            // later tests.
            System.setOut(out);
        }
        return bos.toString();
    }

    @Test
    public void mainPrintsCertLineThenKey() throws Exception
    {
        File file = new File("D:/merchant/00010.pfx");
        file.delete();
        assertTrue(runMain().contains("FileNotFoundException"));

        file.getParentFile().mkdirs();
        Files.write(file.toPath(), pfx());
        // The limit of 2 keeps all text after the first line break together.
        String[] lines = runMain().split("\r?\n", 2);
        assertEquals(Base64.getEncoder().encodeToString(cert().getEncoded()), lines[0]);
        assertTrue(lines[1].contains("RSA"));
    }

    @Test
    public void readPfx2CertReadsCertAndKey() throws Exception
    {
        ReadPfxByte obj = new ReadPfxByte();
        Certificate cert = cert();
        assertEquals(0, obj.readPfx2Cert(pfx(), PWD));
        assertEquals(Base64.getEncoder().encodeToString(cert.getEncoded()), obj.Cert);
        // Equal moduli show the private key pairs with the certificate.
        assertEquals(((RSAPublicKey) cert.getPublicKey()).getModulus(), ((RSAPrivateKey) obj.priRsaKey).getModulus());
    }

    @Test
    public void readPfx2CertRejectsWrongPassword() throws Exception
    {
        ReadPfxByte obj = new ReadPfxByte();
        assertEquals(-5, obj.readPfx2Cert(pfx(), "wrong"));
        assertNull(obj.Cert);
    }
}
