/*
 * Loads a PKCS#12 keystore from a byte array and stores one certificate, as single-line Base64
 * text, and its private key in instance fields. main reads a whole file into memory, passes the
 * bytes and password to readPfx2Cert, then prints both fields. Cert and priRsaKey hold values only
 * after readPfx2Cert has run. A return of 0 means both were set; -5 means an exception stopped it
 * partway, so Cert may already be set while priRsaKey is not. getFromBASE64 reverses getBASE64,
 * after first dropping a leading PEM certificate header.
 */
package Union;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.Enumeration;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

/**
 * 
 * 描述：读取 pfx 证书及私钥
 */
public class ReadPfxByte
{

    /**
     * 主函数
     * 
     * @param args
     */    
    public static void main(String[] args)
    {
        try
        {
            FileInputStream fis = new FileInputStream("D:/merchant/00010.pfx");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int i = 0;
            // read() returns one byte as 0–255, or -1 at end of stream, so each byte is copied
            // unchanged until the file is exhausted.
            while ( (i = fis.read()) != -1 )
            {
                bos.write(i);
            }
            fis.close();
    
            ReadPfxByte obj = new ReadPfxByte();
            obj.readPfx2Cert(bos.toByteArray(), "<pfx-password>");
    
            System.out.println(obj.Cert);
            // If readPfx2Cert failed before setting the key, this throws NullPointerException,
            // which the catch below prints.
            System.out.println(obj.priRsaKey.toString());
        }
        catch (Exception e)
        {
            System.out.println(e);
        }
    }

    /**
     * DER encoding of the chosen certificate as Base64 with all line breaks removed.
     */
    public String Cert;

    protected PrivateKey priRsaKey;

    
    /**
     * 读取pfx
     * @param buffer
     * @param pwd 密码
     * @return
     */
    public int readPfx2Cert(byte[] buffer, String pwd)
    {
        // Registers Bouncy Castle so the "BC" lookup below can succeed; a repeat call adds
        // nothing, since a provider of the same name is already installed.
        Security.addProvider(new BouncyCastleProvider());
        String keyAlias = "";
        try
        {
            // 读取证书文件流
            InputStream is = new ByteArrayInputStream(buffer);
            // 密钥库类型
            KeyStore keyStore = null;
            try
            {
                keyStore = KeyStore.getInstance("PKCS12", "BC");
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Uses the default provider's PKCS12 implementation when the Bouncy Castle lookup
                // throws.
                keyStore = KeyStore.getInstance("PKCS12");
            }
            // 载入证书密钥库文件
            keyStore.load(is, pwd.toCharArray());
            // 验证证书密钥库文件
            int certNum = 0;
            // Each alias overwrites keyAlias, so with several entries the last one listed supplies
            // both the certificate and the key.
            Enumeration<String> aliasenum = keyStore.aliases();
            while (aliasenum.hasMoreElements())
            {
                keyAlias = aliasenum.nextElement();
                certNum++;
            }
            // The count only triggers a warning; processing continues with the last alias.
            if (certNum != 1)
                System.out.println("此文件中证书数不等于1");
            // With no aliases keyAlias stays "", getCertificate returns null, and getEncoded
            // throws, so the method returns -5.
            Certificate cert = keyStore.getCertificate(keyAlias);
            // 证书
            Cert = getBASE64(cert.getEncoded());
            // 私钥
            priRsaKey = (PrivateKey) keyStore.getKey(keyAlias, pwd.toCharArray());
            return 0;
        }
        catch (Exception e)
        {
            // Any failure, such as a wrong password, corrupt data or a failed cast, yields -5 and
            // the exception is discarded.
            return -5;
        }
    }

    /**
     * BASE64编码
     * 
     * @param b
     * @return String
     */
    private String getBASE64(byte[] b)
    {
        // A null input gives a null result rather than an exception.
        if (b == null)
            return null;
        String s = new BASE64Encoder().encode(b);
        /* 编码结果带换行，逐行读取后拼接以去掉换行 */
        BufferedReader br = new BufferedReader(new StringReader(s));
        StringBuffer sb = new StringBuffer();
        String line;
        try
        {
            // Joining the lines makes, for example, 100 encoded characters split as 76 plus 24
            // into one 100-character string.
            while ((line = br.readLine()) != null)
            {
                sb.append(line);
            }
        }
        catch (Exception e)
        {
            return null;
        }
        return new String(sb);
    }

    /**
     * BASE64解码
     * 
     * @param s
     * @return byte[]
     */
    private byte[] getFromBASE64(String s)
    {
        if (s == null)
            return null;

        /* 去掉开头的 -----BEGIN CERTIFICATE----- */
        String sCertBegin = "-----BEGIN CERTIFICATE-----";
        String sCertEnd = "-----END CERTIFICATE-----";

        // Only a header at the very start is removed; the rest of the string goes to the decoder
        // unchanged.
        if (s.startsWith(sCertBegin))
        {
            s = s.substring(sCertBegin.length());
        }

        BASE64Decoder decoder = new BASE64Decoder();

        try
        {
            return decoder.decodeBuffer(s);
        }
        catch (Exception e)
        {

            // Decoding errors give null instead of propagating.
            return null;
        }
    }

}
