package com.zalvidor.adc.cmb.service.vrc.messaging;

import com.zalvidor.adc.streams.BeByteShift;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

/**
 * Request Intent Message Class for VrcGatewayPnServerNotification
 *  */

public class VrcGatewayPnServerNotificationResponse extends VrcBaseRequestResponse
{
        /// <summary>
        /// Gets the constant opcode associated with this message type
        /// </summary>

        public VrcGatewayPnServerNotificationResponse()
                {
                }

                /**
                 * Opcode 0x010D tags this message on the wire. Each message class returns its own
                 * fixed value.
                 */
                @Override
                public int GetOpcode( ) { return 0x010D; }

        /// <summary>
        /// Gets or sets the Voice and Mobility Gateway (VMG) System ID requesting an updated Push Notification server address
        /// </summary>
        public int SystemId;
        /// <summary>
        /// Gets or sets the VMG nodel type
        /// </summary>
        public VrcSystemTypes SystemType;

        /// <summary>
        /// Gets or sets the Push Notification server IP address
        /// </summary>
        public InetAddress PnIpAddress;

        /// <summary>
        /// Gets or sets the Push Notification server TCP port
        /// </summary>
        public int PnTcpPort;

                /// <summary>
        /// Encodes the message to a binary stream
        /// </summary>
        /// <param name="os">The message encoding stream</param>
                @Override
                public final void Encode(OutputStream os) throws IOException
                {
                                // The base fields go first and the body follows them. Decode reads
                                // in the same order, so the two methods must change together.
                                super.Encode(os);

            // Decode consumes these four padding bytes and discards them, so both sides must keep
            // them.
            BeByteShift.PutUint32(0, os); // 4 bytes of boilerplate zeros

            // The body after the padding is 9 bytes: SystemId 2, SystemType 1, address 4, port 2.
            // With the padding that makes 13 bytes after the base fields.
            BeByteShift.PutUint16(SystemId, os);
            // write(int) keeps only the low 8 bits, so the type value must fit in one byte.
            os.write(SystemType.Value());
            // getAddress gives 4 bytes for IPv4 and 16 for IPv6. Decode reads exactly 4, so only
            // IPv4 addresses match on both ends. A null address throws here.
            os.write(PnIpAddress.getAddress());
            // The port goes out as 16 bits, so the range is 0 to 65535.
            BeByteShift.PutUint16(PnTcpPort, os);
                }

        /// <summary>
        /// Decodes the message from a binary stream
        /// </summary>
        /// <param name="is">The message decoding stream</param>

                @Override
                public void Decode(InputStream is) throws IOException
                {
            super.Decode(is);

            BeByteShift.GetUint32(is); // 4 bytes of boilerplate zeros

            SystemId = BeByteShift.GetUint16(is);
            // read() returns -1 at end of stream, and that value is passed to FromValue as it is.
            SystemType = VrcSystemTypes.FromValue(is.read());

            byte[] bytes = new byte[4];
            new DataInputStream(is).readFully(bytes);
            // getByAddress builds the address from raw bytes and does no name lookup.
            PnIpAddress = InetAddress.getByAddress(bytes);
            PnTcpPort = BeByteShift.GetUint16(is);
                }

        /// <summary>
        /// Determines whether the specified Object is equal to the current object.
        /// </summary>
        /// <param name="obj">Object to compare with the current object</param>
        /// <returns>true if the specified Object is equal to the current object; otherwise, false</returns>
                @Override
        public boolean equals(Object obj)
        {
                if ((null != obj) && (obj instanceof VrcGatewayPnServerNotificationResponse)) {
                            VrcGatewayPnServerNotificationResponse msg = (VrcGatewayPnServerNotificationResponse)obj;

                            boolean ret = super.equals(obj);
                                ret &= SystemId == msg.SystemId;
                                // A null SystemType or PnIpAddress on this object throws here
                                // instead of returning false.
                                ret &= SystemType.equals(msg.SystemType);
                                    ret &= PnIpAddress.equals(msg.PnIpAddress);
                                    ret &= PnTcpPort == msg.PnTcpPort;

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
                ret.append(" | SystemId: "); ret.append(SystemId);
                ret.append(" | SystemType: "); ret.append(SystemType);
                ret.append(" | PnIpAddress: "); ret.append(PnIpAddress);
                ret.append(" | PnTcpPort: "); ret.append(PnTcpPort);

                return ret.toString();
                }
}
