package com.zalvidor.adc.cmb.service.vrc.messaging;

/// <remarks>
/// Request Intent Message Class VrcRadioCheckResponse
/// </remarks>

public class VrcRadioCheckResponse extends VrcPrivateCSBKResponse
{
        /// <summary>
        /// Gets the constant opcode associated with this message type
        /// </summary>
        public VrcRadioCheckResponse()
        {
        }

        /**
         * Opcode 0x0174. The body layout comes from VrcPrivateCSBKResponse.
         */
        @Override
        public int GetOpcode( ) { return 0x0174; }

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
            if ((null != obj) && (obj instanceof VrcRadioCheckResponse)) {
                return super.equals(obj);
        }

        return false;
        }
}
