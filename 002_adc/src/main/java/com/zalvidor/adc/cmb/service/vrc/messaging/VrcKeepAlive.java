package com.zalvidor.adc.cmb.service.vrc.messaging;

/// <remarks>
/// Request Intent Message Class for VrcKeepAlive
/// </remarks>

public class VrcKeepAlive extends VrcBaseMessage
{
        public VrcKeepAlive()
                {
                }

                /**
                 * Opcode 0x011F. Unlike the others, this extends VrcBaseMessage and carries no
                 * fields of its own.
                 */
                @Override
                public int GetOpcode( ) { return 0x011F; }

        /// <summary>
        /// Determines whether the specified Object is equal to the current object.
        /// </summary>
        /// <param name="obj">Object to compare with the current object</param>
        /// <returns>true if the specified Object is equal to the current object; otherwise, false</returns>
                @Override
        public boolean equals(Object obj)
        {
                        // Equality depends only on the type and VrcBaseMessage.
                        if ((null != obj) && (obj instanceof VrcKeepAlive)) {
                            return super.equals(obj);
                            }

                        return false;
                        }
}
