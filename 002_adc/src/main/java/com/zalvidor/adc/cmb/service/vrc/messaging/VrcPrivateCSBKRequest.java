package com.zalvidor.adc.cmb.service.vrc.messaging;

import com.zalvidor.adc.streams.BeByteShift;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/// <remarks>
/// Request Intent Message Class for VrcPrivateCSBKRequest
/// </remarks>

 public abstract class VrcPrivateCSBKRequest extends VrcBaseRequestResponse
         {

        /// <summary>
        /// Gets or sets the field SystemId
        /// </summary>
                public int SystemId;
            /// <summary>
        /// Gets or sets the field SourceId
        /// </summary>
                public long SourceId;
            /// <summary>
        /// Gets or sets the field TargetId
        /// </summary>
                public long TargetId;
           /// <summary>
        /// Gets or sets the field Reserved 1
        /// </summary>
                public long Reserved_1;
              /// <summary>
        /// Gets or sets the field Reserved 2
        /// </summary>
                public int Reserved_2;
              /**
        /// Encodes the message to a binary stream
        /// </summary>
        /// <param name="os">The message encoding stream</param>
        */

                @Override
                public void Encode(OutputStream os) throws IOException
                {
                        // After the base fields come 15 bytes: SystemId 2, SourceId 4, TargetId 4,
                        // Reserved_1 4, Reserved_2 1. Every subclass shares this layout and adds
                        // only an opcode.
                        super.Encode(os);
                BeByteShift.PutUint16(SystemId, os);
                        // The ids are held as long so the full unsigned 32-bit range fits.
                        BeByteShift.PutUint32(SourceId, os);
                        BeByteShift.PutUint32(TargetId, os);
                        BeByteShift.PutUint32(Reserved_1, os);
                        // Only the low 8 bits of Reserved_2 are written.
                        os.write(Reserved_2);
                }

             /// <summary>
        /// Decodes the message from a binary stream
        /// </summary>
        /// <param name="is">The message decoding stream</param>
                @Override
                public void Decode(InputStream is) throws IOException
                {
                        super.Decode(is);
                SystemId = BeByteShift.GetUint16(is);
                        SourceId = BeByteShift.GetUint32(is);
                        TargetId = BeByteShift.GetUint32(is);
                        Reserved_1 = BeByteShift.GetUint32(is);
                        // This gives -1 at end of stream.
                        Reserved_2 = is.read();
                }

        /// <summary>
        /// Determines whether the specified Object is equal to the current object.
        /// </summary>
        /// <param name="obj">Object to compare with the current object</param>
        /// <returns>true if the specified Object is equal to the current object; otherwise, false</returns>
                @Override
        public boolean equals(Object obj)
                {
                        if ((null != obj) && (obj instanceof VrcPrivateCSBKRequest)) {
                            VrcPrivateCSBKRequest msg = (VrcPrivateCSBKRequest)obj;
                    // The reserved fields are not compared, so messages that differ only there are
                    // equal. toString leaves them out too.
                    boolean ret = super.equals(obj);
                        ret &= SystemId == msg.SystemId;
                                    ret &= SourceId == msg.SourceId;
                                    ret &= TargetId == msg.TargetId;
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
            ret.append(" | SourceId: "); ret.append(SourceId);
            ret.append(" | TargetId: "); ret.append(TargetId);
            return ret.toString();
                }
}
