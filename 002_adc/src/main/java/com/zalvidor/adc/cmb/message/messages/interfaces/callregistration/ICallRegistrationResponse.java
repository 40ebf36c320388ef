/*
 * Defines the registration response message: opcode 9 and registration subtype 2, with a success
 * flag and an audio port added to the shared call registration fields. DoEquals and DoToString
 * build value equality and a pipe-separated text form from the getters alone. IsSuccessful and
 * AudioPort come first in both.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.callregistration;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;

public interface ICallRegistrationResponse
        extends ICallRegistration
{
    /**
     * This opcode differs from those of the request (8) and end (7) messages.
     */
    int OPCODE = 9;



    @Override
    default byte GetRegistrationBodyType()
    {
        return 2;
    }



    /**
     * Returns false for null or for any object not implementing this interface. Otherwise every
     * field must match, arrays by content and the registration type by identity.
     */
    default boolean DoEquals(final Object rhs)
    {
        if (rhs != null && rhs instanceof ICallRegistrationResponse)
        {
            boolean output = true;

            final ICallRegistrationResponse other = (ICallRegistrationResponse) rhs;

            // A successful response and a failed one with otherwise identical fields are unequal,
            // because the success flag is checked here.
            output &= this.GetIsSuccessful() == other.GetIsSuccessful();
            output &= this.GetAudioPort() == other.GetAudioPort();
            output &= Arrays.equals(this.GetClientServiceAddress(), other.GetClientServiceAddress());
            output &= this.GetRegistrationType() == other.GetRegistrationType();
            output &= this.GetTargetId() == other.GetTargetId();
            output &= Arrays.equals(this.GetSourceAddress(), other.GetSourceAddress());
            output &= Arrays.equals(this.GetTargetAddress(), other.GetTargetAddress());
            output &= this.GetIsResponse() == other.GetIsResponse();
            output &= this.GetOpCode() == other.GetOpCode();
            output &= this.GetMessageId() == other.GetMessageId();
            output &= this.GetBridgeId() == other.GetBridgeId();
            output &= this.GetIsEcho() == other.GetIsEcho();

            return output;
        }

        return false;
    }


    default String DoToString()
    {
        final StringBuilder sb = new StringBuilder();

        sb.append("CallRegistrationResponse");
        // The flag prints as true or false, followed by the audio port as a decimal int.
        sb.append(" | IsSuccessful: ").append(this.GetIsSuccessful());
        sb.append(" | AudioPort: ").append(this.GetAudioPort());
        sb.append(" | ClientServiceAddress: ").append(Arrays.toString(this.GetClientServiceAddress()));
        sb.append(" | RegistrationType: ").append(this.GetRegistrationType());
        sb.append(" | TargetId: ").append(this.GetTargetId());
        sb.append(" | SourceAddress: ").append(TUUID.Convert(this.GetSourceAddress()));
        sb.append(" | TargetAddress: ").append(TUUID.Convert(this.GetTargetAddress()));
        sb.append(" | IsResponse: ").append(this.GetIsResponse());
        sb.append(" | OpCode: ").append(this.GetOpCode());
        sb.append(" | MessageId: ").append(this.GetMessageId());
        sb.append(" | BridgeId: ").append(this.GetBridgeId());
        sb.append(" | IsEcho: ").append(this.GetIsEcho());

        return sb.toString();
    }


    boolean GetIsSuccessful();

    int GetAudioPort();

}
