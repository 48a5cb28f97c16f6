/*
 * Checked exception for this package, with an optional detail message.
 */
package Union;

public class UnionException extends Exception
{

    public UnionException()
    {
    }

    public UnionException(String s)
    {
        super(s);
    }
}
