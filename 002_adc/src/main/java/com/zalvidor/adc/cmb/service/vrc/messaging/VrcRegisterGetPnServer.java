package com.zalvidor.adc.cmb.service.vrc.messaging;

import com.zalvidor.adc.streams.BeByteShift;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Request Intent Message Class for VrcRegisterGetPnServer.
 *  */

public class VrcRegisterGetPnServer extends VrcBaseRequestResponse
{
        /**
        /// Gets the constant opcode associated with this message type
        /// </summary>
        */

        public VrcRegisterGetPnServer()
                {
                // Zero is also the Java default for an int field, so a new message encodes
                // SystemId as 00 00.
                SystemId = 0;
                }

                @Override
                public int GetOpcode( ) { return 0x010C; }

        /**
        /// Gets or sets the Voice and Mobility Gateway (VMG) System ID
        /// </summary>
        */

        public int SystemId;

        /**
        /// Encodes the message to a binary stream
        /// </summary>
        */
                @Override
                public final void Encode(OutputStream os) throws IOException
                {
                                // The body is only SystemId in 2 bytes, with no padding.
                                // VrcGatewayPnServerNotificationResponse puts 4 zero bytes before
                                // its SystemId. Encode is final, so subclasses cannot extend the
                                // layout.
                                super.Encode(os);
                BeByteShift.PutUint16(SystemId, os);
                }

        /**
        /// Decodes the message from a binary stream
        /// </summary>
        */
                @Override
                public void Decode(InputStream is) throws IOException
                {
                        super.Decode(is);
                        // This mirrors Encode: 16 bits, so the range is 0 to 65535.
                        SystemId = BeByteShift.GetUint16(is);
                }

        /**
        /// Determines whether the specified Object is equal to the current object.
        /// </summary>
        /// <param name="obj">Object to compare with the current object</param>
        */
                @Override
            public boolean equals(Object obj)
                {
                        if ((null != obj) && (obj instanceof VrcRegisterGetPnServer)) {
                            VrcRegisterGetPnServer msg = (VrcRegisterGetPnServer)obj;
                            boolean ret = super.equals(obj);
                                // The SystemId must match along with the base fields.
                                ret &= SystemId == msg.SystemId;
                            return ret;
                            }

                        return false;
                        }

        /**
        /// Gets a String representation of this IMessage object
        /// </summary>
        */
                @Override
            public String toString()
                        {
                                final StringBuilder ret = new StringBuilder();

                                ret.append(super.toString());
                ret.append(" | SystemId: "); ret.append(SystemId);

                                return ret.toString();
                                }
}
