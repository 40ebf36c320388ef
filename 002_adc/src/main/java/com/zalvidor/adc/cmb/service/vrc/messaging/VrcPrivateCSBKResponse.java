package com.zalvidor.adc.cmb.service.vrc.messaging;

import com.zalvidor.adc.streams.BeByteShift;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/// <remarks>
/// Request Intent Message Class for VrcPrivateCSBKResponse
/// </remarks>
public abstract class VrcPrivateCSBKResponse extends VrcBaseRequestResponse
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
        /// Gets or sets the response code
        /// </summary>
                public VrcResponseCodes ResponseCode;

             /**
                    /// Encodes the message to a binary stream
                    /// </summary>
                    /// <param name="os">The message encoding stream</param>
                    */

                            @Override
                            public final void Encode(OutputStream os)throws IOException
                            		{
                                                                // After the base fields come 11 bytes: SystemId 2,
                                                                // SourceId 4, TargetId 4, ResponseCode 1. Encode is
                                                                // final, so subclasses cannot change it.
                                                                super.Encode(os);

                                            BeByteShift.PutUint16(SystemId, os);
                                                 BeByteShift.PutUint32(SourceId, os);
                                            BeByteShift.PutUint32(TargetId, os);
                                            // The code value must fit in one byte. A null
                                            // ResponseCode throws here.
                                            os.write(ResponseCode.Value());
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

                                    // At end of stream, read() passes -1 to FromValue.
                                    ResponseCode = VrcResponseCodes.FromValue(is.read());
                        }

        /// <summary>
        /// Determines whether the specified Object is equal to the current object.
        /// </summary>
        /// <param name="obj">Object to compare with the current object</param>
        /// <returns>true if the specified Object is equal to the current object; otherwise, false</returns>
                @Override
        public boolean equals(Object obj)
                {
                        if ((null != obj) && (obj instanceof VrcPrivateCSBKResponse)) {
                        VrcPrivateCSBKResponse msg = (VrcPrivateCSBKResponse)obj;
                    boolean ret = super.equals(obj);
                        ret &= SystemId == msg.SystemId;
                                    ret &= SourceId == msg.SourceId;
                                    ret &= TargetId == msg.TargetId;
                                            // A null ResponseCode on this object matches only
                                            // a null ResponseCode on the other.
                                            ret &= (ResponseCode == null) ? (msg.ResponseCode == null) : ResponseCode.equals(msg.ResponseCode );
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
                ret.append(" | ResponseCode: "); ret.append(ResponseCode);
                return ret.toString();

                        }
}
