package com.zalvidor.adc.cmb.service.vrc.messaging;

import com.zalvidor.adc.streams.BeByteShift;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Message Intent - Response Class VrcGatewayStatusNotificationResponse
 *  */

public class VrcGatewayStatusNotificationResponse extends VrcBaseRequestResponse
{
    /**
    /// Gets the constant opcode associated with this message type
    /// </summary>
    */

    public VrcGatewayStatusNotificationResponse()
        {
        }

        @Override
        public int GetOpcode( ) { return 0x0103; }

        /**
        /// Gets or sets string array of VMG systems
        // </summary>
        */

        public VrcSystemEntry[] Systems;

        /**
                 * Encodes the message to a binary stream
        // </summary>
        // <param name="os">The message encoding stream</param>
        */

        @Override
        public void Encode(OutputStream os) throws IOException {
            super.Encode(os);

            // Decode skips these same four padding bytes.
            BeByteShift.PutUint32(0, os); // 4 bytes of boilerplate zeros

            // The count is one byte, so at most 255 entries can be sent. For example, 256 entries
            // would be written as 0.
            os.write(Systems.length);
            // Each entry is 4 bytes: Id 2, Type 1, Status 1. Three entries give 1 + 12 = 13 bytes
            // after the padding.
            for (VrcSystemEntry systemEntry : Systems) {
                BeByteShift.PutUint16(systemEntry.Id, os);
                os.write(systemEntry.Type.Value());
                os.write(systemEntry.Status.Value());
            }
        }

        /**
        /// Decodes the message from a binary stream
        // </summary>
        // <param name="is">The message decoding stream</param>
        */

        @Override
        public void Decode(InputStream is) throws IOException
        {
            super.Decode(is);

            BeByteShift.GetUint32(is); // 4 bytes of boilerplate zeros

            // At end of stream read() gives -1, and the array allocation below then throws
            // NegativeArraySizeException.
            int numEntries = is.read();
            Systems = new VrcSystemEntry[numEntries];

            for (int i = 0; i < numEntries; i++) {
                VrcSystemEntry systemEntry = new VrcSystemEntry();

                systemEntry.Id = BeByteShift.GetUint16(is);
                systemEntry.Type = VrcSystemTypes.FromValue(is.read());
                systemEntry.Status = VrcGatewayOperationStatuses.FromValue(is.read());

                Systems[i] = systemEntry;
            }
        }

        /**
        /// Determines whether the specified Object is equal to the current object.
        // </summary>
        // <param name="obj">Object to compare with the current object</param>
        */
            @Override
        public boolean equals(Object obj)
        {
                    if ((null != obj) && (obj instanceof VrcGatewayStatusNotificationResponse)) {
                            VrcGatewayStatusNotificationResponse msg = (VrcGatewayStatusNotificationResponse)obj;

                            boolean ret = super.equals(obj);
                                // Arrays.equals compares the entries one by one with their own
                                // equals, and two null arrays count as equal.
                                ret &= Arrays.equals(Systems, msg.Systems);
                            return ret;
                            }

                            return false;
                    }

            /**
            /// Gets a String representation of this IMessage object
            // </summary>
            // <returns>The String representation of this IMessage object</returns>
            */
                @Override
                public String toString()
                                {
                                        final StringBuilder ret = new StringBuilder();
                                        ret.append(super.toString());
                        ret.append(" | Systems: ");
                        // A null Systems array throws here.
                        for (VrcSystemEntry system : Systems) {
                            ret.append("[");
                            ret.append(system.toString());
                            ret.append("]");
                        }

                        return ret.toString();
                        }
}
