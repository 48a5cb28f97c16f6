/* 替身：JDK 9 起不再提供 sun.misc.BASE64Decoder，此处只有 ReadPfxByte 调用的 decodeBuffer，交给 JDK 的 MIME 解码 */
package sun.misc;

import java.util.Base64;

public class BASE64Decoder
{
    public byte[] decodeBuffer(String s)
    {
        // Unlike the JDK class, this never throws IOException.
        return Base64.getMimeDecoder().decode(s);
    }
}
