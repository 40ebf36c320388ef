package com.zalvidor.adc.cmb.service.vrc.messaging;

/**
 * Request Intent Message Class for VrcRegisterGetGatewayStatus
 */
public class VrcRegisterGetGatewayStatus extends VrcBaseRequestResponse
{

    /**
    /// Gets the constant opcode associated with this message type
    /// </summary>
    */

    public VrcRegisterGetGatewayStatus()
    {
    }

    /**
     * Opcode 0x0102. There is no body beyond the base fields, so the base encoding is kept.
     */
    @Override
    public int GetOpcode( ) { return 0x0102; }

    /**
    /// Determines whether the specified Object is equal to the current object.
    // </summary>
    // <param name="obj">Object to compare with the current object</param>
    */
    @Override
    public boolean equals(Object obj)
    {
        // Equality depends only on the type and the base class fields.
        if ((null != obj) && (obj instanceof VrcRegisterGetGatewayStatus)) {
            return super.equals(obj);
        }

        return false;
    }
}
