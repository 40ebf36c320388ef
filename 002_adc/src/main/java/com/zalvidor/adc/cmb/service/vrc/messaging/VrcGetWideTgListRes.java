package com.zalvidor.adc.cmb.service.vrc.messaging;

import com.zalvidor.adc.streams.BeByteShift;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/// <remarks>
/// Request Intent Message Class for VrcGetWideTgListRes
/// Wide TG List Msg Class
/// </remarks>
public class VrcGetWideTgListRes extends VrcBaseRequestResponse
{

        /// <summary>
        /// Gets the constant opcode associated with this message type
        /// </summary>
        public VrcGetWideTgListRes()
                {
                }

                @Override
                public int GetOpcode( ) { return 0x010F; }

        /// <summary>
        /// Get or Set the system id
        /// </summary>
        public int SystemID;
    /// <summary>
        /// Get or Set the System Type
        /// </summary>
    public int SystemType;
    /// <summary>
        /// Gets or sets nEntries
        /// </summary>
        public int NumEntries;
        /// <summary>
        /// Gets or sets TG
        /// </summary>
        public ArrayList<Long> TalkGroups = new ArrayList<Long>();


        /// <summary>
        /// Encodes the message to a binary stream
        /// </summary>
        /// <param name="os">The message encoding stream</param>
                @Override
                public void Encode(OutputStream os) throws IOException
                {
                        // The layout is SystemID 2, SystemType 1, NumEntries 2, then 4 bytes per
                        // talk group. Three groups give 5 + 12 = 17 bytes.
                        super.Encode(os);
                        BeByteShift.PutUint16(SystemID, os);
            os.write(SystemType);
            // NumEntries is sent as set, not TalkGroups.size(). If it is larger than the list, get
            // throws IndexOutOfBoundsException. If it is smaller, the extra groups are not sent.
            BeByteShift.PutUint16(NumEntries, os);
                        for( int i = 0; i < NumEntries; i++)
                        {
                            // Talk group ids are unsigned 32-bit values up to 4294967295, so they
                            // are held as Long rather than Integer.
                            BeByteShift.PutUint32(TalkGroups.get(i).longValue(), os);
                        }
                }

        /// <summary>
        /// Decodes the message from a binary stream
        /// </summary>
        /// <param name="is">The message decoding stream</param>
                @Override
                public void Decode(InputStream is) throws IOException
                {
                        super.Decode(is);  // call the base first
                        SystemID = BeByteShift.GetUint16(is);
            SystemType = is.read();
                        NumEntries = BeByteShift.GetUint16(is);
            for (int i = 0; i < NumEntries; i++)
            {
                            // Decode appends to the existing list, so any earlier entries stay
                            // ahead of the decoded ones.
                            TalkGroups.add(Long.valueOf(BeByteShift.GetUint32(is)));
            }
                }
        /// <summary>
        /// Gets a String representation of this IMessage object
        /// </summary>
        /// <returns>The String representation of this IMessage object</returns>
                @Override
        public String toString()
                        {
                                final StringBuilder ret = new StringBuilder();
                                ret.append(super.toString());
                ret.append(" | SystemID: "); ret.append(SystemID);
                                ret.append(" | SystemType: "); ret.append(SystemType);
                // Only the count is printed, not the talk groups.
                ret.append(" | NumEntries: "); ret.append(NumEntries);
                                return ret.toString();
                                }

}
