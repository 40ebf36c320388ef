/*
 * Base for the call registration messages: it reports the CALLREGISTRATION category for each
 * subclass and holds the fields they share, a client service address, a registration type and a
 * target id, while subclasses add the opcode and extra fields.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.callregistration;

import com.zalvidor.adc.cmb.message.messages.concrete.CmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.callregistration.EnumRegistrationType;
import com.zalvidor.adc.cmb.message.messages.interfaces.callregistration.ICallRegistration;

public abstract class CallRegistration extends CmbMessage implements ICallRegistration {
@Override
	public ICmbMessage.Categories GetCategory() { return ICmbMessage.Categories.CALLREGISTRATION; }

            /**
             * The setter stores the caller's array reference as given, so later changes to that
             * array show up in the message.
             */
            private byte[] clientServiceAddress;
        public void SetClientServiceAddress(byte[] value)  { clientServiceAddress = value; }
public byte[] GetClientServiceAddress() { return clientServiceAddress; }

            private EnumRegistrationType registrationType 
         = EnumRegistrationType.Undefined;
        /**
         * The assert runs only when assertions are enabled; without them a null is stored and the
         * getter below reports Undefined instead.
         */
        public void SetRegistrationType(EnumRegistrationType value)  { assert value != null : "We don't support setting enums to null on messages!"; registrationType = value; }
public EnumRegistrationType GetRegistrationType() { return registrationType == null ? EnumRegistrationType.Undefined : registrationType; }

            private int targetId;
        public void SetTargetId(int value)  { targetId = value; }
public int GetTargetId() { return targetId; }

    }
