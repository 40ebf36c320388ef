package com.zalvidor.adc.cmb.service.vrc.messaging;

/// <remarks>
/// Request Intent Message Class VrcGatewayVersionQuery
/// </remarks>

public class VrcGatewayVersionQuery extends VrcBaseRequestResponse
{
        /// <summary>
        /// Gets the constant opcode associated with this message type
        /// </summary>

        public VrcGatewayVersionQuery()
                {
        }

                /**
                 * Opcode 0x0104. This message has no body beyond the base fields, so it keeps the
                 * base encoding.
                 */
                @Override
                public int GetOpcode( ) { return 0x0104; }

        /// <summary>
        /// Determines whether the specified Object is equal to the current object.
        /// </summary>
        /// <param name="obj">Object to compare with the current object</param>
        /// <returns>true if the specified Object is equal to the current object; otherwise, false</returns>
                @Override
        public boolean equals(Object obj)
        {
                                // Equality rests only on the type check and the base class fields.
                                if ((null != obj) && (obj instanceof VrcGatewayVersionQuery)) {
                            return super.equals(obj);
                            }

                        return false;
                        }
}
