/* 替身：JDK 9 起不再提供 sun.misc.BASE64Encoder，此处只有 ReadPfxByte 调用的 encode，交给 JDK 的 MIME 编码（带换行） */
package sun.misc;

import java.util.Base64;

public class BASE64Encoder
{
    public String encode(byte[] b)
    {
        return Base64.getMimeEncoder().encodeToString(b);
    }
}
