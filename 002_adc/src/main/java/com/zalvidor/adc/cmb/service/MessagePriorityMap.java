package com.zalvidor.adc.cmb.service;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.utils.schedulers.TaskPriority;

import java.util.EnumMap;

/**
 * Tracks the priority of message types.  This allows messages to get a specific
 * priority based on message OpCode or by message category.  This is the class
 * that knows the priorities of all OpCodes and categories.
 *
 */
public class MessagePriorityMap implements IMessagePriorityMap
{
    /**
     * Set with a null opcode or category throws, because EnumMap does not accept null keys; a
     * later Set for the same key replaces the earlier priority.
     */
    protected EnumMap<ICmbMessage.OpCodes,TaskPriority> opCodePriorities = new EnumMap<ICmbMessage.OpCodes, TaskPriority>(ICmbMessage.OpCodes.class);
    protected EnumMap<ICmbMessage.Categories,TaskPriority> categoryPriorities = new EnumMap<ICmbMessage.Categories, TaskPriority>(ICmbMessage.Categories.class);

    /**
     * Sets the opcode priority to the specified value.
     *
     */
    @Override
    public void Set(ICmbMessage.OpCodes opcode, TaskPriority priority)
    {
        opCodePriorities.put(opcode, priority);
    }

    /**
     * Sets the category priority to the specified value.
     *
     */
    @Override
    public void Set(ICmbMessage.Categories category, TaskPriority priority)
    {
        categoryPriorities.put(category, priority);
    }

    /**
     * Returns true if any of the priority order maps (opcode or category) contain
     * any entries that are non-"normal".  This can be used to quickly determine
     * whether priority-based schedulers need to be used.
     *
     */
    public boolean AnyNonNormal()
    {
        // An empty map passes allMatch, so with nothing set this returns false. A map holding only
        // NORMAL entries also counts as all normal.
        return !opCodePriorities.values().stream().allMatch(p->p == TaskPriority.NORMAL) || !categoryPriorities.values().stream().allMatch(p->p == TaskPriority.NORMAL);
    }

    /**
     * Gets the priority of the specified message.  Messages opcode is checked first, then
     * the category.  If no matches are found, then TaskPriority.NORMAL is returned.
     *
     */
    @Override
    public TaskPriority GetMessagePriority(ICmbMessage message)
    {
        // An opcode entry always wins over the message's category entry, even when the opcode's
        // priority is NORMAL.
        TaskPriority priority = opCodePriorities.get(message.GetOpCodeEnum());

        if (priority == null)
        {
            // Check category entry.
            priority = categoryPriorities.get(message.GetCategory());

            if (priority == null)
            {
                // No entries found, use default normal category.
                priority = TaskPriority.NORMAL;
            }
        }

        return priority;
    }

    /**
     * Gets the priority of the specified category.  If no matches are found,
     * then TaskPriority.NORMAL is returned.
     *
     */
    @Override
    public TaskPriority GetPriority(ICmbMessage.Categories cat)
    {
        // Only the category map is consulted here; opcode entries are ignored.
        TaskPriority priority = categoryPriorities.get(cat);
        if (priority == null)
        {
            priority = TaskPriority.NORMAL;
        }

        return priority;
    }
}
