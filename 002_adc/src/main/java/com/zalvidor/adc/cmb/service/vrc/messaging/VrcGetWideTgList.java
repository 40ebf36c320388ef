package com.zalvidor.adc.cmb.service.vrc.messaging;

import com.zalvidor.adc.streams.BeByteShift;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/// <remarks>
/// Request Intent Message Class for VrcGetWideTgList
/// </remarks>
public class VrcGetWideTgList extends VrcBaseRequestResponse
{
        /// <summary>
        /// Gets the constant opcode associated with this message type
        /// </summary>
        public VrcGetWideTgList()
                {
                }

                /**
                 * Opcode 0x010E. VrcGetWideTgListRes, opcode 0x010F, carries the talk group list.
                 */
                @Override
                public int GetOpcode( ) { return 0x010E; }

/// <summary>
        /// Gets or sets The system id
        /// </summary>
        public int SystemID;

        /// <summary>
        /// Encodes the message to a binary stream
        /// </summary>
        /// <param name="os">The message encoding stream</param>
                @Override
                public final void Encode(OutputStream os) throws IOException
                {
                                // The body is only SystemID in 2 bytes, with no padding. Encode is
                                // final, so subclasses cannot extend this layout.
                                super.Encode(os);
                BeByteShift.PutUint16(SystemID, os);
                }

        /// <summary>
        /// Decodes the message from a binary stream
        /// </summary>
        /// <param name="is">The message decoding stream</param>
                @Override
                public void Decode(InputStream is) throws IOException
                {
            super.Decode(is);
            // This mirrors Encode: 16 bits, so the range is 0 to 65535.
            SystemID = BeByteShift.GetUint16(is);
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
                                return ret.toString();
                                }
}
