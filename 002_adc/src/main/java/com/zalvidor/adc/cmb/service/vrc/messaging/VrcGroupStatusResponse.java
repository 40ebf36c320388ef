package com.zalvidor.adc.cmb.service.vrc.messaging;

/// <remarks>
/// Request Intent Message Class VrcGroupStatusResponse
/// </remarks>

public class VrcGroupStatusResponse extends VrcPrivateCSBKResponse
{
        /// <summary>
        /// Gets the constant opcode associated with this message type
        /// </summary>
        public VrcGroupStatusResponse()
        {
        }

        /**
         * Opcode 0x0180. The body layout and response code come from VrcPrivateCSBKResponse.
         */
        @Override
        public int GetOpcode( ) { return 0x0180; }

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
            if ((null != obj) && (obj instanceof VrcGroupStatusResponse)) {
                return super.equals(obj);
        }

        return false;
        }
}
