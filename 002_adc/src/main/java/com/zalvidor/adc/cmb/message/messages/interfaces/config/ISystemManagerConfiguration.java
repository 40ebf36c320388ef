/*
 * Defines the system manager configuration message: opcode 13 and config subtype 1. It carries a
 * client service address, a client type, IP bytes, a port, a user and a password alongside the
 * inherited message fields. DoEquals compares every field by value, with null-safe string checks.
 * DoToString produces a one-line form in which the password is replaced by a mask. Both work
 * purely through the getters and hold no state.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.config;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;

public interface ISystemManagerConfiguration
    extends IConfig
{
    int OPCODE = 13;



    @Override
    default byte GetConfigBodyType()
    {
        return 1;
    }



    /**
     * Any implementor of this interface can match; byte arrays compare by content and the client
     * type enum by identity.
     */
    default boolean DoEquals(final Object rhs)
    {
        if (rhs != null && rhs instanceof ISystemManagerConfiguration)
        {
            boolean output = true;
    
            final ISystemManagerConfiguration other = (ISystemManagerConfiguration) rhs;
    
            output &= Arrays.equals(this.GetClientServiceAddress(), other.GetClientServiceAddress());
            output &= this.GetClientType() == other.GetClientType();
            // IP bytes compare element by element, so {127,0,0,1} equals another {127,0,0,1} even
            // when they are separate arrays.
            output &= Arrays.equals(this.GetIp(), other.GetIp());
            output &= this.GetPort() == other.GetPort();
    
            final String lhsUser = this.GetUser();
            final String rhsUser = other.GetUser();
    
            // User and password follow the same null-safe rule. Both null matches, one null fails,
            // and otherwise String.equals decides, which is case-sensitive.
            output &= lhsUser == null ? rhsUser == null : rhsUser == null ? false : lhsUser.equals(rhsUser);
    
            final String lhsPass = this.GetPass();
            final String rhsPass = other.GetPass();
    
            output &= lhsPass == null ? rhsPass == null : rhsPass == null ? false : lhsPass.equals(rhsPass);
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

        sb.append("SystemManagerConfiguration");
        sb.append(" | ClientServiceAddress: ").append(Arrays.toString(this.GetClientServiceAddress()));
        sb.append(" | ClientType: ").append(this.GetClientType());
        // IP bytes print as a list like [127, 0, 0, 1]. Because Java bytes are signed, values
        // above 127 appear negative; for example, 192 prints as -64.
        sb.append(" | Ip: ").append(Arrays.toString(this.GetIp()));
        sb.append(" | Port: ").append(this.GetPort());
        // A null user prints as [null].
        sb.append(" | User: [").append(this.GetUser()).append("]");
        // The password is masked so it never ends up in logs
        sb.append(" | Pass: [").append(this.GetPass() == null ? null : "****").append("]");
        sb.append(" | SourceAddress: ").append(TUUID.Convert(this.GetSourceAddress()));
        sb.append(" | TargetAddress: ").append(TUUID.Convert(this.GetTargetAddress()));
        sb.append(" | IsResponse: ").append(this.GetIsResponse());
        sb.append(" | OpCode: ").append(this.GetOpCode());
        sb.append(" | MessageId: ").append(this.GetMessageId());
        sb.append(" | BridgeId: ").append(this.GetBridgeId());
        sb.append(" | IsEcho: ").append(this.GetIsEcho());
    
        return sb.toString();
    }



    byte[] GetClientServiceAddress();

    EnumClientType GetClientType();

    byte[] GetIp();

    int GetPort();

    String GetUser();

    String GetPass();

}
