package tw.com.pelvotix.grs.struct;

/**
 * Base of the checksums: subclasses keep the value and count the bytes in length.
 */
public abstract class AbstractChecksum {

    protected long length;

    public abstract void reset();

    public abstract void update(byte b);

    public abstract void update(int b);

    public abstract long getValue();

    public void update(byte[] bytes)
    {
        for (byte b : bytes)
            update(b);
    }
}
