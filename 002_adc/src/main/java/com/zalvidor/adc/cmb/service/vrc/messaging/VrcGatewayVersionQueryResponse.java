package com.zalvidor.adc.cmb.service.vrc.messaging;

import com.zalvidor.adc.streams.BeByteShift;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/// <remarks>
/// Response Intent Message Class VrcGatewayVersionQueryResponse
/// </remarks>

public class VrcGatewayVersionQueryResponse extends VrcBaseRequestResponse
{
        /// <summary>
        /// Gets the constant opcode associated with this message type
        /// </summary>

        public VrcGatewayVersionQueryResponse()
                {
                }

                @Override
                public int GetOpcode( ) { return 0x0105; }

        /// <summary>
        /// Gets or sets major  version number
        /// </summary>
        public int Major;
            /// <summary>
        /// Gets or sets minor  version number
        /// </summary>
        public int Minor;
            /// <summary>
        /// Gets or sets revision version number
        /// </summary>
        public int Revision;

        /**
        /// Encodes the message to a binary stream
        /// </summary>
        /// <param name="os">The message encoding stream</param>
        */
                @Override
                public void Encode(OutputStream os) throws IOException
                {
                        // Unlike the notification messages, there is no padding here. The body is
                        // 4 bytes: Major 1, Minor 1, Revision 2.
                        super.Encode(os);
                        // Only the low 8 bits are written. For example, version 2.5.300 encodes as
                        // 02 05 01 2C, and a Major of 256 would go out as 0.
                        os.write(Major);
                        os.write(Minor);
                        BeByteShift.PutUint16(Revision, os);
                }

        /// <summary>
        /// Decodes the message from a binary stream
        /// </summary>
        /// <param name="is">The message decoding stream</param>
                @Override
                public void Decode(InputStream is) throws IOException
                {
                        super.Decode(is);
                        // Each byte reads as 0 to 255, or -1 at end of stream.
                        Major = is.read();
                        Minor = is.read();
                        // Revision ranges from 0 to 65535.
                        Revision = BeByteShift.GetUint16(is);
                }

        /// <summary>
        /// Determines whether the specified Object is equal to the current object.
        /// </summary>
        /// <param name="obj">Object to compare with the current object</param>
        /// <returns>true if the specified Object is equal to the current object; otherwise, false</returns>
                @Override
        public boolean equals(Object obj)
        {
                    if ((null != obj) && (obj instanceof VrcGatewayVersionQueryResponse)) {
                            VrcGatewayVersionQueryResponse msg = (VrcGatewayVersionQueryResponse)obj;

                            boolean ret = super.equals(obj);
                                // All three parts must match for the versions to be equal.
                                ret &= Major == msg.Major;
                                ret &= Minor == msg.Minor;
                                ret &= Revision == msg.Revision;
                            return ret;
                            }
            return false;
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
                ret.append(" | Major: "); ret.append(Major);
                ret.append(" | Minor: "); ret.append(Minor);
                        ret.append(" | Revision: "); ret.append(Revision);
                        return ret.toString();
                }
}
