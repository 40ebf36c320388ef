package com.zalvidor.adc.cmb.service;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.utils.schedulers.TaskPriority;

/**
 * A map for determining the priority a message should be given.
 */
public interface IMessagePriorityMap
{
	void Set(ICmbMessage.OpCodes opCode, TaskPriority priority);
	void Set(ICmbMessage.Categories category, TaskPriority priority);

	TaskPriority GetMessagePriority(ICmbMessage msg);
	TaskPriority GetPriority(ICmbMessage.Categories category);
}
