package com.zalvidor.adc.cmb.service.vrc.messaging;

/// <remarks>
/// Request Intent Message Class VrcGroupStatusRequest
/// </remarks>

public class VrcGroupStatusRequest extends VrcPrivateCSBKRequest
{
        /// <summary>
        /// Gets the constant opcode associated with this message type
        /// </summary>
        public VrcGroupStatusRequest()
        {
        }

        /**
         * Opcode 0x017F. The body layout comes from VrcPrivateCSBKRequest.
         */
        @Override
        public int GetOpcode( ) { return 0x017F; }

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
            if ((null != obj) && (obj instanceof VrcGroupStatusRequest)) {
                return super.equals(obj);
        }

        return false;
        }
}
