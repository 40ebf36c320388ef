package com.zalvidor.adc.cmb.service.vrc.messaging;

/// <remarks>
/// Request Intent Message Class VrcRadioStatusRequest
/// </remarks>

public class VrcRadioStatusRequest extends VrcPrivateCSBKRequest
{
        /// <summary>
        /// Gets the constant opcode associated with this message type
        /// </summary>
        public VrcRadioStatusRequest()
        {
        }

        /**
         * Opcode 0x017D. The body layout comes from VrcPrivateCSBKRequest.
         */
        @Override
        public int GetOpcode( ) { return 0x017D; }

        /// <summary>
        /// Determines whether the specified Object is equal to the current object.
        /// </summary>
        /// <param name="obj">Object to compare with the current object</param>
        /// <returns>true if the specified Object is equal to the current object; otherwise, false</returns>
        @Override
        public boolean equals(Object obj)
        {
            // Only the type check is added here. The field comparison happens in
            // VrcPrivateCSBKRequest.equals.
            if ((null != obj) && (obj instanceof VrcRadioStatusRequest)) {
                return super.equals(obj);
        }

        return false;
        }
}
