/*
 * Callback that receives status updates as a state, a result and a count of records processed.
 */
package com.zalvidor.adc.cmb.service.xrt.client;

import com.zalvidor.adc.cmb.message.messages.interfaces.urmigration.EnumResult;
import com.zalvidor.adc.cmb.message.messages.interfaces.urmigration.EnumState;

public interface UrConversionStatusWatcher
{
    public void UrConversionStatusUpdate(EnumState state, EnumResult result, int recordsProcessed);
}
