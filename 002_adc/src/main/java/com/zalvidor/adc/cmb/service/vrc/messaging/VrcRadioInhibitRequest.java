package com.zalvidor.adc.cmb.service.vrc.messaging;

/// <remarks>
/// Request Intent Message Class VrcRadioInhibitRequest
/// </remarks>

public class VrcRadioInhibitRequest extends VrcPrivateCSBKRequest
{
        /// <summary>
        /// Gets the constant opcode associated with this message type
        /// </summary>
        public VrcRadioInhibitRequest()
        {
        }

        /**
         * Opcode 0x0177. The body layout comes from VrcPrivateCSBKRequest.
         */
        @Override
        public int GetOpcode( ) { return 0x0177; }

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
            if ((null != obj) && (obj instanceof VrcRadioInhibitRequest)) {
                return super.equals(obj);
        }

        return false;
        }
}
