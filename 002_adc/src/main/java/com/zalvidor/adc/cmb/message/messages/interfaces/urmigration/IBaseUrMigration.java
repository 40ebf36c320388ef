/*
 * Gives migration messages the outer body type BaseUrMigration by default, and requires each
 * subtype to supply its own inner migration body type.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.urmigration;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.raw.MessageType;

public interface IBaseUrMigration extends ICmbMessage {

    int CATEGORY = 10;

    @Override
    default byte GetBodyType() {
        return MessageType.BaseUrMigration;
    }

    byte GetMigrationBodyType();
}
