package com.zalvidor.adc.cmb.service.vrc.messaging;

/// <remarks>
/// Request Intent Message Class VrcRadioStatusResponse
/// </remarks>

public class VrcRadioStatusResponse extends VrcPrivateCSBKResponse
{
        /// <summary>
        /// Gets the constant opcode associated with this message type
        /// </summary>
        public VrcRadioStatusResponse()
        {
        }

        /**
         * Opcode 0x017E. The body layout comes from VrcPrivateCSBKResponse.
         */
        @Override
        public int GetOpcode( ) { return 0x017E; }

        /// <summary>
        /// Determines whether the specified Object is equal to the current object.
        /// </summary>
        /// <param name="obj">Object to compare with the current object</param>
        /// <returns>true if the specified Object is equal to the current object; otherwise, false</returns>
        @Override
        public boolean equals(Object obj)
        {
            // Only the type check is added here. The field comparison happens in
            // VrcPrivateCSBKResponse.equals.
            if ((null != obj) && (obj instanceof VrcRadioStatusResponse)) {
                return super.equals(obj);
        }

        return false;
        }
}
