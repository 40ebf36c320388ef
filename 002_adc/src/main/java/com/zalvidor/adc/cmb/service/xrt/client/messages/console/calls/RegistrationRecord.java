package com.zalvidor.adc.cmb.service.xrt.client.messages.console.calls;

import com.zalvidor.adc.streams.BeByteShift;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Represents registration record.
 */
public class RegistrationRecord
{
    /** encoding length */
    static final public int RECORD_ENCODING_LEN = 4;

    /** Indicates the device is registered.*/
    static final public int IS_REGISTERED_FLAG = 0x01;

    /** Indicates the device is owned by dispatch console. */
    static final public int IS_CONSOLE_OWNED_FLAG = 0x02;

    /** device flags */
    public int Flags = 0;

    /** id of the device */
    public int Id = 0;

    /**
     * Creates empty RegistrationRecord
     */
    public RegistrationRecord()
    {

    }

    /**
     * Creates new registration record.
     *
     * @param id id of the device/user.
     * @param isRegistered true to set the registered flag.
     * @param isConsoleOwned true if the device is owned by dispatch console.
     */
    public RegistrationRecord(final int id, final boolean isRegistered, final boolean isConsoleOwned)
    {
        // Flags start at 0, so each true argument adds one bit. Both true gives 0x03.
        this.Id = id;
        if (isRegistered)
        {
            this.Flags |= IS_REGISTERED_FLAG;
        }
        if (isConsoleOwned)
        {
            this.Flags |= IS_CONSOLE_OWNED_FLAG;
        }
    }
    /**
     * Determines if the registered flag is set.
     * @return <code>true</code> if the registered flag is set.
     */
    public boolean IsRegistered()
    {
        // Tests only the registered bit. The console-owned bit does not affect the result.
        return (this.Flags & IS_REGISTERED_FLAG) != 0;
    }
    /** Writes the flags byte followed by the 24-bit id. */
    public void Encode(final OutputStream os) throws IOException
    {
        // Only the low 8 bits of Flags are written, so flags above 0xFF are lost.
        // RECORD_ENCODING_LEN = 1 (flags) + 3 (id) = 4.
        os.write(this.Flags);
        BeByteShift.PutUint24(Id, os);
    }

    /** Reads the flags byte followed by the 24-bit id. */
    public void Decode(final InputStream ios) throws IOException 
    {
        // Must read in the same order as Encode: the flags byte, then the 3-byte id.
        this.Flags = ios.read();
        this.Id = BeByteShift.GetUint24(ios);
    }
}
