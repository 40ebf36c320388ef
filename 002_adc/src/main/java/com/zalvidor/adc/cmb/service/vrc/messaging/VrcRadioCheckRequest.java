package com.zalvidor.adc.cmb.service.vrc.messaging;

/// <remarks>
/// Request Intent Message Class VrcRadioCheckRequest
/// </remarks>

public class VrcRadioCheckRequest extends VrcPrivateCSBKRequest
{
        /// <summary>
        /// Gets the constant opcode associated with this message type
        /// </summary>
        public VrcRadioCheckRequest()
        {
        }

        /**
         * Opcode 0x0173. The body layout comes from VrcPrivateCSBKRequest.
         */
        @Override
        public int GetOpcode( ) { return 0x0173; }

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
            if ((null != obj) && (obj instanceof VrcRadioCheckRequest)) {
                return super.equals(obj);
        }
        return false;
        }
}
